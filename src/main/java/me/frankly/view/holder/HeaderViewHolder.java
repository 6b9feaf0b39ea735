/*
 * Base holder for the header strip of a feed item. Subclasses call bindHeader with the item's
 * container, which shows or hides the strip and fills in the icon, texts and colours from its
 * HeaderModel. onClick later reads the stored container. A tap on the clickable text opens the
 * header's clickable_url as a deep link in the host activity. The one exception is a
 * ProfileFragment host where AppHelper.matchesUserPath matches the link against its user and click
 * source.
 */
package me.frankly.view.holder;

import android.graphics.Color;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import me.frankly.R;
import me.frankly.model.response.DiscoverableObjectsContainer;
import me.frankly.model.response.HeaderModel;
import me.frankly.util.AppHelper;
import me.frankly.view.fragment.BaseFragment;
import me.frankly.view.fragment.ProfileFragment;

/**
 * Base holder that binds and handles the header of a feed item.
 */
public abstract class HeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    protected DiscoverableObjectsContainer container;
    protected TextView clickableText;
    protected TextView nonclickableText;
    protected ImageView headerIcon;
    protected View headerRoot;
    protected String screenName;
    protected String clickSource;
    /**
     * The hosting fragment. getHostActivity on it supplies the activity used for colours and deep
     * links, and onClick checks whether it is a ProfileFragment.
     */
    protected BaseFragment activity;

    public HeaderViewHolder(View topView, String screenName, BaseFragment activity, String clickSource) {
        super(topView);
        clickableText = (TextView) topView.findViewById(R.id.txt_header_clickable);
        nonclickableText = (TextView) topView.findViewById(R.id.txt_header_nonclickable);
        headerIcon = (ImageView) topView.findViewById(R.id.iv_header);
        headerRoot = topView.findViewById(R.id.root_header_);
        clickableText.setOnClickListener(this);
        this.screenName = screenName;
        this.activity = activity;
        this.clickSource = clickSource;
    }

    protected void bindHeader(DiscoverableObjectsContainer headerContainer) {
        container = headerContainer;
        HeaderModel headerModel = container.getHeader();
        // A missing or deleted header hides the whole strip and skips the rest of the binding.
        if (headerModel == null || headerModel.deleted) {
            headerRoot.setVisibility(View.GONE);
            return;
        } else {
            headerRoot.setVisibility(View.VISIBLE);
        }

        if (headerIcon != null) {
            if (!AppHelper.isBlank(headerModel.getIcon_url())) {
                headerIcon.setVisibility(View.VISIBLE);
                // Clearing the bitmap first keeps a recycled holder from showing the previous
                // item's icon while ImageLoader fetches the new one.
                headerIcon.setImageBitmap(null);
                ImageLoader.getInstance().displayImage(headerModel.getIcon_url(), headerIcon);
            } else {
                headerIcon.setVisibility(View.GONE);
            }
        }

        if (headerModel.clickable_text != null) {
            clickableText.setText(headerModel.clickable_text);
        } else {
            clickableText.setText("");
        }

        // With a header colour such as "#FFEEDD", both texts use black_alpha_87. Without one, the
        // plain text is dimmer at black_alpha_54 and the clickable text stays at black_alpha_87.
        if (headerModel.getColor() != null && !headerModel.getColor().equals("")) {
            headerRoot.setBackgroundColor(Color.parseColor(headerModel.getColor()));
            clickableText.setTextColor(ContextCompat.getColor(activity.getHostActivity(), R.color.black_alpha_87));
            nonclickableText.setTextColor(ContextCompat.getColor(activity.getHostActivity(), R.color.black_alpha_87));
        } else {
            clickableText.setTextColor(ContextCompat.getColor(activity.getHostActivity(), R.color.black_alpha_87));
            nonclickableText.setTextColor(ContextCompat.getColor(activity.getHostActivity(), R.color.black_alpha_54));
        }

        // Without clickable text, other_text is moved into the clickable view and clicks there are
        // disabled. When other_text is null clicks on the clickable view are enabled.
        if (headerModel.other_text != null) {
            if (headerModel.clickable_text == null) {
                clickableText.setText(headerModel.other_text);
                clickableText.setClickable(false);
                nonclickableText.setText("");
            } else {
                // Clickability is set again in every branch because a recycled holder may still
                // carry false from an earlier header.
                clickableText.setClickable(true);
                nonclickableText.setText(headerModel.other_text);
            }
        } else {
            clickableText.setClickable(true);
            nonclickableText.setText("");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
            case R.id.txt_header_clickable:
                if (container.getHeader() != null && !AppHelper.isBlank(container.getHeader().getClickable_url())) {
                    Uri clickable_url = Uri.parse(container.getHeader().getClickable_url());
                    // When the ProfileFragment check and matchesUserPath both hold, no deep link
                    // is handled and the tap has no effect.
                    if (!(activity instanceof ProfileFragment) || !AppHelper.matchesUserPath(clickable_url, ((ProfileFragment) activity).getUser(), clickSource)) {
                        activity.getHostActivity().handleDeepLink(clickable_url, false);
                        break;
                    }
                    break;
                }
                break;
        }
    }
}
