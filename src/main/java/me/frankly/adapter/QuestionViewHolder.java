/*
 * Shows one question row. Binding puts the question body in one TextView and labels the action
 * view "share" or "add answer", depending on whether the question is answered. Bind also stores
 * the QuestionObject as the action view's tag, and the click handler reads it back from there, so
 * bind must run before a tap. A tap on an unanswered question opens answer recording through the
 * host activity. A tap on an answered one shares text built from the contest title plus the
 * question's page link.
 */
package me.frankly.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import me.frankly.R;
import me.frankly.model.AnswerQuestionDataHolder;
import me.frankly.model.newmodel.QuestionObject;
import me.frankly.util.AppHelper;
import me.frankly.util.ShareUtils;

class QuestionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final ContestQuestionAdapter adapter;
        TextView questionView, addAnswerView;
        public QuestionViewHolder(ContestQuestionAdapter adapter, View itemView) {
            super(itemView);
            this.adapter=adapter;
            questionView=(TextView)itemView.findViewById(R.id.tv_question);
            addAnswerView=(TextView)itemView.findViewById(R.id.tv_add_answer);
            // Only the action view is wired to this listener, so onClick sees only tv_add_answer
            // clicks.
            addAnswerView.setOnClickListener(this);
        }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_add_answer:
                // The tag is the QuestionObject set in bind, so a recycled row acts on whatever
                // question it was last bound to.
                QuestionObject questionObject = (QuestionObject) view.getTag();
                if (!questionObject.isAnswered()) {
                    adapter.activity.openRecordAnswer(adapter.fragment, questionObject,null);
                }else{
                    String pageLink = AppHelper.buildPageUrl(questionObject.getShortId());
                    // The share_video string is formatted with the contest title, and the page
                    // link is appended directly after it with no separator.
                    ShareUtils.shareText((Activity) adapter.activity, null, adapter.activity.getString(R.string.share_video, adapter.contest.getTitle())+pageLink);
                }
                break;
        }
    }

    /**
     * The holder parameter is not read; position indexes adapter.questions directly.
     */
    public void bind(RecyclerView.ViewHolder holder, final int position) {
            QuestionObject question= adapter.questions.get(position).getQuestion();
        //Update Layout with data
        if(question.isAnswered()){
            addAnswerView.setText(adapter.activity.getString(R.string.share_caps));
        }else {
            addAnswerView.setText(adapter.activity.getString(R.string.add_answer));
        }
        addAnswerView.setTag(question);
        questionView.setText(question.getBody());
    }
}
