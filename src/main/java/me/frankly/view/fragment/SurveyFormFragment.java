/*
 * Collects an applicant's details for a survey in a dialog fragment and submits them as an
 * ApplicantDetailsRequest. onCreate parses the survey question and the survey from JSON arguments.
 * onCreateView builds the form and hides fields by survey_type, and the gender spinner writes
 * request.gender as the user picks. Apply runs submitForm, which checks fields in a fixed order
 * and stops at the first failure. A passing form is sent when the network is up, behind a
 * non-cancelable progress dialog, and a successful response finishes the activity and opens the
 * answer-question screen.
 */
package me.frankly.view.fragment;

import android.app.ProgressDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

import me.frankly.R;
import me.frankly.config.FranklyApi;
import me.frankly.listener.RequestCallback;
import me.frankly.model.newmodel.SurveyModel;
import me.frankly.model.newmodel.SurveyQuestionModel;
import me.frankly.model.newmodel.postrequest.ApplicantDetailsRequest;
import me.frankly.util.AppHelper;
import me.frankly.util.JsonUtils;
import me.frankly.util.ValidationUtils;
import me.frankly.view.activity.BaseActivity;

/**
 * A simple {@link Fragment} subclass.
 */
public class SurveyFormFragment extends android.support.v4.app.DialogFragment implements View.OnClickListener,
        AdapterView.OnItemSelectedListener,RequestCallback{

    /**
     * Parsed from the "survey_question" argument; its id becomes request.question_set_id.
     */
    private SurveyQuestionModel surveyQuestion;
    /**
     * Parsed from the "survey_model" argument; survey_type chooses the visible and checked fields,
     * and getId() becomes request.survey_id.
     */
    private SurveyModel survey;
    ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both arguments must be present because survey is read in onCreateView and submitForm.
        // onCreate runs before onCreateView, so the models exist when the form is built.
        surveyQuestion = JsonUtils.fromJson(getArguments().getString("survey_question"),SurveyQuestionModel.class);
        survey = JsonUtils.fromJson(getArguments().getString("survey_model"),SurveyModel.class);
        // One request object lives for the whole dialog, so values set by an earlier failed
        // submit, or by the spinner, stay until overwritten.
        request = new ApplicantDetailsRequest();
    }

    /**
     * Text inputs read by submitForm; which of them are visible depends on survey_type.
     */
    private EditText yearsEdit;
    private EditText collegeEdit;
    private EditText phoneEdit;
    private EditText workplaceEdit;
    private EditText nameEdit;
    private EditText ageEdit;
    private EditText emailEdit;
    private EditText currentCityEdit;
    private EditText originalCityEdit;

    /**
     * genderText shows the current choice, and clicks on it or on genderRoot open genderSpinner
     * through performClick.
     */
    private View genderRoot;
    private TextView genderText;
    private Spinner genderSpinner;


    private ApplicantDetailsRequest request;
    private View rootView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The inflater is cloned with LightTheme, so the form's views take that theme whatever the
        // host activity uses.
        LayoutInflater lf = inflater.cloneInContext(new android.support.v7.view.ContextThemeWrapper(getActivity(),
                R.style.LightTheme));
        // Inflate the layout for this fragment
        rootView = lf.inflate(R.layout.layout_survey_form, container, false);
        yearsEdit = (EditText)rootView.findViewById(R.id.edt_years_of_exp);
        collegeEdit = (EditText)rootView.findViewById(R.id.edt_college);
        phoneEdit = (EditText)rootView.findViewById(R.id.edt_phone_number);
        workplaceEdit = (EditText)rootView.findViewById(R.id.edt_current_workplace);
        nameEdit = (EditText) rootView.findViewById(R.id.edt_full_name);
        ageEdit = (EditText) rootView.findViewById(R.id.edt_age);
        emailEdit = (EditText) rootView.findViewById(R.id.edt_email);
        currentCityEdit = (EditText) rootView.findViewById(R.id.edt_current_city);
        originalCityEdit = (EditText) rootView.findViewById(R.id.edt_original_city);

        genderRoot = rootView.findViewById(R.id.root_spinner_gender);
        genderRoot.setOnClickListener(this);
        genderText = (TextView) rootView.findViewById(R.id.txt_gender);
        genderText.setOnClickListener(this);
        genderSpinner = (Spinner)rootView.findViewById(R.id.spnr_gender);
        // Spinner positions follow this order: 0 is the prompt, 1 is Male and 2 is Female,
        // matching the cases in onItemSelected.
        ArrayList<String> genders = new ArrayList<>();
        genders.add("Select Gender");
        genders.add("Male");
        genders.add("Female");
        ArrayAdapter<String> genderAdapter = new ArrayAdapter<>(getActivity(),R.layout.item_spinner_survey,genders);
        genderSpinner.setAdapter(genderAdapter);
        genderSpinner.setOnItemSelectedListener(this);

        rootView.findViewById(R.id.btn_apply_now).setOnClickListener(this);
        rootView.findViewById(R.id.btn_later).setOnClickListener(this);

        // "audition" hides college, experience and workplace; "hiring" hides both cities; any
        // other type shows every field.
        if("audition".equals(survey.survey_type)){
            collegeEdit.setVisibility(View.GONE);
            yearsEdit.setVisibility(View.GONE);
            workplaceEdit.setVisibility(View.GONE);
        }else if("hiring".equals(survey.survey_type)){
            currentCityEdit.setVisibility(View.GONE);
            originalCityEdit.setVisibility(View.GONE);
        }
        return rootView;
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.btn_apply_now:
                submitForm();
                break;
            case R.id.root_spinner_gender:
            case R.id.txt_gender:
                genderSpinner.performClick();
                break;
            case R.id.btn_later:
                getActivity().finish();
                break;
            // Closes the current activity and opens the answer-question screen, the same steps
            // FinishSurveyRunnable takes after dismissing its dialog.
            case R.id.btn_answer_now:
                getActivity().finish();
                ((BaseActivity)getActivity()).openAnswerQuestion((Fragment) null,0);
                break;
        }
    }

    /**
     * Checks run in this order: hiring's experience and college, audition's cities, gender, name,
     * email, age, phone. The first failure shows its error and returns, and the request is sent
     * only if all of them pass.
     */
    private void submitForm() {
        if("hiring".equals(survey.survey_type)) {
            String years = yearsEdit.getText().toString().trim();
            if(years.trim().length()==0){
                FranklyApi.showError(getActivity(), R.string.error_work_exp_blank);
                return;
            }else{
                try {
                    // "2.5" gives 2.5, while text that does not parse shows the same
                    // blank-experience error as empty input.
                    request.experience = Float.parseFloat(years);
                } catch (NumberFormatException e) {
                    FranklyApi.showError(getActivity(), R.string.error_work_exp_blank);
                    return;
                }
            }
            // The workplace is stored as typed, untrimmed, and may be empty.
            request.employer = workplaceEdit.getText().toString();
            String college = collegeEdit.getText().toString();
            if(college.trim().length()==0){
                FranklyApi.showError(getActivity(), R.string.error_college_blank);
                return;
            }else{
                request.college = college;
            }
        }
        if("audition".equals(survey.survey_type)) {
            // The cities are trimmed but not validated, so empty strings are sent as they are.
            request.current_city = currentCityEdit.getText().toString().trim();
            request.original_city = originalCityEdit.getText().toString().trim();
        }
        // Gender stays null until the spinner picks position 1 or 2.
        if(request.gender==null){
            FranklyApi.showError(getActivity(), R.string.error_gender_blank);
            return;
        }
        String nameStr = nameEdit.getText().toString().trim();
        if(nameStr.length()==0) {
            FranklyApi.showError(getActivity(), R.string.error_name_blank);
            return;
        }else {
            if(!ValidationUtils.isValidName(nameStr)){
                FranklyApi.showError(getActivity(), R.string.fullname_alphabet_illegal);
                return;
            }
            request.name = nameStr;
        }

        String email = emailEdit.getText().toString().trim();
        if(!ValidationUtils.isValidEmail(email)){
            FranklyApi.showError(getActivity(), R.string.email_invalid);
            return;
        }else {
            request.email = email;
        }
        int age;
        try{
            // The text is not trimmed, so Integer.parseInt rejects " 25". Values below 10 are
            // thrown into the same catch, so "9" fails and "10" passes, with no upper limit.
            age = Integer.parseInt(ageEdit.getText().toString());
            if(age<10){
                throw new NumberFormatException();
            }
            request.age =age;
        }catch (NumberFormatException e)
        {
            FranklyApi.showError(getActivity(), R.string.error_age_not_proper);
            return;
        }
        String phoneStr = phoneEdit.getText().toString();
        // Only the trimmed length is checked, at least 10 characters, with no digit check. The
        // untrimmed text is what gets stored.
        if(phoneStr.trim().length()<10){
            FranklyApi.showError(getActivity(), R.string.error_phone_no_blank);
            return;
        }else{
            request.phone_num = phoneStr;
        }

        // The ids are filled only after every field has passed.
        request.question_set_id=surveyQuestion.id;
        request.survey_id=survey.getId();
        // The dialog is shown only when the request was actually sent.
        if(FranklyApi.checkNetworkConnected(getActivity())) {
            FranklyApi.submitApplication(getActivity(), request, this);
            showProgressDialog();
        }
    }

    @Override
    public void onRequestStart() {

    }

    @Override
    public void onSuccess(Object response) {
        if(isAdded()) {
            // A response body that AppHelper does not count as a success only closes the dialog,
            // leaving the form open for another try.
            if (AppHelper.isSuccessResponse(((String) response))) {
                getActivity().runOnUiThread(new FinishSurveyRunnable(this));
            } else {
                dismissProgressDialog();
            }
        }
    }

    @Override
    public void onError(int errorCode, String message) {
        // Network or server errors close the dialog and pass the code and message to
        // FranklyApi.showErrorCode.
        if(isAdded()) {
            dismissProgressDialog();
            FranklyApi.showErrorCode(getActivity(),errorCode,message);
        }
    }


    private void showProgressDialog() {

        // Not cancelable, so the dialog stays up until a response dismisses it.
        progressDialog = new ProgressDialog(getActivity(), android.R.style.Theme_Holo_Light_Dialog_MinWidth);
        progressDialog.setMessage("Processing");
        progressDialog.setCancelable(false);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                android.R.color.transparent));
        progressDialog.show();
    }
    /**
     * Called from request callbacks, so the dismissal is posted to the UI thread rather than done
     * in place.
     */
    final void dismissProgressDialog()
    {
        getActivity().runOnUiThread(new DismissDialogRunnable(this));
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Position 0 clears the gender and restores the faded label, while 1 and 2 set "M" or "F"
        // and show the choice in solid black.
        switch (i){
            case 0:
                request.gender=null;
                genderText.setTextColor(getResources().getColor(R.color.black_alpha_40));
                genderText.setText(R.string.label_gender);
                break;
            case 1:
                request.gender="M";
                genderText.setTextColor(getResources().getColor(R.color.black_pure));
                genderText.setText("Male");
                break;
            case 2:
                request.gender="F";
                genderText.setTextColor(getResources().getColor(R.color.black_pure));
                genderText.setText("Female");
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
