// Stand-in for the activity-transition library's ActivityTransitionLauncher (obfuscated com.a.a.b_2),
// which can't be had: launching starts the activity plainly, without the shared-view animation.
// a(activity) = with, a(view) = from, a(intent) = launch.
package com.a.a;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

public class b_2 {

    private final Activity activity;

    private b_2(Activity activity) {
        this.activity = activity;
    }

    public static b_2 a(Activity activity) {
        return new b_2(activity);
    }

    public b_2 a(View fromView) {
        return this;
    }

    public void a(Intent intent) {
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }
}
