// Stand-in for the Facebook SDK's GraphRequest, which can't be had: the Graph API is not reached. A
// request made with the signed-in account's token answers that the account has no pages ("data" is
// empty); any other request answers with no JSON, as a failed request does. j() = executeAsync.
package com.facebook;

import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    private final AccessToken accessToken;
    private final String graphPath;
    private final ai callback;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, at httpMethod, ai callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.callback = callback;
    }

    public void j() {
        JSONObject json = null;
        if (accessToken != null && accessToken == AccessToken.a() && graphPath.endsWith("/accounts")) {
            try {
                json = new JSONObject().put("data", new JSONArray());
            } catch (JSONException e) {
                json = null;
            }
        }
        if (callback != null) {
            callback.a(new as(json));
        }
    }
}
