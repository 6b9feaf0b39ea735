// Stand-in for Play services' Api (the token of one API a client asks for), which can't be had.
package com.google.android.gms.common.api;

public class Api {

    public final String name;

    public Api(String name) {
        this.name = name;
    }
}
