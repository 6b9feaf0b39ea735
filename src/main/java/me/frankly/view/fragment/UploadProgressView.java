/*
 * Drives a set of upload-status views inside a host fragment's layout from a ProgressStateModel.
 * bindViews must run first: it looks the views up in the given root and picks a white or black
 * text color scheme. Each updateState call then dispatches on the model's current state to one
 * private method, which sets visibility, text, progress and the spinning compression image. It
 * inflates no layout of its own, and the rotation animation is loaded through the host fragment's
 * activity.
 */
package me.frankly.view.fragment;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import me.frankly.R;
import me.frankly.model.newmodel.ProgressStateModel;

public class UploadProgressView extends BaseFragment {
    private String TAG = UploadProgressView.class.getSimpleName();
    private ImageView compressionImage;
    private View percentContainer;
    private ProgressBar uploadProgress;
    private TextView percentText;
    private TextView stateText;
    private View retryLayout;
    private BaseFragment parentFragment;
    private ProgressStateModel progressState;

    public void bindViews(View rootView, BaseFragment parentFragment, int state) {
        compressionImage = (ImageView) rootView.findViewById(R.id.compression_progress_image);
        percentContainer = rootView.findViewById(R.id.rl_upload_progress_percentage);
        uploadProgress = (ProgressBar) rootView.findViewById(R.id.pb_answerUpload);
        percentText = (TextView) rootView.findViewById(R.id.tv_progressPrecent);
        stateText = (TextView) rootView.findViewById(R.id.tv_pending_answer_state);
        retryLayout = rootView.findViewById(R.id.ll_retry);
        this.parentFragment = parentFragment;

        // State 0 selects the white text colors; any other value selects the black ones.
        if (state == 0) {
            percentText.setTextColor(parentFragment.getResources().getColor(R.color.current_text__whitecolor_color_87));
            stateText.setTextColor(parentFragment.getResources().getColor(R.color.current_text__whitecolor_color_87));
        } else {
            percentText.setTextColor(parentFragment.getResources().getColor(R.color.current_text_blackcolor_87));
            stateText.setTextColor(parentFragment.getResources().getColor(R.color.current_text_blackcolor_87));
        }
    }

    public void updateState(ProgressStateModel progressStateModel) {
        progressState = progressStateModel;
        // States 0 to 3 show waiting, processing, uploading or no progress; 4 and 5 both show
        // retry; any other value leaves the views as they are.
        switch (progressState.getCurrentState()) {
            case 0: {
                showWaiting();
                break;
            }
            case 1: {
                showProcessing();
                break;
            }
            case 2: {
                showUploading();
                break;
            }
            case 3: {
                hideProgressViews();
                break;
            }
            case 4:
            case 5: {
                showRetry();
                break;
            }
        }
    }

    private void showWaiting() {
        // The percentage is cast to int and lowered by one when above zero, so 100 shows 99% and 0
        // stays 0%; uploading applies the same rule.
        int percent = (int) progressState.getPrecentUploaded();
        if (percent > 0) {
            percent -= 1;
        }

        stateText.setVisibility(View.VISIBLE);
        uploadProgress.setProgress(percent);
        percentText.setText(percent + "%");

        stateText.setText("Waiting");
        percentContainer.setVisibility(View.VISIBLE);
        retryLayout.setVisibility(View.GONE);
        hideCompressionSpinner();
    }

    private void showProcessing() {
        stateText.setVisibility(View.VISIBLE);
        uploadProgress.setProgress(0);

        stateText.setText("Processing Video...");
        percentContainer.setVisibility(View.VISIBLE);
        retryLayout.setVisibility(View.GONE);
        // Processing has no percentage, so startRotation hides the bar and text and spins the
        // compression image instead.
        startRotation();
    }

    private void showUploading() {
        int percent = (int) progressState.getPrecentUploaded();
        if (percent > 0) {
            percent -= 1;
        }

        stateText.setVisibility(View.VISIBLE);
        hideCompressionSpinner();
        uploadProgress.setVisibility(View.VISIBLE);
        uploadProgress.setProgress(percent);
        percentText.setText(percent + "%");

        stateText.setText("Uploading Video...");
        percentContainer.setVisibility(View.VISIBLE);
        retryLayout.setVisibility(View.GONE);
    }

    private void showRetry() {
        // The spinner is stopped here too, since retry may follow any state, including processing.
        hideCompressionSpinner();
        stateText.setVisibility(View.GONE);

        percentContainer.setVisibility(View.GONE);
        retryLayout.setVisibility(View.VISIBLE);
    }

    private void hideProgressViews() {
        // stateText keeps whatever visibility and text the previous state gave it.
        hideCompressionSpinner();

        percentContainer.setVisibility(View.GONE);
        retryLayout.setVisibility(View.GONE);
    }

    private void startRotation() {
        uploadProgress.setVisibility(View.INVISIBLE);
        compressionImage.setVisibility(View.VISIBLE);
        percentText.setVisibility(View.INVISIBLE);
        Animation rotation = AnimationUtils.loadAnimation(parentFragment.activity, R.anim.rotate_animation);

        compressionImage.startAnimation(rotation);
    }

    private void hideCompressionSpinner() {
        // Restores percentText, which startRotation made invisible, and stops the rotation before
        // hiding the image.
        percentText.setVisibility(View.VISIBLE);
        compressionImage.clearAnimation();
        compressionImage.setVisibility(View.INVISIBLE);
    }
}
