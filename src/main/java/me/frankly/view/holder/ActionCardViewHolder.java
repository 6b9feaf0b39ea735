/*
 * Renders one action card in a feed list and turns its button taps into deep links and card
 * removal. The constructor caches the child views, registers this holder as the click listener and
 * sizes the background image. bind must run before any tap, because onClick reads the card and
 * container that bind stores. A background image arrives either as a numeric resource id or as a
 * URL that Universal Image Loader fetches.
 */
package me.frankly.view.holder;

import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import me.frankly.R;
import me.frankly.adapter.DiscoverableFeedAdapter;
import me.frankly.model.response.ActionCard;
import me.frankly.model.response.DiscoverableObjectsContainer;
import me.frankly.util.AppHelper;
import me.frankly.util.AppPreferences;
import me.frankly.view.activity.BaseActivity;

public class ActionCardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    //Views
    private TextView headingView;
    private TextView captionView;
    private TextView primaryButton;
    private TextView secondaryButton;


    private ImageView backgroundView;
    private BaseActivity activity;
    private ActionCard actionCard;
    private DiscoverableObjectsContainer container;
    private DiscoverableFeedAdapter cardRepository;

    public ActionCardViewHolder(BaseActivity activity, View itemView, DiscoverableFeedAdapter cardRepository) {
        super(itemView);
        this.activity = activity;
        this.cardRepository = cardRepository;

        headingView = (TextView) itemView.findViewById(R.id.tv_heading);
        captionView = (TextView) itemView.findViewById(R.id.tv_caption);
        primaryButton = (TextView) itemView.findViewById(R.id.tv_primary_button);
        secondaryButton = (TextView) itemView.findViewById(R.id.tv_secondary_button);
        backgroundView = (ImageView) itemView.findViewById(R.id.iv_background);

        primaryButton.setOnClickListener(this);

        // The secondary button is optional in the inflated layout, so its listener is attached
        // only when the view was found.
        if (secondaryButton != null) {
            secondaryButton.setOnClickListener(this);
        }

        Point screenSize = AppHelper.getScreenSize(this.activity);

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) backgroundView.getLayoutParams();
        // Height is 9/16 of the screen width, giving a 16:9 box; for example, a 1080 px wide
        // screen gives 0.5625 × 1080 = 607.5, truncated to 607 px.
        lp.height = (int) (0.5625 * screenSize.x);
        backgroundView.setLayoutParams(lp);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_primary_button:
                // A deep link opens only when the card supplies a primary action, but removal and
                // the welcome-card flag below are checked independently.
                if (actionCard.getPrimary_button_action() != null) {
                    activity.handleDeepLink(Uri.parse(actionCard.getPrimary_button_action()), false);
                }

                if (actionCard.isRemove_card_on_action()) {
                    // Removal is keyed by the container id with a zero delay.
                    cardRepository.removeItemDelayed(container.getId(), 0L);
                }

                // Tapping the primary button on the card whose id is "welcome_card" is stored in
                // preferences as the welcome card being ignored.
                if (container.getId().equals("welcome_card")) {
                    AppPreferences.setWelcomeCardIgnored();
                }
                break;

            case R.id.tv_secondary_button:
                if (actionCard.getSecondary_button_action() != null) {
                    activity.handleDeepLink(Uri.parse(actionCard.getSecondary_button_action()), false);
                }

                if (actionCard.isRemove_card_on_action()) {
                    cardRepository.removeItemDelayed(container.getId(), 0L);
                }
                break;
        }
    }


    /**
     * Keeps the card and container for later clicks, then fills the views. The primary button is
     * set for every card type. The heading, caption and secondary button are filled only for
     * "banner" cards; for other types those views keep whatever text and visibility they already
     * had.
     */
    public void bind(DiscoverableObjectsContainer container) {
        this.actionCard = container.getAction_card();
        this.container = container;

        setTextOrHide(primaryButton, actionCard.getPrimary_button_text(), actionCard.getPrimary_button_text_color());

        if (actionCard.getType().equals("banner")) {
            setTextOrHide(headingView, actionCard.getTitle(), null);
            setTextOrHide(captionView, actionCard.getText(), null);
            setTextOrHide(secondaryButton, actionCard.getSecondary_button_text(), actionCard.getSecondary_button_text_color());
        }

        // A missing background removes the image view from layout, so it takes no space.
        if (actionCard.getBackground_image() == null) {
            backgroundView.setVisibility(View.GONE);
        } else {
            backgroundView.setVisibility(View.VISIBLE);
            // A numeric string is applied as a background drawable resource; any other string
            // makes parseInt throw and is treated as an image URL instead.
            try {
                //If id is returned in the string
                backgroundView.setBackgroundResource(Integer.parseInt(actionCard.getBackground_image()));
            } catch (NumberFormatException e) {
                //If image url is returned which can be loaded using image loader
                ImageLoader.getInstance().displayImage(actionCard.getBackground_image(), backgroundView);
            }
        }
    }

    /**
     * A null text hides the view with GONE, and a non-null text makes it visible. A null color
     * leaves the view's current text color. Otherwise the color string is parsed by
     * Color.parseColor, for example "#FFFFFF".
     */
    private void setTextOrHide(TextView textView, String text, String color) {
        if (text != null) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);

            if (color != null) {
                textView.setTextColor(Color.parseColor(color));
            }
        } else {
            textView.setVisibility(View.GONE);
        }
    }
}
