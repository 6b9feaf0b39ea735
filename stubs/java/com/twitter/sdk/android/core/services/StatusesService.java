// Stand-in for Twitter Kit's StatusesService, which can't be had: Twitter is not reached. A tweet
// from a session is kept in memory (tweets) and answered as posted; without a session it fails as an
// unauthorized request does.
package com.twitter.sdk.android.core.services;

import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.ac;
import com.twitter.sdk.android.core.f;
import com.twitter.sdk.android.core.u;

import java.util.ArrayList;
import java.util.List;

public class StatusesService {

    public static final List<String> tweets = new ArrayList<>();

    private final ac session;

    public StatusesService(ac session) {
        this.session = session;
    }

    public void update(String status, Long inReplyToStatusId, Boolean possiblySensitive, Double latitude,
            Double longitude, String placeId, Boolean displayCoordinates, Boolean trimUser, f<Object> callback) {
        if (session == null || session.a() == null) {
            callback.a(new u("Could not authenticate you."));
            return;
        }
        synchronized (tweets) {
            tweets.add(status);
        }
        callback.a(new Result<Object>(status));
    }
}
