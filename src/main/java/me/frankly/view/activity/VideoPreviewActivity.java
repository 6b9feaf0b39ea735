/*
 * Shows a video preview by hosting a VideoPreviewFragment built from the launching intent's
 * extras. It sends a "Screen closed" analytics event when back is pressed.
 */
package me.frankly.view.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import me.frankly.R;
import me.frankly.model.tracking.EventProperties;
import me.frankly.util.Analytics;
import me.frankly.view.fragment.VideoPreviewFragment;

public class VideoPreviewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_preview);
        Bundle extras = getIntent().getExtras();
        // Without extras no fragment is added and the container stays empty. With extras, the
        // whole bundle becomes the fragment's arguments.
        if (extras != null) {
            Fragment fragment = new VideoPreviewFragment();
            fragment.setArguments(extras);
            android.support.v4.app.FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.root_video_container, fragment);
            fragmentTransaction.commit();
        }
    }

    @Override
    public void onBackPressed() {
        // The event is sent before the default back handling runs. The numeric codes are passed
        // unchanged to Analytics and EventProperties.
        EventProperties properties = new EventProperties();
        properties.screen_name = "media preview";
        properties.screen_type = "media preview";
        properties.entity_type = Analytics.getVideoTypeName(3);
        properties.setButtonType(1);
        Analytics.sendEvent(this, "Screen closed", properties);
        super.onBackPressed();
    }
}
