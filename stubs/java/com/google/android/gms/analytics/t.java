// Stand-in for Play services' HitBuilders.ScreenViewBuilder (obfuscated
// com.google.android.gms.analytics.t), which can't be had: a() = build.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class t {

    public Map<String, String> a() {
        Map<String, String> hit = new HashMap<>();
        hit.put("&t", "screenview");
        return hit;
    }
}
