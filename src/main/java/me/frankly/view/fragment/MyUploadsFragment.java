/*
 * Lists the user's uploads for one record mode, paging them in from FranklyApi and updating rows
 * from upload-progress broadcasts. onCreate seeds the list from uploads stored in AppPreferences,
 * calls MyUploadsService for them and registers two local receivers; onCreateView builds the
 * RecyclerView and asks for the first page. Fetch results arrive through RequestCallback and are
 * applied on the UI thread by UploadResponseRunnable or UploadErrorRunnable. The loading flag and
 * nextIndex gate further fetches from the scroll listener. The add row and the empty state open an
 * audio or video picker, and onActivityResult sends the picked file to DubFragment or
 * VideoTrimFragment.
 */
package me.frankly.view.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import me.frankly.R;
import me.frankly.adapter.AudioListAdapter;
import me.frankly.listener.ActionReceiverForwarder;
import me.frankly.listener.CallbackReceiverForwarder;
import me.frankly.listener.RequestCallback;
import me.frankly.dub.DubFragment;
import me.frankly.config.FranklyApi;
import me.frankly.model.response.AudioVideoContainer;
import me.frankly.model.response.AudioVideoListResponse;
import me.frankly.model.tracking.EventProperties;
import me.frankly.model.upload.MyUploadsListHolder;
import me.frankly.servicereceiver.ActionForwardReceiver;
import me.frankly.servicereceiver.CallbackForwardReceiver;
import me.frankly.servicereceiver.MyUploadsService;
import me.frankly.util.Analytics;
import me.frankly.util.AppHelper;
import me.frankly.util.AppPreferences;
import me.frankly.util.FilePathResolver;
import me.frankly.util.JsonUtils;
import me.frankly.util.VideoUtils;
import me.frankly.view.activity.MyUploadsActivity;

public class MyUploadsFragment extends BaseFragment
 implements CallbackReceiverForwarder, ActionReceiverForwarder, RequestCallback{
    private static final String TAG = MyUploadsFragment.class.getSimpleName();

    private ActionForwardReceiver actionReceiver;
    private CallbackForwardReceiver callbackReceiver;
    private View rootView;
    private Bundle extras;
    /**
     * Read from the record_mode extra, defaulting to 1. Mode 2 selects the audio picker and
     * fetchMyPosts, mode 3 selects the reverse_dubsmash_track fields in progress updates, and
     * other values use the video picker and fetchUserFeedPage.
     */
    int recordMode;
    private String groupId;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    AudioListAdapter adapter;
    /**
     * Backs the adapter built in onCreate; every insert, removal or row change here is followed by
     * notifyDataSetChanged.
     */
    ArrayList<AudioVideoContainer> containers = new ArrayList<>();
    /**
     * True while a page request is in flight; loadNextPage and UploadsScrollListener both skip
     * fetching while it is set.
     */
    boolean loading = false;
    View.OnClickListener retryClickListener = new UploadLoginClickListener(this);
    View emptyScreen;
    View.OnClickListener addClickListener = new EmptyStateAddClickListener(this);
    private TextView addLabel;
    /**
     * Offset of the next page to request, copied from each response; a negative value stops
     * loadNextPage from fetching again.
     */
    public int nextIndex;

    /**
     * Static bridge that lets the helper runnables call the private setLoading.
     */
    static void access$800(MyUploadsFragment fragment, boolean loading) {
        fragment.setLoading(loading);
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The host activity's intent extras carry record_mode and group_id. The same Bundle later
        // receives the picked file path and is handed to the next fragment.
        this.extras = this.activity.getIntent().getExtras();
        this.recordMode = this.extras.getInt("record_mode", 1);
        this.groupId = this.extras.getString("group_id");
        // Uploads stored for this mode are shown at once, and MyUploadsService.startUpload is
        // called only when at least one exists.
        MyUploadsListHolder stream = AppPreferences.getFilteredUploads(null, this.recordMode);
        if (stream != null && stream.getStream() != null && !stream.getStream().isEmpty()) {
            this.containers.addAll(stream.getStream());
            MyUploadsService.startUpload(this.activity, null, this.recordMode);
        }
        // Built here rather than in onCreateView, so it exists before setupViews attaches it and
        // before a broadcast can reach refreshAdapter.
        this.adapter = new AudioListAdapter(this.activity, this, this.containers, this.recordMode);
        this.actionReceiver = new ActionForwardReceiver(this);
        // Progress and new-upload broadcasts go through forwarders back to this fragment, which
        // implements both forwarder interfaces; onDestroy unregisters both receivers.
        LocalBroadcastManager.getInstance(this.activity).registerReceiver(this.actionReceiver, new IntentFilter("action_pending_audio_progress"));
        this.callbackReceiver = new CallbackForwardReceiver(this);
        LocalBroadcastManager.getInstance(this.activity).registerReceiver(this.callbackReceiver, new IntentFilter("action_new_upload_started"));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a MyUploadsActivity host gets the title and the setNextButtonState(false, 0) call.
        if (this.activity instanceof MyUploadsActivity) {
            this.activity.setTitle(this.getString(R.string.lbl_my_uploads));
            ((MyUploadsActivity) this.activity).setNextButtonState(false, 0);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup viewGroup, final Bundle bundle) {
        // The inflated view is kept and reused, so returning to this fragment neither rebuilds the
        // list nor requests the first page again.
        if (this.rootView != null) {
            return this.rootView;
        }
        this.rootView = inflater.inflate(R.layout.activity_songs, null);
        this.setupViews(this.rootView);
        return this.rootView;
    }

    private void setupViews(final View view) {
        this.emptyScreen = this.rootView.findViewById(R.id.root_empty_screen);
        this.recyclerView = (RecyclerView) this.rootView.findViewById(R.id.activity_songs_recycler_view);
        this.recyclerView.setHasFixedSize(false);
        this.layoutManager = new LinearLayoutManager(this.activity);
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.recyclerView.setAdapter(this.adapter);
        this.recyclerView.addOnScrollListener(new UploadsScrollListener(this));
        // The first page is requested as soon as the list is wired up; later pages are triggered
        // by UploadsScrollListener.
        this.loadNextPage();
        this.addLabel = (TextView) this.rootView.findViewById(R.id.activity_songs_add_song_video_txtVw);
        // The label matches the picker the row's listener opens: add sound in record mode 2, add
        // video otherwise.
        this.addLabel.setText(this.recordMode == 2 ? this.getString(R.string.lbl_add_sound) : this.getString(R.string.lbl_add_video));
        this.rootView.findViewById(R.id.activity_songs_add_song_lnrLyt).setVisibility(View.VISIBLE);
        this.rootView.findViewById(R.id.activity_songs_add_song_lnrLyt).setOnClickListener(new UploadAddClickListener(this));
    }

    /**
     * Skipped while a request is outstanding or when nextIndex is negative. Results return through
     * onRequestStart, onSuccess or onError, and the empty screen is hidden while loading.
     */
    final void loadNextPage() {
        if (this.nextIndex >= 0 && !this.loading) {
            if (this.recordMode == 2) {
                FranklyApi.fetchMyPosts(this.activity, this.groupId, this.nextIndex, this);
            } else {
                FranklyApi.fetchUserFeedPage(this.activity, this.groupId, this.nextIndex, this);
            }
            this.setLoading(true);
            this.hideEmptyScreen();
            this.loading = true;
        }
    }

    /**
     * Stores the flag and posts LoadingStateRunnable, so the adapter is changed on the UI thread
     * whichever thread calls this.
     */
    private void setLoading(boolean loading) {
        this.loading = loading;
        this.activity.runOnUiThread(new LoadingStateRunnable(this, loading));
    }

    @Override
    public void onRequestStart() {
        this.setLoading(true);
        this.loading = true;
    }

    @Override
    public void onSuccess(Object result) {
        // The flag is cleared at once so scrolling can request again. The adapter's loading state
        // is cleared later by UploadResponseRunnable or UploadErrorRunnable.
        this.loading = false;
        if (this.isAdded()) {
            // The result is a JSON string. A null parse result is routed to onError with code
            // 1022, which UploadErrorRunnable shows as empty-state type 3.
            AudioVideoListResponse response = JsonUtils.fromJson((String) result, AudioVideoListResponse.class);
            if (response == null) {
                this.onError(1022, (String) null);
            } else {
                // Set before posting, because UploadResponseRunnable reads nextIndex to decide
                // whether to show the empty state.
                this.nextIndex = response.getNext_index();
                this.activity.runOnUiThread(new UploadResponseRunnable(this, response));
            }
        }

    }

    @Override
    public void onError(int errorCode, String message) {
        Log.e(TAG, "onRequestError errorCode" + errorCode + " message" + message);
        if (this.isAdded()) {
            this.loading = false;
            this.activity.runOnUiThread(new UploadErrorRunnable(this, errorCode));
        }
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(this.activity).unregisterReceiver(this.actionReceiver);
        LocalBroadcastManager.getInstance(this.activity).unregisterReceiver(this.callbackReceiver);
        if (this.adapter != null) {
            this.adapter.releasePlayer();
        }
        super.onDestroy();
    }

    /**
     * The null check is needed because onNewUpload can run from a broadcast before onCreateView
     * has assigned emptyScreen.
     */
    final void hideEmptyScreen() {
        if (this.emptyScreen != null) {
            this.emptyScreen.setVisibility(View.GONE);
        }
    }

    /**
     * Requests audio/mpeg content through GET_CONTENT, with the result returning under request
     * code 24. Any exception is reported as application not found.
     */
    public void openAudioPicker() {
        try {
            Intent intent = new Intent();
            intent.setType("audio/mpeg");
            intent.setAction("android.intent.action.GET_CONTENT");
            this.startActivityForResult(intent, 24);
        } catch (Exception e) {
            e.printStackTrace();
            FranklyApi.showError(this.activity, R.string.error_application_not_found);
        }
    }

    /**
     * Opens a PICK chooser for any video type under request code 9; here only
     * ActivityNotFoundException is caught.
     */
    public void openVideoPicker() {
        Intent intent = new Intent();
        intent.setType("video/*");
        intent.setAction("android.intent.action.PICK");
        try {
            this.startActivityForResult(intent, 9);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            FranklyApi.showError(this.activity, R.string.error_application_not_found);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Uri uri;
        String path;
        switch (requestCode) {
            case 9:
                // -1 is Activity.RESULT_OK, so cancelled picks and results without data are
                // ignored.
                if (resultCode == -1 && data != null) {
                    uri = data.getData();
                    path = VideoUtils.getVideoPathFromUri(uri, this.activity);
                    // The path is stored in the shared extras even when null, and that same Bundle
                    // is passed to showFragment.
                    this.extras.putString("galleryFilePathName", path);
                    // A path is accepted when the file exists and isMp4File matches it. Existing
                    // files with another extension get VideoPickErrorTask, and null or missing
                    // paths get VideoInvalidErrorTask, each after a Media file rejected analytics
                    // event.
                    if (path != null && (new File(path)).exists()) {
                        if (this.isMp4File(path)) {
                            if (this.activity instanceof MyUploadsActivity) {
                                ((MyUploadsActivity) this.activity).showFragment(new VideoTrimFragment(), this.extras, true);
                            }
                        } else {
                            EventProperties properties = new EventProperties();
                            properties.screen_name = "my_uploads";
                            properties.entity_type = "rev_dubsmash";
                            Analytics.sendEvent(this.activity, "Media file rejected", properties);
                            (new VideoPickErrorTask(this, new WeakReference<>(this.activity), 1, null, this.getString(R.string.no_extension_video_error), this.getString(R.string.lbl_pick_another), this.getString(R.string.cancel), null)).show();
                        }
                    } else {
                        EventProperties properties = new EventProperties();
                        properties.screen_name = "my_uploads";
                        properties.entity_type = "rev_dubsmash";
                        Analytics.sendEvent(this.activity, "Media file rejected", properties);
                        (new VideoInvalidErrorTask(this, new WeakReference<>(this.activity), 1, null, this.getString(R.string.lbl_invalid_video_file), this.getString(R.string.lbl_pick_another), this.getString(R.string.cancel), null)).show();
                    }
                }
                break;
            case 24:
                if (resultCode == -1 && data != null) {
                    uri = data.getData();
                    // Audio paths are resolved through FilePathResolver and checked only for null,
                    // not for existence or extension, before DubFragment opens.
                    path = FilePathResolver.getPath(this.activity, uri);
                    this.extras.putString("galleryFilePathName", path);
                    if (path != null) {
                        if (this.activity instanceof MyUploadsActivity) {
                            ((MyUploadsActivity) this.activity).showFragment(new DubFragment(), this.extras, true);
                        }
                    } else {
                        (new AudioPickErrorTask(this, new WeakReference<>(this.activity), 1, null, this.getString(R.string.lbl_invalid_audio_file), this.getString(R.string.lbl_pick_another), this.getString(R.string.cancel), null)).show();
                    }
                }

            default:
        }
    }

    /**
     * Compares the helper's extension, leading dot included, to .mp4 ignoring case, so clip.MP4
     * matches if the helper returns .MP4. Any exception from the lookup yields false.
     */
    private boolean isMp4File(String path) {
        try {
            String extension = AppHelper.getFileExtension(path);
            if (extension.toLowerCase().equalsIgnoreCase(".mp4")) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Applies one upload-progress broadcast to the matching row. The intent needs a post id, a
     * progress state and a record_mode equal to this fragment's; a missing record_mode counts as
     * 2. States 0 and 2 set the row's state, with 2 also copying the percentage; 4 reports an
     * error; 3 installs the uploaded track. Unknown ids are ignored.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        boolean trimmingProblem = false;
        if (this.isAdded() && intent.hasExtra("key_extra_post_id") && intent.hasExtra("key_extra_progress_state") && intent.getIntExtra("record_mode", 2) == this.recordMode) {
            String postId = intent.getStringExtra("key_extra_post_id");
            int progressState = intent.getIntExtra("key_extra_progress_state", 0);
            AudioVideoContainer container;
            if (progressState == 0) {
                container = this.findContainer(postId);
                if (container != null) {
                    if (this.recordMode == 2) {
                        container.myUploadsAudioItem.setCurrentState(0);
                    } else if (this.recordMode == 3) {
                        container.getReverse_dubsmash_track().setCurrentState(0);
                    }

                    this.refreshAdapter();
                }
            } else if (progressState == 4) {
                container = this.findContainer(postId);
                if (container != null) {
                    int errorCode = intent.getIntExtra("key_extra_error_code", 0);
                    // Codes 1023 and 404 remove the row and show a file-missing toast instead of
                    // marking it failed. Code 1025 gets a network toast and any other code a
                    // generic toast; those rows are then set to state 4.
                    if (errorCode != 1023 && errorCode != 404) {
                        if (errorCode == 1025) {
                            Toast.makeText(this.activity, "Network not Available!", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(this.activity, "Some went wrong. Please try again later.", Toast.LENGTH_SHORT).show();
                        }

                        if (this.recordMode == 2) {
                            container.myUploadsAudioItem.setCurrentState(4);
                        } else if (this.recordMode == 3) {
                            container.getReverse_dubsmash_track().setCurrentState(4);
                        }
                    } else if (this.containers != null && this.containers.size() > 0 && this.containers.contains(container)) {
                        this.containers.remove(container);
                        Toast.makeText(this.activity, "File missing from the device", Toast.LENGTH_SHORT).show();
                    }

                    // In mode 3 the trimming flag is set from the video_trimimg_problem extra or
                    // from error 415, and cleared otherwise; this also runs for a row that was
                    // just removed.
                    if (this.recordMode == 3) {
                        if (intent.getBooleanExtra("video_trimimg_problem", false) || errorCode == 415) {
                            trimmingProblem = true;
                        }

                        container.getReverse_dubsmash_track().setTrimingProblem(trimmingProblem);
                    }

                    this.refreshAdapter();
                }
            } else if (progressState == 2) {
                container = this.findContainer(postId);
                if (container != null) {
                    if (this.recordMode == 2) {
                        container.myUploadsAudioItem.setCurrentState(2);
                        container.myUploadsAudioItem.setPrecentUploaded(intent.getFloatExtra("key_extra_progress_percent", 0.0F));
                    } else if (this.recordMode == 3) {
                        container.getReverse_dubsmash_track().setCurrentState(2);
                        container.getReverse_dubsmash_track().setPrecentUploaded(intent.getFloatExtra("key_extra_progress_percent", 0.0F));
                    }

                    this.refreshAdapter();
                }
            } else if (progressState == 3) {
                container = this.findContainer(postId);
                if (container != null) {
                    // Only the track for this mode is replaced. Nulling myUploadsAudioItem
                    // afterwards means findContainer no longer matches this row in mode 2.
                    AudioVideoContainer uploaded = JsonUtils.fromJson(intent.getStringExtra("key_extra_object"), AudioVideoContainer.class);
                    if (this.recordMode == 2) {
                        container.setAudio_track(uploaded.getAudio_track());
                    } else if (this.recordMode == 3) {
                        container.setReverse_dubsmash_track(uploaded.getReverse_dubsmash_track());
                    }
                    container.myUploadsAudioItem = null;

                    this.refreshAdapter();
                }
            }
        }

    }

    private void refreshAdapter() {
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onNewUpload(Context context, Intent intent) {
        // A new upload for this mode is parsed from key_extra_audio_object and inserted at the
        // top. Unlike onReceive, an intent without record_mode is ignored.
        if (this.isAdded() && intent.hasExtra("record_mode") && intent.getIntExtra("record_mode", 2) == this.recordMode) {
            AudioVideoContainer container = JsonUtils.fromJson(intent.getStringExtra("key_extra_audio_object"), AudioVideoContainer.class);
            this.containers.add(0, container);
            this.refreshAdapter();
            this.hideEmptyScreen();
        }

    }

    /**
     * Linear search for the first row whose upload item (mode 2) or reverse-dubsmash track (mode
     * 3) has a short id equal to shortId, ignoring case. Rows lacking that object or id are
     * skipped; other modes or no match return null.
     */
    public AudioVideoContainer findContainer(String shortId) {
        for (int index = 0; index < this.containers.size(); ++index) {
            if (this.recordMode == 2 && this.containers.get(index).myUploadsAudioItem != null && this.containers.get(index).myUploadsAudioItem.getShortID() != null && this.containers.get(index).myUploadsAudioItem.getShortID().equalsIgnoreCase(shortId)) {
                return this.containers.get(index);
            }

            if (this.recordMode == 3 && this.containers.get(index).getReverse_dubsmash_track() != null && this.containers.get(index).getReverse_dubsmash_track().getShortID() != null && this.containers.get(index).getReverse_dubsmash_track().getShortID().equalsIgnoreCase(shortId)) {
                return this.containers.get(index);
            }
        }

        return null;
    }
}
