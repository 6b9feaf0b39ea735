/*
 * Turns a Facebook login result into presenter calls: an error reports a failed link and a cancel
 * reports cancellation. On success the account is linked when ShareUtils.hasAllSocialFriends() is
 * false; otherwise the listener hears that accounts are loaded and the presenter goes on to load
 * Facebook pages.
 */
package me.frankly.util;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

class LoginCallback implements FacebookCallback<LoginResult> {
    final SocialAccountPresenter presenter;

    LoginCallback(SocialAccountPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onError(FacebookException error) {
        presenter.listener.onLinkFailed();
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        if (!ShareUtils.hasAllSocialFriends()) {
            presenter.linkFacebook();
        } else {
            presenter.listener.onAccountsLoaded();
            presenter.loadFacebookPages();
        }
    }

    @Override
    public void onCancel() {
        presenter.listener.onCancelled();
    }
}
