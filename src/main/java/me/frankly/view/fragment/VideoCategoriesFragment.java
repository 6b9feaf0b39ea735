/*
 * Shows a paged two-column grid of audio and video entries, with pull-to-refresh, a sliding top
 * bar, a search button and an uploads button. The fragment is its own RequestCallback.
 * loadNextPage requests from nextIndex, onSuccess parses the page, stores the server's next_index
 * and posts StreamPageRunnable, and onError posts LoadErrorRunnable. The loading flag blocks
 * overlapping requests, and a negative nextIndex stops further loads. Helper classes in this
 * package read and change its package-private fields directly, so those fields are state shared
 * across them.
 */
package me.frankly.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import me.frankly.R;
import me.frankly.adapter.ReverseDubListAdapter;
import me.frankly.config.FranklyApi;
import me.frankly.listener.RequestCallback;
import me.frankly.model.newmodel.StreamHolder;
import me.frankly.model.response.AudioVideoContainer;
import me.frankly.util.AppHelper;
import me.frankly.util.JsonUtils;
import me.frankly.view.activity.MyUploadsActivity;
import me.frankly.view.activity.SongCategActivity;

public class VideoCategoriesFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, RequestCallback {
    private static final String TAG = VideoCategoriesFragment.class.getSimpleName();
    /**
     * True while the first grid item is visible; the scroll listener sets it, and the refresh
     * runnables use it to decide whether pull-to-refresh may be enabled.
     */
    boolean atTop;
    ReverseDubListAdapter adapter;
    /**
     * Set by onRefresh so the next loadNextPage that actually runs clears the cached response and
     * restarts from index 0.
     */
    private boolean reloadRequested;
    /**
     * Kept across onCreateView calls so the layout is inflated and wired only once.
     */
    private View rootView;
    /**
     * True while a page request is in flight; blocks loadNextPage and the scroll-triggered loads.
     */
    boolean loading;
    /**
     * Backing list shared with the adapter; the span lookup, the page runnables and the error
     * runnable all read it.
     */
    ArrayList<AudioVideoContainer> items;
    /**
     * List size captured when a page arrives, used as the start position for inserting the new
     * rows.
     */
    int itemCount;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Start index for the next request, taken from the server's next_index; below zero,
     * loadNextPage sends nothing.
     */
    int nextIndex;
    /**
     * Retry handler given to the empty-state view when a load fails with an empty list.
     */
    View.OnClickListener emptyRetryListener;
    RecyclerView recyclerView;
    View topScrollingLayout;
    View emptyScreen;

    public VideoCategoriesFragment() {
        this.emptyRetryListener = new VideoCategoriesRetryClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        super.onCreateView(layoutInflater, viewGroup, bundle);
        // Returning the retained view skips the setup and first-page load below, so the existing
        // list and adapter stay in place.
        if (this.rootView != null) {
            return this.rootView;
        }
        this.rootView = layoutInflater.inflate(R.layout.activity_video_categories, viewGroup, false);
        this.emptyScreen = this.rootView.findViewById(R.id.root_empty_screen);
        this.topScrollingLayout = this.rootView.findViewById(R.id.activity_song_categ_top_scrolling_lyt);
        this.rootView.findViewById(R.id.activity_song_categ_search_txtVw).setOnClickListener(this);
        this.rootView.findViewById(R.id.activity_song_categ_add_video_imgVw).setOnClickListener(this);
        this.swipeRefreshLayout = (SwipeRefreshLayout) this.rootView.findViewById(R.id.activity_song_category_swipeRefreshLyt);
        AppHelper.applyRefreshColors(this.swipeRefreshLayout, getActivity());
        this.swipeRefreshLayout.setOnRefreshListener(this);
        this.recyclerView = (RecyclerView) this.rootView.findViewById(R.id.activity_song_category_recycler_view);
        this.topScrollingLayout.setVisibility(View.VISIBLE);
        this.recyclerView.setOnScrollListener(new ToolbarScrollListener(this));
        // The list is created before the adapter so both hold the same list object that later
        // pages are merged into.
        this.items = new ArrayList();
        this.recyclerView.setHasFixedSize(false);
        // Two spans, split by CategorySpanSizeLookup: category entries take one column, other
        // entries and the trailing row take both.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(this.activity, 2);
        gridLayoutManager.setSpanSizeLookup(new CategorySpanSizeLookup(this));
        this.recyclerView.setLayoutManager(gridLayoutManager);
        // Each cell gets 8 dp on its right and a quarter of that below it.
        this.recyclerView.addItemDecoration(new VideoGridSpacingDecoration(this, AppHelper.dpToPixels(this.activity, 8)));
        this.adapter = new ReverseDubListAdapter(this, this.items);
        this.recyclerView.setAdapter(this.adapter);
        // On a new fragment nextIndex is 0 and loading is false, so this sends the first request.
        loadNextPage();
        // Second scroll listener, next to the toolbar one, that tracks atTop and loads more near
        // the end of the list.
        this.recyclerView.addOnScrollListener(new VideoCategoriesScrollListener(this, gridLayoutManager));
        return this.rootView;
    }

    /**
     * Requests the page starting at nextIndex unless a request is already in flight or no pages
     * remain.
     */
    final void loadNextPage() {
        if (this.nextIndex >= 0 && !this.loading) {
            // After a pull-to-refresh, drops the cached response before fetching again and
            // restarts at index 0, so the refresh does not reuse stored data.
            if (this.reloadRequested) {
                this.reloadRequested = false;
                FranklyApi.invalidateCacheByResId(196);
                this.nextIndex = 0;
            }
            // The fragment itself is the callback, so the result returns through onRequestStart,
            // onSuccess or onError.
            FranklyApi.searchDubsmash(this.activity, 3, null, null, this.nextIndex, this);
            setLoading(true);
            this.loading = true;
        }
    }

    /**
     * Keeps the loading flag and the adapter's loading row in step.
     */
    void setLoading(boolean loading) {
        this.loading = loading;
        this.adapter.setLoadingWithCount(loading);
    }

    public void onRequestStart() {
        setLoading(true);
        this.loading = true;
    }

    /**
     * All view changes are posted through runOnUiThread rather than made here.
     */
    public void onSuccess(Object obj) {
        this.loading = false;
        // Captures the list size before this page is merged, so StreamPageRunnable knows where the
        // new rows start.
        this.itemCount = this.items.size();
        // The spinner is stopped even when the fragment is detached or the response cannot be
        // turned into a holder.
        this.activity.runOnUiThread(new RefreshStopRunnable(this));
        if (isAdded()) {
            StreamHolder streamHolder = (StreamHolder) JsonUtils.fromJson((String) obj, StreamHolder.TYPE_AUDIO_VIDEO_CONTAINER);
            // A response that yields no holder is handled as error 1022.
            if (streamHolder == null) {
                onError(1022, (String) null);
                return;
            }
            // Stored before the page is shown; a value below zero stops later loads until a
            // refresh resets it.
            this.nextIndex = streamHolder.next_index;
            this.activity.runOnUiThread(new StreamPageRunnable(this, streamHolder));
        }
    }

    /**
     * Clears loading so a later scroll or refresh can retry; the error UI is posted only while the
     * fragment is attached.
     */
    public void onError(int i, String str) {
        Log.e(TAG, "onRequestError errorCode" + i + " message" + str);
        this.loading = false;
        if (isAdded()) {
            this.activity.runOnUiThread(new LoadErrorRunnable(this, i));
        }
    }

    /**
     * Both buttons open an activity with record_mode 3: search passes an empty group_id and
     * key_search=true, and uploads passes group_id "self" and an empty category name.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_song_categ_search_txtVw:
                Intent intent = new Intent(this.activity, SongCategActivity.class);
                intent.putExtra("record_mode", 3);
                intent.putExtra("group_id", "");
                intent.putExtra("key_search", true);
                this.activity.startActivity(intent);
                return;
            case R.id.activity_song_categ_add_video_imgVw:
                Intent uploadsIntent = new Intent(this.activity, MyUploadsActivity.class);
                uploadsIntent.putExtra("record_mode", 3);
                uploadsIntent.putExtra("group_id", "self");
                uploadsIntent.putExtra("categ_name", "");
                this.activity.startActivity(uploadsIntent);
                return;
            default:
                return;
        }
    }

    /**
     * Swiping is disabled during the refresh and re-enabled from atTop by RefreshStopRunnable or
     * LoadErrorRunnable.
     */
    public void onRefresh() {
        this.reloadRequested = true;
        this.swipeRefreshLayout.setEnabled(false);
        this.swipeRefreshLayout.setRefreshing(true);
        // The reset lets loadNextPage run even after the last page set nextIndex negative; if a
        // request is still in flight, reloadRequested stays set for the next load.
        this.nextIndex = 0;
        loadNextPage();
    }

    /**
     * The null check covers calls made before the empty view has been found in onCreateView.
     */
    final void hideEmptyScreen() {
        if (this.emptyScreen != null) {
            this.emptyScreen.setVisibility(View.GONE);
        }
    }
}
