package me.frankly.adapter;

import android.graphics.Bitmap;
import android.view.View;

/**
 * The play icon appears on failure, or on completion when the view still shows the loaded URL.
 */
class ImageLoadListener implements com.d.a.b.f.a_2
{
	final TrendingAdapter adapter;
	final VideoViewHolder holder;

	ImageLoadListener(TrendingAdapter adapter, VideoViewHolder holder)
	{
		this.adapter = adapter;
		this.holder = holder;
	}

	@Override
	public void a(String s, View view)
	{

	}

	@Override
	public void a(String s, View view, com.d.a.b.a.b_2 fail)
	{
		// On failure the icon is shown whatever the view's tag.
		holder.playIconView.setVisibility(View.VISIBLE);
	}

	@Override
	public void a(String s, View view, Bitmap bitmap)
	{
		// The tag set in bindTrendingQuestion must be non-null. A mismatch means the view was
		// rebound to another URL while this load ran.
		if (s.equals(view.getTag().toString()))
		{
			holder.playIconView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void b(String s, View view)
	{

	}
}
