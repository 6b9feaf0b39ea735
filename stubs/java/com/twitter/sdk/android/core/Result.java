// Stand-in for Twitter Kit's Result under its real name; it is the obfuscated
// com.twitter.sdk.android.core.q, and the stand-ins hand out only this class.
package com.twitter.sdk.android.core;

public class Result<T> extends q<T> {

    public final T data;

    public Result(T data) {
        super(data);
        this.data = data;
    }
}
