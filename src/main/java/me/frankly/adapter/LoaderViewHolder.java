/*
 * Wraps a plain ImageView as the loader row of a LoadingListAdapter. It stores the view and its
 * animation in the adapter's fields so that updateLoader can later show or hide the view, and it
 * starts the animation at once.
 */
package me.frankly.adapter;

import android.graphics.drawable.AnimationDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import me.frankly.R;

public class LoaderViewHolder extends android.support.v7.widget.RecyclerView.ViewHolder
{

    final LoadingListAdapter owner;

    public LoaderViewHolder(LoadingListAdapter loadinglistadapter, ImageView imageview)
    {
        super(imageview);
        owner = loadinglistadapter;
        // Each new holder overwrites the adapter's loaderView and loaderAnimation, so updateLoader
        // only controls the most recently created loader row.
        loadinglistadapter.loaderView = imageview;
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width and natural height.
        owner.loaderView.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
        owner.loaderView.setImageResource(R.drawable.loader_general);
        // The cast requires loader_general to be an animation drawable.
        owner.loaderAnimation = (AnimationDrawable)owner.loaderView.getDrawable();
        owner.loaderAnimation.start();
    }
}
