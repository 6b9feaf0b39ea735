/*
 * List of songs matching a query given to showMessage, fetched page by page with
 * FranklyApi.searchDubsmash using the record mode and group id from the fragment arguments.
 * requestSongs sends a page, and onSuccess drops stale replies and posts SongResponseRunnable,
 * which fills songs and advances nextIndex. SongListScrollListener requests more pages near the
 * end of the list. loading keeps one request in flight, and a negative nextIndex ends paging.
 */
package me.frankly.view.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import me.frankly.R;
import me.frankly.adapter.AudioListAdapter;
import me.frankly.callback.RequestCallback;
import me.frankly.config.FranklyApi;
import me.frankly.model.response.AudioVideoContainer;
import me.frankly.model.response.AudioVideoListResponse;
import me.frankly.util.AppHelper;
import me.frankly.util.JsonUtils;
import me.frankly.view.activity.ShareStatusListener;
import me.frankly.view.activity.SongCategActivity;

public class SongSearchFragment extends BaseFragment implements RequestCallback, ShareStatusListener {

    private static final String TAG = SongSearchFragment.class.getSimpleName();
    private String groupId;
    private View rootView;

    String query;
    View emptyScreen;
    private RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    int nextIndex;
    AudioListAdapter adapter;
    int recordMode;
    ArrayList<AudioVideoContainer> songs = new ArrayList<>();
    boolean loading = false;
    Handler handler = new Handler();
    View.OnClickListener clickListener = new SongSearchRetryClickListener(this);

    @Override
    public void onResume() {
        super.onResume();
        ((SongCategActivity) activity).shareStatusListener = this;
        handler.postDelayed(new HideKeyboardTask(this), 200);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and reused, keeping loaded songs when the view is recreated.
        if (rootView != null) return rootView;
        rootView = inflater.inflate(R.layout.activity_songs, null);
        initViews(rootView);
        return rootView;
    }

    final void showResults() {
        if (recyclerView.getVisibility() != View.VISIBLE)
            recyclerView.setVisibility(View.VISIBLE);
        emptyScreen.setVisibility(View.GONE);
    }

    private void initViews(View inflatedRoot) {
        // Arguments must be set before the view is created; group_id may be absent, and
        // record_mode defaults to 2, which also picks the empty-state type when nothing is found.
        Bundle extras = getArguments();
        groupId = extras.getString("group_id");
        recordMode = extras.getInt("record_mode", 2);
        emptyScreen = rootView.findViewById(R.id.root_empty_screen);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.activity_songs_recycler_view);
        recyclerView.setHasFixedSize(false);
        layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new AudioListAdapter(activity, this, songs, recordMode);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new SongListScrollListener(this));
    }

    final void requestSongs() {
        // Nothing is sent when paging has ended, a request is in flight or the query is empty.
        if (nextIndex < 0 || loading || query == null || query.length() <= 0)
            return;
        showResults();
        FranklyApi.searchDubsmash(activity, recordMode, query, groupId, nextIndex, this);
        setLoading(true);
        loading = true;
    }

    void setLoading(boolean loading) {
        this.loading = loading;
        activity.runOnUiThread(new SetLoadingRunnable(this, loading));
    }

    @Override
    public void onRequestStart() {
        setLoading(true);
        loading = true;
    }

    @Override
    public void onSuccess(Object response) {
        // Replies are dropped once the activity is finishing.
        if (!activity.isFinishing()) {
            AudioVideoListResponse audioVideoListResponse = JsonUtils.fromJson((String) response, AudioVideoListResponse.class);
            if (audioVideoListResponse == null) {
                loading = false;
                onError(1022, null);
            } else if (query.length() <= 0 || audioVideoListResponse.getQuery().equalsIgnoreCase(query)) {
                // nextIndex is not changed here; SongResponseRunnable reads it to tell a first
                // page from a later one before storing next_index.
                activity.runOnUiThread(new SongResponseRunnable(this, audioVideoListResponse));
            } else {
                // The response belongs to an older query, start over for the current one
                nextIndex = 0;
                loading = false;
                requestSongs();
            }
        }
    }

    @Override
    public void onError(int errorCode, String message) {
        Log.e(TAG, "onRequestError " + "errorCode" + errorCode + " message" + message);
        // When the fragment is detached, loading is left as it is and no error is shown.
        if (isAdded()) {
            loading = false;
            activity.runOnUiThread(new SongErrorRunnable(this, errorCode));
        }
    }

    @Override
    public void dismiss() {
    }

    @Override
    public void showMessage(String text) {
        query = text.trim();
        // The untrimmed length decides the branch. Whitespace-only text clears the list and sets
        // nextIndex to 0, but requestSongs then returns at once because the trimmed query is
        // empty.
        if (text.length() == 0) {
            songs.clear();
            if (adapter != null) adapter.notifyDataSetChanged();
            showResults();
            // -1 stops requestSongs and the scroll listener until new text arrives.
            nextIndex = -1;
            setLoading(false);
        } else {
            songs.clear();
            if (adapter != null) adapter.notifyDataSetChanged();
            nextIndex = 0;
            recyclerView.setVisibility(View.VISIBLE);
            // If a request is already in flight, this returns early. Its reply then fails the
            // query match in onSuccess, which resets nextIndex and requests this query.
            requestSongs();
        }
    }

    @Override
    public void onDestroy() {
        ((SongCategActivity) activity).setTabsVisible(true);
        // Releases the adapter's player and shows the tabs again as the fragment goes away.
        if (adapter != null) adapter.releasePlayer();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        AppHelper.hideKeyboard(null, activity);

    }

}
