/*
 * Shows a two-column grid of media categories for the mode in the record_mode argument, loaded
 * page by page. From it the user can open a category, choose one for an upload, or pick an audio
 * or video file to upload. loadNextPage starts each request, and onResponse and onError hand the
 * result to ResponseRunnable or SongCategoryErrorRunnable on the UI thread. nextIndex and loading
 * are shared with those helpers and the scroll listener, and they gate every further request.
 * Picked files are checked in onActivityResult and then passed on to MyUploadsActivity.
 */
package me.frankly.view.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import me.frankly.R;
import me.frankly.adapter.CategoryAdapter;
import me.frankly.config.FranklyApi;
import me.frankly.listener.CallbackReceiverForwarder;
import me.frankly.listener.RequestCallback;
import me.frankly.model.response.AudioVideoCatResponse;
import me.frankly.model.response.AudioVideoCategoryContainer;
import me.frankly.model.tracking.EventProperties;
import me.frankly.servicereceiver.CallbackForwardReceiver;
import me.frankly.util.Analytics;
import me.frankly.util.AppHelper;
import me.frankly.util.FilePathResolver;
import me.frankly.util.JsonUtils;
import me.frankly.util.VideoUtils;
import me.frankly.view.activity.MyUploadsActivity;
import me.frankly.view.activity.ShareStatusListener;
import me.frankly.view.activity.SongCategActivity;

public class SongCategoryFragment extends BaseFragment implements View.OnClickListener, CallbackReceiverForwarder, RequestCallback, ShareStatusListener {

    private static final String TAG = SongCategoryFragment.class.getSimpleName();
    /**
     * Empty-state screen, filled by the response and error runnables and hidden once categories
     * exist.
     */
    View emptyView;
    /**
     * Upload bar; a tap calls pickMedia, and outside chooser mode it slides with scrolling.
     */
    LinearLayout bottomLayout;
    CategoryAdapter adapter;
    /**
     * The same list instance the adapter was built with, so changes made here or by the helpers
     * show after notifyDataSetChanged.
     */
    ArrayList<AudioVideoCategoryContainer> categories = new ArrayList<>();
    /**
     * Server cursor for the next page. It starts at 0 and takes each response's next index; a
     * negative value means no further pages and stops loadNextPage.
     */
    int nextIndex;
    /**
     * True while a request is in flight; loadNextPage and the scroll listener both check it to
     * avoid a second request.
     */
    boolean loading;
    /**
     * 2 selects audio picking and its own fetch, 3 video picking, and 1 a third fetch with no
     * picker; read from the arguments with a default of 1.
     */
    int recordMode;
    boolean chooseCategory;
    RecyclerView recyclerView;
    GridLayoutManager layoutManager;
    private View rootView;
    /**
     * Registered in onCreate and unregistered in onDestroy, so new-category broadcasts are handled
     * only between those calls.
     */
    private CallbackForwardReceiver categoryReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        categoryReceiver = new CallbackForwardReceiver(this);
        // The receiver is given this fragment, whose onNewUpload inserts the category carried by
        // the broadcast.
        LocalBroadcastManager.getInstance(activity).registerReceiver(categoryReceiver, new IntentFilter("action_new_category_added"));
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(categoryReceiver);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A MyUploadsActivity host gets the chooser title and a disabled next button. Any other
        // host must be SongCategActivity, which gets the toolbar title and this fragment as its
        // share status listener.
        if (activity instanceof MyUploadsActivity) {
            activity.setTitle(getString(R.string.lbl_choose_category));
            ((MyUploadsActivity) activity).setNextButtonState(false, 0);
        } else {
            ((SongCategActivity) activity).setToolbarTitle(getString(R.string.cateries_lbl));
            ((SongCategActivity) activity).shareStatusListener = this;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The view is built once. Later calls return the saved root, so the setup below and the
        // first loadNextPage are not repeated.
        if (rootView != null)
            return rootView;

        rootView = inflater.inflate(R.layout.activity_songs_categ, container, false);
        emptyView = rootView.findViewById(R.id.root_empty_screen);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.activity_song_category_recycler_view);
        recyclerView.setHasFixedSize(false);
        layoutManager = new GridLayoutManager(activity, 2);
        // With two spans, the item at index categories.size() fills a whole row and every other
        // item takes one column.
        layoutManager.setSpanSizeLookup(new CategorySpanLookup(this));

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new GridSpacingDecoration(this, AppHelper.dpToPixels(activity, 8)));
        Bundle arguments = getArguments();
        // Mode defaults to 1 when the argument is absent, and the adapter gets the same value.
        recordMode = arguments.getInt("record_mode", 1);
        chooseCategory = arguments.getBoolean("choose_category", false);
        adapter = new CategoryListAdapter(this, activity, categories, recordMode);

        bottomLayout = (LinearLayout) rootView.findViewById(R.id.activity_song_categ_bottom_scrolling_lyt);
        bottomLayout.setOnClickListener(this);
        ((TextView) rootView.findViewById(R.id.activity_song_categ_upload_txtVw)).setText(recordMode == 2 ? getString(R.string.lbl_add_sound) : getString(R.string.lbl_add_video));
        // setOnScrollListener fills the single-listener slot, which is separate from the list used
        // by addOnScrollListener, so the load-more listener added below runs alongside the bar
        // animator.
        if (!chooseCategory) {
            bottomLayout.setVisibility(View.VISIBLE);
            recyclerView.setOnScrollListener(new BottomBarAnimator(this));
        }
        recyclerView.setAdapter(adapter);
        adapter.setSelectable(chooseCategory);
        recyclerView.addOnScrollListener(new LoadMoreScrollListener(this));
        // The first page is requested here with nextIndex at 0.
        loadNextPage();
        EventProperties eventProperties = new EventProperties();
        // Mode 2 is reported as "dub category"; every other mode, including 1, is reported as
        // "reverse dub category".
        eventProperties.screen_name = recordMode == 2 ? "dub category" : "reverse dub category";
        eventProperties.screen_type = "media category";
        eventProperties.entity_type = Analytics.getVideoTypeName(recordMode);
        Analytics.sendEvent(activity, "Media category init", eventProperties);
        return rootView;
    }

    @Override
    public void onNewUpload(Context context, Intent intent) {
        try {
            if (intent != null) {
                // The extra holds the category as JSON; any exception while parsing or inserting
                // is caught and logged below.
                AudioVideoCategoryContainer categoryContainer = JsonUtils.fromJson(intent.getStringExtra("key_extra_audio_object"), AudioVideoCategoryContainer.class);
                // a new category goes in front of the last item
                if (categories.size() == 0)
                    categories.add(categoryContainer);
                else
                    categories.add(categories.size() - 1, categoryContainer);

                // adapter is null until onCreateView runs, while the receiver is already
                // registered in onCreate.
                if (adapter != null)
                    adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_song_categ_bottom_scrolling_lyt:
                pickMedia();
                break;
        }
    }

    /**
     * Issues a request for the page at nextIndex unless no pages remain or one is already loading.
     * The mode picks which fetch is called; an unknown mode shows an error and finishes the host.
     */
    final void loadNextPage() {
        if (nextIndex >= 0) {
            if (!loading) {
                if (recordMode == 2) {
                    FranklyApi.fetchDubsmashCategories(activity, nextIndex, this);
                } else if (recordMode == 1) {
                    FranklyApi.fetchNotificationsPage(activity, nextIndex, this);
                } else if (recordMode == 3) {
                    FranklyApi.fetchCategoryPage(activity, nextIndex, this);

                } else {
                    FranklyApi.showErrorMessage(activity, "invalid mode");
                    activity.finish();
                }
                // loading is set as soon as the call is made, so a scroll event before the
                // response cannot start a duplicate request.
                setLoading(true);
                loading = true;
            }
        }
    }

    /**
     * Updates the flag at once, and updates the adapter's loading indicator later on the UI thread
     * through SongCategoryLoadingRunnable.
     */
    void setLoading(boolean isLoading) {
        loading = isLoading;
        activity.runOnUiThread(new SongCategoryLoadingRunnable(this, isLoading));
    }

    @Override
    public void onRequestStarted() {
        setLoading(true);
        loading = true;
    }

    @Override
    public void onResponse(Object result) {
        // loading is cleared before the isAdded check, so a response that arrives after detaching
        // still frees the loader.
        loading = false;
        if (isAdded()) {
            AudioVideoCatResponse video_catResponse = JsonUtils.fromJson((String) result, AudioVideoCatResponse.class);
            // A body that does not parse is treated as error 1022, which shows the type 3 empty
            // state when the list is empty.
            if (video_catResponse == null) {
                onError(1022, null);
                return;
            }
            // nextIndex is stored before the runnable is posted, because ResponseRunnable reads it
            // to decide on the empty state and the placeholder.
            nextIndex = video_catResponse.getNext_index();
            activity.runOnUiThread(new ResponseRunnable(this, video_catResponse));
        }
    }

    /**
     * Runs only in chooser mode with a mode other than 1. It scans from the end, removes the last
     * container whose three categories are all null, then appends a fresh empty one. This moves
     * the blank entry back to the end; for example, [A, blank, C] becomes [A, C, blank].
     */
    final void addPlaceholderCategory() {
        if (chooseCategory && recordMode != 1) {
            for (int idx = categories.size() - 1; idx >= 0; idx--) {
                if (categories.get(idx).getAudio_category() == null) {
                    if (categories.get(idx).getKaraoke_category() == null) {
                        if (categories.get(idx).getRev_dubsmash_category() == null) {
                            categories.remove(idx);
                            break;
                        }
                    }
                }
            }

            categories.add(new AudioVideoCategoryContainer());
        }
    }

    /**
     * Every error is logged, but loading is cleared and the UI updated only while the fragment is
     * added.
     */
    @Override
    public void onError(int errcode, String result) {
        Log.e(TAG, "onRequestError errorCode" + errcode + " message" + result);
        if (isAdded()) {
            loading = false;
            activity.runOnUiThread(new SongCategoryErrorRunnable(this, errcode));
        }
    }

    /**
     * Opens SongSearchFragment with an empty group id. The host must be SongCategActivity.
     */
    @Override
    public void dismiss() {
        // The empty group id is passed along with the current record_mode.
        Bundle arguments = new Bundle();
        arguments.putString("group_id", "");
        arguments.putInt("record_mode", recordMode);
        ((SongCategActivity) activity).showFragment(new SongSearchFragment(), arguments, true);
    }

    /**
     * Mode 2 opens the audio picker and mode 3 the video picker; mode 1 does nothing.
     */
    public void pickMedia() {
        if (recordMode == 2) {
            pickAudio();
        } else if (recordMode == 3) {
            pickVideo();
        }
    }

    final void pickAudio() {
        try {
            Intent actionIntent = new Intent();
            actionIntent.setType("audio/mpeg");
            actionIntent.setAction(Intent.ACTION_GET_CONTENT);
            // Request code 14 routes the result to the audio branch of onActivityResult. Any
            // exception, such as no app handling the intent, is caught and an error is shown.
            startActivityForResult(actionIntent, 14);
        } catch (Exception e) {
            e.printStackTrace();
            FranklyApi.showError(activity, R.string.error_application_not_found);
        }
    }

    public void pickVideo() {
        Intent actionIntent = new Intent();
        actionIntent.setType("video/*");
        actionIntent.setAction(Intent.ACTION_PICK);
        try {
            // Request code 9 routes the result to the video branch. If no app can pick video, the
            // error message is shown instead.
            startActivityForResult(actionIntent, 9);
        } catch (ActivityNotFoundException anf) {
            anf.printStackTrace();
            FranklyApi.showError(activity, R.string.error_application_not_found);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        String videoPathFromUri;
        // 9: video picked from the gallery, 14: audio file picked
        switch (requestCode) {
            case 9:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        videoPathFromUri = VideoUtils.getVideoPathFromUri(data.getData(), activity);
                        // The resolved path must exist on disk. A null path or missing file shows
                        // InvalidVideoDialog, whose neutral callback reopens the video picker.
                        if (videoPathFromUri != null && (new File(videoPathFromUri)).exists()) {
                            // Only a .mp4 extension goes on to upload; any other extension gets
                            // NoExtensionVideoDialog.
                            if (isMp4File(videoPathFromUri)) {
                                Intent intent = new Intent(activity, MyUploadsActivity.class);
                                intent.putExtra("record_mode", recordMode);
                                // The group id and name are sent empty because no category is
                                // passed from this path.
                                intent.putExtra("group_id", "");
                                intent.putExtra("categ_name", "");
                                intent.putExtra("galleryFilePathName", videoPathFromUri);
                                intent.putExtra("called_from_list_act", true);
                                startActivity(intent);
                            } else {
                                new NoExtensionVideoDialog(this, new WeakReference<Context>(activity), 1, null, getString(R.string.no_extension_video_error), getString(R.string.lbl_pick_another), getString(R.string.cancel), null).show();
                            }
                        } else {
                            new InvalidVideoDialog(this, new WeakReference<Context>(activity), 1, null, getString(R.string.lbl_invalid_video_file), getString(R.string.lbl_pick_another), getString(R.string.cancel), null).show();
                        }
                    }
                }
                break;

            case 14:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        // The audio path is checked only for null, not for existence or file type.
                        videoPathFromUri = FilePathResolver.getPath(activity, data.getData());
                        if (videoPathFromUri != null) {
                            Intent intent = new Intent(activity, MyUploadsActivity.class);
                            intent.putExtra("record_mode", recordMode);
                            intent.putExtra("group_id", "");
                            intent.putExtra("categ_name", "");
                            intent.putExtra("galleryFilePathName", videoPathFromUri);
                            intent.putExtra("called_from_list_act", true);
                            startActivity(intent);
                        } else {
                            new InvalidAudioDialog(this, new WeakReference<Context>(activity), 1, null, getString(R.string.lbl_invalid_audio_file), getString(R.string.lbl_pick_another), getString(R.string.cancel), null).show();
                        }
                    }
                }
                break;
        }
    }

    /**
     * Compares the value from AppHelper.getFileExtension with ".mp4" ignoring case, so a match
     * needs the dot included. Any exception, such as a NullPointerException from a null extension,
     * returns false.
     */
    private boolean isMp4File(String filePath) {
        try {
            String extension = AppHelper.getFileExtension(filePath);
            if (extension.toLowerCase().equalsIgnoreCase(".mp4")) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void showMessage(String message) {
    }


    final void hideEmptyView() {
        // emptyView is null before onCreateView, so an early call does nothing.
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Retry handler given to the empty state by SongCategoryErrorRunnable.
     */
    View.OnClickListener retryListener = new SongCategoryRetryClickListener(this);
}
