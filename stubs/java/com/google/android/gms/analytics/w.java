// Stand-in for Play services' analytics Tracker (obfuscated com.google.android.gms.analytics.w), which
// can't be had: hits are kept in memory (hits) and sent nowhere. a(name) = setScreenName,
// a(hit) = send.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class w {

    public static final List<Map<String, String>> hits = new ArrayList<>();

    private String screenName;

    public void a(String screenName) {
        this.screenName = screenName;
    }

    public void a(Map<String, String> hit) {
        Map<String, String> kept = new HashMap<>(hit);
        if (screenName != null) {
            kept.put("&cd", screenName);
        }
        synchronized (hits) {
            hits.add(kept);
        }
    }
}
