// Stand-in for Play services' HitBuilders.EventBuilder (obfuscated com.google.android.gms.analytics.p),
// which can't be had: a(index, value) = setCustomDimension, a() = build.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class p {

    private final Map<String, String> hit = new HashMap<>();

    public p() {
        hit.put("&t", "event");
    }

    public p a(int index, String value) {
        hit.put("&cd" + index, value);
        return this;
    }

    public Map<String, String> a() {
        return new HashMap<>(hit);
    }
}
