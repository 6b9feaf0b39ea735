// Stand-in for the Facebook SDK's FacebookCallback (obfuscated com.facebook.n), which can't be had:
// a(result) = success, a() = cancel, a(exception) = error.
package com.facebook;

public interface n<RESULT> {

    void a(RESULT result);

    void a();

    void a(p error);
}
