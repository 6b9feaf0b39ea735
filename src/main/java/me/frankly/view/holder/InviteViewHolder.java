/*
 * Binds an invite card from a feed container's ActionCard and handles its buttons. bind fills in
 * the icon, header and button text, and tags the close and find-friend views with the container so
 * onClick can read it back. It also hides each share button whose app is not installed. Find
 * friend opens the sign-up dialog in mode 1 for users without a confirmed phone; otherwise it
 * follows the card's primary action as a deep link, which onDialogCompleted also does after that
 * dialog. Share buttons send the share text to one app and record the channel, and close asks the
 * adapter to remove the card after a delay.
 */
package me.frankly.view.holder;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import me.frankly.R;
import me.frankly.adapter.DiscoverableFeedAdapter;
import me.frankly.ui.dialog.signup.listener.ItemListener;
import me.frankly.model.newmodel.UniversalUser;
import me.frankly.model.response.ActionCard;
import me.frankly.model.response.DiscoverableObjectsContainer;
import me.frankly.model.tracking.EventProperties;
import me.frankly.util.Analytics;
import me.frankly.util.AppPreferences;
import me.frankly.util.ShareUtils;
import me.frankly.view.activity.BaseActivity;
import me.frankly.view.fragment.BaseFragment;
import me.frankly.view.fragment.SignupDialog;

/**
 * Viewholder that shows invite friend view.
 */
public class InviteViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, ItemListener {
    private ActionCard actionCard;
    private BaseActivity activity;
    /**
     * The feed adapter, used here only to remove this card when it is closed.
     */
    private DiscoverableFeedAdapter listener;
    /**
     * One properties object is reused for every event this holder sends, and its screen name and
     * type are fixed at construction.
     */
    private EventProperties eventProperties;
    private ImageView closeButton;
    private ImageView profilePic;
    private ImageView whatsappButton;
    private ImageView facebookButton;
    private ImageView twitterButton;
    private TextView findContactsText;
    private TextView inviteText;
    private TextView findFriendText;
    private TextView headerText;
    private LinearLayout shareLayout;
    /**
     * Built once per holder in mode 0 and reused; onClick replaces its arguments before each show.
     */
    private SignupDialog inviteDialog;

    public InviteViewHolder(BaseFragment baseFragment, View view, String str, String screenType, DiscoverableFeedAdapter discoverableFeedAdapter) {
        super(view);
        activity = baseFragment.getHostActivity();
        listener = discoverableFeedAdapter;
        eventProperties = new EventProperties();
        eventProperties.screen_name = str;
        eventProperties.screen_type = screenType;
        closeButton = (ImageView) view.findViewById(R.id.img_close);
        profilePic = (ImageView) view.findViewById(R.id.img_profilepic);
        whatsappButton = (ImageView) view.findViewById(R.id.img_whatsapp);
        facebookButton = (ImageView) view.findViewById(R.id.img_facebook);
        twitterButton = (ImageView) view.findViewById(R.id.img_twitter);
        findContactsText = (TextView) view.findViewById(R.id.txt_find_contacts);
        inviteText = (TextView) view.findViewById(R.id.txt_invite);
        findFriendText = (TextView) view.findViewById(R.id.txt_findfriend);
        headerText = (TextView) view.findViewById(R.id.txt_header);
        shareLayout = (LinearLayout) view.findViewById(R.id.linear_share);
        closeButton.setOnClickListener(this);
        findFriendText.setOnClickListener(this);
        whatsappButton.setOnClickListener(this);
        facebookButton.setOnClickListener(this);
        twitterButton.setOnClickListener(this);
        inviteDialog = new SignupDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("viewmode", 0);
        inviteDialog.setArguments(bundle);
        // Style 1 is DialogFragment.STYLE_NO_TITLE, and theme 0 lets the dialog choose its default
        // theme.
        inviteDialog.setStyle(1, 0);
        // This holder receives the dialog's callbacks, and onDialogCompleted continues the
        // find-friend flow.
        inviteDialog.setListener(this);
    }

    @Override
    public void onClick(View v) {
        DiscoverableObjectsContainer discoverableObjectsContainer;
        UniversalUser currentUser;
        Bundle bundle;
        switch (v.getId()) {
            case R.id.img_close:
                // Reads the container from the tag that bind set, and the adapter removes the card
                // by its id with 1000L as the delay.
                discoverableObjectsContainer = (DiscoverableObjectsContainer) v.getTag();
                listener.removeItemDelayed(discoverableObjectsContainer.getId(), 1000L);
                return;
            case R.id.txt_findfriend:
                Analytics.sendButtonClick(activity, 6, eventProperties);
                currentUser = AppPreferences.getCurrentUser();
                discoverableObjectsContainer = (DiscoverableObjectsContainer) v.getTag();
                // The card is kept in a field because onDialogCompleted needs it after the dialog
                // closes.
                actionCard = discoverableObjectsContainer.getAction_card();
                // Phone confirmation gates the deep link. An unconfirmed user first sees the
                // dialog in mode 1 with the find friends caption, and the link is followed only
                // from onDialogCompleted.
                if (!currentUser.isPhone_confirmed()) {
                    bundle = new Bundle();
                    bundle.putInt("viewmode", 1);
                    bundle.putString("caption", activity.getString(R.string.find_friends));
                    inviteDialog.setArguments(bundle);
                    inviteDialog.show(activity.getSupportFragmentManager(), "addUserNameDialogFragment");
                    return;
                } else if (actionCard.getPrimary_button_action() != null) {
                    activity.handleDeepLink(Uri.parse(actionCard.getPrimary_button_action()), false);
                    return;
                } else {
                    // A confirmed user on a card with no primary action gets only the click event
                    // sent above.
                    return;
                }
            case R.id.img_whatsapp:
                // Each share button targets one app package with the same share_text string, then
                // records its channel.
                ShareUtils.shareText(activity, "com.whatsapp", activity.getResources().getString(R.string.share_text));
                trackInviteChannel("Whatsapp");
                return;
            case R.id.img_facebook:
                ShareUtils.shareText(activity, "com.facebook.orca", activity.getResources().getString(R.string.share_text));
                trackInviteChannel("Messenger");
                return;
            case R.id.img_twitter:
                ShareUtils.shareText(activity, "com.twitter.android", activity.getResources().getString(R.string.share_text));
                trackInviteChannel("Twitter");
                return;
            default:
                return;
        }
    }

    private void trackInviteChannel(String str) {
        eventProperties.entity_channel = str;
        // Init and completed are both sent right after the share call, with nothing awaited
        // between them.
        Analytics.sendEvent(activity, "Invite init", eventProperties);
        Analytics.sendEvent(activity, "Invite completed", eventProperties);
        // Cleared so the shared properties do not carry this channel into later events such as
        // button clicks.
        eventProperties.entity_channel = null;
    }

    public void bind(DiscoverableObjectsContainer discoverableObjectsContainer) {
        // A null container, or one without an action card, leaves the views and tags untouched.
        if (discoverableObjectsContainer != null && discoverableObjectsContainer.getAction_card() != null) {
            closeButton.setTag(discoverableObjectsContainer);
            findFriendText.setTag(discoverableObjectsContainer);
            ActionCard action_card = discoverableObjectsContainer.getAction_card();
            if (action_card.getIcon() != null) {
                ImageLoader.getInstance().displayImage(action_card.getIcon(), profilePic);
            }
            headerText.setText(action_card.getText());
            findFriendText.setText(action_card.getPrimary_button_text());
            // 8 is View.GONE, and each share button is hidden when its app package is not
            // installed.
            if (!ShareUtils.isPackageInstalled("com.whatsapp", activity)) {
                whatsappButton.setVisibility(8);
            }
            if (!ShareUtils.isPackageInstalled("com.facebook.orca", activity)) {
                facebookButton.setVisibility(8);
            }
            if (!ShareUtils.isPackageInstalled("com.twitter.android", activity)) {
                twitterButton.setVisibility(8);
            }
            // The invite texts and share row are hidden only when all three buttons are GONE; with
            // only Twitter installed, for example, they stay visible.
            if (!(whatsappButton.getVisibility() != 8 || facebookButton.getVisibility() != 8 || twitterButton.getVisibility() != 8)) {
                findContactsText.setVisibility(8);
                inviteText.setVisibility(8);
                shareLayout.setVisibility(8);
            }
        }
    }

    @Override
    public void onDialogCancelled() {
    }

    @Override
    public void onDialogCompleted() {
        // Runs after the sign-up dialog completes and uses the action card stored by the
        // find-friend click.
        if (actionCard.getPrimary_button_action() != null) {
            activity.handleDeepLink(Uri.parse(actionCard.getPrimary_button_action()), false);
        }
    }

    @Override
    public void onDialogDismissed() {
    }
}
