/*
 * Paged list of users in one of three modes; the package's listener and task classes read and
 * change its package-private fields. The first page is requested half a second after the view is
 * built, and later pages as the scroll listener nears the end. loadNextPage picks the API call by
 * mode, and the loading flag keeps one request in flight. Responses set nextIndex and pass the
 * page or the error code to a runnable on the UI thread, which updates the shared containers list,
 * the adapter and the empty screen.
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
import me.frankly.adapter.DiscoverUserListAdapter;
import me.frankly.callback.RequestCallback;
import me.frankly.callback.view.pager.item.ItemListener;
import me.frankly.config.FranklyApi;
import me.frankly.model.newmodel.StreamHolder;
import me.frankly.model.response.DiscoverableObjectsContainer;
import me.frankly.util.AppPreferences;
import me.frankly.util.JsonUtils;

public class UserListFragment extends BaseFragment implements ItemListener, RequestCallback {
    private static final String TAG = UserListFragment.class.getSimpleName();
    Handler handler = new Handler();
    View.OnClickListener addUserClickListener = new AddUserClickListener(this);
    View.OnClickListener reloadClickListener = new ReloadClickListener(this);
    private View rootView;
    /**
     * True from sending a page request until its success or error callback; it blocks overlapping
     * requests.
     */
    private boolean loading;
    /**
     * Set once any request starts; after that the scroll listener no longer triggers loads.
     */
    boolean endReached;
    /**
     * Starts at 0, so the first load fetches from the beginning; the response's next_index
     * replaces it, and a negative value stops further loads.
     */
    int nextIndex;
    // 1: blocked users, 2: following, 3: followers
    int screenMode;
    DiscoverUserListAdapter adapter;
    View emptyScreen;
    /**
     * The adapter holds the same list, so the display tasks add to it here and then notify the
     * adapter.
     */
    ArrayList<DiscoverableObjectsContainer> containers;
    LinearLayoutManager layoutManager;
    SignupDialog addUserDialog;
    private String userId;

    @Override
    public void onShow() {

    }

    @Override
    public void onRefresh() {
        if (screenMode == 3) {
            activity.openFindFriends();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        screenMode = getArguments().getInt("screen_mode");
        userId = getArguments().getString("userId");
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (screenMode == 1) {
            activity.setTitle(getString(R.string.blocked_user_label));
        } else if (screenMode == 2) {
            activity.setTitle(getString(R.string.follower_list_label));
        } else if (screenMode == 3) {
            activity.setTitle(getString(R.string.follower_me_label));
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView;
        // The view is inflated and wired only once; later calls return the cached root, so the
        // first load is not posted again.
        if (this.rootView != null) {
            rootView = this.rootView;
        } else {
            this.rootView = inflater.inflate(R.layout.user_list_fragment, container, false);
            this.emptyScreen = this.rootView.findViewById(R.id.root_empty_screen);
            RecyclerView recyclerView = (RecyclerView) this.rootView.findViewById(R.id.blocked_friend_screen_recycler_view);
            recyclerView.setHasFixedSize(false);
            this.layoutManager = new LinearLayoutManager(activity);
            this.layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(this.layoutManager);
            this.containers = new ArrayList();
            this.adapter = new DiscoverUserListAdapter(this.containers, this, this.screenMode);
            // The adapter starts in its loading state before the first response arrives.
            this.adapter.setLoadState(true, 0);
            recyclerView.setAdapter(this.adapter);
            recyclerView.addOnScrollListener(new ScrollPaginationListener(this));
            this.handler.postDelayed(new LoadNextPageTask(this), 500L);
            this.addUserDialog = new SignupDialog();
            this.addUserDialog.setStyle(1, 0);
            this.addUserDialog.setListener(this);
            rootView = this.rootView;
        }
        return rootView;
    }

    final void loadNextPage() {
        if (this.nextIndex >= 0 && !this.loading) {
            // Page size 10 is passed only in mode 1.
            if (this.screenMode == 1) {
                FranklyApi.fetchPage(this.activity, this.nextIndex, 10, this);
            } else if (this.screenMode == 2) {
                FranklyApi.fetchUserVideos(this.activity, AppPreferences.getUserId(), this.nextIndex, this);
            } else if (this.screenMode == 3) {
                // Mode 3 uses the userId argument when one was given, otherwise the signed-in
                // user.
                String userId = this.userId != null ? this.userId : AppPreferences.getUserId();
                FranklyApi.fetchPathPage(this.activity, userId, this.nextIndex, this);
            }
            this.loading = true;
        }
    }

    @Override
    public void onRequestStarted() {
        this.endReached = true;

    }

    @Override
    public void onRequestSuccess(Object data) {
        this.loading = false;
        if (isAdded()) {
            String json = (String) data;
            StreamHolder streamHolder = (StreamHolder) JsonUtils.fromJsonByType(json, StreamHolder.TYPE_DISCOVERABLE_OBJECT_CONTAINER);
            // A response without a stream takes the error path as code 1022, which shows the
            // reloadable empty state.
            if (streamHolder.stream == null) {
                onRequestError(1022, null);
                return;
            }
            // nextIndex is updated before the UI task runs, so ShowStreamTask sees the new value
            // when deciding on the empty state.
            this.nextIndex = streamHolder.next_index;
            getActivity().runOnUiThread(new ShowStreamTask(this, streamHolder));
        }

    }

    @Override
    public void onRequestError(int errorCode, String message) {
        // Unlike on success, loading is cleared only while the fragment is added.
        Log.e(TAG, "onRequestError errorCode" + errorCode + " message" + message);
        if (isAdded()) {
            this.loading = false;
            getActivity().runOnUiThread(new ShowErrorTask(this, errorCode));
        }
    }

    @Override
    public void onHide() {

    }
}
