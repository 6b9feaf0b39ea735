/*
 * Closing screen for a finished survey, built from a SurveyModel passed as JSON in the arguments.
 * It shows the survey's success text when there is one and offers a button that ends the activity
 * and opens the answer screen.
 */
package me.frankly.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import me.frankly.R;
import me.frankly.model.newmodel.SurveyModel;
import me.frankly.util.JsonUtils;
import me.frankly.view.activity.BaseActivity;

public class SurveyDoneFragment extends Fragment implements View.OnClickListener {

    private SurveyModel survey;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must carry "survey_model". The parsed model is used in onViewCreated
        // without a null check.
        survey = JsonUtils.fromJson(getArguments().getString("survey_model"), SurveyModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_survey_done, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        view.findViewById(R.id.btn_answer_now).setOnClickListener(this);

        TextView textView = (TextView) view.findViewById(R.id.txt_post_submission_text);
        // Without post-submission data, the text view keeps whatever text the layout gives it.
        if(survey.post_submission != null)
            textView.setText(survey.post_submission.success_text);

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btn_answer_now){
            // The activity is finished first, then asked, as a BaseActivity, to open the answer
            // screen with a null fragment and 0.
            getActivity().finish();
            ((BaseActivity) getActivity()).openAnswerQuestion((Fragment) null, 0);
        }
    }
}
