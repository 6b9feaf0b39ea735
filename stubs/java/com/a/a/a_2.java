// Stand-in for the activity-transition library's ActivityTransition (obfuscated com.a.a.a_2), which can't
// be had: the entering activity gets no shared-view animation, only the exit transition (d_2).
// a(intent) = with, a(view) = to, a(duration) = duration, a(savedInstanceState) = start.
package com.a.a;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class a_2 {

    public static a_2 a(Intent intent) {
        return new a_2();
    }

    public a_2 a(View toView) {
        return this;
    }

    public a_2 a(int duration) {
        return this;
    }

    public d_2 a(Bundle savedInstanceState) {
        return new d_2();
    }
}
