// Stand-in for the activity-transition library's ExitActivityTransition (obfuscated com.a.a.d_2),
// which can't be had: exiting finishes the activity without the shared-view animation.
// a(activity) = exit.
package com.a.a;

import android.app.Activity;

public class d_2 {

    public void a(Activity activity) {
        activity.finish();
        activity.overridePendingTransition(0, 0);
    }
}
