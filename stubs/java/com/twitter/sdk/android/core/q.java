// Stand-in for Twitter Kit's Result (obfuscated com.twitter.sdk.android.core.q), which can't be had:
// a = data.
package com.twitter.sdk.android.core;

public class q<T> {

    public final T a;

    public q(T data) {
        this.a = data;
    }
}
