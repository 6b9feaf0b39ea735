package me.frankly.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import me.frankly.R;

/**
 * onClick matches R.id.root_banner against the clicked row view, so the layout's root must carry
 * that id. resultsAdapter holds the same reference as owner.
 */
class ChannelBannerHolder extends SearchHolderBase {

    final SearchResultsAdapter resultsAdapter;

    public ChannelBannerHolder(SearchResultsAdapter owner, View view) {
        super(owner);
        resultsAdapter = owner;
        rootView = view.findViewById(R.id.root_banner);
        icon = ((ImageView) view.findViewById(R.id.iv_banner_icon));
        nameText = ((TextView) view.findViewById(R.id.tv_banner_name));
        updateContainer = view.findViewById(R.id.tc_update_count_container);
        updateCountText = ((TextView) view.findViewById(R.id.tv_channel_update_count));
        bottomPadding = view.findViewById(R.id.bottom_padding);
        view.setOnClickListener(owner);
    }

    View rootView;
    ImageView icon;
    TextView nameText;
    View updateContainer;
    TextView updateCountText;
    View bottomPadding;
}
