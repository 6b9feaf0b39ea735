// Stand-in for Volley's VolleyLog (obfuscated com.b.a.ad), which can't be had: only its debug flag.
package com.b.a;

public class ad {

    public static boolean b = false;
}
