/*
 * Feeds a RecyclerView with rows built from a list of AudioVideoContainer items. Each item becomes
 * an audio-track row, a reverse-dub video row, a local reverse-dub upload row or a pending-upload
 * progress row, and a loader row follows them; the list mode and the item's contents decide which.
 * getItemViewType picks the row type, onCreateViewHolder creates the matching holder, and
 * onBindViewHolder fills it. selectTrack and startPlayerActivity open the recording and video
 * player screens. A single MediaPlayer previews audio, and playState together with playingIndex
 * decide which row shows play, pause or a spinner; the playback methods call notifyDataSetChanged
 * so all visible rows redraw.
 */
package me.frankly.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

import me.frankly.R;
import me.frankly.model.response.AudioTrack;
import me.frankly.model.response.AudioVideoContainer;
import me.frankly.model.response.VideoTrack;
import me.frankly.model.tracking.EventProperties;
import me.frankly.model.upload.MyUploadsAudioItem;
import me.frankly.util.AppHelper;
import me.frankly.util.AppPreferences;
import me.frankly.util.Analytics;
import me.frankly.util.FileType;
import me.frankly.util.FileUtils;
import me.frankly.util.JsonUtils;
import me.frankly.util.MediaDownloadTask;
import me.frankly.view.activity.BaseActivity;
import me.frankly.view.activity.VideoCategoryPlayerActivity;
import me.frankly.view.fragment.MediaListFragment;
import me.frankly.view.fragment.MyUploadsFragment;

/**
 * Adapter for a list of audio tracks, reverse-dub videos and pending uploads,
 * with inline audio preview playback.
 */

public class AudioListAdapter extends LoadingListAdapter implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {

    /**
     * Decides which category name and id are stamped on a container before it is handed on: a
     * MediaListFragment supplies its own, and a MyUploadsFragment gives the my-uploads label with
     * id "self".
     */
    final Fragment fragment;
    // 0 idle, 11 playing, 12 paused, 13 preparing
    int playState = 0;

    /**
     * Same list passed to the superclass; the row at index size() is the loader, and
     * RetryUploadListener reads and changes entries here by row position.
     */
    ArrayList<AudioVideoContainer> containers = new ArrayList<>();

    private LayoutInflater inflater = null;
    /**
     * Used as the Context for inflating, strings and resources, and as the screen that opens the
     * recording flow.
     */
    BaseActivity host;

    /**
     * Row whose controls follow playState; -1 means no row, and releasePlayer sets it back to -1.
     */
    int playingIndex = -1;
    /**
     * Row whose invite layout is shown; -1 shows it on no row.
     */
    int selectedIndex = -1;

    /**
     * Chooses row types: 2 allows pending-upload rows, 3 gives reverse-dub rows, and any other
     * value gives audio rows; it is also passed to the record screen, to analytics and to the
     * upload service.
     */
    int mode;

    /**
     * Prefix put before the uploader's username in the uploaded-by text.
     */
    private final String uploadedByLabel;

    /**
     * The placeholder color shows while loading, for an empty URI and on failure; images are
     * cached in memory and on disk and decoded as RGB_565, two bytes per pixel instead of four.
     */
    private final DisplayImageOptions imageOptions;
    private final ImageLoader imageLoader;

    MediaDownloadTask downloadTask;

    public AudioListAdapter(BaseActivity context, Fragment fragment, ArrayList<AudioVideoContainer> containers, int mode) {
        super(containers);
        this.host = context;
        this.fragment = fragment;
        this.containers = containers;
        inflater = (LayoutInflater) this.host.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        this.mode = mode;

        this.uploadedByLabel = host.getString(R.string.uploaded_by_lbl);
        imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.color.fab_white_pressed).showImageForEmptyUri(R.color.fab_white_pressed).showImageOnFail(R.color.fab_white_pressed).cacheInMemory(true)
                .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        imageLoader = ImageLoader.getInstance();
    }

    // Media player
    MediaPlayer player;

    @Override
    public int getItemViewType(int position) {
        // The loader row sits one past the last item, so its check runs first and no container is
        // read for it.
        if (position == containers.size()) {    // Loader
            return 0;
        } else if ((mode == 2) && containers.get(position).myUploadsAudioItem != null) { // Processing
            return 2;
        } else if ((mode == 3) && containers.get(position).getReverse_dubsmash_track() != null && containers.get(position).getReverse_dubsmash_track().getVideoPath() != null) {
            return 4;
        } else if (mode == 3) {
            return 3;
        } else { // General audio list
            return 1;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        // Types 3 and 4 share the reverse-dub layout and holder, and onBindViewHolder fills them
        // differently. The final branch is reached only for type 0 and gets a bare ImageView
        // loader holder.
        if (viewType == 1) {
            View view = inflater.inflate(R.layout.audio_list_item, parent, false);
            holder = new AudioViewHolder(this, view);
        } else if ((viewType == 3) || (viewType == 4)) {
            View view = LayoutInflater.from(host).inflate(R.layout.fragment_reverse_dub_item, parent, false);
            holder = new ReverseDubViewHolder(this, view);
        } else if (viewType == 2) { // Processing
            View view = inflater.inflate(R.layout.audio_list_item_processing, parent, false);
            holder = new ProcessingViewHolder(this, view);
        } else { // Loader
            ImageView view = new ImageView(host);
            holder = new LoaderViewHolder(this, view);
        }

        return holder;
    }
    /**
     * Opens the video player for a reverse-dub row. The container's category and the track's video
     * URL are set before the container is serialized to JSON, so the player receives them inside
     * the video_container extra. eventProperties is serialized too, and its screen name and type
     * also go in as separate extras.
     */
    final void startPlayerActivity(AudioVideoContainer container, String videoUrl, FrameLayout cardView, EventProperties eventProperties) {
        eventProperties.entity_discription = container.getReverse_dubsmash_track().getDisplay_name();
        Bundle data = new Bundle();
        data.putInt("record_mode", mode);
        data.putString("video_id", container.getReverse_dubsmash_track().getId());
        data.putString("video_name", container.getReverse_dubsmash_track().getDisplay_name());
        data.putString("video_url", videoUrl);
        data.putString("bg_image", container.getReverse_dubsmash_track().getBanner_image());
        data.putString("video_url", videoUrl);
        data.putString("bg_image", container.getReverse_dubsmash_track().getBanner_image());
        // With any other fragment the container keeps whatever category it already had.
        if (fragment instanceof MediaListFragment) {
            container.setCategory_name(((MediaListFragment) fragment).categoryName);
            container.setCategory_id(((MediaListFragment) fragment).groupId);
        } else if (fragment instanceof MyUploadsFragment) {
            container.setCategory_name(host.getString(R.string.lbl_my_uploads));
            container.setCategory_id("self");
        }
        container.getReverse_dubsmash_track().setVideo_url(videoUrl);
        data.putString("event_props", JsonUtils.toJson(eventProperties));
        data.putString("video_container", JsonUtils.toJson(container));
        data.putBoolean("viewmode", false);
        Intent intent = new Intent(host, VideoCategoryPlayerActivity.class);
        intent.putExtras(data);
        intent.putExtra("key", eventProperties.screen_name);
        intent.putExtra("screen_type", eventProperties.screen_type);
        com.a.a.b_2.a(host).a(cardView).a(intent);
    }
    /**
     * Opens the recording screen for an audio row. The keyboard is hidden and the preview player
     * is released first, so no preview keeps playing and no row stays in the playing state. The
     * item's audio track is used, or its karaoke track when the audio track is null. The category
     * is set on the container before host.openRecordSong receives it.
     */
    final void selectTrack(int position) {
        AppHelper.hideKeyboard((View) null, (Activity) host);
        releasePlayer();
        AudioTrack audio = containers.get(position).getAudio_track();
        if (audio == null) {
            audio = containers.get(position).getKaraoke_track();
        }
        EventProperties eventProperties = new EventProperties();
        eventProperties.entity_id = audio.getId();
        eventProperties.entity_discription = audio.display_name;
        eventProperties.entity_type = Analytics.getVideoTypeName(mode);
        eventProperties.screen_name = "dub list";
        eventProperties.screen_type = "media list";

        Analytics.sendEvent(host, "Media file selected", eventProperties);

        if (fragment instanceof MediaListFragment) {
            containers.get(position).setCategory_name(((MediaListFragment) fragment).categoryName);
            containers.get(position).setCategory_id(((MediaListFragment) fragment).groupId);
        } else if (fragment instanceof MyUploadsFragment) {
            containers.get(position).setCategory_name(host.getString(R.string.lbl_my_uploads));
            containers.get(position).setCategory_id("self");
        }

        host.openRecordSong(containers.get(position), mode);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == 0) { // Loader
            // The loader row has no container to bind and is left to updateLoader.
            updateLoader();
        } else if (type == 2) { // Processing
            final ProcessingViewHolder processingViewHolder = (ProcessingViewHolder) holder;
            if (position == containers.size() - 1) { // Don't show separator for last item
                processingViewHolder.separator.setVisibility(View.GONE);
            } else {
                processingViewHolder.separator.setVisibility(View.VISIBLE);
            }

            final MyUploadsAudioItem audio = containers.get(position).myUploadsAudioItem;
            processingViewHolder.titleText.setText(audio.getAudioTitle());

            // States 4, 0 and 2 each set every view this row uses; any other state leaves those
            // views as the recycled holder last had them. State 4 shows the failure text, the
            // stopped drawable and zero progress.
            if (audio.getCurrentState() == 4) {
                processingViewHolder.progressBar.setProgress(0);
                processingViewHolder.progressBar.setIndeterminate(false);
                processingViewHolder.progressBar.setVisibility(View.VISIBLE);
                processingViewHolder.failureText.setVisibility(View.VISIBLE);
                processingViewHolder.percentageText.setVisibility(View.GONE);
                processingViewHolder.percentageText.setText("0%");
                processingViewHolder.progressBar.setIndeterminateDrawable(host.getResources().getDrawable(R.drawable.progressbar_uploading_stopped_colored_drawable));
            } else if (audio.getCurrentState() == 0) {
                // Putting the layout's own spinner back is needed because a holder recycled from a
                // state-4 row still carries the stopped drawable.
                processingViewHolder.progressBar.setIndeterminateDrawable(processingViewHolder.queuedDrawable);
                processingViewHolder.progressBar.setVisibility(View.VISIBLE);
                processingViewHolder.progressBar.setIndeterminate(true);
                processingViewHolder.failureText.setVisibility(View.GONE);
                processingViewHolder.percentageText.setVisibility(View.GONE);
                processingViewHolder.percentageText.setText("0%");
            } else if (audio.getCurrentState() == 2) {
                processingViewHolder.progressBar.setIndeterminate(false);
                processingViewHolder.progressBar.setVisibility(View.VISIBLE);
                // The int cast truncates the uploaded percentage: 42.7 gives a bar at 42 and the
                // text "42%".
                processingViewHolder.progressBar.setProgress((int) audio.getPrecentUploaded());
                processingViewHolder.failureText.setVisibility(View.GONE);
                processingViewHolder.percentageText.setVisibility(View.VISIBLE);
                processingViewHolder.percentageText.setText((int) audio.getPrecentUploaded() + "%");
            }
            // RetryUploadListener reads this tag as the index of the upload to restart.
            processingViewHolder.failureText.setTag(position);
        } else if (type == 3) { // Reverse Dubsmash
            final ReverseDubViewHolder reverseDubViewHolder = (ReverseDubViewHolder) holder;
            if (position == containers.size() - 1) { // Don't show separator for last item
                reverseDubViewHolder.separatorView.setVisibility(View.GONE);
            } else {
                reverseDubViewHolder.separatorView.setVisibility(View.VISIBLE);
            }
            // The holder is the click listener and finds the clicked item through the position
            // tags set next.
            reverseDubViewHolder.frameLayout.setOnClickListener(reverseDubViewHolder);
            reverseDubViewHolder.mainLayout.setOnClickListener(reverseDubViewHolder);
            reverseDubViewHolder.frameLayout.setTag(position);
            reverseDubViewHolder.mainLayout.setTag(position);
            final VideoTrack videoTrack = containers.get(position).getReverse_dubsmash_track();

            reverseDubViewHolder.newLabel.setVisibility(videoTrack.is_new() ? View.VISIBLE : View.GONE);
            reverseDubViewHolder.titleText.setText(videoTrack.getDisplay_name());
            reverseDubViewHolder.durationText.setText("" + AppHelper.formatDuration(videoTrack.getVideo_duration()));
            // The remote icon loads through the shared ImageLoader with the options built in the
            // constructor.
            imageLoader.displayImage(videoTrack.getIcon_image(), reverseDubViewHolder.albumArtImage, imageOptions);

            // The uploaded-by line is hidden when there is no uploader or the username is blank;
            // otherwise it shows the label followed by the username.
            if (videoTrack.uploaded_by == null || AppHelper.isBlank(videoTrack.uploaded_by.getUsername())) {
                reverseDubViewHolder.uploadedByText.setVisibility(View.GONE);
            } else {
                reverseDubViewHolder.uploadedByText.setVisibility(View.VISIBLE);
                reverseDubViewHolder.uploadedByText.setText(uploadedByLabel + videoTrack.uploaded_by.getUsername());
            }
        } else if (type == 4) { // Local reverse dub upload
            final ReverseDubViewHolder reverseDubViewHolder = (ReverseDubViewHolder) holder;
            if (position == containers.size() - 1) { // Don't show separator for last item
                reverseDubViewHolder.separatorView.setVisibility(View.GONE);
            } else {
                reverseDubViewHolder.separatorView.setVisibility(View.VISIBLE);
            }
            final VideoTrack videoTrack = containers.get(position).getReverse_dubsmash_track();

            reverseDubViewHolder.titleText.setText(videoTrack.getDisplay_name());
            // Local uploads take getDuration, while remote reverse-dub rows take
            // getVideo_duration.
            reverseDubViewHolder.durationText.setText("" + AppHelper.formatDuration(videoTrack.getDuration()));

            try {
                // The icon value is treated as a local file path here, and an existing file is
                // shown directly.
                if ((videoTrack.getIcon_image() != null) && new File(videoTrack.getIcon_image()).exists()) {
                    reverseDubViewHolder.albumArtImage.setImageURI(Uri.parse(videoTrack.getIcon_image()));
                } else {
                    // No cover yet: generate one from the video and store it with the upload
                    try {
                        // A mini thumbnail is cut from the video and saved as a JPEG under a
                        // random file name. Storing that path on the track and persisting the
                        // upload lets later binds find the file and skip this step.
                        Bitmap bMap = ThumbnailUtils.createVideoThumbnail(videoTrack.getVideoPath(), MediaStore.Video.Thumbnails.MINI_KIND);
                        String coverImagePath = FileUtils.getOutputFile(host, FileType.VIDEO_THUMBNAIL, "" + new Random().nextLong()).getAbsolutePath();
                        FileUtils.saveBitmapAsJpeg(bMap, coverImagePath);
                        videoTrack.setIcon_image(coverImagePath);
                        AppPreferences.updateUpload(containers.get(position));
                        reverseDubViewHolder.albumArtImage.setImageBitmap(bMap);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // set placeholder color
                        int color = host.getResources().getColor(R.color.primary_color);
                        reverseDubViewHolder.albumArtImage.setBackgroundColor(color);
                    }
                }
            } catch (Exception e) {
                // If the outer check throws, thumbnail generation is tried once more. The row then
                // gets the fab_white_pressed background whether or not that second try succeeded.
                e.printStackTrace();
                try {
                    Bitmap bMap = ThumbnailUtils.createVideoThumbnail(videoTrack.getVideoPath(), MediaStore.Video.Thumbnails.MINI_KIND);
                    String coverImagePath = FileUtils.getOutputFile(host, FileType.VIDEO_THUMBNAIL, "" + new Random().nextLong()).getAbsolutePath();
                    FileUtils.saveBitmapAsJpeg(bMap, coverImagePath);
                    videoTrack.setIcon_image(coverImagePath);
                    AppPreferences.updateUpload(containers.get(position));
                    reverseDubViewHolder.albumArtImage.setImageBitmap(bMap);
                } catch (Exception retryError) {
                    retryError.printStackTrace();
                    // set placeholder color
                    int color = host.getResources().getColor(R.color.fab_white_pressed);
                    reverseDubViewHolder.albumArtImage.setBackgroundColor(color);
                }
                // set placeholder color
                int color = host.getResources().getColor(R.color.fab_white_pressed);
                reverseDubViewHolder.albumArtImage.setBackgroundColor(color);
            }

            // Local upload rows show neither the art placeholder nor an uploader.
            reverseDubViewHolder.albumArtPlaceholder.setVisibility(View.GONE);
            reverseDubViewHolder.uploadedByText.setVisibility(View.GONE);

            // Same state handling as pending-upload rows, except the percentage is made INVISIBLE,
            // which keeps its space, instead of GONE, and the indeterminate drawable is never
            // swapped.
            if (videoTrack.getCurrentState() == 4) {
                reverseDubViewHolder.processingProgressBar.setProgress(0);
                reverseDubViewHolder.processingProgressBar.setIndeterminate(false);
                reverseDubViewHolder.processingProgressBar.setVisibility(View.VISIBLE);
                reverseDubViewHolder.processingFailureText.setVisibility(View.VISIBLE);
                reverseDubViewHolder.processingPercentageText.setVisibility(View.INVISIBLE);
                reverseDubViewHolder.processingPercentageText.setText("0%");
            } else if (videoTrack.getCurrentState() == 0) {
                reverseDubViewHolder.processingProgressBar.setVisibility(View.VISIBLE);
                reverseDubViewHolder.processingProgressBar.setIndeterminate(true);
                reverseDubViewHolder.processingFailureText.setVisibility(View.GONE);
                reverseDubViewHolder.processingPercentageText.setVisibility(View.INVISIBLE);
                reverseDubViewHolder.processingPercentageText.setText("0%");
            } else if (videoTrack.getCurrentState() == 2) {
                reverseDubViewHolder.processingProgressBar.setIndeterminate(false);
                reverseDubViewHolder.processingProgressBar.setVisibility(View.VISIBLE);
                reverseDubViewHolder.processingProgressBar.setProgress((int) videoTrack.getPrecentUploaded());
                reverseDubViewHolder.processingFailureText.setVisibility(View.GONE);
                reverseDubViewHolder.processingPercentageText.setVisibility(View.VISIBLE);
                reverseDubViewHolder.processingPercentageText.setText((int) videoTrack.getPrecentUploaded() + "%");
            }
            // Tags the failure text with its row position, as pending-upload rows do.
            reverseDubViewHolder.processingFailureText.setTag(position);
        } else { // General audio list
            final AudioViewHolder viewHolder = (AudioViewHolder) holder;
            // Only the playing row follows playState: 11 shows pause, 13 shows the spinner, and
            // any other value shows play; every other row shows play.
            if (position == playingIndex) {
                if (playState == 11) {
                    viewHolder.progressBar.setVisibility(View.INVISIBLE);
                    viewHolder.playText.setVisibility(View.GONE);
                    viewHolder.pauseText.setVisibility(View.VISIBLE);
                } else if (playState == 13) {
                    viewHolder.progressBar.setVisibility(View.VISIBLE);
                    viewHolder.playText.setVisibility(View.GONE);
                } else {
                    viewHolder.progressBar.setVisibility(View.INVISIBLE);
                    viewHolder.pauseText.setVisibility(View.GONE);
                    viewHolder.playText.setVisibility(View.VISIBLE);
                }
            } else {
                viewHolder.progressBar.setVisibility(View.INVISIBLE);
                viewHolder.pauseText.setVisibility(View.GONE);
                viewHolder.playText.setVisibility(View.VISIBLE);
            }

            // Only the row at selectedIndex shows its invite layout.
            if (position == selectedIndex) {
                viewHolder.inviteLayout.setVisibility(View.VISIBLE);
            } else {
                viewHolder.inviteLayout.setVisibility(View.GONE);
            }

            if (position == containers.size() - 1) { // Don't show separator for last item
                viewHolder.separator.setVisibility(View.GONE);
            } else {
                viewHolder.separator.setVisibility(View.VISIBLE);
            }

            // Every clickable view carries the row position so the holder's click handler can find
            // the item.
            viewHolder.playText.setTag(position);
            viewHolder.pauseText.setTag(position);
            viewHolder.mainLayout.setTag(position);
            viewHolder.recordText.setTag(position);
            viewHolder.inviteText.setTag(position);
            viewHolder.progressBar.setTag(position);

            viewHolder.playText.setOnClickListener(viewHolder);
            viewHolder.pauseText.setOnClickListener(viewHolder);
            viewHolder.mainLayout.setOnClickListener(viewHolder);
            viewHolder.recordText.setOnClickListener(viewHolder);
            viewHolder.inviteText.setOnClickListener(viewHolder);

            final AudioTrack audioTrack;
            // The audio track is preferred, then the karaoke track, in the same order as
            // selectTrack.
            if (containers.get(position).getAudio_track() != null) {
                audioTrack = containers.get(position).getAudio_track();
            } else if (containers.get(position).getKaraoke_track() != null) {
                audioTrack = containers.get(position).getKaraoke_track();
            } else {
                audioTrack = null;
            }

            viewHolder.newLabel.setVisibility(audioTrack.is_new ? View.VISIBLE : View.GONE);

            viewHolder.nameText.setText(audioTrack.display_name);
            // Same uploaded-by rule as reverse-dub rows.
            if (audioTrack.uploaded_by == null || AppHelper.isBlank(audioTrack.uploaded_by.getUsername())) {
                viewHolder.uploadedByText.setVisibility(View.GONE);
            } else {
                viewHolder.uploadedByText.setVisibility(View.VISIBLE);
                viewHolder.uploadedByText.setText(uploadedByLabel + audioTrack.uploaded_by.getUsername());
            }
        }
    }

    /**
     * Runs once the player is prepared: playback starts, the state becomes playing, and all rows
     * redraw so the playing row swaps to its pause control.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        player.start();
        playState = 11;
        notifyDataSetChanged();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        stopPlayback();
    }

    /**
     * Pauses if playing, then stops. The player object and playingIndex are kept, and playState
     * returns to 0 so the row shows play again. An IllegalStateException from the player is
     * logged, and the state reset and refresh after it are then skipped.
     */
    public void stopPlayback() {
        try {
            if (player != null) {
                if (player.isPlaying()) {
                    player.pause();
                }
                player.stop();
            }
            playState = 0;
            notifyDataSetChanged();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Frees the player fully: reset, release, and null the field, so the next preview needs a new
     * player. If a call throws before the field is nulled, the finally block still releases it.
     * The state and playingIndex are reset and the rows redraw even after an exception.
     */
    public void releasePlayer() {
        try {
            if (player != null) {
                if (player.isPlaying()) {
                    player.pause();
                }
                player.reset();
                player.release();
                player = null;
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } finally {
            if (player != null) {
                player.release();
                player = null;
            }
        }
        playState = 0;
        playingIndex = -1;
        notifyDataSetChanged();
    }
}
