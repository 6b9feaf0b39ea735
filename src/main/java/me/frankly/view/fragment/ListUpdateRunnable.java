/*
 * Refreshes the channel grid adapter on the UI thread, clearing it first when asked and setting
 * the given list when one is given, so a null list only re-notifies. An empty adapter shows the
 * 1026 state; otherwise a pending scrollToTop request scrolls to the top once and is reset.
 */
package me.frankly.view.fragment;

import java.util.ArrayList;

class ListUpdateRunnable implements Runnable {
	final ChannelGridFragment fragment;
	final boolean clear;
	final ArrayList list;

	ListUpdateRunnable(ChannelGridFragment fragment, boolean clear, ArrayList containers) {
		this.fragment = fragment;
		this.clear = clear;
		list = containers;
	}

	@Override
	public void run() {
		if (!fragment.isAdded()) return;
		if (clear) fragment.adapter.clear();
		if (list != null) fragment.adapter.setItems(list);
		fragment.adapter.notifyDataSetChanged();
		if (fragment.adapter.getCount() == 0)
			fragment.showErrorState(1026);
		else if (fragment.scrollToTop) {
			fragment.gridView.smoothScrollToPosition(0);
			fragment.scrollToTop = false;
		}
	}
}
