package me.frankly.adapter;

class RemoveItemRunnable implements Runnable
{
	final TrendingAdapter adapter;
	final int position;

	RemoveItemRunnable(TrendingAdapter adapter, int position)
	{
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void run()
	{
		// -1 means there is nothing to report. Otherwise the removed position and the number of
		// items from it to the end go to the adapter.
		if (position != -1) {
			adapter.notifyItemRemoved(position);
			adapter.notifyItemRangeChanged(position, adapter.trendingItems.size() - position);
		}
	}
}
