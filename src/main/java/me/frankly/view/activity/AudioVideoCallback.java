/*
 * Fetches media for recording and routes it. With a listener, the parsed container and label go
 * straight to onMediaReady. Without one, progress stays up and a runnable chain opens the karaoke
 * recorder after a delay.
 */
package me.frankly.view.activity;

import me.frankly.config.FranklyApi;
import me.frankly.listener.RequestCallback;
import me.frankly.model.response.AudioVideoContainer;
import me.frankly.util.JsonUtils;
import me.frankly.view.fragment.RecordingListener;

class AudioVideoCallback implements RequestCallback {

    final BaseActivity activity;
    final RecordingListener player;
    /**
     * Passed through unchanged to onMediaReady or to openRecordKaraoke.
     */
    final String label;

    AudioVideoCallback(BaseActivity activity, RecordingListener player, String label) {
        this.activity = activity;
        this.player = player;
        this.label = label;
    }

    @Override
    public void onStart() {
        activity.showProgress();
    }

    @Override
    public void onSuccess(Object response) {
        AudioVideoContainer audio = JsonUtils.fromJson(response.toString(),
                AudioVideoContainer.class);

        if(player != null) {
            activity.dismissProgress();
            player.onMediaReady(audio, label);
        } else {
            // Progress is not dismissed here; AudioVideoPlayRunnable dismisses it once the delay
            // has passed.
            activity.runOnUiThread(new AudioVideoDelayedRunnable(this, audio));
        }
    }

    @Override
    public void onError(int code, String errorMsg) {
        activity.dismissProgress();
        // The listener learns of the failure through onFileReady, with the error text, before the
        // message is shown.
        if (player != null)
            player.onFileReady(errorMsg);
        FranklyApi.showErrorMessage(this.activity, errorMsg);
    }

}
