// Stand-in for the Facebook SDK's CallbackManager.Factory (obfuscated com.facebook.l), which can't be had.
package com.facebook;

public class l {

    public static k a() {
        return new k();
    }
}
