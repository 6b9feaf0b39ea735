/*
 * Runs on the UI thread after a successful survey submission: it dismisses the progress dialog,
 * finishes the host activity and opens the answer-question screen.
 */
package me.frankly.view.fragment;

import android.support.v4.app.Fragment;

import me.frankly.view.activity.BaseActivity;

class FinishSurveyRunnable implements Runnable {
    final SurveyFormFragment fragment;

    FinishSurveyRunnable(SurveyFormFragment surveyFormFragment) {
        this.fragment = surveyFormFragment;
    }

    @Override
    public void run() {
        fragment.dismissProgressDialog();
        // finish() only schedules the close, so getActivity() still returns the host on the next
        // line.
        fragment.getActivity().finish();
        ((BaseActivity) fragment.getActivity()).openAnswerQuestion((Fragment) null, 0);
    }
}
