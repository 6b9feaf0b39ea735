/*
 * Shows a horizontally paged list of users or channels inside a feed card. bindHeader takes the
 * container's user_list as the first page and immediately asks for the next one, and
 * UsersScrollListener calls loadNextPage as the end nears. onSuccess validates each page and
 * strips empty items, then UsersUpdateRunnable appends it on the UI thread, dropping followed
 * users and duplicates. The loading and exhausted flags, shared with those helper classes, keep
 * one request in flight and stop paging after an error or when the list has no url.
 */
package me.frankly.view.holder;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import me.frankly.R;
import me.frankly.adapter.DiscoverAdapter;
import me.frankly.adapter.DiscoverableFeedAdapter;
import me.frankly.config.FranklyApi;
import me.frankly.listener.RequestCallback;
import me.frankly.model.newmodel.StreamHolder;
import me.frankly.model.newmodel.UniversalUser;
import me.frankly.model.response.DiscoverableObjectsContainer;
import me.frankly.util.AppHelper;
import me.frankly.util.JsonUtils;
import me.frankly.view.activity.BaseActivity;
import me.frankly.view.fragment.BaseFragment;

public class UserListHolder extends HeaderViewHolder
        implements RequestCallback {
    private static String TAG = UserListHolder.class.getSimpleName();
    BaseActivity activity;
    LinearLayoutManager usersLayoutManager;
    DiscoverAdapter usersAdapter;
    /**
     * loading blocks overlapping requests, and exhausted stops paging until the next bindHeader
     * resets it. Both are package-private so the runnables can set them.
     */
    boolean loading;
    boolean exhausted;
    private final RecyclerView usersList;
    private TextView noMoreUsersView;
    /**
     * After bindHeader this is the same list object as the container's user_list.stream, so
     * appending here also grows the container's stream.
     */
    private ArrayList<DiscoverableObjectsContainer> users;
    private HorizontalScrollView animationView;
    private DiscoverableFeedAdapter session;

    public UserListHolder(View itemView, String type, String sourceId, BaseFragment host, DiscoverableFeedAdapter adapter, String screen) {
        super(itemView, type, host, screen);
        activity = host.getHostActivity();
        session = adapter;
        usersList = (RecyclerView) itemView.findViewById(R.id.list_users);
        usersList.setHasFixedSize(false);
        usersList.setItemViewCacheSize(4);
        usersLayoutManager = new LinearLayoutManager(this.activity);
        usersLayoutManager.setOrientation(0);
        usersList.setLayoutManager(usersLayoutManager);

        ImageView menuButton = (ImageView) itemView.findViewById(R.id.image_list_menu);
        menuButton.setVisibility(View.GONE);

        ImageView whatsappShare = (ImageView) itemView.findViewById(R.id.image_share_whatsapp);
        whatsappShare.setVisibility(View.GONE);
        animationView = (HorizontalScrollView) itemView.findViewById(R.id.linear_animation);
        users = new ArrayList<>();
        usersList.addOnScrollListener(new UsersScrollListener(this));
        // The adapter is built over the empty list from the constructor; bindHeader swaps in the
        // container's stream with setItems.
        usersAdapter = new DiscoverAdapter(this, host, screenName, sourceId, users);
        usersList.setAdapter(usersAdapter);
        noMoreUsersView = (TextView) itemView.findViewById(R.id.tv_no_more_users);
    }

    /**
     * The base click handling is not called, so card-level clicks do nothing for this holder.
     */
    @Override
    public void onClick(View view) {

    }

    @Override
    public void bindHeader(DiscoverableObjectsContainer container) {
        if (container != null && container.getUser_list() != null) {
            super.bindHeader(container);
            noMoreUsersView.setVisibility(View.GONE);
            this.users = this.container.getUser_list().stream;
            usersAdapter.setItems(this.users);
            usersAdapter.notifyDataSetChanged();
            // The empty state is set before paging starts, so an empty first page shows the
            // placeholder animation right away.
            toggleEmptyState(this.container.getUser_list().next_index);
            exhausted = false;
            // Requests the second page straight away instead of waiting for a scroll.
            loadNextPage();
        }
    }


    /**
     * The list is shown only when it is non-empty and its first item carries a user or a channel;
     * every other case shows the animation view instead.
     */
    void toggleEmptyState(int i) {
        if (i < 0 || users.size() >= 1) {
            if (!this.users.isEmpty() && (this.users.get(0).getUser() != null || this.users.get(0).getchannel() != null)) {
                this.animationView.setVisibility(View.GONE);
                this.usersList.setVisibility(View.VISIBLE);
                return;
            }
            this.animationView.setVisibility(View.VISIBLE);
            this.usersList.setVisibility(View.GONE);
            return;
        }
        this.animationView.setVisibility(View.VISIBLE);
        this.usersList.setVisibility(View.GONE);
    }

    private void filterFollowing(StreamHolder<DiscoverableObjectsContainer> streamHolder) {
        ArrayList<DiscoverableObjectsContainer> arrayList = streamHolder.stream;
        for (int i = 0; i < arrayList.size(); i++) {
            UniversalUser user = arrayList.get(i).getUser();
            if (user != null && user.is_following()) {
                arrayList.remove(i);
                // Each followed user removed also lowers total_count. For example, a page of 10
                // with 3 followed users leaves 7 items and a count lowered by 3.
                streamHolder.total_count--;
                i--;
            }
        }
    }

    /**
     * Fetches the page at the list's next_index while paging is open. The footer is added before
     * the url check, so with no url it is removed again at once and paging is marked exhausted.
     */
    final void loadNextPage() {
        int nextIndex = this.container.getUser_list().next_index;
        if (nextIndex >= 0 && !loading && !exhausted) {
            loading = true;
            usersAdapter.addFooter();
            if (this.container.getUser_list().url == null) {
                exhausted = true;
                loading = false;
                usersAdapter.removeFooter(false);
            } else {
                FranklyApi.fetchUserList(activity, this.container.getUser_list().url, nextIndex, this);
            }
        }
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(Object response) {
        if (!activity.isFinishing()) {
            StreamHolder streamHolder = (StreamHolder) JsonUtils.fromJson((String) response, StreamHolder.TYPE_DISCOVERABLE_OBJECT_CONTAINER);
            // A missing or unparsable page goes through onError, which ends paging.
            if (streamHolder == null || streamHolder.stream == null) {
                onError(1022, null);
            } else if (!isValidResponse(streamHolder)) {
                // A rejected page only clears loading, so next_index is unchanged and the next
                // scroll asks for the same page again.
                loading = false;
            } else {
                removeEmptyItems(streamHolder.stream);
                // Empty items are stripped here; the following filter and the merge run later in
                // appendUsers on the UI thread.
                activity.runOnUiThread(new UsersUpdateRunnable(this, streamHolder));
            }
        }
    }

    /**
     * A category list only accepts pages whose first item is a channel.
     */
    private boolean isValidResponse(StreamHolder<DiscoverableObjectsContainer> streamHolder) {
        // A list with no type, or of another type, accepts any page, and an empty page is accepted
        // even for a category list.
        return this.container.getUser_list().list_type == null || !this.container.getUser_list().list_type.equals("category_list") || streamHolder.stream.size() <= 0 || streamHolder.stream.get(0).getchannel() != null;
    }

    @Override
    public void onError(int errorCode, String message) {
        if (!activity.isFinishing()) {
            FranklyApi.handleError(activity, errorCode, message);
            // The error runnable marks the list exhausted, so one failure ends paging until the
            // card is bound again.
            activity.runOnUiThread(new UsersErrorRunnable(this));
        }
    }

    private void removeEmptyItems(ArrayList<DiscoverableObjectsContainer> arrayList) {
        for (int i = 0; i < arrayList.size(); i++) {
            DiscoverableObjectsContainer discoverableObjectsContainer = arrayList.get(i);
            if (discoverableObjectsContainer.getUser() == null && discoverableObjectsContainer.getchannel() == null) {
                arrayList.remove(i);
                i--;
            }
        }
    }

    void appendUsers(StreamHolder<DiscoverableObjectsContainer> streamHolder) {

        filterFollowing(streamHolder);
        // An empty list takes the page as it is. Otherwise the loading footer is removed first,
        // and only entries not already present are added.
        if (users.size() == 0) {
            users.addAll(streamHolder.stream);
        } else {
            usersAdapter.removeFooter(false);
            AppHelper.addUniqueEntities(users, streamHolder.stream);
        }
        toggleEmptyState(streamHolder.next_index);
        usersAdapter.notifyDataSetChanged();
    }

    public void showNoMoreUsers() {
        noMoreUsersView.setVisibility(View.VISIBLE);
        // Shows the notice and asks the feed adapter to remove this card by container id after
        // 2000 ms.
        this.session.removeItemDelayed(this.container.getId(), 2000L);
    }
}
