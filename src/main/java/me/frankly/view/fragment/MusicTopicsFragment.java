/*
 * Shows music topic categories in a paged RecyclerView and loads more pages from the server as the
 * list scrolls. nextIndex holds the next page index, and the loading flag keeps requests from
 * overlapping: loadMore starts a request, and onSuccess or onError clear the flag and pass results
 * to runnables on the UI thread. Analytics properties come from the launching intent, and the root
 * view is cached so a returning fragment keeps its list and paging state.
 */
package me.frankly.view.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import me.frankly.R;
import me.frankly.adapter.MusicMergeCategoryAdapter;
import me.frankly.config.FranklyApi;
import me.frankly.listener.RequestCallback;
import me.frankly.model.response.AudioVideoCatResponse;
import me.frankly.model.response.AudioVideoCategoryContainer;
import me.frankly.model.tracking.RecordingEventProperties;
import me.frankly.util.JsonUtils;

public class MusicTopicsFragment extends BaseFragment implements RequestCallback {
    View emptyView;
    LinearLayoutManager layoutManager;
    /**
     * Passed to the adapter when it is created, so the adapter works on this same list object.
     */
    ArrayList<AudioVideoCategoryContainer> categories = new ArrayList<>();
    RecyclerView recyclerView;
    MusicMergeCategoryAdapter adapter;
    /**
     * Starts at 0 for the first page and is replaced by the server's next index after each parsed
     * page; a negative value makes loadMore do nothing.
     */
    int nextIndex;
    boolean loading;
    RecordingEventProperties eventProperties;
    private View rootView;
    private static final String TAG = MusicTopicsFragment.class.getSimpleName();
    /**
     * Retry handler built with this fragment.
     */
    View.OnClickListener clickListener = new TopicsRetryClickListener(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The cached view keeps the list and paging state, and the first page is not requested
        // again.
        if (rootView != null)
            return rootView;
        rootView = inflater.inflate(R.layout.fragment_notification_list, container, false);
        emptyView = rootView.findViewById(R.id.root_empty_screen);
        eventProperties = JsonUtils.fromJson(activity.getIntent().getStringExtra("event_props"), RecordingEventProperties.class);
        if (eventProperties == null)
            eventProperties = new RecordingEventProperties();
        recyclerView = (RecyclerView) rootView.findViewById(R.id.frag_notification_recyclerVw);
        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        // Pull-to-refresh is turned off; only the list in this layout is used.
        swipeRefreshLayout.setEnabled(false);
        recyclerView.setHasFixedSize(false);
        layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new CategoryPickAdapter(this, activity, categories);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new ScrollLoadListener(this));
        // Requests the first page at once, with nextIndex still 0.
        loadMore();
        return rootView;

    }

    public void scrollToPosition(int position) {
        // Ignores the call before the view exists or while no categories are loaded.
        if (recyclerView == null || categories == null || categories.size() <= 0)
            return;
        recyclerView.smoothScrollToPosition(position);
    }

    final void loadMore() {
        // Stops a second request while one is pending, and stops paging once nextIndex is
        // negative.
        if (nextIndex < 0 || loading)
            return;
        // This fragment is the callback, so the reply arrives in onSuccess or onError.
        FranklyApi.fetchTopics(activity, nextIndex, this);
        setLoading(true);
        loading = true;

    }

    void setLoading(boolean loading) {
        // Sets the field at once and posts the visible loading state to the UI thread through
        // FlagRunnable.
        this.loading = loading;
        activity.runOnUiThread(new FlagRunnable(this, loading));
    }

    @Override
    public void onRequestStart() {
        setLoading(true);
        loading = true;

    }

    @Override
    public void onSuccess(Object json) {
        // Cleared before the isAdded check so that a later loadMore is not blocked even when this
        // reply is dropped.
        loading = false;
        if (!isAdded())
            return;
        // A body that fails to parse is handled as error 1022 through onError.
        AudioVideoCatResponse result = JsonUtils.fromJson((String) json, AudioVideoCatResponse.class);
        if (result == null) {
            onError(1022, null);
            return;
        }
        // Stored before posting, so the next loadMore asks for the following page.
        nextIndex = result.getNext_index();
        activity.runOnUiThread(new CategoryLoadRunnable(this, result));

    }

    @Override
    public void onError(int errorCode, String message) {
        Log.e(TAG, "onRequestError errorCode" + errorCode + " message" + message);
        // loading is cleared first, as in onSuccess; a detached fragment shows no error.
        loading = false;
        if (!isAdded())
            return;
        // Only the error code goes to the runnable; the server message is only logged.
        activity.runOnUiThread(new CategoryLoadErrorRunnable(this, errorCode));
    }


    final void hideEmptyView() {
        // emptyView is null until onCreateView has run.
        if (emptyView != null)
            emptyView.setVisibility(View.GONE);
    }
}
