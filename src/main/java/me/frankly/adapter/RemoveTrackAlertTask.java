/*
 * A dialog for a track with a trimming problem. Its neutral action discards the failed upload and
 * reopens a video picker. The picker used depends on whether the adapter's fragment is a
 * MediaListFragment or a MyUploadsFragment, and other fragment types get none.
 */
package me.frankly.adapter;

import java.lang.ref.WeakReference;

import me.frankly.util.AlertDialogHelper;
import me.frankly.util.AppPreferences;
import me.frankly.view.fragment.MediaListFragment;
import me.frankly.view.fragment.MyUploadsFragment;

class RemoveTrackAlertTask extends AlertDialogHelper
{
	final FailureClickListener listener;
	final int position;

	RemoveTrackAlertTask(FailureClickListener listener, WeakReference weakReference, int type, String header, String message, String buttonOne, String buttonTwo, String buttonThree, int position)
	{
		super(weakReference, type, header, message, buttonOne, buttonTwo, buttonThree);
		this.listener = listener;
		this.position = position;
	}

	@Override
	public void onNeutralClicked()
	{
		// File deletion and removal from AppPreferences both need the container, so they run
		// before containers.remove drops it. The position is the one taken when the dialog was
		// created.
		listener.viewHolder.deleteTrackFiles(listener.viewHolder.adapter.containers.get(position).getReverse_dubsmash_track());
		AppPreferences.removeUpload(listener.viewHolder.adapter.containers.get(position));
		listener.viewHolder.adapter.containers.remove(position);
		listener.viewHolder.adapter.notifyDataSetChanged();
		// This runs after the list refresh, so the entry is already gone when the picker opens.
		if (listener.viewHolder.adapter.fragment instanceof MediaListFragment)
		{
			((MediaListFragment) listener.viewHolder.adapter.fragment).pickVideo();
		}
		else if (listener.viewHolder.adapter.fragment instanceof MyUploadsFragment)
		{
			((MyUploadsFragment) listener.viewHolder.adapter.fragment).openVideoPicker();
		}
	}
}
