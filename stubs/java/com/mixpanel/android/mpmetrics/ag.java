// Stand-in for Mixpanel's MixpanelAPI (obfuscated com.mixpanel.android.mpmetrics.ag), which can't be
// had: events, identity and super properties are kept in memory and sent nowhere.
// a(context, token) = getInstance, a(event, props) = track, a(id) = identify, a(alias, original) =
// alias, a(props) = registerSuperProperties, c() = getPeople, a() = flush.
package com.mixpanel.android.mpmetrics;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ag {

    private static final Map<String, ag> instances = new HashMap<>();

    public final List<JSONObject> events = new ArrayList<>();
    public final JSONObject superProperties = new JSONObject();
    public String distinctId;
    public String alias;
    private final al people = new al();

    public static synchronized ag a(Context context, String token) {
        ag instance = instances.get(token);
        if (instance == null) {
            instance = new ag();
            instances.put(token, instance);
        }
        return instance;
    }

    /**
     * Stored events lack the registered super properties, unlike Mixpanel, whose track adds them
     * to each event.
     */
    public void a(String eventName, JSONObject properties) {
        try {
            JSONObject event = new JSONObject().put("event", eventName)
                    .put("properties", properties == null ? new JSONObject() : new JSONObject(properties.toString()));
            events.add(event);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void a(String distinctId) {
        this.distinctId = distinctId;
    }

    /**
     * Original is ignored here, unlike Mixpanel, which links the alias to it.
     */
    public void a(String alias, String original) {
        this.alias = alias;
    }

    public void a(JSONObject properties) {
        Iterator<String> keys = properties.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                superProperties.put(key, properties.get(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public al c() {
        return people;
    }

    public void a() {
    }
}
