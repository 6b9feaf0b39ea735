/*
 * Invite button for the empty question list: it opens a text share with the app's default invite
 * string, using the fragment's activity for context and resources.
 */
package me.frankly.view.fragment;

import android.view.View;

import me.frankly.R;
import me.frankly.util.ShareUtils;

class QuestionsInviteClickListener implements View.OnClickListener{

    final AnswerQuestionFragment fragment;

    QuestionsInviteClickListener(AnswerQuestionFragment fragment)
    {
        this.fragment = fragment;
    }
    @Override
    public void onClick(View v) {
        ShareUtils.shareText(fragment.activity, null, fragment.activity.getResources().getString(R.string.default_invite_text));

    }
}
