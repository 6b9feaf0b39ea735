/*
 * Binds one row of the find-friends list, which may be a section header, an app user or a phone
 * contact, and handles taps on its name, invite and WhatsApp buttons. bindItem reads the item from
 * the adapter's friendItems and stores it as the tag of each clickable view. onClick reads it back
 * from the tapped view, so a row must be bound before it can be tapped. User rows follow through
 * FranklyApi.followUser. Contact rows invite by SMS, or through a confirmation dialog when the
 * contact has WhatsApp. Network calls are made only when FranklyApi reports a connection.
 */
package me.frankly.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import me.frankly.R;
import me.frankly.config.FranklyApi;
import me.frankly.model.newmodel.ContactModel;
import me.frankly.model.newmodel.UniversalUser;
import me.frankly.model.response.DiscoverableObjectsContainer;
import me.frankly.view.activity.BaseActivity;

public class FindFriendHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    ImageView followImage;
    ImageView inviteImage;

    TextView inviteButton;
    TextView nameView;
    TextView initialsView;
    TextView headerView;

    RelativeLayout userRow;
    RelativeLayout contactRow;
    private final ImageView whatsappButton;
    /**
     * Gives access to the activity and the list shared with the other rows and with the callbacks
     * created here.
     */
    final FindFriendsAdapter parentAdapter;

    public FindFriendHolder(FindFriendsAdapter adapter, View view) {
        super(view);
        this.parentAdapter = adapter;
        this.followImage = ((ImageView) view.findViewById(R.id.follow_image));
        whatsappButton = (ImageView) view.findViewById(R.id.img_whatsapp_invite);
        // Only the WhatsApp, invite and name views get this holder as their click listener, and
        // onClick tells them apart by view id.
        whatsappButton.setOnClickListener(this);
        this.inviteImage = ((ImageView) view.findViewById(R.id.invite_image));
        this.nameView = ((TextView) view.findViewById(R.id.user_full_name));
        this.inviteButton = ((TextView) view.findViewById(R.id.invite_follow));

        this.initialsView = ((TextView) view.findViewById(R.id.txt_profilepic));
        this.headerView = ((TextView) view.findViewById(R.id.header_text));
        this.userRow = ((RelativeLayout) view.findViewById(R.id.item_friend_main_rel_1));
        this.contactRow = ((RelativeLayout) view.findViewById(R.id.item_friend_main_rel_2));


        this.inviteButton.setOnClickListener(this);
        this.nameView.setOnClickListener(this);

        // These are written each time a holder is created, and each write sets the same value.
        adapter.screenName = "find friends";

        adapter.screenType = "find friends";
    }

    public void bindItem(int position) {
        DiscoverableObjectsContainer friend = parentAdapter.friendItems.get(position);
        // A header row shows the first layout with the header text. Every other type shows the
        // second layout instead.
        if (friend.getType().equals("header")) {

            this.userRow.setVisibility(View.VISIBLE);
            this.contactRow.setVisibility(View.GONE);
            this.headerView.setText(friend.getHeader().header);

        } else {
            this.userRow.setVisibility(View.GONE);
            this.contactRow.setVisibility(View.VISIBLE);
        }

        if (friend.getType().equals("user")) {
           // Clearing the background first and then setting the ripple drawable resets whatever
           // background a recycled row had before.
           inviteButton.setBackgroundResource(0);
            inviteButton.setBackgroundResource(R.drawable.bg_transparent_ripple);

            inviteButton.setText(R.string.follow_caps);
            this.inviteButton.setTextColor(parentAdapter.activity.getResources().getColor(R.color.app_theme_color));

            this.inviteButton.setVisibility(View.VISIBLE);
            UniversalUser user = friend.getUser();
            nameView.setText(user.getUsername());
            this.inviteImage.setVisibility(View.GONE);
            this.followImage.setVisibility(View.VISIBLE);
            this.initialsView.setVisibility(View.GONE);
            this.whatsappButton.setVisibility(View.GONE);
            // Users without a cover picture get the placeholder image, so a recycled row does not
            // keep the previous user's picture.
            if (user.getCover_picture() != null)
                ImageLoader.getInstance().displayImage(user.getCover_picture(), followImage, BaseActivity.getProfileImageOptions());
            else
                followImage.setImageResource(R.drawable.placeholder_profile_person);
        } else if (friend.getType().equals("contact")) {
            ContactModel contactModel = friend.getContactModel();
            this.followImage.setVisibility(View.GONE);
            // Contacts whose number is shorter than ten characters get no name, button or image
            // changes here. The ten-character minimum also lets WhatsAppInviteListener take the
            // last ten characters of the number.
            if (contactModel.getPhone_number().length() >= 10) {
                nameView.setText(contactModel.getName());
                this.inviteButton.setVisibility(View.VISIBLE);
                this.whatsappButton.setVisibility(View.GONE);

                this.inviteButton.setText(R.string.invite);
                this.inviteButton.setTextColor(parentAdapter.activity.getResources().getColor(R.color.app_theme_color));
                if (contactModel.isContactExists()) {
                    // ContactImageLoader is started with an empty argument array to fill
                    // inviteImage for this contact.
                    new ContactImageLoader(this, this.inviteImage, contactModel).execute(new Integer[0]);
                    if (contactModel.getRetrievedName() != null)
                        if (contactModel.hasWhatsApp()) {

                            // The whp flag records which button is shown. onClick sends an SMS
                            // invite from the invite button only when whp is false, and opens the
                            // WhatsApp dialog only when it is true.
                            contactModel.setWhp(true);
                            this.inviteButton.setVisibility(View.GONE);
                            this.whatsappButton.setVisibility(View.VISIBLE);
                        } else {
                            contactModel.setWhp(false);
                            this.inviteButton.setVisibility(View.VISIBLE);
                            this.whatsappButton.setVisibility(View.GONE);
                        }
                } else {
                    this.inviteImage.setVisibility(View.GONE);
                    this.initialsView.setVisibility(View.VISIBLE);
                    // Contacts not found on the device show the first character of their name
                    // instead of a picture. The initials are empty when the name is null or empty.
                    if ((contactModel.getName() == null) || (contactModel.getName().length() <= 0))
                        this.initialsView.setText("");
                    else
                        this.initialsView.setText(String.valueOf(contactModel.getName().charAt(0)));
                }
            }
        }
        // The button is enabled again, and every clickable view is tagged with this item, which
        // onClick reads back as its DiscoverableObjectsContainer.
        this.inviteButton.setEnabled(true);
        this.inviteButton.setTag(friend);
        this.whatsappButton.setTag(friend);
        this.nameView.setTag(friend);
    }

    @Override
    public void onClick(View view) {
        DiscoverableObjectsContainer friend = (DiscoverableObjectsContainer) view.getTag();
        switch (view.getId()) {
            // A name tap opens a profile only for user rows; names on contact and header rows do
            // nothing.
            case R.id.user_full_name:
                if (friend.getType().equals("user")) {
                    parentAdapter.openProfile(friend.getUser());
                }
                break;
            case R.id.invite_follow: {
                if (friend.getType().equals("user")) {
                    followUser(friend);
                } else if (friend.getType().equals("contact")) {
                    // A contact marked as having WhatsApp is skipped here, because its invite goes
                    // through the WhatsApp button's dialog.
                    if (!friend.getContactModel().isWhp())
                        inviteContact(friend, true);
                }
            }
            break;
            case R.id.img_whatsapp_invite: {
                if (friend.getType().equals("contact")) {
                    ContactModel contactModel = friend.getContactModel();
                    final String phoneNumber = contactModel.getPhone_number();
                    if (contactModel.isWhp()) {
                        // The dialog tells the user to paste the copied text. Tapping send runs
                        // WhatsAppInviteListener with this number and item, and cancel just closes
                        // the dialog.
                        final android.support.v7.app.AlertDialog.Builder send = new android.support.v7.app.AlertDialog.Builder(parentAdapter.activity);
                        send.setTitle(parentAdapter.activity.getString(R.string.app_name))
                                .setMessage("Text has been copied to Clipboard. Please paste and send.")
                                .setPositiveButton(parentAdapter.activity.getString(R.string.send), new WhatsAppInviteListener(this, phoneNumber, friend))
                                .setNegativeButton(android.R.string.cancel, new CancelDialogListener(this))
                                .setIcon(android.R.drawable.ic_dialog_alert).show();
                    }
                }
            }
            break;
        }
    }

    private void followUser(DiscoverableObjectsContainer friend) {
        if (FranklyApi.checkNetworkConnected(parentAdapter.activity)) {
            UniversalUser user = friend.getUser();
            if (user != null) {
                String str = user.getId();
                // The flag is set to true before the request is sent, so a second tap during the
                // request does not send another follow. Users who are already followed are left
                // alone.
                if (!user.is_following()) {
                    user.setIs_following(true);
                    FranklyApi.followUser(parentAdapter.activity, str, new FindFriendFollowCallback(this, friend));
                }
            }
        }
    }


    /**
     * sms is passed straight to inviteFriend. It is true from the invite button and false
     * after a WhatsApp share.
     */
    void inviteContact(DiscoverableObjectsContainer contact, boolean sms) {
        ContactModel contactModel = contact.getContactModel();
        if (FranklyApi.checkNetworkConnected(parentAdapter.activity)) {
            // Only the phone number is sent, with null in the second slot. The callback gets both
            // this holder and the item.
            FranklyApi.inviteFriend(parentAdapter.activity, contactModel.getPhone_number(), null, new ContactInviteCallback(this, contact), sms);
        }
    }


}
