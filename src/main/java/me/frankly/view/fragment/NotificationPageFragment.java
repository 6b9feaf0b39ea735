/*
 * Shows a paged, pull-to-refresh list of notifications for the screen type given in the arguments.
 * loadNotifications requests 10 items from nextIndex, or from 0 on a refresh, with this fragment
 * as the callback. onRequestSuccess merges the page and posts the empty-state check, and
 * onRequestError posts an error state or shows a message. The scroll, refresh and retry listeners
 * and the UI-thread runnables all share isLoading, isRefreshing and nextIndex.
 */
package me.frankly.view.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import me.frankly.R;
import me.frankly.adapter.NotificationAdapter;
import me.frankly.callback.RequestCallback;
import me.frankly.config.ApiEndpoints;
import me.frankly.config.FranklyApi;
import me.frankly.model.newmodel.NotificationModel;
import me.frankly.model.newmodel.NotificationsList;
import me.frankly.model.tracking.EventProperties;
import me.frankly.util.AppHelper;
import me.frankly.util.JsonUtils;
import me.frankly.util.Utilities;

public class NotificationPageFragment extends BaseFragment implements RequestCallback {

    private RecyclerView recyclerView;
    private View rootView;
    NotificationAdapter adapter;
    LinearLayoutManager layoutManager;
    /**
     * Offset of the next page, taken from the last response; a negative value makes the scroll
     * listener stop requesting more.
     */
    int nextIndex = 0;
    /**
     * isLoading changes only through setLoading; isRefreshing marks a pull-to-refresh in progress;
     * retryRequested makes errors show a message instead of the empty state.
     */
    boolean isLoading, isRefreshing, retryRequested;
    View emptyScreen;
    ArrayList<NotificationModel> notifications;
    String screenType;
    View.OnClickListener inviteClickListener = new InviteClickListener(this);
    SwipeRefreshLayout swipeRefreshLayout;
    private View.OnClickListener retryClickListener = new NotificationRetryClickListener(this);
    EventProperties eventProperties;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments with a "screen type" string; the key contains a space, and the value
        // is also sent as the request type.
        screenType = getArguments().getString("screen type");
        eventProperties = new EventProperties();
        eventProperties.screen_name = "notification";
        eventProperties.screen_type = screenType;
        notifications = new ArrayList<>();
        adapter = new NotificationItemAdapter(this, activity, notifications);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The inflated view is kept and returned when the view is recreated, so the list is not
        // rebuilt and no second initial load starts.
        if (rootView != null) {
            return rootView;
        }
        rootView = inflater.inflate(R.layout.fragment_notification_list, container, false);
        emptyScreen = rootView.findViewById(R.id.root_empty_screen);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        // Pull-to-refresh stays off until the first load finishes, when SetRefreshingRunnable
        // enables it.
        swipeRefreshLayout.setEnabled(false);
        AppHelper.applyRefreshColors(swipeRefreshLayout, getActivity());
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshListener(this));
        recyclerView = (RecyclerView) rootView.findViewById(R.id.frag_notification_recyclerVw);
        recyclerView.setHasFixedSize(false);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new NotificationScrollListener(this));
        loadNotifications();
        return rootView;
    }

    /**
     * Does not set isLoading itself, which becomes true only via onEndReached. A call while
     * loading only cancels a pending pull-to-refresh spinner.
     */
    void loadNotifications() {
        if (!isLoading) {
            if (isRefreshing) {
                // A refresh drops the cached response for this screen type, so the first page is
                // fetched again rather than served from cache.
                FranklyApi.invalidateCacheMatching(ApiEndpoints.getPath(24) + "?type=" + screenType);
                activity.trackEvent("Pull to refresh", eventProperties);
            }
            emptyScreen.setVisibility(View.GONE);
            FranklyApi.getTypedList(getActivity(), isRefreshing ? 0 : nextIndex, screenType, 10, this);
        } else {
            if (isRefreshing) {
                swipeRefreshLayout.setRefreshing(false);
                isRefreshing = false;
            }
        }
    }

    @Override
    public void onEndReached() {
        setLoading(true);
    }

    @Override
    public void onRequestSuccess(Object result) {
        if (isAdded()) {
            NotificationsList list = JsonUtils.fromJson((String) result, NotificationsList.class);
            // An unparsable response is handled as error 1022 and takes the same path as a failed
            // request.
            if (list == null) {
                onRequestError(1022, null);
            } else {
                nextIndex = list.getNext_index();
                if (list.getNotifications() != null && !list.getNotifications().isEmpty()) {
                    if (isRefreshing) {
                        adapter.clearNotifications();
                    }
                    // Pages are merged into the current list at position 0 for the first page,
                    // otherwise at the last index, for example 9 when 10 items are loaded.
                    AppHelper.insertUniqueEntities(notifications, list.getNotifications(), list.offset == 0 ? 0 : notifications.size() - 1);
                    adapter.setReferenceTime(list.getCurrent_time());
                }
                activity.runOnUiThread(new EmptyStateRunnable(this));
                setLoading(false);
            }
        }
    }

    @Override
    public void onRequestError(int errorCode, String message) {
        if (isAdded()) {
            setLoading(false);
            // After the user has tapped retry, failures show a message; otherwise the empty screen
            // shows an error state.
            if (retryRequested) {
                FranklyApi.showErrorCode(getActivity(), errorCode, message);
            } else {
                activity.runOnUiThread(new NotificationShowErrorRunnable(this, errorCode));
            }
        }
    }

    private void setLoading(boolean loading) {
        isLoading = loading;
        activity.runOnUiThread(new SetRefreshingRunnable(this, loading));
    }

    void updateSwipeRefresh(boolean loading) {
        activity.runOnUiThread(new AdapterRefreshRunnable(this, loading));
    }

    void updateEmptyState(int errorCode) {
        // An error never replaces a list that already has items.
        if (notifications.size() > 0) {
            return;
        }
        switch (errorCode) {
            case 1025:
                Utilities.setupEmptyState(emptyScreen, retryClickListener, 4, notifications.size());
                break;
            default:
                Utilities.setupEmptyState(emptyScreen, retryClickListener, 3, notifications.size());
                break;
        }
    }

    public void scrollToPosition(int scrollPos) {
        recyclerView.smoothScrollToPosition(scrollPos);
    }
}
