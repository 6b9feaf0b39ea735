// Stand-in for the Facebook SDK's CallbackManager (obfuscated com.facebook.k), which can't be had.
// The login stand-in answers without a login activity, so no activity result is ever its to take.
package com.facebook;

import android.content.Intent;

public class k {

    public boolean a(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
