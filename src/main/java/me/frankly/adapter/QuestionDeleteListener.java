/*
 * Positive button of a question-delete dialog on the profile questions screen: it logs a 'Question
 * delete init' event, then asks QuestionAdapter to delete the question at the stored position.
 */
package me.frankly.adapter;

import android.content.DialogInterface;

import me.frankly.model.AnswerQuestionDataHolder;
import me.frankly.model.newmodel.QuestionObject;
import me.frankly.model.tracking.EventProperties;
import me.frankly.util.Analytics;

class QuestionDeleteListener implements DialogInterface.OnClickListener {

  private final QuestionAdapter questionAdapter;

  private final int position;

  QuestionDeleteListener(QuestionAdapter questionAdapter, int position) {
    this.questionAdapter = questionAdapter;
    this.position = position;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.cancel();
    // The question is read before deleteQuestion runs, so the position must still point at the
    // same entry, and the question's author must be non-null to supply the username.
    QuestionObject q = questionAdapter.questions.get(position).getQuestion();

    EventProperties eventProperties = new EventProperties();
    eventProperties.screen_name = "profile questions";
    eventProperties.screen_type = "profile questions";
    eventProperties.entity_id = q.getId();
    eventProperties.entity_link = q.getWeb_link();
    eventProperties.entity_username = q.getQuestion_author().getUsername();
    eventProperties.entity_discription = q.getBody();
    // Every delete started from this listener is tagged with entity type 'direct'.
    eventProperties.entity_type = "direct";

    Analytics.sendEvent(questionAdapter.context, "Question delete init", eventProperties);
    questionAdapter.deleteQuestion(position);
  }
}
