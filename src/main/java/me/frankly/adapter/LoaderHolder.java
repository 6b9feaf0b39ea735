/*
 * Holds the loading footer of a ProductAdapter list. The view passed in must be an ImageView; it
 * gets the loader animation, which starts at once, so the spinner runs from creation without any
 * binding step.
 */
package me.frankly.adapter;

import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import me.frankly.R;

public class LoaderHolder extends RecyclerView.ViewHolder {


    final ProductAdapter adapter;

    public LoaderHolder(ProductAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        ImageView progressBar = (ImageView) view;
        AnimationDrawable loaderAnimation = (AnimationDrawable) adapter.activity.getResources().getDrawable(R.drawable.loader_general);
        progressBar.setImageDrawable(loaderAnimation);
        progressBar.setVisibility(View.VISIBLE);
        loaderAnimation.start();
    }
}
