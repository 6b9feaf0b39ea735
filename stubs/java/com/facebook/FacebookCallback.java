// Stand-in for the Facebook SDK's FacebookCallback under its real name and real method names; it is
// the obfuscated com.facebook.n for login results, whose calls it passes on to the real names.
package com.facebook;

import com.facebook.login.x;

public interface FacebookCallback<RESULT> extends n<x> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);

    @Override
    @SuppressWarnings("unchecked")
    default void a(x result) {
        onSuccess((RESULT) result);
    }

    @Override
    default void a() {
        onCancel();
    }

    @Override
    default void a(p error) {
        onError(error instanceof FacebookException ? (FacebookException) error : new FacebookException(error.getMessage()));
    }
}
