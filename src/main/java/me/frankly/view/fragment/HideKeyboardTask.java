/*
 * Runnable that SongSearchFragment.onResume posts after 200 ms; it calls AppHelper.showKeyboard
 * with the fragment's activity and no target view.
 */
package me.frankly.view.fragment;

import android.app.Activity;
import android.view.View;

import me.frankly.util.AppHelper;

class HideKeyboardTask implements Runnable {
    final SongSearchFragment fragment;
    HideKeyboardTask(SongSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override public void run() {
        AppHelper.showKeyboard((Activity) fragment.activity, null);
    }
}
