// Stand-in for Play services' Plus Person (obfuscated com.google.android.gms.plus.a.a.a_2), which can't
// be had: e() = getId.
package com.google.android.gms.plus.a.a;

public class a_2 {

    private final String id;

    public a_2(String id) {
        this.id = id;
    }

    public String e() {
        return id;
    }
}
