/*
 * Watches the thumbnail load for one VideoViewHolder and shows its play icon when the load fails
 * or when it finishes for the URL still assigned to the view.
 */
package me.frankly.adapter;

import android.graphics.Bitmap;
import android.view.View;

class ImageLoadListener implements com.nostra13.universalimageloader.core.listener.ImageLoadingListener
{
	final TrendingAdapter adapter;
	final VideoViewHolder holder;

	ImageLoadListener(TrendingAdapter adapter, VideoViewHolder holder)
	{
		this.adapter = adapter;
		this.holder = holder;
	}

	@Override
	public void onLoadingStarted(String s, View view)
	{

	}

	@Override
	public void onLoadingFailed(String s, View view, com.nostra13.universalimageloader.core.assist.FailReason fail)
	{
		holder.playIconView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onLoadingComplete(String s, View view, Bitmap bitmap)
	{
		// Holders are recycled, and bindTrendingQuestion tags the thumbnail with its current URL.
		// A finished load for an older URL therefore leaves the play icon hidden. This check calls
		// toString on the tag, so the view must carry a non-null tag.
		if (s.equals(view.getTag().toString()))
		{
			holder.playIconView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onLoadingCancelled(String s, View view)
	{

	}
}
