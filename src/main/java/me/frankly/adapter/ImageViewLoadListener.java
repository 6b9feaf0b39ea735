/*
 * Image-loading callback for one camera option row. When a load starts it blanks the icon and
 * shows the spinner, and when the load ends either way it hides the spinner again. It sets the
 * bitmap only if the icon's tag still equals the loaded URI.
 */
package me.frankly.adapter;

import android.graphics.Bitmap;
import android.view.View;

class ImageViewLoadListener implements com.nostra13.universalimageloader.core.listener.ImageLoadingListener {
    final CameraTabAdapter host;
    final CameraOptionHolder holder;

    ImageViewLoadListener(CameraTabAdapter host, CameraOptionHolder holder) {
        this.host = host;
        this.holder = holder;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        holder.icon.setImageResource(0);
        holder.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
        holder.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        holder.progressBar.setVisibility(View.GONE);
        // If the icon has since been tagged with a different URI, this finished bitmap is stale
        // and is dropped.
        if (imageUri != null && imageUri.equals(holder.icon.getTag())) {
            holder.icon.setImageBitmap(loadedImage);
        }
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }
}
