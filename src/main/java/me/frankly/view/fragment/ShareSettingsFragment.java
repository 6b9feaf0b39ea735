/*
 * Shows Facebook and Twitter share switches whose state combines the account's write permission
 * with a locally stored preference. Turning a switch on either stores the preference, when the
 * account already has write permission, or starts a link flow through SocialAccountPresenter;
 * turning it off stores false. Every link outcome reported through AccountLinkListener re-reads
 * the current user and resets the switches, so a failed or cancelled link leaves the switch off.
 */
package me.frankly.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import me.frankly.R;
import me.frankly.model.newmodel.UniversalUser;
import me.frankly.util.AccountLinkListener;
import me.frankly.util.AppPreferences;
import me.frankly.util.ShareUtils;
import me.frankly.util.SocialAccountPresenter;
import me.frankly.view.activity.BaseActivity;

public class ShareSettingsFragment extends Fragment implements CompoundButton.OnCheckedChangeListener,
        AccountLinkListener {

    /**
     * Reloaded from preferences in updateSwitches, so the permission checks in onCheckedChanged
     * see the latest account state.
     */
    private UniversalUser user;
    private SocialAccountPresenter permissionHelper;
    private SwitchCompat facebookSwitch, twitterSwitch;
    private com.facebook.k facebookCallbackManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings_share_posts, null);
        user = AppPreferences.getCurrentUser();
        facebookSwitch = (SwitchCompat) view.findViewById(R.id.switch_share_facebook);
        twitterSwitch = (SwitchCompat) view.findViewById(R.id.switch_share_twitter);
        // Runs before permissionHelper exists; the silent setter keeps onCheckedChanged, which
        // uses the helper, from firing here.
        updateSwitches();
        user = AppPreferences.getCurrentUser();
        facebookCallbackManager = com.facebook.l.a();
        permissionHelper = new SocialAccountPresenter((BaseActivity) getActivity(), this);
        com.facebook.login.r.a().a(facebookCallbackManager, permissionHelper.getFacebookCallback());
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle(getString(R.string.sharepost_stngs_lbl));
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // For Facebook on: without write permission it loads pages when
        // ShareUtils.hasAllSocialFriends() holds and otherwise starts linking; with permission it
        // only stores true. Off always stores false. Twitter follows the same pattern but has a
        // single link path.
        if (buttonView == facebookSwitch)
            if (isChecked)
                if (!user.getFacebook_write_permission())
                    if (ShareUtils.hasAllSocialFriends())
                        permissionHelper.loadFacebookPages();
                    else
                        permissionHelper.linkFacebook();
                else
                    AppPreferences.setFacebookWritePermission(true);
            else
                AppPreferences.setFacebookWritePermission(false);
        else if (buttonView == twitterSwitch)
            if (isChecked)
                if (!user.getTwitter_write_permission())
                    permissionHelper.linkTwitter();
                else
                    AppPreferences.setTwitterWritePermission(true);
            else
                AppPreferences.setTwitterWritePermission(false);

    }

    /**
     * Detaching the listener while the state is set keeps programmatic changes from starting a
     * link flow; the fragment is attached again as listener afterwards.
     */
    private void setSwitchCheckedSilently(CompoundButton button, boolean value){
        button.setOnCheckedChangeListener(null);
        button.setChecked(value);
        button.setOnCheckedChangeListener(this);
    }
    public void updateSwitches(){
        user = AppPreferences.getCurrentUser();
        // A switch shows the stored preference only when the account has write permission;
        // otherwise it is forced off.
        if (user.getFacebook_write_permission())
            setSwitchCheckedSilently(facebookSwitch, AppPreferences.getFacebookWritePermission());
        else
            setSwitchCheckedSilently(facebookSwitch, false);
        if (user.getTwitter_write_permission())
            setSwitchCheckedSilently(twitterSwitch, AppPreferences.getTwitterWritePermission());
        else
            setSwitchCheckedSilently(twitterSwitch, false);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The Twitter client is consulted only when the presenter has one.
        if (permissionHelper.getTwitterAuthClient() != null)
            permissionHelper.getTwitterAuthClient().a(requestCode, resultCode, data);
        facebookCallbackManager.a(requestCode, resultCode, data);
    }
    /**
     * Each account callback, whether it reports success or not, re-syncs both switches from the
     * current user.
     */
    @Override public void onAccountsLoaded() {
        updateSwitches();
    }

    @Override
    public void onLinkSuccess() {
        updateSwitches();
    }

    @Override
    public void onLinkFailed() {
        updateSwitches();
    }

    @Override
    public void onCancelled() {
        updateSwitches();
    }

    @Override
    public void onAccountsError() {
        updateSwitches();
    }

}
