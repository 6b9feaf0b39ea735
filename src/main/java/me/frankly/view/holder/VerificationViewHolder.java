/*
 * Feed card that takes the current user through confirming a username and then a phone number,
 * each on its own panel. bindContainer and onResume choose the panel from the user saved in
 * preferences, and onClick re-reads that user before acting. The username panel can open the
 * shared SignupDialog, or keep the current name, which sends it through FranklyApi.updateUsername
 * and moves to the phone panel. The close button and onClose dismiss the card, as does keeping the
 * name when the phone is already confirmed. Each dismissal marks verification as ignored and
 * removes the card from the adapter.
 */
package me.frankly.view.holder;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.frankly.R;
import me.frankly.adapter.DiscoverableFeedAdapter;
import me.frankly.callback.ui.dialog.signup.ItemListener;
import me.frankly.config.FranklyApi;
import me.frankly.model.newmodel.UniversalUser;
import me.frankly.model.response.DiscoverableObjectsContainer;
import me.frankly.util.AppPreferences;
import me.frankly.util.Analytics;
import me.frankly.util.SlideAnimations;
import me.frankly.view.activity.BaseActivity;
import me.frankly.view.fragment.SignupDialog;

public class VerificationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, ItemListener {

    /**
     * Feed item from the last bind; its id is what removeItemDelayed receives when the card is
     * dismissed.
     */
    private DiscoverableObjectsContainer container;
    private BaseActivity activity;
    private SignupDialog signupDialog;
    /**
     * Package-private so UsernameSaveCallback can update and save it.
     */
    UniversalUser user;
    private DiscoverableFeedAdapter adapter;

    private RelativeLayout root_verify_phone;
    private RelativeLayout root_verify_username;

    public VerificationViewHolder(BaseActivity baseActivity, View view, DiscoverableFeedAdapter discoverableFeedAdapter) {
        super(view);
        activity = baseActivity;
        adapter = discoverableFeedAdapter;
        user = AppPreferences.getCurrentUser();
        root_verify_phone = (RelativeLayout) view.findViewById(R.id.root_verify_phone);
        root_verify_username = (RelativeLayout) view.findViewById(R.id.root_verify_username);
        view.findViewById(R.id.iv_close).setOnClickListener(this);
        view.findViewById(R.id.tv_primary_button_username).setOnClickListener(this);
        view.findViewById(R.id.tv_secondary_button_username).setOnClickListener(this);
        view.findViewById(R.id.tv_primary_button_phone).setOnClickListener(this);
        // One dialog instance serves both flows; each click sets its arguments again before
        // showing it.
        signupDialog = new SignupDialog();
        signupDialog.setStyle(1, 0);
        signupDialog.setListener(this);
    }

    public void bindContainer(DiscoverableObjectsContainer discoverableObjectsContainer) {
        container = discoverableObjectsContainer;
        user = AppPreferences.getCurrentUser();
        ((TextView) itemView.findViewById(R.id.tv_caption_username)).setText(Html.fromHtml(activity.getString(R.string.verification_username_caption, new Object[]{user.getFull_name()})));
        // A confirmed username means that step is done, so the phone panel is shown.
        if (user.isUsername_confirmed()) {
            showPhoneVerifyRoot();
        } else {
            showUsernameVerifyRoot();
        }
    }

    private void showPhoneVerifyRoot() {
        root_verify_phone.setVisibility(View.VISIBLE);
        root_verify_username.setVisibility(View.GONE);
    }

    private void showUsernameVerifyRoot() {
        root_verify_phone.setVisibility(View.GONE);
        root_verify_username.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        user = AppPreferences.getCurrentUser();
        switch (view.getId()) {
            case R.id.iv_close:
                AppPreferences.setVerificationIgnored();
                // Marked ignored first, then removed with a delay of 0.
                adapter.removeItemDelayed(container.getId(), 0);
                break;
            case R.id.tv_primary_button_username:
                Bundle bundle = new Bundle();
                // The username flow passes viewmode 2, and the phone button below passes viewmode
                // 1 with a caption.
                bundle.putInt("viewmode", 2);
                signupDialog.setArguments(bundle);
                signupDialog.show(activity.getSupportFragmentManager(), "getVerifiedDialogFragment");
                break;
            case R.id.tv_secondary_button_username:
                // The update is sent and the card moves on without waiting for the reply. Only
                // UsernameSaveCallback marks the name confirmed, and only on success.
                FranklyApi.updateUsername(activity, user.getUsername(), new UsernameSaveCallback(this));
                // With the phone already confirmed, no step remains, so the card is dismissed
                // instead of showing the phone panel.
                if (user.isPhone_confirmed()) {
                    AppPreferences.setVerificationIgnored();
                    adapter.removeItemDelayed(container.getId(), 0);
                    break;
                }
                Animation slideInFromRight = SlideAnimations.slideInFromRight();
                Animation slideOutToLeft = SlideAnimations.slideOutToLeft();
                // Both slides start together: the username panel moves out to the left while the
                // phone panel moves in from the right.
                SlideAnimations.startWithListener(root_verify_username, slideOutToLeft, true, null);
                SlideAnimations.startWithListener(root_verify_phone, slideInFromRight, false, null);
                break;
            case R.id.tv_primary_button_phone:
                // The click is logged with button number 7 before the phone flow opens.
                Analytics.sendButtonClick(activity, 7, null);
                Bundle signupArgs = new Bundle();
                signupArgs.putInt("viewmode", 1);
                signupArgs.putString("caption", activity.getString(R.string.find_friends));
                signupDialog.setArguments(signupArgs);
                signupDialog.show(activity.getSupportFragmentManager(), "getVerifiedDialogFragment");
                break;
            default:
                break;
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {
        // Re-reads the saved user, so a username confirmed meanwhile moves the card to the phone
        // panel; it never switches back to the username panel.
        user = AppPreferences.getCurrentUser();
        if (user.isUsername_confirmed()) {
            showPhoneVerifyRoot();
        }
    }

    @Override
    public void onClose() {
        // Same dismissal as the close button: marked ignored, then removed by the container id.
        AppPreferences.setVerificationIgnored();
        adapter.removeItemDelayed(container.getId(), 0);
    }
}
