/*
 * Holds one music merge category row and forwards taps on its parent layout to the owning adapter.
 * The click handler expects the parent view's tag to hold the row's category model, so that tag
 * has to be set before a click arrives. The icon and title views are only looked up here.
 */
package me.frankly.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import me.frankly.R;
import me.frankly.model.newmodel.MusicMergeCategoryModle;

class MergeCategoryHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    final MusicMergeCategoryAdapter listener;
    TextView titleText;
    ImageView icon;
    View parentView;

    public MergeCategoryHolder(MusicMergeCategoryAdapter listener, View itemView) {
        super(itemView);
        this.listener = listener;
        titleText = (TextView) itemView.findViewById(R.id.media_merge_categ_item_txt);
        icon = (ImageView) itemView.findViewById(R.id.media_merge_categ_item_imageView);
        parentView = itemView.findViewById(R.id.media_merge_categ_item_parent_lntLyt);
        parentView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.media_merge_categ_item_parent_lntLyt:
                listener.onCategoryClick((MusicMergeCategoryModle) v.getTag());
                break;
        }
    }
}
