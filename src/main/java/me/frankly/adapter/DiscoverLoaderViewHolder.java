/*
 * Holds the loading footer row. Its only work is to start the loader_general frame animation in
 * image_loader when the holder is created. The adapter never binds it, so the animation set up
 * here is the only state it has.
 */
package me.frankly.adapter;

import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import me.frankly.R;

public class DiscoverLoaderViewHolder extends RecyclerView.ViewHolder {
    final DiscoverAdapter adapter;
    ImageView loaderView;

    public DiscoverLoaderViewHolder(DiscoverAdapter adapter, View itemView, String screenName) {
        super(itemView);
        this.adapter = adapter;
        loaderView = (ImageView) itemView.findViewById(R.id.image_loader);
        // The cast requires loader_general to be an animation drawable. Any other kind of drawable
        // would throw ClassCastException here.
        AnimationDrawable animationDrawable = (AnimationDrawable) adapter.activity.getResources().getDrawable(R.drawable.loader_general);
        loaderView.setImageDrawable(animationDrawable);
        loaderView.setVisibility(View.VISIBLE);
        animationDrawable.start();
    }
}
