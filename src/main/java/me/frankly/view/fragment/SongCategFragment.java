/*
 * Grid of songs for a search text passed to showMessage, loaded page by page with
 * FranklyApi.searchDubsmash. requestSongs sends a page, and onSuccess keeps the reply only if its
 * q matches the current text, then posts StreamLoadRunnable. GridScrollListener asks for more
 * pages near the end of the grid. nextIndex holds the next page index, with a negative value
 * ending paging, and loading keeps one request in flight.
 */
package me.frankly.view.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import me.frankly.R;
import me.frankly.adapter.ReverseDubListAdapter;
import me.frankly.callback.RequestCallback;
import me.frankly.config.FranklyApi;
import me.frankly.model.newmodel.StreamHolder;
import me.frankly.model.response.AudioVideoContainer;
import me.frankly.util.AppHelper;
import me.frankly.util.JsonUtils;
import me.frankly.view.activity.ShareStatusListener;
import me.frankly.view.activity.SongCategActivity;

public class SongCategFragment extends BaseFragment implements RequestCallback, ShareStatusListener {

    private static final String TAG = VideoCategoriesFragment.class.getSimpleName();
    String searchText;
    private View rootView;
    View emptyScreen;
    RecyclerView recyclerView;
    ArrayList<AudioVideoContainer> songs;
    ReverseDubListAdapter adapter;
    int nextIndex;
    boolean loading;
    Handler handler = new Handler();
    View.OnClickListener clickListener = new ConfirmClickListener(this);

    @Override
    public void onResume() {
        super.onResume();
        ((SongCategActivity) activity).shareStatusListener = this;
        handler.postDelayed(new HideKeyboardAndTabsTask(this), 200);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The view and song list are built once and reused on later calls, keeping the songs
        // already loaded.
        if (rootView != null) return rootView;
        rootView = inflater.inflate(R.layout.activity_songs, container, false);
        emptyScreen = rootView.findViewById(R.id.root_empty_screen);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.activity_songs_recycler_view);
        songs = new ArrayList<>();
        recyclerView.setHasFixedSize(false);
        // Two spans per row; GridSpanLookup decides which items take one span or both.
        android.support.v7.widget.GridLayoutManager gridLayoutManager = new android.support.v7.widget.GridLayoutManager(activity, 2);
        gridLayoutManager.setSpanSizeLookup(new GridSpanLookup(this));
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(new SpacingItemDecoration(this, AppHelper.dpToPixels(activity, 8)));
        adapter = new ReverseDubListAdapter(this, songs);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new GridScrollListener(this, gridLayoutManager));
        return rootView;
    }

    final void requestSongs() {
        // Returns without a request when paging has ended (negative nextIndex), a request is in
        // flight, or the search text is empty.
        if (nextIndex < 0 || loading || searchText == null || searchText.length() <= 0)
            return;
        showResults();
        FranklyApi.searchDubsmash(activity, 3, searchText, null, nextIndex, this);
        setLoading(true);
        loading = true;
    }

    void setLoading(boolean loading) {
        // The flag is set here at once, and the adapter's state is updated on the UI thread via
        // SongSearchLoadingRunnable.
        this.loading = loading;
        activity.runOnUiThread(new SongSearchLoadingRunnable(this, loading));
    }

    @Override
    public void onRequestStart() {
        setLoading(true);
        loading = true;
    }

    @Override
    public void onSuccess(Object response) {
        // Cleared first so that a restart below or a later scroll can send a request.
        loading = false;
        if (isAdded()) {
            StreamHolder streamHolder = (StreamHolder) JsonUtils.fromJson((String) response, StreamHolder.TYPE_AUDIO_VIDEO_CONTAINER);
            if (streamHolder == null) {
                // An unparsable body is treated as error 1022.
                onError(1022, null);
                return;
            } else if (searchText.length() <= 0 || streamHolder.q.equalsIgnoreCase(searchText)) {
                // nextIndex is updated here, before the page is posted to the UI thread.
                nextIndex = streamHolder.next_index;
                activity.runOnUiThread(new StreamLoadRunnable(this, streamHolder));
            } else {
                // The response belongs to an older query, start over for the current one
                nextIndex = 0;
                loading = false;
                requestSongs();
                return;
            }
        }
    }

    @Override
    public void onError(int errorCode, String message) {
        Log.e(TAG, "onRequestError " + "errorCode" + errorCode + " message" + message);
        loading = false;
        if (isAdded()) {
            activity.runOnUiThread(new ErrorMessageRunnable(this, errorCode));
        }
    }

    @Override
    public void dismiss() {
    }

    @Override
    public void showMessage(String text) {
        // The trimmed text is the query that replies are matched against.
        searchText = text.trim();
        if (searchText.length() == 0) {
            songs.clear();
            if (adapter != null) adapter.notifyDataSetChanged();
            showResults();
            // Empty text clears the grid and sets nextIndex to -1, which stops requestSongs and
            // GridScrollListener until new text arrives.
            nextIndex = -1;
            setLoading(false);
        } else {
            songs.clear();
            if (adapter != null) adapter.notifyDataSetChanged();
            nextIndex = 0;
            recyclerView.setVisibility(View.VISIBLE);
            // If a request is still in flight, requestSongs returns early. When that reply arrives
            // its q no longer matches, so onSuccess resets nextIndex and asks for this text.
            requestSongs();
        }
    }

    final void showResults() {
        if (recyclerView.getVisibility() != View.VISIBLE)
            recyclerView.setVisibility(View.VISIBLE);
        emptyScreen.setVisibility(View.GONE);
    }

    final void hideEmptyScreen() {
        if (emptyScreen != null) {
            emptyScreen.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        ((SongCategActivity) activity).setTabsVisible(true);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        AppHelper.hideKeyboard(null, activity);
    }
}
