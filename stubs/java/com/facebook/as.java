// Stand-in for the Facebook SDK's GraphResponse (obfuscated com.facebook.as), which can't be had:
// b() = getJSONObject.
package com.facebook;

import org.json.JSONObject;

public class as {

    private final JSONObject json;

    public as(JSONObject json) {
        this.json = json;
    }

    public JSONObject b() {
        return json;
    }
}
