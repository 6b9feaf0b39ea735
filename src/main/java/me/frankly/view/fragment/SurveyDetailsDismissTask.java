/*
 * Closes the survey details progress dialog on the UI thread, but only while the fragment is added
 * and the dialog exists and is showing.
 */
package me.frankly.view.fragment;

class SurveyDetailsDismissTask implements Runnable {
    final SurveyDetailsFragment fragment;

    SurveyDetailsDismissTask(SurveyDetailsFragment surveyFragmentOptionInfo) {
        this.fragment = surveyFragmentOptionInfo;
    }

    @Override
    public void run() {
        if (this.fragment.isAdded() && this.fragment.progressDialog != null && this.fragment.progressDialog.isShowing()) {
            this.fragment.progressDialog.cancel();
        }
    }
}
