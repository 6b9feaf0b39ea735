/*
 * Handles taps on the failure text of a reverse-dub upload row. If the track has a trimming
 * problem, the user sees an alert that RemoveTrackAlertTask acts on. Otherwise the upload is reset
 * and started again. The row position comes from the tapped view's Integer tag.
 */
package me.frankly.adapter;

import android.view.View;

import java.lang.ref.WeakReference;

import me.frankly.R;
import me.frankly.servicereceiver.MyUploadsService;
import me.frankly.util.AppPreferences;

/*
* Click listeners
*/
class FailureClickListener implements View.OnClickListener
{
	final ReverseDubViewHolder viewHolder;
	final AudioListAdapter adapter;

	FailureClickListener(ReverseDubViewHolder viewHolder, AudioListAdapter adapter)
	{
		this.viewHolder = viewHolder;
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v)
	{
		int position = (Integer) v.getTag();
		// A trimming problem is not retried. The dialog carries the position, so its button
		// handler can remove that same entry.
		if (viewHolder.adapter.containers.get(position).getReverse_dubsmash_track().isTrimingProblem())
		{
			RemoveTrackAlertTask removeTrackAlertTask = new RemoveTrackAlertTask(this, new WeakReference<>(viewHolder.adapter.host), 0,
					viewHolder.adapter.host.getString(R.string.alert_title_failure),
					viewHolder.adapter.host.getString(R.string.lbl_video_trimimg_problem),
					viewHolder.adapter.host.getString(R.string.lbl_upload_complte_version),
					null,
					null, position);
			removeTrackAlertTask.show();
		}
		else
		{
			// The order of steps matters. Old local files are deleted first, and the state is
			// reset to 0 before AppPreferences.updateUpload so the stored record holds the reset
			// state. Only then is MyUploadsService started, followed by a full list refresh.
			viewHolder.deleteTrackFiles(viewHolder.adapter.containers.get(position).getReverse_dubsmash_track());
			viewHolder.adapter.containers.get(position).getReverse_dubsmash_track().setCurrentState(0);
			AppPreferences.updateUpload(viewHolder.adapter.containers.get(position));
			MyUploadsService.startUpload(viewHolder.adapter.host, viewHolder.adapter.containers.get(position), viewHolder.adapter.mode);
			viewHolder.adapter.notifyDataSetChanged();
		}
	}
}
