/*
 * Finishes a media download started from a reverse-dub row. On success it logs an analytics event
 * and opens the player for the downloaded path. On error it shows one of two error codes. Both
 * outcomes dismiss the progress of adapter.downloadTask, which ReverseDubViewHolder.onClick sets
 * to this task just before running it.
 */
package me.frankly.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.support.v4.app.Fragment;

import java.net.UnknownHostException;

import me.frankly.config.FranklyApi;
import me.frankly.config.FranklyApplication;
import me.frankly.model.response.AudioVideoContainer;
import me.frankly.model.tracking.EventProperties;
import me.frankly.util.Analytics;
import me.frankly.util.MediaDownloadTask;
import me.frankly.view.activity.BaseActivity;

class ReverseDubDownloadTask extends MediaDownloadTask
{
	final ReverseDubViewHolder holder;
	final EventProperties properties;
	final int position;

	ReverseDubDownloadTask(ReverseDubViewHolder holder, BaseActivity activity, Fragment fragment, AudioVideoContainer audioVideoContainer, int mode, EventProperties properties, int position)
	{
		super(activity, fragment, audioVideoContainer, mode);
		this.holder = holder;
		this.properties = properties;
		this.position = position;
	}

	@Override
	public void onDialogReady(ProgressDialog fileUtils)
	{

	}

	@Override
	public void onDownloadSuccess(String path, String message)
	{
		// The dismiss goes through adapter.downloadTask, which holds the most recently started
		// task. If a newer download has replaced it, that newer task's progress is the one
		// dismissed.
		holder.adapter.downloadTask.dismissProgress();
		Analytics.sendEvent(holder.adapter.host, "Media download success", properties);
		// The player starts only while the app is in the foreground. A download that ends in the
		// background still sends its analytics event but opens nothing. The container is read at
		// the position captured when the row was tapped.
		if (FranklyApplication.isForeground)
		{
			holder.adapter.startPlayerActivity(holder.adapter.containers.get(position), path, holder.frameLayout, properties);
		}
	}

	@Override
	public void onDownloadError(Throwable throwable)
	{
		holder.adapter.downloadTask.dismissProgress();
		if (throwable instanceof UnknownHostException)
		{
			FranklyApi.showErrorCode(((Activity) holder.adapter.host), 1025, null); // No Internet Connection
		}
		else
		{
			FranklyApi.showErrorCode(((Activity) holder.adapter.host), 1022, null); // Download fail
		}
	}
}
