/*
 * Positive-button listener for the delete confirmation dialog. It closes the dialog, sends a
 * "Question delete init" event describing the question at the stored position, then starts the
 * delete through the adapter.
 */
package me.frankly.adapter;

import android.content.DialogInterface;

import me.frankly.model.newmodel.QuestionObject;
import me.frankly.model.tracking.EventProperties;

class DeleteConfirmListener implements DialogInterface.OnClickListener{
    final CelebQuestionViewHolder holder;
    final int position;
    DeleteConfirmListener(CelebQuestionViewHolder holder,int position){
        this.holder = holder;
        this.position = position;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        // The position was passed in when the dialog was built, because selectedPosition is reset
        // to -1 right after the menu choice.
        QuestionObject question = holder.adapter.questions.get(position).getQuestion();
        EventProperties properties = new EventProperties();
        properties.screen_type = "my questions";
        properties.screen_name = "my questions";
        properties.entity_id = question.getId();
        properties.entity_discription = question.getBody();
        properties.entity_link = question.getWeb_link();
        properties.entity_type = "direct";
        properties.entity_username = question.getQuestion_author().getUsername();
        holder.adapter.activity.trackEvent("Question delete init", properties);
        // Tracking reads the question before deleteQuestion starts the request.
        holder.adapter.deleteQuestion(position);
    }
}
