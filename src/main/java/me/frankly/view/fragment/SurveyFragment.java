/*
 * First survey screen: it shows the survey title, its description and one radio option per
 * radio_panel entry, and tracks a single selection by index. Each radio button sits in its own
 * inflated item, so this class unchecks the old choice itself and reveals the chosen option's
 * description. The root view is kept when the view is recreated, and onResume restores option
 * labels and the checked state. The main button passes the chosen question and survey to
 * SurveyActivity; the later button closes the activity.
 */
package me.frankly.view.fragment;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import me.frankly.R;
import me.frankly.config.FranklyApi;
import me.frankly.model.newmodel.SurveyModel;
import me.frankly.util.AppHelper;
import me.frankly.util.JsonUtils;
import me.frankly.view.activity.SurveyActivity;

public class SurveyFragment extends Fragment implements View.OnClickListener {
    /**
     * Holds one inflated option item per survey option, in option order, so child index equals
     * option index.
     */
    LinearLayout positionsLayout;

    /**
     * Index of the chosen option; -1 means none, and then the main button refuses to continue.
     */
    int selectedIndex = -1;
    SurveyModel surveyModel;
    /**
     * Cached root; once it is set, later onCreateView calls return it unchanged, so the options
     * and the selection survive.
     */
    View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView;
        if (this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.fragment_survey, container, false);
            String strData = getArguments().getString("survey_model");
            surveyModel = JsonUtils.fromJson(strData, SurveyModel.class);
            ((TextView) this.rootView.findViewById(R.id.txt_title)).setText(surveyModel.title);
            ((TextView) this.rootView.findViewById(R.id.txt_description)).setText(surveyModel.description);
            this.positionsLayout = (LinearLayout) this.rootView.findViewById(R.id.rdg_positions);
            int numberOfOptions = surveyModel.radio_panel.size();
            for (int i = 0; i < numberOfOptions; i++) {
                View optionItemRoot = createOptionView(inflater, positionsLayout, i);
                // The last option gets no bg_radio_btn background; with 3 options, only indexes 0
                // and 1 get it.
                if (i < numberOfOptions - 1)
                    optionItemRoot.setBackgroundResource(R.drawable.bg_radio_btn);
                positionsLayout.addView(optionItemRoot);
            }
            TextView btnGetHired = (TextView) this.rootView.findViewById(R.id.btn_get_hired);
            btnGetHired.setText(surveyModel.button_text);
            btnGetHired.setOnClickListener(this);
            refreshPositions();
            this.rootView.findViewById(R.id.btn_later).setOnClickListener(this);
            rootView = this.rootView;
        } else {
            rootView = this.rootView;
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The restore runs only after a choice was made. Labels are reset from the model for every
        // child, then the chosen one is checked again.
        if (selectedIndex != -1) {
            // getChildAt returns null for an index outside the children, which the null check
            // below covers.
            View selectedOptionItem = this.positionsLayout.getChildAt(selectedIndex);
            for (int i = 0; i < this.positionsLayout.getChildCount(); i++) {
                ((RadioButton) this.positionsLayout.getChildAt(i).findViewById(R.id.rdb_survey_option)).setText(surveyModel.radio_panel.get(i).display_name);
            }
            if (selectedOptionItem != null) {
                ((RadioButton) selectedOptionItem.findViewById(R.id.rdb_survey_option)).setChecked(true);
            }
        }
    }

    private void refreshPositions() {
        // Hide and show the options block again to refresh it.
        rootView.findViewById(R.id.root_positions).setVisibility(View.GONE);
        rootView.findViewById(R.id.root_positions).setVisibility(View.VISIBLE);
    }

    private View createOptionView(LayoutInflater inflater, ViewGroup parent, int id) {
        View optionItemRoot = inflater.inflate(R.layout.item_survey, parent, false);
        RadioButton rdbOption = (RadioButton) optionItemRoot.findViewById(R.id.rdb_survey_option);
        // An empty StateListDrawable removes the default radio circle; the selector drawn on the
        // left stands in for it.
        rdbOption.setButtonDrawable(new StateListDrawable());
        rdbOption.setCompoundDrawablesWithIntrinsicBounds(R.drawable.selector_checkbox, 0, 0, 0);
        rdbOption.setText(surveyModel.radio_panel.get(id).display_name);
        rdbOption.setTextColor(getResources().getColor(R.color.black_pure));
        rdbOption.setTypeface(AppHelper.loadTypeface((Context) getActivity(), "bariol"));
        // The option index is stored as a tag on both the button and its description, so a click
        // on either resolves to the same option.
        rdbOption.setTag(id);
        TextView txtDescription = (TextView) optionItemRoot.findViewById(R.id.txt_description);
        txtDescription.setText(surveyModel.radio_panel.get(id).description);
        txtDescription.setOnClickListener(this);
        txtDescription.setTag(id);
        rdbOption.setOnClickListener(this);
        return optionItemRoot;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.rdb_survey_option:
            case R.id.txt_description:
                int tag = (int) v.getTag();
                // Clicking the option that is already chosen does nothing.
                if (tag != this.selectedIndex) {
                    // With selectedIndex at -1 this is null, so the first choice has nothing to
                    // clear.
                    View selectedOptionItem = this.positionsLayout.getChildAt(selectedIndex);
                    if (selectedOptionItem != null) {
                        selectedOptionItem.findViewById(R.id.txt_description).setVisibility(View.GONE);
                        ((RadioButton) selectedOptionItem.findViewById(R.id.rdb_survey_option)).setChecked(false);
                    }
                    selectedOptionItem = this.positionsLayout.getChildAt(tag);
                    if (selectedOptionItem != null) {
                        TextView txtDescription = (TextView) selectedOptionItem.findViewById(R.id.txt_description);
                        txtDescription.setText(surveyModel.radio_panel.get(tag).description);
                        txtDescription.setVisibility(View.VISIBLE);
                        ((RadioButton) selectedOptionItem.findViewById(R.id.rdb_survey_option)).setChecked(true);
                    }
                    this.selectedIndex = tag;
                }
                break;
            case R.id.btn_get_hired:
                // With no choice the user gets an error and stays on this screen.
                if (selectedIndex != -1) {
                    Bundle bundle = new Bundle();
                    bundle.putString("survey_question", JsonUtils.toJson(surveyModel.radio_panel.get(selectedIndex)));
                    bundle.putString("survey_model", JsonUtils.toJson(surveyModel));
                    // These keys match what SurveyDetailsFragment reads, apart from
                    // applicant_details.
                    bundle.putInt("screen_mode", 0);
                    ((SurveyActivity) getActivity()).showScreen(bundle);
                } else {
                    FranklyApi.showError(getActivity(), R.string.error_no_position_selected);
                }
                break;
            case R.id.btn_later:
                getActivity().finish();
                break;
        }
    }
}
