/*
 * List row for a reverse-dub track that shows title, album art, duration, new badge and uploader,
 * and opens the track in VideoCategoryPlayerActivity when tapped. bind tags both clickable views
 * with the track. onClick reads the track back and looks for a local copy through
 * MediaDownloadTask.getLocalPath. It then either opens the player at once or starts a
 * ReverseDubDownloadTask, which calls openPlayer when the download finishes. openPlayer logs the
 * selection and packs the track, with its URL replaced by the local path, into the launch bundle.
 */
package me.frankly.view.holder;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

import me.frankly.R;
import me.frankly.config.FranklyApi;
import me.frankly.model.response.AudioVideoContainer;
import me.frankly.model.response.VideoTrack;
import me.frankly.model.tracking.EventProperties;
import me.frankly.model.user.SimpleUser;
import me.frankly.util.AppHelper;
import me.frankly.util.AppPreferences;
import me.frankly.util.Analytics;
import me.frankly.util.JsonUtils;
import me.frankly.util.MediaDownloadTask;
import me.frankly.view.activity.BaseActivity;
import me.frankly.view.activity.VideoCategoryPlayerActivity;
import me.frankly.view.fragment.BaseFragment;

public class ReverseDubViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

	/**
	 * Package-private so ReverseDubDownloadTask can pass it to the error display.
	 */
	BaseActivity activity;
	private BaseFragment fragment;
	
	private ImageLoader imageLoader;
	private com.nostra13.universalimageloader.core.DisplayImageOptions displayOptions;
	
	private TextView titleText;
	private ImageView albumArt;
	private ImageView albumPlaceholder;
	private TextView uploadedByText;
	private TextView durationText;
	private TextView newBadge;
	private RelativeLayout mainLayout;
	private View separator;
    /**
     * Package-private; the download task passes it back to openPlayer.
     */
    FrameLayout frameLayout;

	public ReverseDubViewHolder(BaseFragment fragment, View view) {
		super(view);
		// set the parent screen
		this.fragment = fragment;
		this.activity = fragment.getHostActivity();
		imageLoader = ImageLoader.getInstance();
		
		//get the views
		titleText = (TextView) view.findViewById(R.id.fragment_reverse_dub_item_video_title_txtVw);
		albumArt = (ImageView) view.findViewById(R.id.fragment_reverse_dub_item_album_art_imgVw);

		albumPlaceholder = (ImageView) view.findViewById(R.id.fragment_reverse_dub_item_album_art_placeholder_imgVw);
		uploadedByText = (TextView) view.findViewById(R.id.fragment_reverse_dub_item_video_uploaded_by_txtVw);
		durationText = (TextView) view.findViewById(R.id.fragment_reverse_dub_item_video_duration_txtVw);
		newBadge = (TextView) view.findViewById(R.id.fragment_reverse_dub_item_video_lbl_new_txt);
		mainLayout = (RelativeLayout) view.findViewById(R.id.fragment_reverse_dub_item_main_relLyt);
		separator = view.findViewById(R.id.fragment_reverse_dub_item_seprater_view);
        frameLayout = (FrameLayout)view.findViewById(R.id.fragment_reverse_dub_item_framlyt);
	
        // The frame and the main layout share one handler and carry the same track tag.
        frameLayout.setOnClickListener(this);
		mainLayout.setOnClickListener(this);
			
		// create display options
	      displayOptions = new DisplayImageOptions.Builder()
          .showImageOnLoading(R.color.fab_white_pressed)
          .showImageForEmptyUri(R.color.fab_white_pressed)
          .showImageOnFail(R.color.fab_white_pressed)
          .cacheInMemory(true)
          .cacheOnDisk(true)
          .bitmapConfig(Bitmap.Config.RGB_565)
          .build();
	}
	
	/**
	 * Binds the specified object to the cell
	 */
	public void bind(VideoTrack videoTrack, int position) {
		// set the sepeator
		if (position == 0) {
			// The first row has no separator above it.
			separator.setVisibility(View.GONE);
		} else {
			separator.setVisibility(View.VISIBLE);
		}
		if (videoTrack != null) {

            frameLayout.setTag(videoTrack);
			mainLayout.setTag(videoTrack);
			
			newBadge.setVisibility(videoTrack.is_new() ? View.VISIBLE : View.GONE);
			
			titleText.setText(videoTrack.getDisplay_name());

			durationText.setText(""+ AppHelper.formatSeconds(videoTrack.getVideo_duration()));			
			
			// load the album art
			imageLoader.displayImage(videoTrack.getIcon_image(), albumArt, displayOptions);
			
			SimpleUser uploadedBy = videoTrack.getUploaded_by();
			// The uploader line is hidden when there is no uploader or the username is blank.
			if (uploadedBy != null && !AppHelper.isBlank(uploadedBy.getUsername())) {
				uploadedByText.setVisibility(View.VISIBLE);
				// Label and username are joined with no separator, so the label string must carry
				// its own spacing.
				uploadedByText.setText(activity.getString(R.string.uploaded_by_lbl) + uploadedBy.getUsername());
			} else {
				uploadedByText.setVisibility(View.GONE);
			}
		}
		
	}
	/**
	 * Holds the last download started; a new tap replaces it without cancelling the earlier one.
	 */
	private MediaDownloadTask downloadTask;
	
	@Override
	public void onClick(View v) {
		// Read from the tag set in bind, so a tap acts on the track currently shown.
		final VideoTrack track = (VideoTrack) v.getTag();
		switch (v.getId()) {
		case R.id.fragment_reverse_dub_item_framlyt:
		case R.id.fragment_reverse_dub_item_main_relLyt:
			AudioVideoContainer container = new AudioVideoContainer();
			container.setReverse_dubsmash_track(track);
			// The container holds only this track, and mode 3 is the same value the download task
			// and analytics use.
			String filePath = MediaDownloadTask.getLocalPath(activity, container, 3, false);
			// A local copy opens immediately. Otherwise a download starts only when the network is
			// connected; with no connection, this handler starts nothing.
			if(filePath != null && new File(filePath).exists()){
				openPlayer(track, filePath, frameLayout);
			} else if (FranklyApi.checkNetworkConnected(activity)) {
				downloadTask = new ReverseDubDownloadTask(this, activity, fragment, container, 3, track);
				downloadTask.execute();
			}
			break;

		}
	}

	/**
	 * Sends the "Media file selected" event, then builds the player intent with the mode, id,
	 * name, local file path, banner image, serialized event properties and a serialized container.
	 */
	void openPlayer(VideoTrack videoObj, String filePath, FrameLayout frameLayout){
		//Send analytics
		EventProperties props = new EventProperties();
		props.entity_id = videoObj.getId();
		props.entity_discription = videoObj.getDisplay_name();
		props.entity_type = Analytics.getVideoTypeName(3);
		props.screen_name = "reverse dub list";

		// During record onboarding the screen type is "onboarding", and that value is also sent as
		// the screen_type extra.
		if(AppPreferences.isRecordOnBoarding())
			props.screen_type = "onboarding";
		else  props.screen_type = "media list and category";

		Analytics.sendEvent(activity, "Media file selected", props);
		Intent intent = new Intent(activity, VideoCategoryPlayerActivity.class);
		Bundle bundle = new Bundle();		
		bundle.putInt("record_mode", 3);
		bundle.putString("video_id", videoObj.getId());
		bundle.putString("video_name", videoObj.getDisplay_name());
		bundle.putString("video_url", filePath);
		bundle.putString("bg_image", videoObj.getBanner_image());
		AudioVideoContainer container = new AudioVideoContainer();
		// Writes the local path onto the passed track itself, the same object tagged on the row,
		// so the serialized container points at the file on disk.
		videoObj.setVideo_url(filePath);
		container.setReverse_dubsmash_track(videoObj);
		bundle.putString("event_props", JsonUtils.toJson(props));
		bundle.putString("video_container", JsonUtils.toJson(container));
		bundle.putBoolean("viewmode" , false);
		intent.putExtras(bundle);
		// Screen name and type are also sent as separate extras, besides the serialized
		// properties.
		intent.putExtra("key", props.screen_name);
		intent.putExtra("screen_type", props.screen_type);
		com.a.a.b_2.a(activity).a(frameLayout).a(intent);
	}
}
