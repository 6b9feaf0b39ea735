/*
 * Runnable that SongCategFragment.onResume posts with a 200 ms delay; it hides the activity's tabs
 * and toolbar, then calls AppHelper.showKeyboard with no target view.
 */
package me.frankly.view.fragment;

import android.app.Activity;
import android.view.View;

import me.frankly.util.AppHelper;
import me.frankly.view.activity.SongCategActivity;

class HideKeyboardAndTabsTask implements Runnable {
    final SongCategFragment fragment;
    HideKeyboardAndTabsTask(SongCategFragment fragment) {
        this.fragment = fragment;
    }

    @Override public void run() {
        ((SongCategActivity) fragment.activity).setTabsVisible(false);
        ((SongCategActivity) fragment.activity).setToolbarVisible(false);
        AppHelper.showKeyboard((Activity) fragment.activity, null);
    }
}
