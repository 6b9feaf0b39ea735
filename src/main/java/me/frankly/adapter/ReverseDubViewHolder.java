/*
 * Holds the views of one reverse-dub row and drives what a tap does. A tap logs a preview event,
 * then either plays a local copy of the media or, when the network is up, downloads it through
 * ReverseDubDownloadTask and plays it when the download finishes. It also deletes a track's local
 * files, a step FailureClickListener and RemoveTrackAlertTask reuse before they retry or drop an
 * upload. Every handler finds its row through an Integer position stored as the clicked view's
 * tag.
 */
package me.frankly.adapter;

import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;

import me.frankly.R;
import me.frankly.config.FranklyApi;
import me.frankly.model.response.VideoTrack;
import me.frankly.model.tracking.EventProperties;
import me.frankly.util.Analytics;
import me.frankly.util.MediaDownloadTask;

class ReverseDubViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
{
	ImageView albumArtImage;
	final ImageView albumArtPlaceholder;
	TextView uploadedByText, durationText, titleText;
	final TextView newLabel;
	RelativeLayout mainLayout;
	View separatorView;
	FrameLayout frameLayout;
	final ProgressBar processingProgressBar;
	final TextView processingFailureText;
	final TextView processingPercentageText;

	final AudioListAdapter adapter;

	public ReverseDubViewHolder(AudioListAdapter adapter, View itemView)
	{
		super(itemView);
		this.adapter = adapter;
		titleText = (TextView) itemView.findViewById(R.id.fragment_reverse_dub_item_video_title_txtVw);
		albumArtImage = (ImageView) itemView.findViewById(R.id.fragment_reverse_dub_item_album_art_imgVw);
		albumArtPlaceholder = (ImageView) itemView.findViewById(R.id.fragment_reverse_dub_item_album_art_placeholder_imgVw);
		uploadedByText = (TextView) itemView.findViewById(R.id.fragment_reverse_dub_item_video_uploaded_by_txtVw);
		durationText = (TextView) itemView.findViewById(R.id.fragment_reverse_dub_item_video_duration_txtVw);
		newLabel = (TextView) itemView.findViewById(R.id.fragment_reverse_dub_item_video_lbl_new_txt);
		mainLayout = (RelativeLayout) itemView.findViewById(R.id.fragment_reverse_dub_item_main_relLyt);
		separatorView = itemView.findViewById(R.id.fragment_reverse_dub_item_seprater_view);
		frameLayout = (FrameLayout) itemView.findViewById(R.id.fragment_reverse_dub_item_framlyt);
		processingProgressBar = (ProgressBar) itemView.findViewById(R.id.fragment_reverse_dub_item_processing_progressBar);
		processingFailureText = (TextView) itemView.findViewById(R.id.fragment_reverse_dub_item_processing_failure_txtVw);
		processingPercentageText = (TextView) itemView.findViewById(R.id.fragment_reverse_dub_item_processing_percentage_txt);
		// The failure text gets its own listener, so failure taps never reach onClick below.
		processingFailureText.setOnClickListener(new FailureClickListener(this, adapter));
	}

	/*
	* Delete files
	* */
	void deleteTrackFiles(VideoTrack track)
	{
		// Up to three local paths are removed: the trimmed video, the icon image and the
		// compressed file. Each path is skipped when it is null. Here the icon image value is
		// treated as a local file path.
		if (track.getTrimedVideoPath() != null)
		{
			deleteFile(new File(track.getTrimedVideoPath()));
		}
		if (track.getIcon_image() != null)
		{
			deleteFile(new File(track.getIcon_image()));
		}
		if (track.getCompressPath() != null)
		{
			deleteFile(new File(track.getCompressPath()));
		}
	}

	/**
	 * A missing file is skipped, and the boolean result of delete is ignored, so a failed delete
	 * passes silently.
	 */
	private void deleteFile(File file)
	{
		if (file != null && file.exists())
			file.delete();
	}

	/*
	* Click Listener
	* */

	@Override
	public void onClick(View v)
	{

		// The tag is read before the switch, so any clicked view must carry an Integer tag, even
		// one the switch does not handle.
		int position = (Integer) v.getTag();
		switch (v.getId())
		{
			case R.id.fragment_reverse_dub_item_main_relLyt:
			case R.id.fragment_reverse_dub_item_framlyt:
				EventProperties eventProperties = new EventProperties();
				eventProperties.entity_id = adapter.containers.get(position).getId();
				eventProperties.entity_type = Analytics.getVideoTypeName(adapter.mode);
				eventProperties.screen_type = "media list";
				eventProperties.screen_name = "reverse dub list";
				Analytics.sendEvent(adapter.host, "Media preview init", eventProperties);
				// The last argument, false, is passed to MediaDownloadTask.getLocalPath together
				// with the container and mode. A null result, or a path whose file does not exist,
				// leads to the download branch.
				String filePath = MediaDownloadTask.getLocalPath(adapter.host, adapter.containers.get(position), adapter.mode, false);
				if (filePath != null && new File(filePath).exists())
				{
					adapter.startPlayerActivity(adapter.containers.get(position), filePath, frameLayout, eventProperties);
				}
				else
				{
					// Without a network connection the tap does nothing beyond the analytics event
					// already sent.
					if (FranklyApi.isNetworkConnected(adapter.host))
					{
						// The task is stored on the adapter before it runs, because
						// ReverseDubDownloadTask's callbacks reach it through adapter.downloadTask
						// to dismiss the progress. THREAD_POOL_EXECUTOR lets it run alongside
						// other AsyncTasks instead of queueing on the serial default.
						adapter.downloadTask = new ReverseDubDownloadTask(this, adapter.host, adapter.fragment, adapter.containers.get(position), adapter.mode, eventProperties, position);
						adapter.downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					}
				}
				break;
		}
	}
}
