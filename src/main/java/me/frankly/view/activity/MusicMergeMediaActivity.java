package me.frankly.view.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;

import me.frankly.R;
import me.frankly.adapter.LibraryAudioPreviewAdapter;
import me.frankly.listener.CallStateListener;
import me.frankly.callback.RequestCallback;
import me.frankly.config.FranklyApi;
import me.frankly.config.HeadsetPhoneReceiver;
import me.frankly.model.response.AudioVideoContainer;
import me.frankly.model.response.AudioVideoListResponse;
import me.frankly.model.tracking.RecordingEventProperties;
import me.frankly.util.JsonUtils;

/**
 *
 * An Activity listing the audio and video items of a category
 *
 */
public class MusicMergeMediaActivity extends BaseActivity implements CallStateListener, RequestCallback {

    private static final String TAG = MusicMergeMediaActivity.class.getSimpleName();
    // data members
    ArrayList<AudioVideoContainer> items = new ArrayList<>();
    LibraryAudioPreviewAdapter adapter;
    LinearLayoutManager layoutManager;
    View emptyView;
    boolean loading = false;
    public int nextIndex;
    RecyclerView recyclerView;
    public String categoryName, groupId;
    RecordingEventProperties recordingProperties;
    View.OnClickListener clickListener = new PlayClickListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_notification_list);
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        Bundle bundle = getIntent().getExtras();
        // The intent must carry extras. categ_name becomes the title, and group_id is what
        // loadCategoryMedia is asked for.
        categoryName = bundle.getString("categ_name");
        setTitle(categoryName);
        groupId = bundle.getString("group_id");

        // setting up recording properties
        recordingProperties = JsonUtils.fromJson(getIntent().getStringExtra("event_props"), RecordingEventProperties.class);
        if (recordingProperties == null) {
            recordingProperties = new RecordingEventProperties();
        }
        setupViews(recordingProperties);
        // This is paired with unregister in onDestroy.
        HeadsetPhoneReceiver.register(this);
    }

    /***
     * Initializes the views and the adapter and loads the first page
     *
     * @param recordingProperties : the properties passed to the adapter
     */

    private void setupViews(RecordingEventProperties recordingProperties) {
        emptyView = findViewById(R.id.root_empty_screen);
        recyclerView = (RecyclerView) findViewById(R.id.frag_notification_recyclerVw);
        ((SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout)).setEnabled(false);
        recyclerView.setHasFixedSize(false);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MusicSelectCallback(this, this,
                items, recordingProperties);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new ScrollLoadListener(this));
        // This loads the first page, since nextIndex starts at 0.
        showUpcomingFeature();
    }

    /***
     * Loads the next page of items unless nextIndex is negative
     * or a request is already in progress.
     */
    final void showUpcomingFeature() {

        // A negative nextIndex from the last response means there are no more pages. The loading
        // flag blocks a second request while one is in flight.
        if (nextIndex < 0 || loading) {
            return;
        }
        FranklyApi.loadCategoryMedia(this, groupId, nextIndex, this);
        setLoading(true);
        loading = true;
    }

    /***
     * Stores the loading state and updates the UI on the UI thread
     *
     * @param loading a boolean value to represent
     *                if a request is ongoing
     */
    void setLoading(final boolean loading) {
        this.loading = loading;
        runOnUiThread(new SetRefreshTask(this, loading));
    }

    @Override public void onStart() { super.onStart(); } // public, as the RequestCallback contract declares it

    @Override
    public void onRequestStarted() {
        setLoading(true);
        loading = true;
    }

    @Override
    synchronized public void onRequestCompleted(Object data) {

        if (isFinishing()) {
            // activity is finishing, hence can not update its ui components
            return;
        }

        AudioVideoListResponse response = JsonUtils.fromJson((String) data, AudioVideoListResponse.class);
        // A parse failure is reported as error 1022, which also clears loading.
        if (response == null) {
            // JSON parsing failure
            onRequestError(1022, null);
        } else {
            // nextIndex is updated before loading is cleared, so no new request can start with the
            // old index.
            nextIndex = response.getNext_index();
            runOnUiThread(new MusicResultTask(this, response));
            loading = false;
        } // end if

    }


    @Override
    public void onRequestError(int requestType, String message) {
        // The error is logged before the finishing check, so it is recorded even while finishing.
        Log.e(TAG, "onRequestError errorCode" + requestType + " message" + message);

        if (isFinishing()) {
            // activity is finishing, hence can not update its ui components
            return;
        }

        loading = false;
        runOnUiThread(new ShowLoadErrorTask(this, requestType));
    }

    @Override
    public void onDestroy() {
        // The receiver is unregistered before the player is released and before super.
        HeadsetPhoneReceiver.unregister(this);
        if (adapter != null) {
            adapter.release();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adapter != null) {
            adapter.stop();
        }
    }

    /***
     * This method hides the empty view
     */
    final void hideEmptyView() {

        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }

    }

    /**
     * Calls and an unplugged headset pause and stop playback, while onDestroy uses releasePlayer
     * instead.
     */
    private void releaseAdapter() {
        if (adapter != null) {
            adapter.stop();
            adapter.stop();
        }
    }

    @Override
    public void onIncomingCall() {
        releaseAdapter();
    }

    @Override
    public void onOutgoingCall() {
        releaseAdapter();
    }

    @Override
    public void onHeadsetUnplugged() {
        releaseAdapter();
    }

}
