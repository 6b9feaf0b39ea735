// Stand-in for Play services' Scope, which can't be had.
package com.google.android.gms.common.api;

public class Scope {

    public final String uri;

    public Scope(String uri) {
        this.uri = uri;
    }
}
