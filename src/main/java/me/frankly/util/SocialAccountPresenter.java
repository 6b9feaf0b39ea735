/*
 * Links the current user's Facebook or Twitter account through FranklyApi. linkFacebook and
 * linkTwitter start the SDK login flows, and the callbacks created here with this presenter feed
 * back into it. submitSocialAccount then sends the credentials with a write-permission listener.
 * For Facebook, loadFacebookPages lists the own timeline plus fetched pages, and
 * selectedPageIndexes picks which of them go into the request. The activity and listener passed in
 * are shared with those callbacks through package-visible fields.
 */
package me.frankly.util;

import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;

import java.util.ArrayList;

import me.frankly.config.FranklyApi;
import me.frankly.model.newmodel.UniversalUser;
import me.frankly.model.newmodel.postrequest.SocialAccessTokenRequest;
import me.frankly.view.activity.BaseActivity;

public class SocialAccountPresenter {
    private static final String TAG = SocialAccountPresenter.class.getSimpleName();
    UniversalUser user;
    BaseActivity activity;
    AccountLinkListener listener;
    private com.facebook.n<com.facebook.login.x> facebookCallback = new LoginCallback(this);
    private com.twitter.sdk.android.core.identity.n twitterAuthClient;
    /**
     * Index 0 is the own-timeline entry added first by loadFacebookPages, and selectedPageIndexes
     * point into this list.
     */
    ArrayList<SocialPage> pages;
    ArrayList<Integer> selectedPageIndexes;

    public SocialAccountPresenter(BaseActivity activity, AccountLinkListener listener) {
        this.listener = listener;
        this.activity = activity;
        this.user = AppPreferences.getCurrentUser();
        twitterAuthClient = new com.twitter.sdk.android.core.identity.n();
    }

    public void linkFacebook() {
        ArrayList<String> permissions = FacebookPermissions.getPermissions(1);
        com.facebook.login.r.a().b(activity, permissions);
    }

    public void linkTwitter() {
        // Without a network connection, no flow starts and the listener is not told.
        if (FranklyApi.checkNetworkConnected(activity))
            twitterAuthClient.a(activity, new TwitterLinkCallback(this));
    }

    public void loadFacebookPages() {
        AccessToken token = AccessToken.a();
        // A fresh list starts with only the own-timeline entry; further pages come through the
        // PageSelectionCallback that the request is given.
        pages = new ArrayList<>();
        SocialPage profile = new SocialPage(token.i(), "My Timeline", token.b(), "own_profile");
        pages.add(profile);
        GraphRequest request = new GraphRequest(token,
                token.i() + "/accounts", new Bundle(), com.facebook.at.GET, new PageSelectionCallback(this));
        request.j();
    }

    public com.facebook.n<com.facebook.login.x> getFacebookCallback() {
        return facebookCallback;
    }

    public com.twitter.sdk.android.core.identity.n getTwitterAuthClient() {
        return twitterAuthClient;
    }

    /**
     * For "facebook", expects pages filled by loadFacebookPages. For "twitter", responseToken must
     * hold three '#'-separated parts; for example, "t#s#7" sets access token t, secret s and
     * social id 7. Any other type sends nothing.
     */
    public void submitSocialAccount(String type, String responseToken) {
        final FacebookWritePermissionListener facebookWritePermissionListener = new FacebookWritePermissionListener(this);
        final TwitterWritePermissionListener twitterWritePermissionListener = new TwitterWritePermissionListener(this);
        SocialAccessTokenRequest request = new SocialAccessTokenRequest();
        if (type.equals("facebook")) {
            // The own identity fields go into the request when index 0 is selected or when the own
            // timeline is the only page.
            if ((selectedPageIndexes != null && selectedPageIndexes.contains(0)) || pages.size() == 1) {
                // own profile selected or it is the only page
                request.setSocial_id(AccessToken.a().i());
                request.setAccess_token(AccessToken.a().b());
                // remove(Integer) drops the value 0 rather than position 0, leaving only page
                // indexes for the loop below.
                if (selectedPageIndexes != null)
                    selectedPageIndexes.remove(Integer.valueOf(0)); // remove own page
            }
            if (selectedPageIndexes != null) {
                ArrayList<SocialPage> pages = new ArrayList<>();
                // Each remaining index maps into the pages field; the local list shadows it.
                for (int index : selectedPageIndexes) {
                    pages.add(this.pages.get(index));
                }
                request.setPages(pages);
            }
            activity.showProgress();
            FranklyApi.linkSocialAccount(activity, request, "facebook", facebookWritePermissionListener);
        } else if (type.equals("twitter")) {
            request.setAccess_token(responseToken.split("#")[0]);
            request.setAccess_secret(responseToken.split("#")[1]);
            request.setSocial_id(responseToken.split("#")[2]);
            activity.showProgress();
            FranklyApi.linkSocialAccount(activity, request, "twitter", twitterWritePermissionListener);
        }
    }

    public AccountLinkListener getListener() {
        return listener;
    }
}
