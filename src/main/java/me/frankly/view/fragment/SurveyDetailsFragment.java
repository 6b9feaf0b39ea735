/*
 * Second survey step: it rebuilds the survey, the chosen question and the applicant details from
 * JSON arguments, and its button submits the application. On submit it copies the question-set and
 * survey ids into the applicant details, sends the request and shows a blocking progress dialog. A
 * success response closes the dialog and asks the hosting SurveyActivity for the almost-there
 * screen. A response that is not a success, or an error, only closes the dialog; errors are also
 * shown to the user.
 */
package me.frankly.view.fragment;

import android.app.ProgressDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import me.frankly.R;
import me.frankly.callback.RequestCallback;
import me.frankly.config.FranklyApi;
import me.frankly.model.newmodel.SurveyModel;
import me.frankly.model.newmodel.SurveyQuestionModel;
import me.frankly.model.newmodel.postrequest.ApplicantDetailsRequest;
import me.frankly.util.AppHelper;
import me.frankly.util.JsonUtils;
import me.frankly.view.BariolBoldTextView;
import me.frankly.view.activity.SurveyActivity;

public class SurveyDetailsFragment extends Fragment implements View.OnClickListener, RequestCallback {
    private SurveyModel survey;
    private SurveyQuestionModel question;
    private ApplicantDetailsRequest applicantDetails;
    /**
     * Package-private so the dismiss task can close it; it stays null until the first submission.
     */
    ProgressDialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The arguments are parsed on every view creation, so a recreated view rebuilds all three
        // models.
        String strData = getArguments().getString("survey_model");
        survey = JsonUtils.fromJson(strData, SurveyModel.class);
        strData = getArguments().getString("survey_question");
        question = JsonUtils.fromJson(strData, SurveyQuestionModel.class);
        String strApplicantDetails = getArguments().getString("applicant_details");
        applicantDetails = JsonUtils.fromJson(strApplicantDetails, ApplicantDetailsRequest.class);
        int layoutId = R.layout.fragment_survey_option_info;
        return inflater.inflate(layoutId, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        BariolBoldTextView btnPostApplication = (BariolBoldTextView) view.findViewById(R.id.btn_post_details);
        btnPostApplication.setText(survey.button_text);
        btnPostApplication.setOnClickListener(this);
    }

    private void submitDetails() {
        // The ids are copied in just before sending, so the request carries the selected question
        // and the current survey.
        applicantDetails.question_set_id = question.id;
        applicantDetails.survey_id = survey.getId();
        // With no connection nothing is sent and no dialog appears.
        if (FranklyApi.checkNetworkConnected(getActivity())) {
            FranklyApi.submitApplication(getActivity(), applicantDetails, this);
            showProgress();
        }
    }

    @Override
    public void onRequestStarted() {
    }

    @Override
    public void onRequestSuccess(Object data) {
        if (isAdded()) {
            String responseString = (String) data;
            // A response that is not a success only closes the dialog, leaving the user on this
            // screen to try again.
            if (AppHelper.isSuccessResponse(responseString)) {
                getActivity().runOnUiThread(new SurveyDetailsShowTask(this));
            } else {
                dismissProgress();
            }
        }
    }

    final void dismissProgress() {
        getActivity().runOnUiThread(new SurveyDetailsDismissTask(this));
    }

    private void showProgress() {
        progressDialog = new ProgressDialog(getActivity(), android.R.style.Theme_Holo_Light_Dialog_MinWidth);
        progressDialog.setMessage("Processing...");
        // The dialog is not cancelable, so the user stays blocked until a response path dismisses
        // it.
        progressDialog.setCancelable(false);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.R.color.transparent));
        progressDialog.show();
    }

    @Override
    public void onRequestError(int errorCode, String message) {
        if (isAdded()) {
            dismissProgress();
            FranklyApi.showErrorCode(getActivity(), errorCode, message);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_post_details:
                submitDetails();
                break;
        }
    }

    final void openAlmostThereScreen() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("almost_there_dialog", true);
        // The survey goes along as JSON, with the almost-there flag and screen mode 3, so the next
        // screen can rebuild it.
        bundle.putString("survey_model", JsonUtils.toJson(survey));
        bundle.putInt("screen_mode", 3);
        ((SurveyActivity) getActivity()).showScreen(bundle);
    }

}
