package me.frankly.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.frankly.R;

/**
 * onClick matches R.id.root_category against the clicked row view, so the layout's root must carry
 * that id. resultsAdapter equals owner.
 */
class CategoryHolder extends SearchHolderBase {

    final SearchResultsAdapter resultsAdapter;

    public CategoryHolder(SearchResultsAdapter owner, View view) {
        super(owner);
        resultsAdapter = owner;
        icon = (ImageView) view.findViewById(R.id.img_category_icon);
        nameText = (TextView) view.findViewById(R.id.tv_category_name);
        background = (RelativeLayout) view.findViewById(R.id.relative_image);
        view.setOnClickListener(owner);
    }

    ImageView icon;
    TextView nameText;
    RelativeLayout background;

}
