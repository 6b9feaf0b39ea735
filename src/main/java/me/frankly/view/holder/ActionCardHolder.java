/*
 * Binds a feed item that has an action card into a single button card. The button shows the card's
 * primary text, and its background takes the card's color when one is given. A tap on the text
 * passes the card's primary action to the activity as a deep-link URI. bind stores the container
 * that onClick later reads, so a click works only after a bind with an action card.
 */
package me.frankly.view.holder;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.v7.widget.CardView;
import android.support.v7.widget.am;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import me.frankly.R;
import me.frankly.adapter.DiscoverableFeedAdapter;
import me.frankly.model.response.DiscoverableObjectsContainer;
import me.frankly.view.activity.BaseActivity;

public class ActionCardHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private DiscoverableObjectsContainer container;
    private TextView buttonText;
    private CardView buttonCard;
    private BaseActivity activity;

    /**
     * The adapter parameter is not kept; only the activity and the two views are stored.
     */
    public ActionCardHolder(BaseActivity activity, View itemView, DiscoverableFeedAdapter adapter) {
        super(itemView);
        this.activity = activity;
        buttonText = (TextView) itemView.findViewById(R.id.txt_button);
        buttonCard = (CardView) itemView.findViewById(R.id.root_button_card);
    }

    public void bind(DiscoverableObjectsContainer container) {
        // A null container, or one without an action card, leaves the previous text, color and
        // stored container in place.
        if (container == null || container.getAction_card() == null) {
            return;
        }
        this.container = container;
        buttonText.setText(container.getAction_card().getPrimary_button_text());
        buttonText.setOnClickListener(this);
        if (this.container.getAction_card().background_color != null) {
            // The resource color is read first so it stays as the fallback when parsing fails.
            // background_color is given without the leading '#', so "FF0000" becomes "#FF0000". A
            // value that Color.parseColor rejects throws IllegalArgumentException, which is caught
            // and printed. If getColor itself throws, -1 stays, which is opaque white in ARGB.
            int intColor = -1;
            try {
                intColor = activity.getResources().getColor(R.color.camera_red_alpha_80);
                intColor = Color.parseColor("#" + this.container.getAction_card().background_color);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // From API 21 the card color is set directly; older versions get a drawable built from
            // the color and the card's corner radius.
            if (Build.VERSION.SDK_INT >= 21) {
                buttonCard.setCardBackgroundColor(intColor);
            } else {
                Drawable roundDrawable = new am(activity.getResources(), intColor,
                        buttonCard.getRadius());
                buttonCard.setBackgroundDrawable(roundDrawable);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_button:
                // A null primary action makes the tap do nothing.
                if (container.getAction_card().getPrimary_button_action() != null)
                    activity.handleDeepLink(Uri.parse(container.getAction_card().getPrimary_button_action()), false);
                break;
        }
    }
}
