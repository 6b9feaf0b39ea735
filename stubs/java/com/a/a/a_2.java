// Stand-in for the activity-transition library's ActivityTransition (obfuscated com.a.a.a_2), which
// can't be had: it only keeps what the entering activity asks for and hands back the exit transition.
package com.a.a;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class a_2 {

    private View view;
    private int duration;

    public static a_2 a(Intent intent) {
        return new a_2();
    }

    public a_2 a(View view) {
        this.view = view;
        return this;
    }

    public a_2 a(int duration) {
        this.duration = duration;
        return this;
    }

    public d_2 a(Bundle savedInstanceState) {
        return new d_2();
    }
}
