/*
 * Builds a pager over TutorialPagerAdapter and schedules a TutorialLauncher on a main-thread
 * Handler once the pager is set. The same runnable is removed in onDestroy, so the delayed step is
 * tied to this activity's lifetime.
 */
package me.frankly.view.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;

import me.frankly.R;
import me.frankly.adapter.TutorialPagerAdapter;

/**
 * Walkthrough: one page per tutorial image; a moment after opening it slides on to the second
 * page by itself.
 */
public class TutorialActivity extends BaseActivity {

    private static final long AUTO_SLIDE_DELAY = 2000;

    ViewPager viewPager;
    private Handler handler;
    private TutorialLauncher launcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);
        viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(new TutorialPagerAdapter(getSupportFragmentManager()));
        handler = new Handler();
        launcher = new TutorialLauncher(this);
        // Runs once, 2000 ms after creation, unless the activity is destroyed first.
        handler.postDelayed(launcher, AUTO_SLIDE_DELAY);
    }

    @Override
    protected void onDestroy() {
        // Keeps the pending runnable from firing on a destroyed activity.
        handler.removeCallbacks(launcher);
        super.onDestroy();
    }
}
