/*
 * Follows several users in one batch. The id list from the intent is wrapped in a
 * MultipleFollowRequest and sent with FranklyApi.followMultiple, and the response goes to
 * FollowListUploadCallback.
 */
package me.frankly.servicereceiver;

import android.app.IntentService;
import android.content.Intent;

import java.util.ArrayList;

import me.frankly.config.FranklyApi;
import me.frankly.model.MultipleFollowRequest;

public class FollowListUploadService extends IntentService {

    public FollowListUploadService() {
        super(FollowListUploadService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Without an access token or a network connection the intent is dropped. Nothing here
        // retries it later.
        if( !FranklyApi.hasAccessToken() || !FranklyApi.isNetworkConnected(this) )
            return;
        ArrayList<String> followlist = null;
        if( intent != null && intent.hasExtra("followUserlist") ) {
            followlist = intent.getStringArrayListExtra("followUserlist");
        }
        // A null or empty list means there is nothing to send.
        if( followlist != null && !followlist.isEmpty() ) {
            FollowListUploadCallback callback = new FollowListUploadCallback( this );
            MultipleFollowRequest multipleFollowRequest = new MultipleFollowRequest();
            multipleFollowRequest.setCelebUserIds( followlist );
            FranklyApi.followMultiple( this, multipleFollowRequest, callback );
        }
    }
}
