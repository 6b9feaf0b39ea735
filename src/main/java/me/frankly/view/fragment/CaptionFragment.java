/*
 * Shows a caption editor for a recorded video, with a live character counter driven by
 * CharacterCountWatcher. The editor is prefilled from the fragment arguments. The share and back
 * buttons live in the host activity's layout. When the host is a PreviewActivity, both report back
 * through closeAddTitleScreen: share sends true and the trimmed text after a length check, and
 * back logs a close event and sends false with no caption.
 */
package me.frankly.view.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import me.frankly.R;
import me.frankly.config.FranklyApi;
import me.frankly.model.tracking.EventProperties;
import me.frankly.util.Analytics;
import me.frankly.util.AppHelper;
import me.frankly.view.MentionsEditText;
import me.frankly.view.activity.PreviewActivity;

public class CaptionFragment extends BaseFragment implements View.OnClickListener {
    private MentionsEditText questionEditText;
    /**
     * Caption passed in through the arguments; when it is non-null, the minimum-length check on
     * share is waived.
     */
    private String captionText;
    /**
     * Package-visible so CharacterCountWatcher can update the remaining-characters number and its
     * color.
     */
    TextView limitText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View layout = inflater.inflate(R.layout.fragment_selfblog_question, container, false);
        // Both buttons are looked up in the activity, not in the inflated layout, so the host must
        // contain tv_share and btn_back.
        View btnShare = activity.findViewById(R.id.tv_share);
        View btnBack = activity.findViewById(R.id.btn_back);
        View rootView = layout.findViewById(R.id.root_self_blog);
        rootView.setOnClickListener(this);
        limitText = (TextView) layout.findViewById(R.id.limit_text);
        // Starts at the 120-character limit in green; the watcher takes over once the text
        // changes.
        limitText.setText(120+"");
        limitText.setTextColor(getResources().getColor(R.color.green));
        questionEditText = (MentionsEditText) layout.findViewById(R.id.edt_self_question);
        // The watcher is attached before any setText below, so prefilled text also updates the
        // counter.
        questionEditText.addTextChangedListener(new CharacterCountWatcher(this));

        String enhancementMediaId = null;
        int recordMode = 0;
        Bundle extras = getArguments();
        if (extras != null) {
            enhancementMediaId = extras.getString("enhancement_media_id");
            recordMode = extras.getInt("record_mode");
            captionText = extras.getString("caption_text");
            if(captionText != null && !captionText.trim().equals("")){
                // A trailing space is appended to the linkified caption.
                questionEditText.setText(AppHelper.linkifyText(activity,captionText,true)+" ");
            }
        }
        questionEditText.init(activity, true, Analytics.getVideoTypeName(recordMode), enhancementMediaId);
        btnShare.setOnClickListener(this);
        btnBack.setOnClickListener(this);

        // Runs after init; any non-empty text gets a '#' appended, so a prefilled caption ends
        // with a space and then '#'.
        String text = questionEditText.getText().toString();
        if(!text.trim().equals("")){
            questionEditText.setText(text+"#");
        }

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        return layout;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        AppHelper.showKeyboard(activity, questionEditText);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        // The keyboard is hidden before the fragment leaves the foreground.
        AppHelper.hideKeyboard(null, getActivity());
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.root_self_blog:
                questionEditText.requestFocus();
                AppHelper.showKeyboard(activity,questionEditText);
                break;
            case R.id.btn_back:
                AppHelper.hideKeyboard(null, getActivity());
                EventProperties eventProperties = new EventProperties();
                eventProperties.screen_name = "caption_screen";
                eventProperties.screen_type = "caption_screen";
                eventProperties.setButtonType(2);
                Analytics.sendEvent(activity,"Screen closed",eventProperties);
                if (activity instanceof PreviewActivity) ((PreviewActivity) activity).closeAddTitleScreen(false, null);
                break;
            case R.id.tv_share:
                Editable text = questionEditText.getText();
                String stringText = text.toString().trim();//removing White Space
                // Lengths are checked on the trimmed text. With no incoming caption at least 10
                // characters are needed; otherwise any non-empty text passes. More than 120 is
                // rejected. For example, 'hello' (5 characters) fails on a new caption but is
                // accepted when a caption was passed in.
                if ((captionText == null && stringText.length() < 10) || stringText.length() == 0)
                    FranklyApi.showError(activity, R.string.error_title_short);
                else if (stringText.length() > 120)
                    FranklyApi.showError(activity, R.string.error_title_long);
                else{
                    AppHelper.hideKeyboard(null, getActivity());
                    if (activity instanceof PreviewActivity)
                        ((PreviewActivity) activity).closeAddTitleScreen(true, questionEditText.getText().toString().trim());
                }
                break;
        }
    }
}
