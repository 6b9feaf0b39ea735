/*
 * Holds the views of one action card in the trending list and turns taps on them into invites or
 * shares. Every click reads the ActionCard stored as the tapped view's tag. A favourite-contact
 * card goes through inviteContact, which sends the invite with ActionCardInviteCallback. Every
 * other card type shares the open question's text and logs an analytics event through
 * logInviteEvent. Both paths read the owning TrendingAdapter's activity, title and question, so
 * those must be set before any click.
 */
package me.frankly.adapter;

import android.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import me.frankly.R;
import me.frankly.config.FranklyApi;
import me.frankly.model.response.ActionCard;
import me.frankly.model.tracking.EventProperties;
import me.frankly.util.Analytics;
import me.frankly.util.ShareUtils;
import me.frankly.util.TransferState;
import me.frankly.view.CircularImageView;

class ActionCardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

  ImageView profileImage;

  CircularImageView profileImageCircular;

  TextView primaryButton;

  TextView profileInitialText;

  TextView answerButton;

  /**
   * Owning adapter: it supplies the activity used for dialogs and UI-thread posts, and the title
   * and question used for share text and analytics.
   */
  final TrendingAdapter owner;

  /**
   * Registers this holder as click listener on four views, so one onClick handles the primary
   * button, both profile images and the answer button; the initial-letter text gets no listener.
   */
  public ActionCardViewHolder(TrendingAdapter owner, View itemView) {
    super(itemView);
    this.owner = owner;
    profileImage = (ImageView) itemView.findViewById(R.id.img_profile);
    profileImageCircular = (CircularImageView) itemView.findViewById(R.id.img_profile_circular);
    primaryButton = (TextView) itemView.findViewById(R.id.txt_btn_primary);
    profileInitialText = (TextView) itemView.findViewById(R.id.txt_profilepic);
    answerButton = (TextView) itemView.findViewById(R.id.txt_getfriend_answer);
    primaryButton.setOnClickListener(this);
    profileImage.setOnClickListener(this);
    profileImageCircular.setOnClickListener(this);
    answerButton.setOnClickListener(this);
  }

  /**
   * Does nothing while offline. A contact already marked selected only gets the "invited" message.
   * Otherwise the invite is sent and ActionCardInviteCallback updates the card at the given position.
   */
  final void inviteContact(View view, TransferState contact, boolean sms, int position) {
    if (FranklyApi.checkNetworkConnected(owner.activity)) {
      if (contact.isSelected()) {
        FranklyApi.showErrorMessage(owner.activity, owner.activity.getResources().getString(R.string.invited));
      } else {
        // The contact's label and URL are what inviteFriend receives, and the sms flag passes
        // through unchanged.
        FranklyApi.inviteFriend(owner.activity, contact.getLabel(), contact.getUrl(), new ActionCardInviteCallback(this, contact, position), sms);
      }
    }
  }

  /**
   * Sends an 'Invite init' event whose screen name and type both come from the adapter title and
   * whose entity fields describe the adapter's question; type names the channel, e.g. 'fb' or
   * 'favourite_contact'.
   */
  void logInviteEvent(String type) {
    EventProperties eventProperties = new EventProperties();
    eventProperties.screen_name = owner.title;
    eventProperties.screen_type = owner.title;
    eventProperties.entity_type = type;
    eventProperties.entity_discription = owner.question.getBody();
    eventProperties.entity_id = owner.question.getId();
    Analytics.sendEvent(owner.activity, "Invite init", eventProperties);
  }

  @Override
  public void onClick(View view) {
    // Only views tagged with an ActionCard react and untagged views do nothing, so each clickable
    // view needs its card set as its tag.
    Object source = view.getTag();
    if (source instanceof ActionCard) {
      ActionCard card = (ActionCard) source;
      if (card.getType().equals("favourite_contact")) {
        // For favourite contacts the label serves as the phone number; the confirm listener later
        // keeps its last 10 characters.
        String phone = card.getFavoriteContact().getLabel();
        // A disabled contact, or a label shorter than 10 characters, invites straight away by SMS
        // without the clipboard dialog. For example, a 9-character label lands here even when the
        // contact is enabled. Returning keeps such labels away from the confirm listener's
        // 10-character substring.
        if (!card.getFavoriteContact().isEnabled() || phone.length() < 10) {
          if (!card.getFavoriteContact().isSelected()) {
            inviteContact(view, card.getFavoriteContact(), true, card.getPosition());
            logInviteEvent("favourite_contact");
          } else {
            FranklyApi.showErrorMessage(owner.activity, "Already " + owner.activity.getString(R.string.invited));
          }
          return;
        }
        // Only enabled contacts with a label of at least 10 characters reach here. Unless the
        // contact is already invited, a confirm dialog asks first, and only its positive button
        // goes on to share and invite.
        if (card.getFavoriteContact().isSelected()) {
          FranklyApi.showErrorMessage(owner.activity, "Already " + owner.activity.getString(R.string.invited));
        } else {
          AlertDialog.Builder confirmDialog = new AlertDialog.Builder(owner.activity)
                  .setTitle(owner.activity.getString(R.string.app_name))
                  .setMessage("Text has been copied to Clipboard. Please paste and send.")
                  .setPositiveButton(owner.activity.getString(R.string.send), new InviteSmsConfirmListener(this, phone, view, card))
                  .setNegativeButton(android.R.string.cancel, new InviteCancelListener(this))
                  .setIcon(android.R.drawable.ic_dialog_alert);
          confirmDialog.show();
        }
      } else if (card.getType().equals("fb")) {
        // Each known type shares the same open-question text to a fixed app package and logs the
        // type string as the entity type.
        ShareUtils.shareText(owner.activity, "com.facebook.katana", ShareUtils.getOpenQuestionShareText(owner.question, owner.activity));
        logInviteEvent("fb");
      } else if (card.getType().equals("fb_messenger")) {
        ShareUtils.shareText(owner.activity, "com.facebook.orca", ShareUtils.getOpenQuestionShareText(owner.question, owner.activity));
        logInviteEvent("fb_messenger");
      } else if (card.getType().equals("whats_app")) {
        ShareUtils.shareText(owner.activity, "com.whatsapp", ShareUtils.getOpenQuestionShareText(owner.question, owner.activity));
        logInviteEvent("whats_app");
      } else if (card.getType().equals("hike")) {
        ShareUtils.shareText(owner.activity, "com.bsb.hike", ShareUtils.getOpenQuestionShareText(owner.question, owner.activity));
        logInviteEvent("hike");
      } else if (card.getType().equals("twitter")) {
        ShareUtils.shareText(owner.activity, "com.twitter.android", ShareUtils.getOpenQuestionShareText(owner.question, owner.activity));
        logInviteEvent("twitter");
      } else {
        // Any other type passes a null package to shareText and is logged as 'invite_friends'.
        ShareUtils.shareText(owner.activity, null, ShareUtils.getOpenQuestionShareText(owner.question, owner.activity));
        logInviteEvent("invite_friends");
      }
    }
  }
}
