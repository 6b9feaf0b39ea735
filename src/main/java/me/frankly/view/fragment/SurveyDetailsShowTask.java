package me.frankly.view.fragment;

/**
 * Runs on the UI thread after a successful submit. It closes the progress dialog, then opens the
 * next screen.
 */
class SurveyDetailsShowTask implements Runnable {
    final SurveyDetailsFragment fragment;

    SurveyDetailsShowTask(SurveyDetailsFragment surveyFragmentOptionInfo) {
        this.fragment = surveyFragmentOptionInfo;
    }

    @Override
    public void run() {
        this.fragment.dismissProgress();
        this.fragment.openAlmostThereScreen();
    }
}
