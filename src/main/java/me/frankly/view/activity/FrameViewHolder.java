/*
 * Holds the image view of one cover-frame cell, looked up once by id so FrameAdapter can set its
 * drawable and tag while binding.
 */
package me.frankly.view.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import me.frankly.R;

class FrameViewHolder extends RecyclerView.ViewHolder {

    ImageView frameImage;

    final PreviewActivity activity;

    public FrameViewHolder(PreviewActivity activity, View itemView) {
        super(itemView);
        this.activity = activity;
        frameImage = (ImageView) itemView.findViewById(R.id.iv_frame);
    }
}
