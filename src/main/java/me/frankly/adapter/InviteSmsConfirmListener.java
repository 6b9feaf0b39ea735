/*
 * Positive button of the favourite-contact confirm dialog built in ActionCardViewHolder.onClick.
 */
package me.frankly.adapter;

import android.content.DialogInterface;
import android.view.View;

import me.frankly.model.response.ActionCard;
import me.frankly.util.ShareUtils;

/**
 * SMS confirm listener
 */
class InviteSmsConfirmListener implements DialogInterface.OnClickListener {

    private final ActionCardViewHolder holder;

    private final String text;

    private final View view;

    private final ActionCard card;

    InviteSmsConfirmListener(ActionCardViewHolder holder, String text, View view, ActionCard card) {
        this.holder = holder;
        this.text = text;
        this.view = view;
        this.card = card;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Shares the question text to the last 10 characters of the contact label; for example, a
        // 13-character label keeps characters 3 to 12. The dialog opens only for labels of at
        // least 10 characters, so the start index is never negative. The invite is then sent with
        // sms false and logged.
        ShareUtils.shareViaWhatsApp(holder.owner.activity, (text).substring(text.length() - 10), ShareUtils.getOpenQuestionShareText(holder.owner.question, holder.owner.activity));
        holder.inviteContact(view, card.getFavoriteContact(), false, card.getPosition());
        holder.logInviteEvent("favourite_contact");
    }
}
