/*
 * Hosts a RecordFragment under the tag "record_fragment" and passes it the launch extras, keeping
 * the screen on while it is shown. A song_container JSON extra, on launch or on a new intent, is
 * parsed and handed to the fragment with the record mode. Back presses, request code 13 results
 * and destruction are forwarded to the fragment, so every method after onCreate relies on
 * recordFragment having been assigned there.
 */
package me.frankly.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentTransaction;
import android.view.WindowManager;

import me.frankly.R;
import me.frankly.config.FranklyApi;
import me.frankly.model.response.AudioVideoContainer;
import me.frankly.model.video.VideoProcessing;
import me.frankly.util.JsonUtils;
import me.frankly.view.fragment.RecordFragment;

public class RecordVideoActivity extends BaseActivity {

    private static final String TAG = RecordVideoActivity.class.getSimpleName();
    private RecordFragment recordFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_answer);

        // Keep screen on
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        FranklyApi.deprecatedNoOp("RecordAnswerActivity");

        // This activity will be started from another app? handle it
        if (getIntent().getAction() != null && getIntent().getAction().equals(MediaStore.ACTION_VIDEO_CAPTURE)) {
            // Marks captures started from other apps before the extras are copied into the
            // fragment's arguments below, so the fragment sees the motive.
            getIntent().putExtra("motive_record", VideoProcessing.RecordingMotive.RECORD_EXTERNAL);
        }
        // Defaults to 2 here when the extra is absent.
        int recordingMode = getIntent().getIntExtra("record_mode", 2);

        // After a configuration change the fragment manager restores the tagged fragment; it is
        // looked up and reused instead of adding a second one.
        if (getSupportFragmentManager().findFragmentByTag("record_fragment") == null) {
            recordFragment = new RecordFragment();
            // Pass intent extras
            recordFragment.setArguments(getIntent().getExtras());

            // Add record fragment to the frame layout
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.rl_topcontent, recordFragment, "record_fragment");
            // Unlike commit(), this does not throw if the activity's state has already been saved.
            fragmentTransaction.commitAllowingStateLoss();
        } else recordFragment = (RecordFragment) getSupportFragmentManager().findFragmentByTag("record_fragment");
       AudioVideoContainer container = JsonUtils.fromJson(getIntent().getStringExtra("song_container"),AudioVideoContainer.class);
        // The recording mode is applied only when a container was parsed; otherwise the fragment
        // keeps its own setup.
        if (container != null)
            recordFragment.setRecordingMode(recordingMode,container);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent is not called, so getIntent() elsewhere still returns the original launch
        // intent.
        super.onNewIntent(intent);

        int recordingMode = intent.getIntExtra("record_mode", 2);
        AudioVideoContainer container = JsonUtils.fromJson(intent.getStringExtra("song_container"),AudioVideoContainer.class);
        if (container != null)
            recordFragment.setRecordingMode(recordingMode,container);
    }

    @Override
    public void onBackPressed() {
        // The fragment consumes the press by returning true; only on false does the activity
        // handle it.
        if (!recordFragment.handleBackPress())
            super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // The camera is released before the activity's own teardown runs.
        recordFragment.releaseCamera();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 13 is forwarded to the fragment.
        if (requestCode == 13) {
            recordFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
