/*
 * Puts an asynchronously loaded category icon into the holder's profileImage, but only if the
 * holder is still showing the image that was requested. The start, failure and cancel callbacks do
 * nothing, so a failed load leaves the image that bind already set.
 */
package me.frankly.adapter;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class CategoryImageListener implements ImageLoadingListener {
    final DiscoverCategoryViewHolder holder;

    CategoryImageListener(DiscoverCategoryViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onLoadingStarted(String s, View view) {

    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // bind tags profileImage with the icon URI before it starts loading. A recycled holder
        // that is rebound to another category then has a different tag, so a late result for the
        // old category is dropped instead of overwriting the new one.
        if (imageUri.equals(holder.profileImage.getTag())) {
            holder.profileImage.setImageBitmap(loadedImage);
        }
    }

    @Override
    public void onLoadingCancelled(String s, View view) {

    }
}
