/*
 * Caches the icon and name views of a group row for SearchResultsAdapter.
 */
package me.frankly.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import me.frankly.R;

/**
 * onClick matches R.id.root_group against the row's root id. resultsAdapter equals owner.
 */
class GroupHolder extends SearchHolderBase {

    final SearchResultsAdapter resultsAdapter;

    public GroupHolder(SearchResultsAdapter owner, View view) {
        super(owner);
        resultsAdapter = owner;
        icon = (ImageView) view.findViewById(R.id.img_group_icon);
        nameText = (TextView) view.findViewById(R.id.txt_group_name);
        // The whole row is the click target. The adapter stores this holder as the row's tag, so
        // onClick reads the position from it.
        view.setOnClickListener(owner);
    }

    ImageView icon;
    TextView nameText;
}
