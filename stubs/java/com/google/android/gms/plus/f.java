// Stand-in for Play services' Plus.PlusOptions (obfuscated com.google.android.gms.plus.f), which can't
// be had: a() = builder, and the builder's a() = build.
package com.google.android.gms.plus;

public class f {

    public static Builder a() {
        return new Builder();
    }

    public static final class Builder {

        public f a() {
            return new f();
        }
    }
}
