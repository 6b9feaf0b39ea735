// Stand-in for Twitter Kit's TwitterApiClient, which can't be had: b() = getStatusesService.
package com.twitter.sdk.android.core;

import com.twitter.sdk.android.core.services.StatusesService;

public class TwitterApiClient {

    private final ac session;

    public TwitterApiClient(ac session) {
        this.session = session;
    }

    public StatusesService b() {
        return new StatusesService(session);
    }
}
