/*
 * Downloads a reverse-dub track for ReverseDubViewHolder when no local copy exists, then opens the
 * player on the file through the holder. The progress dialog is dismissed on both outcomes. The
 * player opens only while FranklyApplication.isForeground is true, so a download that finishes in
 * the background starts no screen.
 */
package me.frankly.view.holder;

import android.app.Activity;
import android.app.ProgressDialog;
import android.support.v4.app.Fragment;

import java.net.UnknownHostException;

import me.frankly.config.FranklyApi;
import me.frankly.config.FranklyApplication;
import me.frankly.model.response.AudioVideoContainer;
import me.frankly.model.response.VideoTrack;
import me.frankly.util.MediaDownloadTask;
import me.frankly.view.activity.BaseActivity;

class ReverseDubDownloadTask extends MediaDownloadTask {
   final ReverseDubViewHolder holder;
   /**
    * The tapped track, kept so the player can open it once the file is ready.
    */
   final VideoTrack track;

   ReverseDubDownloadTask(ReverseDubViewHolder holder, BaseActivity activity, Fragment fragment, AudioVideoContainer audioVideoContainer, int mode, VideoTrack track) {
      super(activity, fragment, audioVideoContainer, mode);
      this.holder = holder;
      this.track = track;
      
   }

   @Override
   public void onDialogReady(ProgressDialog progressDialog) {
   }

   @Override
   public void onDownloadSuccess(String uri, String sId) {
      this.dismissProgress();
      // The downloaded file's uri is passed to openPlayer, which writes it onto the track as its
      // URL.
      if(FranklyApplication.isForeground)
         holder.openPlayer(track, uri, holder.frameLayout);
   }
   
   @Override
   public void onDownloadError(Throwable t) {
      this.dismissProgress();
      // An unknown host shows error code 1025, and every other failure shows 1022.
      if(t != null && t instanceof UnknownHostException){
         FranklyApi.showErrorCode((Activity)holder.activity, 1025, (String) null);
      } else
         FranklyApi.showErrorCode((Activity)holder.activity, 1022, (String) null);
   }
}
