// Stand-in for Mixpanel's MixpanelAPI.People (obfuscated com.mixpanel.android.mpmetrics.al), which can't
// be had: the profile is kept in memory and sent nowhere. a(id) = identify, a(name, value) = set,
// b(name, value) = setOnce, b(name) = unset, c(id) = setPushRegistrationId, a() =
// clearPushRegistrationId.
package com.mixpanel.android.mpmetrics;

import java.util.HashMap;
import java.util.Map;

public class al {

    public final Map<String, Object> properties = new HashMap<>();
    public String distinctId;
    public String pushRegistrationId;

    public void a(String distinctId) {
        this.distinctId = distinctId;
    }

    public void a(String propertyName, Object value) {
        properties.put(propertyName, value);
    }

    public void b(String propertyName, Object value) {
        if (!properties.containsKey(propertyName)) {
            properties.put(propertyName, value);
        }
    }

    public void b(String propertyName) {
        properties.remove(propertyName);
    }

    public void c(String registrationId) {
        pushRegistrationId = registrationId;
    }

    public void a() {
        pushRegistrationId = null;
    }
}
