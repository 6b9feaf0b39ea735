/*
 * Reads the typed text, sends it through FranklyApi.askQuestion with this fragment as the
 * callback, and finishes the host only after the reply parses. An error shows a message and leaves
 * the screen open with the text kept, so the person can send again.
 */
package me.frankly.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import me.frankly.R;
import me.frankly.config.FranklyApi;
import me.frankly.listener.RequestCallback;
import me.frankly.model.newmodel.QuestionObjectHolder;
import me.frankly.util.AppHelper;
import me.frankly.util.JsonUtils;

/**
 * "Ask followers" (SurveyActivity screen_mode 4, opened for a result by the profile card): the
 * person types a question for their followers, asked as an open question; the screen closes with
 * RESULT_OK and the new question's short_id.
 */
public class AskFollowersFragment extends Fragment implements View.OnClickListener, RequestCallback {

    private EditText questionInput;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ask_followers, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        questionInput = (EditText) view.findViewById(R.id.edt_question);
        view.findViewById(R.id.btn_ask).setOnClickListener(this);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        // Trimmed first, so input of only spaces counts as blank and no request is sent.
        String body = questionInput.getText().toString().trim();
        if (!AppHelper.isBlank(body) && FranklyApi.checkNetworkConnected(getActivity())) {
            FranklyApi.askQuestion(getActivity(), null, body, false, this);
        }
    }

    @Override
    public void onSuccess(Object response) {
        QuestionObjectHolder holder = JsonUtils.fromJson((String) response, QuestionObjectHolder.class);
        // A reply that does not parse, or one that arrives after the fragment is detached, is
        // ignored. The screen then stays open without a result.
        if (holder != null && isAdded()) {
            getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("short_id", holder.getQuestion().getShortId()));
            getActivity().finish();
        }
    }

    @Override
    public void onError(int errorCode, String message) {
        // Guarded because getActivity() no longer returns the host once the fragment is detached.
        if (isAdded())
            FranklyApi.showErrorCode(getActivity(), errorCode, message);
    }
}
