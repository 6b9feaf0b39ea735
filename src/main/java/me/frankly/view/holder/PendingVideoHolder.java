/*
 * Shows one pending answer-video upload in the profile feed, with a cover from a local image path,
 * the question or caption, and a progress panel with retry. bindContainer stores the container and
 * its PendingVideoModel. Inside a ProfileFragment it registers this holder under the model's id so
 * upload broadcasts reach onReceive. onReceive writes states and errors into the model and redraws
 * through UploadProgressView; retryUpload restarts SingleAnswerUploadService.
 */
package me.frankly.view.holder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import me.frankly.R;
import me.frankly.adapter.DiscoverableFeedAdapter;
import me.frankly.config.FranklyApi;
import me.frankly.listener.ActionReceiverForwarder;
import me.frankly.model.newmodel.PendingVideoModel;
import me.frankly.model.response.DiscoverableObjectsContainer;
import me.frankly.model.tracking.EventProperties;
import me.frankly.servicereceiver.NetworkChangeReceiver;
import me.frankly.servicereceiver.SingleAnswerUploadService;
import me.frankly.util.Analytics;
import me.frankly.view.activity.BaseActivity;
import me.frankly.view.fragment.BaseFragment;
import me.frankly.view.fragment.ProfileFragment;
import me.frankly.view.fragment.UploadProgressView;

public class PendingVideoHolder extends RecyclerView.ViewHolder implements View.OnClickListener, ActionReceiverForwarder {

    /**
     * Used only to remove this card's item by the container id when its upload can no longer
     * finish.
     */
    private final DiscoverableFeedAdapter repository;
    private ImageView coverImage;
    private TextView questionText;
    private TextView authorText;
    private TextView askedByText;
    private View progressLayout;
    private View retryLayout;
    private UploadProgressView progressHelper;
    private BaseActivity activity;
    private BaseFragment fragment;
    private DiscoverableObjectsContainer container;
    /**
     * onReceive and retryUpload change this model in place, so they require bindContainer to have
     * stored one.
     */
    private PendingVideoModel pendingVideo;

    /**
     * activity comes from the fragment's getActivity cast to BaseActivity, so the fragment must be
     * attached to a BaseActivity when the holder is built.
     */
    public PendingVideoHolder(final View itemView, String screenName, BaseFragment mFragment, DiscoverableFeedAdapter discoverableFeedAdapter) {
        super(itemView);
        repository = discoverableFeedAdapter;
        fragment = mFragment;
        activity = (BaseActivity) mFragment.getActivity();
        coverImage = (ImageView) itemView.findViewById(R.id.img_cover_pic);
        questionText = (TextView) itemView.findViewById(R.id.txt_question_body);
        authorText = (TextView) itemView.findViewById(R.id.txt_question_author);
        askedByText = (TextView) itemView.findViewById(R.id.txt_asked_by);
        progressLayout = itemView.findViewById(R.id.layout_progress_upload);
        retryLayout = itemView.findViewById(R.id.ll_retry);
        retryLayout.setOnClickListener(this);
        progressHelper = new UploadProgressView();
        progressHelper.bindViews(progressLayout, fragment, 0);
        ((ImageView) itemView.findViewById(R.id.image_retry_circle)).setImageResource(R.drawable.ic_icon_retry_white);
    }

    /**
     * A null container, or one without a pending model, is ignored and the views keep their
     * earlier content. Registration with a ProfileFragment happens again on every bind.
     */
    public void bindContainer(final DiscoverableObjectsContainer newContainer) {
        if (newContainer != null && newContainer.getPendingVideoModel() != null) {
            container = newContainer;
            pendingVideo = container.getPendingVideoModel();
            if (fragment instanceof ProfileFragment) {
                ProfileFragment profileFrag = (ProfileFragment) fragment;
                profileFrag.registerListener(pendingVideo.getAppropriateId(), this);
            }
            coverImage.setImageURI(Uri.parse(pendingVideo.getImagePath()));
            // A self blog shows only its caption; an answer shows the question body and
            // "<username> asked".
            if (pendingVideo.isSelfBolg()) {
                questionText.setText(pendingVideo.getCaptionText());
                authorText.setVisibility(View.GONE);
                askedByText.setVisibility(View.GONE);
            } else {
                questionText.setText(pendingVideo.getQuestionObject().getBody());
                authorText.setText(pendingVideo.getQuestionObject().getQuestion_author().getUsername() + " asked");
                askedByText.setVisibility(View.VISIBLE);
                authorText.setVisibility(View.VISIBLE);
            }
            updateProgress();
        }
    }

    /**
     * Broadcasts are dropped once the fragment is no longer added. An error extra takes priority
     * over a progress extra when both are present.
     */
    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (fragment.isAdded())
            if (intent.hasExtra("key_extra_error_code")) {
                final int code = intent.getIntExtra("key_extra_error_code", 1022);
                switch (code) {
                    // The cast assumes a ProfileFragment, which holds whenever bindContainer
                    // registered this receiver.
                    case 404:
                        repository.removeItemDelayed(container.getId(), 0L);
                        ((ProfileFragment) fragment).reloadProfile(true);
                        break;
                    case 1023: {
                        repository.removeItemDelayed(container.getId(), 0L);
                        FranklyApi.showMessage(activity, R.string.error_files_are_deleted);
                    }
                    break;
                    // Any other code shows the error and resets the percentage to 0 before marking
                    // failure, so the bar restarts from empty.
                    default:
                        FranklyApi.showErrorCode((Activity) activity, code, null);
                        pendingVideo.setPrecentUploaded(0);
                        // mark the upload as failed
                        pendingVideo.setCurrentState(4);
                        updateProgress();

                }
            } else if (intent.hasExtra("key_extra_progress_state")) {
                final int state = intent.getIntExtra("key_extra_progress_state", 0);
                // The state is stored for every progress broadcast, but the percentage is stored
                // only for state 2 and only when it grows. A stored 40 followed by 35 keeps 40,
                // then 55 stores 55, so the bar never moves back.
                pendingVideo.setCurrentState(state);
                // state 2 carries the uploaded percentage
                if (state == 2) {
                    if (intent.hasExtra("key_extra_progress_percent")) {
                        final float percent = intent.getFloatExtra("key_extra_progress_percent", 0);
                        if (pendingVideo.getPrecentUploaded() < percent) {
                            pendingVideo.setPrecentUploaded(percent);
                        }
                    }
                }
                updateProgress();

            }
    }

    private void updateProgress() {
        progressHelper.updateState(pendingVideo);
    }

    /**
     * When offline it only enables NetworkChangeReceiver. When online it resets the state to 0 and
     * redraws. It then logs an "Upload retried" event tagged self, open or direct, and restarts
     * the service with the same model.
     */
    public void retryUpload() {
        if (!FranklyApi.checkNetworkConnected(activity)) {
            NetworkChangeReceiver.setReceiverEnabled(activity, true);
        } else {
            pendingVideo.setCurrentState(0);
            updateProgress();
            EventProperties eventProperties = new EventProperties();
            eventProperties.screen_name = "profile";
            eventProperties.screen_type = "profile";
            // Self blogs are identified by getAppropriateId; answers use the short id plus the
            // question's author and body.
            if (pendingVideo.isSelfBolg()) {
                eventProperties.entity_id = pendingVideo.getAppropriateId();
                eventProperties.entity_type = "self";
            } else if (pendingVideo.getQuestionObject().getOpen_question()) {
                eventProperties.entity_id = pendingVideo.getShortId();
                eventProperties.entity_type = "open";
                eventProperties.entity_username = pendingVideo.getQuestionObject().getQuestion_author().getUsername();
                eventProperties.entity_discription = pendingVideo.getQuestionObject().getBody();
            } else {
                eventProperties.entity_id = pendingVideo.getShortId();
                eventProperties.entity_type = "direct";
                eventProperties.entity_username = pendingVideo.getQuestionObject().getQuestion_author().getUsername();
                eventProperties.entity_discription = pendingVideo.getQuestionObject().getBody();
            }
            Analytics.sendEvent(activity, "Upload retried", eventProperties);
            SingleAnswerUploadService.start(activity, pendingVideo);
        }
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.ll_retry:
                retryUpload();
                break;
        }
    }
}
