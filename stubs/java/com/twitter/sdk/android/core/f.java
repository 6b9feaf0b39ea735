// Stand-in for Twitter Kit's Callback (obfuscated com.twitter.sdk.android.core.f), which can't be had:
// a(result) = success, a(exception) = failure.
package com.twitter.sdk.android.core;

public abstract class f<T> {

    public abstract void a(q<T> result);

    public abstract void a(z exception);
}
