/*
 * Shows a paged list of audio or video entries for one group, in a record mode read from the
 * arguments that chooses both the fetch endpoint and the picker. Pages come back through
 * FranklyApi into onResponse or onRequestError, which update nextIndex and isLoading and post
 * ListResponseRunnable or MediaListErrorRunnable to the UI thread. ListScrollListener and the
 * retry listener call loadNextPage to ask for more. Upload progress and new-upload local
 * broadcasts reach onReceive and onNewUpload, which edit matching items in place and redraw the
 * adapter. Picked files are checked in onActivityResult and handed to MyUploadsActivity, or an
 * error dialog offers another pick.
 */
package me.frankly.view.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import me.frankly.R;
import me.frankly.adapter.AudioListAdapter;
import me.frankly.config.FranklyApi;
import me.frankly.config.HeadsetPhoneReceiver;
import me.frankly.listener.CallStateListener;
import me.frankly.listener.CallbackReceiverForwarder;
import me.frankly.listener.ActionReceiverForwarder;
import me.frankly.listener.RequestCallback;
import me.frankly.model.response.AudioVideoContainer;
import me.frankly.model.response.AudioVideoListResponse;
import me.frankly.model.tracking.EventProperties;
import me.frankly.model.upload.MyUploadsListHolder;
import me.frankly.servicereceiver.ActionForwardReceiver;
import me.frankly.servicereceiver.CallbackForwardReceiver;
import me.frankly.servicereceiver.MyUploadsService;
import me.frankly.util.AppHelper;
import me.frankly.util.AppPreferences;
import me.frankly.util.Analytics;
import me.frankly.util.FilePathResolver;
import me.frankly.util.JsonUtils;
import me.frankly.util.VideoUtils;
import me.frankly.view.activity.MyUploadsActivity;
import me.frankly.view.activity.ShareStatusListener;
import me.frankly.view.activity.SongCategActivity;

/**
 * Acting as a call-state listener, broadcast forwarder and request callback lets one object
 * receive call and headset events, both upload broadcasts and page results.
 */
public class MediaListFragment extends BaseFragment implements CallStateListener, CallbackReceiverForwarder, ActionReceiverForwarder, RequestCallback, ShareStatusListener {

    private static final String TAG = MediaListFragment.class.getSimpleName();

    /**
     * The package-private fields below are read and written directly by the helper runnables and
     * listeners in this package.
     */
    View emptyView;
    RecyclerView recyclerView;
    AudioListAdapter adapter;
    LinearLayoutManager layoutManager;
    /**
     * The same list is handed to the adapter. Every change here (page results, inserted uploads,
     * removed missing files) is followed by notifyDataSetChanged.
     */
    ArrayList<AudioVideoContainer> items = new ArrayList<>();
    private View rootView;
    /**
     * Prevents a second request while one is in flight. ListScrollListener reads it on every
     * scroll event.
     */
    boolean isLoading = false;
    public String groupId, categoryName;
    /**
     * Paging cursor that starts at 0 and is replaced by each response's next_index. Any negative
     * value stops loadNextPage and scroll paging, and ListResponseRunnable also reads it in its
     * empty-state test.
     */
    public int nextIndex;
    /**
     * Defaults to 2 when the argument is absent. It selects the fetch call, the picker in
     * UploadClickListener, and which track object receives upload progress.
     */
    int recordMode;
    private ActionForwardReceiver uploadProgressReceiver;
    private CallbackForwardReceiver newUploadReceiver;
    /**
     * Two click handlers for the empty-state view: the upload-empty state uses the first and error
     * states use the retry one.
     */
    View.OnClickListener uploadClickListener = new UploadClickListener(this);
    View.OnClickListener retryClickListener = new MediaListRetryClickListener(this);

    /**
     * The casts below require the host to be SongCategActivity, which gets the category title and
     * a reference to this fragment on every resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((SongCategActivity) activity).setCategoryName(categoryName);
        ((SongCategActivity) activity).mediaListFragment = this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are required; if getArguments returned null, the next line would throw.
        Bundle args = getArguments();
        categoryName = args.getString("categ_name");
        groupId = args.getString("group_id");
        recordMode = args.getInt("record_mode", 2);

        // In modes 2 and 3, locally stored uploads for this group are listed before any server
        // page. When there are some, MyUploadsService.startUpload is invoked for this mode.
        if(recordMode == 2 || recordMode == 3) {
            MyUploadsListHolder responseFiltered = AppPreferences.getFilteredUploads(groupId, recordMode);

            if (responseFiltered != null && responseFiltered.getStream() != null && !responseFiltered.getStream().isEmpty()) {
                items.addAll(responseFiltered.getStream());
                MyUploadsService.startUpload(activity, null, recordMode);
            }
        }


        // Created in onCreate rather than with the view, so the adapter and items outlive view
        // recreation.
        adapter = new AudioListAdapter(activity, this, items, recordMode);
        uploadProgressReceiver = new ActionForwardReceiver(this);
        // These registrations are paired with unregistration in onDestroyView and repeated in
        // onCreateView when the cached root view is reused.
        LocalBroadcastManager.getInstance(activity).registerReceiver(uploadProgressReceiver, new IntentFilter("action_pending_audio_progress"));

        newUploadReceiver = new CallbackForwardReceiver(this);
        LocalBroadcastManager.getInstance(activity).registerReceiver(newUploadReceiver, new IntentFilter("action_new_upload_started"));

        HeadsetPhoneReceiver.setListener(this);

        // The screen type depends on the record-onboarding preference, while the screen name stays
        // fixed.
        String sName = AppPreferences.isRecordOnBoarding() ? "onboarding" : "media file list";
        EventProperties eventProperties = new EventProperties();
        eventProperties.screen_type = sName;
        eventProperties.screen_name = "media file list";
        eventProperties.entity_id = categoryName;
        Analytics.sendEvent(activity, "Media selection init", eventProperties);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A cached root view means the view is being recreated. The receivers removed in
        // onDestroyView are registered again, and initViews is skipped, so no extra first-page
        // request is sent.
        if (rootView != null) {
            LocalBroadcastManager.getInstance(activity).registerReceiver(uploadProgressReceiver, new IntentFilter("action_pending_audio_progress"));
            LocalBroadcastManager.getInstance(activity).registerReceiver(newUploadReceiver, new IntentFilter("action_new_upload_started"));
            HeadsetPhoneReceiver.setListener(this);
            return rootView;
        }

        rootView = inflater.inflate(R.layout.activity_songs, null);
        initViews(rootView);
        return rootView;
    }

    private void initViews(View rootView) {
        emptyView = rootView.findViewById(R.id.root_empty_screen);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.activity_songs_recycler_view);
        recyclerView.setHasFixedSize(false);
        layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new ListScrollListener(this));

        // The first page is requested as soon as the views exist, using nextIndex 0 on a fresh
        // fragment.
        loadNextPage();
    }

    /**
     * Does nothing when there are no more pages (negative nextIndex) or a request is pending. A
     * mode other than 1, 2 or 3 sends no request but still marks loading.
     */
    final void loadNextPage() {
        if (nextIndex >= 0 && !isLoading) {
            if (recordMode == 2)
                FranklyApi.fetchMyPosts(activity, groupId, nextIndex, this);
            else if (recordMode == 1) {
                FranklyApi.fetchUserPostsBy(activity, groupId, nextIndex, this);
            } else if (recordMode == 3) {
                FranklyApi.fetchUserFeedPage(activity, groupId, nextIndex, this);
            }

            // Loading is marked right after the request starts, so scroll events before the reply
            // cannot trigger a duplicate fetch.
            setLoading(true);
            hideEmptyView();
            isLoading = true;
        }
    }

    /**
     * The flag changes at once on the calling thread, while the adapter update is posted through
     * runOnUiThread, so request callbacks can call this whatever thread they run on.
     */
    void setLoading(boolean state) {
        isLoading = state;
        activity.runOnUiThread(new MediaListLoadingRunnable(this, state));
    }

    @Override
    public void onLoadStarted() {
        setLoading(true);
        isLoading = true;
    }

    /**
     * nextIndex is stored before ListResponseRunnable is posted, so its empty-state test sees the
     * new cursor. A body that does not parse goes through the error path as code 1022.
     */
    @Override
    public synchronized void onResponse(Object data) {
        if (isAdded()) {
            AudioVideoListResponse response = JsonUtils.fromJson((String) data, AudioVideoListResponse.class);
            if (response == null) {
                onRequestError(1022, null);
                return;
            }
            nextIndex = response.getNext_index();
            activity.runOnUiThread(new ListResponseRunnable(this, response));
            isLoading = false;
        }
    }

    @Override
    public void onRequestError(int errorCode, String message) {
        Log.e(TAG, "onRequestError errorCode" + errorCode + " message" + message);
        // Responses arriving after the fragment is detached are dropped, leaving the UI untouched.
        if (isAdded()) {
            isLoading = false;
            activity.runOnUiThread(new MediaListErrorRunnable(this, errorCode));
        }
    }

    /**
     * Uses request code 14, which onActivityResult treats as an audio pick. Any exception,
     * including a missing picker app, shows an error instead of crashing.
     */
    final void pickAudio() {
        try {
            Intent intent = new Intent();
            intent.setType("audio/mpeg");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(intent, 14);
        } catch (Exception e) {
            e.printStackTrace();
            FranklyApi.showError(activity, R.string.error_application_not_found);
        }
    }

    /**
     * Uses request code 9 for the video branch of onActivityResult. Only ActivityNotFoundException
     * is caught here.
     */
    public void pickVideo() {
        Intent intent = new Intent();
        intent.setType("video/*");
        intent.setAction(Intent.ACTION_PICK);

        try {
            startActivityForResult(intent, 9);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            FranklyApi.showError(activity, R.string.error_application_not_found);
        }
    }

    @Override
    public void showMessage(String message) {

    }

    /**
     * Stops playback before replacing this screen with SongSearchFragment, passing along the same
     * group id and record mode.
     */
    @Override
    public void dismiss() {
        if (adapter != null)
            adapter.stopPlayback();

        Bundle args = new Bundle();
        args.putString("group_id", groupId);
        args.putInt("record_mode", recordMode);
        ((SongCategActivity) activity).showFragment(new SongSearchFragment(), args, true);
    }

    /**
     * Reverses the registrations made in onCreate and onCreateView, then releases the adapter's
     * player.
     */
    @Override
    public void onDestroyView() {
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(uploadProgressReceiver);
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(newUploadReceiver);
        HeadsetPhoneReceiver.clearListener(this);
        if (adapter != null)
            adapter.releasePlayer();
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adapter != null)
            adapter.stopPlayback();
    }

    /**
     * The null check is needed because receivers registered in onCreate can call this before
     * onCreateView has set emptyView.
     */
    final void hideEmptyView() {
        if (emptyView != null)
            emptyView.setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // audio picked from the device
            case 14:
                // A cancelled pick or missing data is ignored. An unresolvable path opens the
                // invalid-audio dialog instead.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    String galleryFilePath = FilePathResolver.getPath(activity, data.getData());
                    if (galleryFilePath != null) {
                        // MyUploadsActivity receives the mode, group, category name and file path,
                        // plus a flag saying it was opened from this list.
                        Intent intent = new Intent(activity, MyUploadsActivity.class);
                        intent.putExtra("record_mode", recordMode);
                        intent.putExtra("group_id", groupId);
                        intent.putExtra("categ_name", categoryName);
                        intent.putExtra("galleryFilePathName", galleryFilePath);
                        intent.putExtra("called_from_list_act", true);

                        startActivity(intent);
                    } else {
                        InvalidAudioErrorDialog dialog = new InvalidAudioErrorDialog(
                                this, new WeakReference<Context>(activity), 1, null,
                                getString(R.string.lbl_invalid_audio_file),
                                getString(R.string.lbl_pick_another),
                                getString(R.string.cancel), null);

                        dialog.show();
                    }
                }
                break;

            // video picked from the gallery
            case 9:
                // A video must resolve to a path, exist on disk and pass isMp4. A missing file
                // gets the invalid-video dialog, and any other extension gets the extension
                // dialog.
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        String galleryFilePathName = VideoUtils.getVideoPathFromUri(data.getData(), activity);
                        if (galleryFilePathName != null && new File(galleryFilePathName).exists()) {
                            if (isMp4(galleryFilePathName)) {
                                Intent intent = new Intent(activity, MyUploadsActivity.class);
                                intent.putExtra("record_mode", recordMode);
                                intent.putExtra("group_id", groupId);
                                intent.putExtra("categ_name", categoryName);
                                intent.putExtra("galleryFilePathName", galleryFilePathName);
                                intent.putExtra("called_from_list_act", true);

                                startActivity(intent);
                            } else {
                                VideoExtensionErrorDialog dialog = new VideoExtensionErrorDialog(
                                        this, new WeakReference<Context>(activity), 1, null,
                                        getString(R.string.no_extension_video_error),
                                        getString(R.string.lbl_pick_another),
                                        getString(R.string.cancel), null);

                                dialog.show();
                            }
                        } else {
                            InvalidVideoErrorDialog dialog = new InvalidVideoErrorDialog(
                                    this, new WeakReference<Context>(activity), 1, null,
                                    getString(R.string.lbl_invalid_video_file),
                                    getString(R.string.lbl_pick_another),
                                    getString(R.string.cancel), null);

                            dialog.show();
                        }
                    }
                }
                break;
        }
    }

    /**
     * Only an extension equal to ".mp4", in any letter case, passes. Any exception, such as a null
     * extension, counts as not mp4.
     */
    private boolean isMp4(String path) {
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
     * Progress broadcasts need a post id and a state, and they must match this mode; a missing
     * record_mode extra is treated as 2. Items are found by short id, so updates for entries not
     * in this list are ignored.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (isAdded() && intent.hasExtra("key_extra_post_id") && intent.hasExtra("key_extra_progress_state") && intent.getIntExtra("record_mode", 2) == recordMode) {

            String postId = intent.getStringExtra("key_extra_post_id");
            int extraState = intent.getIntExtra("key_extra_progress_state", 0);

            // State 0 resets the matching item to state 0 on the upload item in mode 2 or the
            // reverse track in mode 3.
            if (extraState == 0) {

                AudioVideoContainer audioVideoContainer = findContainerByShortId(postId);
                if (audioVideoContainer != null) {
                    if (recordMode == 2)
                        audioVideoContainer.myUploadsAudioItem.setCurrentState(0);
                    else if(recordMode == 3) {
                        audioVideoContainer.getReverse_dubsmash_track().setCurrentState(0);
                    }
                    notifyAdapter();
                }

            } else if (extraState == 4) {
                AudioVideoContainer audioVideoContainer = findContainerByShortId(postId);
                if (audioVideoContainer != null) {

                    int errorCode = intent.getIntExtra("key_extra_error_code", 0);
                    // Codes 1023 and 404 remove the item from the list with a toast. Every other
                    // code keeps it, shows a toast (1025 has its own message) and sets state 4.
                    if(errorCode == 1023 || errorCode == 404){
                        if(items != null && items.size() > 0 && items.contains(audioVideoContainer)){
                            items.remove(audioVideoContainer);
                            Toast.makeText(activity, "File missing from the device", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        if (errorCode == 1025) {
                            Toast.makeText(activity, "Network not Available!", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(activity, "Some went wrong. Please try again later.", Toast.LENGTH_SHORT).show();
                        }
                        if (recordMode == 2)
                            audioVideoContainer.myUploadsAudioItem.setCurrentState(4);
                        else if (recordMode == 3) {
                            audioVideoContainer.getReverse_dubsmash_track().setCurrentState(4);
                        }
                    }
                    // In mode 3, the trimming-problem flag is set from the broadcast extra, or set
                    // when the code is 415.
                    if(recordMode == 3)
                        audioVideoContainer.getReverse_dubsmash_track().setTrimingProblem(intent.getBooleanExtra("video_trimimg_problem", false) || errorCode == 415);
                    notifyAdapter();
                }

            } else if(extraState == 2) {
                AudioVideoContainer audioContainer = findContainerByShortId(postId);
                if (audioContainer != null){

                    // State 2 stores the percent sent in the broadcast, defaulting to 0, together
                    // with the in-progress state.
                    if(recordMode == 2) {
                        audioContainer.myUploadsAudioItem.setCurrentState(2);
                        audioContainer.myUploadsAudioItem.setPrecentUploaded(intent.getFloatExtra("key_extra_progress_percent", 0));
                    }
                    else if(recordMode == 3) {
                            audioContainer.getReverse_dubsmash_track().setCurrentState(2);
                            audioContainer.getReverse_dubsmash_track().setPrecentUploaded(intent.getFloatExtra("key_extra_progress_percent", 0));
                    }
                    notifyAdapter();
                }
            } else if(extraState == 3){
                AudioVideoContainer audioVideoContainer = findContainerByShortId(postId);
                if(audioVideoContainer != null){
                    // State 3 replaces the local track with the one parsed from the broadcast.
                    // Clearing myUploadsAudioItem means a mode 2 item no longer matches
                    // findContainerByShortId, so later broadcasts for that id are ignored.
                    AudioVideoContainer responseContainer = JsonUtils.fromJson(intent.getStringExtra("key_extra_object"), AudioVideoContainer.class);
                    if(recordMode == 2)
                        audioVideoContainer.setAudio_track(responseContainer.getAudio_track());
                    else if(recordMode == 3)
                        audioVideoContainer.setReverse_dubsmash_track(responseContainer.getReverse_dubsmash_track());
                    audioVideoContainer.myUploadsAudioItem = null;
                    notifyAdapter();
                }
            }
        }
    }

    private void notifyAdapter() {
        if(adapter != null)
            adapter.notifyDataSetChanged();
    }

    /**
     * Used for incoming and outgoing calls and headset unplugging: playback stops, then the list
     * is redrawn.
     */
    private void refreshAdapter() {
        if(adapter != null)
            adapter.stopPlayback();
        notifyAdapter();
    }

    /**
     * Linear scan in which the first match wins, comparing ids without regard to case. Mode 2
     * matches the pending upload item, mode 3 matches the reverse track, and every other mode
     * returns null.
     */
    public AudioVideoContainer findContainerByShortId(String shortId) {
        for (int i = 0; i < items.size(); i++) {
            if (recordMode == 2 && items.get(i).myUploadsAudioItem != null && items.get(i).myUploadsAudioItem.getShortID() != null && items.get(i).myUploadsAudioItem.getShortID().equalsIgnoreCase(shortId)) {
                return items.get(i);
            } else if (recordMode == 3 && items.get(i).getReverse_dubsmash_track() != null && items.get(i).getReverse_dubsmash_track().getShortID() != null && items.get(i).getReverse_dubsmash_track().getShortID().equalsIgnoreCase(shortId)) {
                return items.get(i);
            }
        }
        return null;
    }

    @Override
    public void onNewUpload(Context context, Intent intent) {
        // Only uploads for this mode and this group id (compared without regard to case) are
        // taken. The new container goes to the top of the list, and the empty view is hidden.
        if(isAdded() && intent.hasExtra("record_mode") && intent.getIntExtra("record_mode", 2) == recordMode
                && intent.getStringExtra("key_cat_id").equalsIgnoreCase(groupId)){
            AudioVideoContainer container = JsonUtils.fromJson(intent.getStringExtra("key_extra_audio_object"), AudioVideoContainer.class);

            items.add(0, container);
            notifyAdapter();
            hideEmptyView();
        }
    }

    @Override
    public void onIncomingCall() {
        refreshAdapter();
    }

    @Override
    public void onOutgoingCall() {
        refreshAdapter();
    }

    @Override
    public void onHeadsetUnplugged() {
        refreshAdapter();
    }
}
