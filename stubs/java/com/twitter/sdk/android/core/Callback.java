// Stand-in for Twitter Kit's Callback under its real name and real method names; it is the obfuscated
// com.twitter.sdk.android.core.f, whose calls it passes on to the real names.
package com.twitter.sdk.android.core;

public abstract class Callback<T> extends f<T> {

    public abstract void success(Result<T> result);

    public abstract void failure(TwitterException exception);

    @Override
    public final void a(q<T> result) {
        success(result instanceof Result ? (Result<T>) result : new Result<T>(result.a));
    }

    @Override
    public final void a(z exception) {
        failure(exception instanceof TwitterException ? (TwitterException) exception : new TwitterException(exception.getMessage()));
    }
}
