/*
 * Collects a title, artist and album for a picked audio or video file, filling them in first from
 * the file's metadata, then records and starts the upload when the host's done button calls
 * refresh. The arguments bundle carries the values from earlier steps: file path, trim times,
 * frames and category. That same bundle is handed to SongCategoryFragment, so values written into
 * it travel on. refresh validates the title and copies the fields into the bundle. It then builds
 * an AudioVideoContainer through buildUploadContainer, which also saves it to the pending uploads.
 * Next it clears the back stack or finishes, broadcasts the start and passes the container to
 * MyUploadsService. Category choices return through onResult.
 */
package me.frankly.view.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.io.File;
import java.util.Random;

import me.frankly.R;
import me.frankly.config.FranklyApi;
import me.frankly.model.response.AudioVideoContainer;
import me.frankly.model.response.VideoTrack;
import me.frankly.model.upload.MyUploadsAudioItem;
import me.frankly.model.upload.MyUploadsListHolder;
import me.frankly.servicereceiver.MyUploadsService;
import me.frankly.util.AppHelper;
import me.frankly.util.AppPreferences;
import me.frankly.util.FileType;
import me.frankly.util.FileUtils;
import me.frankly.util.JsonUtils;
import me.frankly.view.activity.MyUploadsActivity;
import me.frankly.view.activity.Refreshable;
import me.frankly.view.activity.StringPairListener;

public class AudioUploadFragment extends BaseFragment implements View.OnClickListener, StringPairListener, Refreshable {
    private static final String TAG = AudioUploadFragment.class.getSimpleName();
    private View rootView;
    private EditText titleEdit;
    private EditText artistEdit;
    private EditText albumEdit;
    EditText categoryEdit;
    String categoryName;
    /**
     * This is the fragment's own arguments bundle, not a copy, so every put and remove below
     * changes the arguments themselves and the bundle passed to the next fragment.
     */
    Bundle bundle;
    private int recordMode;
    /**
     * Category id stored in each built item; it is an empty string when the arguments carry no
     * "group_id".
     */
    String groupId;
    /**
     * Handler bound to the thread that created the fragment; onResult uses it to delay the
     * category update by one second.
     */
    Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bundle = getArguments();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (activity instanceof MyUploadsActivity) {
            activity.setTitle(getString(R.string.lbl_choose_title));
            ((MyUploadsActivity) activity).setNextButtonState(true, R.drawable.done);

            ((MyUploadsActivity) activity).doneHandler = this;
            ((MyUploadsActivity) activity).resultHandler = this;
        }
        AppHelper.showKeyboard(activity, titleEdit);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView != null) {
            return rootView;
        }
        // In buildUploadContainer, mode 2 builds an audio item and mode 3 a video track; the
        // default here is 2.
        recordMode = bundle.getInt("record_mode", 2);
        rootView = inflater.inflate(R.layout.fragment_audio_upload_title_xml, null);
        titleEdit = (EditText) rootView.findViewById(R.id.fragment_audio_upload_title_editTxt);
        titleEdit.getBackground().setColorFilter(getResources().getColor(R.color.solid_grey_color), PorterDuff.Mode.SRC_ATOP);
        artistEdit = (EditText) rootView.findViewById(R.id.fragment_audio_upload_artist_editTxt);
        artistEdit.getBackground().setColorFilter(getResources().getColor(R.color.solid_grey_color), PorterDuff.Mode.SRC_ATOP);
        albumEdit = (EditText) rootView.findViewById(R.id.fragment_audio_upload_album_editTxt);
        albumEdit.getBackground().setColorFilter(getResources().getColor(R.color.solid_grey_color), PorterDuff.Mode.SRC_ATOP);
        categoryEdit = (EditText) rootView.findViewById(R.id.fragment_audio_upload_category_editTxt);
        categoryEdit.getBackground().setColorFilter(getResources().getColor(R.color.solid_grey_color), PorterDuff.Mode.SRC_ATOP);

        // Tapping the category frame opens SongCategoryFragment through onClick.
        rootView.findViewById(R.id.fragment_audio_upload_category_frame).setOnClickListener(this);
        groupId = bundle.getString("group_id", "");
        categoryName = bundle.getString("categ_name", "");
        categoryEdit.setText(categoryName);

        // Prefill title, artist and album from the picked file's metadata
        MediaMetadataRetriever mediaMetadataRetriever = null;
        // extractMetadata returns null for keys the file lacks, so missing tags leave the matching
        // field without text for the user to fill in.
        try {
            String audioPath = bundle.getString("galleryFilePathName");
            mediaMetadataRetriever = new MediaMetadataRetriever();
            mediaMetadataRetriever.setDataSource(audioPath);
            artistEdit.setText(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST));
            albumEdit.setText(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM));
            titleEdit.setText(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE));
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            try { // release() declares IOException on newer platforms
                mediaMetadataRetriever.release();
            } catch (java.io.IOException ignored) {
            }
        }
        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_audio_upload_category_frame:
                // Sets choose_category on the shared bundle before handing it to
                // SongCategoryFragment. The flag stays in this fragment's arguments afterwards.
                bundle.putBoolean("choose_category", true);
                ((MyUploadsActivity) activity).showFragment(new SongCategoryFragment(), bundle, true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        AppHelper.hideKeyboard(null, activity);
    }

    /**
     * Builds the upload entry from bundle keys written by earlier steps and by refresh. It adds
     * the entry to the saved pending list before returning, so the pending record exists before
     * the service starts uploading.
     */
    public AudioVideoContainer buildUploadContainer(Bundle bundle) {
        AudioVideoContainer audioVideoContainer = new AudioVideoContainer();
        if (recordMode == 2) {
            MyUploadsAudioItem myUploadsAudioItem = new MyUploadsAudioItem();

            myUploadsAudioItem.setAudioPath(bundle.getString("galleryFilePathName"));
            myUploadsAudioItem.setAudioTitle(bundle.getString("song_title"));
            myUploadsAudioItem.setAlbum(bundle.getString("song_album"));
            myUploadsAudioItem.setArtist(bundle.getString("song_artist"));

            // Frames and times are read as ints; a missing key gives 0.
            myUploadsAudioItem.setStartFrame(bundle.getInt("start_frame"));
            myUploadsAudioItem.setEndFrame(bundle.getInt("end_frame"));

            myUploadsAudioItem.setCategoryID(groupId);
            myUploadsAudioItem.setCurrentState(0);
            // Every built item gets a freshly generated short id.
            myUploadsAudioItem.setShortID(AppHelper.generateRandomCode());
            myUploadsAudioItem.setDuration(bundle.getInt("audio_duration"));
            myUploadsAudioItem.setStartTime(bundle.getInt("start_time"));
            myUploadsAudioItem.setEndTime(bundle.getInt("end_time"));

            audioVideoContainer.myUploadsAudioItem = myUploadsAudioItem;
        } else if (recordMode == 3) {
            VideoTrack videoTrack = new VideoTrack();
            videoTrack.setVideoPath(bundle.getString("galleryFilePathName"));
            videoTrack.setDisplay_name(bundle.getString("song_title"));
            videoTrack.setAlbum(bundle.getString("song_album"));
            videoTrack.setArtist(bundle.getString("song_artist"));
            videoTrack.setCategoryID(groupId);
            videoTrack.setCurrentState(0);
            String shortID = AppHelper.generateRandomCode();

            // A start time is set only when trimming is flagged; otherwise the track keeps its
            // default.
            if (bundle.getBoolean("is_triming_required", false)) {
                videoTrack.setTrimingRequired(true);
                videoTrack.setStartTime(bundle.getInt("start_time"));
            }
            // The duration comes from end_time, not from the audio_duration key used in audio
            // mode.
            videoTrack.setDuration(bundle.getInt("end_time"));
            videoTrack.setShortID(shortID);
            // Any thumbnail failure is only logged; the track is then saved without an icon image.
            try {
                Bitmap bitMap = ThumbnailUtils.createVideoThumbnail(videoTrack.getVideoPath(), MediaStore.Video.Thumbnails.MINI_KIND);
                // A random long is used as the thumbnail's name part, so each upload gets its own
                // file name.
                File file = FileUtils.getOutputFile(activity, FileType.VIDEO_THUMBNAIL, new Random().nextLong() + "");
                FileUtils.saveBitmapAsJpeg(bitMap, file.getAbsolutePath());
                videoTrack.setIcon_image(file.getAbsolutePath());
            } catch (Exception e) {
                e.printStackTrace();
            }
            videoTrack.setVideoInfo(bundle.getString("video_data_info"));
            audioVideoContainer.setReverse_dubsmash_track(videoTrack);
        }


        // The whole pending list is read, extended and written back. A null list means nothing is
        // saved yet, so an empty holder is started.
        MyUploadsListHolder myUploadsListHolder = AppPreferences.getPendingUploads();
        if (myUploadsListHolder == null) {
            myUploadsListHolder = new MyUploadsListHolder();
        }
        myUploadsListHolder.addPendingItem(audioVideoContainer);
        AppPreferences.savePendingUploads(myUploadsListHolder);

        return audioVideoContainer;
    }

    @Override
    public void refresh() {
        // The title is trimmed and checked the same way as category names: empty gives one
        // message, under 5 characters another. For example, "Hi" fails and "Hello" passes.
        if (TextUtils.isEmpty(titleEdit.getText().toString().trim())) {
            FranklyApi.showErrorMessage(activity, getString(R.string.lbl_title_empty));
        } else if (titleEdit.getText().toString().trim().length() < 5) {
            FranklyApi.showErrorMessage(activity, getString(R.string.lbl_title_limit_not_reached));
        } else {
            // Written into the bundle under the keys buildUploadContainer reads back.
            bundle.putString("song_title", titleEdit.getText().toString().trim());
            bundle.putString("song_album", albumEdit.getText().toString().trim());
            bundle.putString("song_artist", artistEdit.getText().toString().trim());

            AudioVideoContainer container = buildUploadContainer(bundle);

            Intent intent = new Intent("action_new_upload_started");
            // The category id is taken from the audio item in mode 2 and from the video track
            // otherwise.
            intent.putExtra("key_cat_id", recordMode == 2 ? container.myUploadsAudioItem.getCategoryID() : container.getReverse_dubsmash_track().getCategoryID());
            // Receivers get the whole container serialised as JSON.
            intent.putExtra("key_extra_audio_object", JsonUtils.toJson(container));
            intent.putExtra("record_mode", recordMode);
            // When started from the list activity, the activity is closed. Otherwise one pop is
            // queued per back-stack entry, for example three pops for three entries, which leaves
            // the activity's first screen.
            if (bundle.getBoolean("called_from_list_act", false)) {
                activity.finish();
            } else {
                int backStackEntryCount = ((MyUploadsActivity) activity).getSupportFragmentManager().getBackStackEntryCount();
                for (int i = 0; i < backStackEntryCount; i++) {
                    ((MyUploadsActivity) activity).getSupportFragmentManager().popBackStack();
                }
            }

            // Removes the per-file keys from the shared bundle so this file's path, frames and
            // trim values do not reach a later upload that uses the same bundle. song_title,
            // group_id and categ_name stay.
            bundle.remove("start_time");
            bundle.remove("end_time");
            bundle.remove("is_triming_required");
            bundle.remove("song_album");
            bundle.remove("song_artist");
            bundle.remove("audio_duration");
            bundle.remove("galleryFilePathName");
            bundle.remove("end_frame");
            bundle.remove("start_frame");
            bundle.remove("galleryFilePathName");
            // The broadcast and the service start both happen after the container has been saved
            // as pending.
            android.support.v4.content.LocalBroadcastManager.getInstance(activity.getApplicationContext()).sendBroadcast(intent);
            MyUploadsService.startUpload(activity, container, recordMode);
        }
    }

    @Override
    public void onResult(String categoryId, String categoryTitle) {
        // Applied one second later through the handler; CategoryUpdateRunnable receives this
        // fragment and the chosen title and id.
        handler.postDelayed(new CategoryUpdateRunnable(this, categoryTitle, categoryId), 1000);
    }
}
