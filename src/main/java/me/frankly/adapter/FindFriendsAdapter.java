/*
 * Backs the find-friends RecyclerView with the friendItems list. Each entry gets a
 * FindFriendHolder, and the row after the last entry gets a loader holder that calls updateLoader
 * when bound. Holders reach back into this adapter's package-private activity, friendItems and
 * screen fields. removeItem drops an entry together with any header left with no entries under it.
 */
package me.frankly.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

import me.frankly.R;
import me.frankly.config.FranklyApi;
import me.frankly.model.newmodel.UniversalUser;
import me.frankly.model.response.DiscoverableObjectsContainer;
import me.frankly.view.activity.BaseActivity;
import me.frankly.view.fragment.BaseFragment;

/**
 * A list of headers, app users and phone contacts, followed by one loader row at position
 * friendItems.size().
 */
public class FindFriendsAdapter extends LoadingListAdapter {
    BaseActivity activity;
    ArrayList<DiscoverableObjectsContainer> friendItems;
    private final static String TAG = FriendSearchAdapter.class.getSimpleName();

    protected String screenType;
    String screenName;

    public FindFriendsAdapter(BaseActivity activity, ArrayList<DiscoverableObjectsContainer> items, BaseFragment fragment) {
        super(items);
        this.activity = activity;
        this.friendItems = items;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder;
        // Type 1 rows inflate the find-friend layout. Type 0 gets a bare ImageView wrapped in a
        // LoaderViewHolder.
        if (viewType == 1) {
            View searchLayout = LayoutInflater.from(activity).inflate(R.layout.list_item_find_friend, viewGroup, false);
            holder = new FindFriendHolder(this, searchLayout);
        } else {
            holder = new LoaderViewHolder(this, new ImageView(activity));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The position equal to friendItems.size() is the loader row, so it calls updateLoader instead
        // of binding an entry.
        if (friendItems.size() == position) {
            updateLoader();
        } else {
            FindFriendHolder holder = (FindFriendHolder) viewHolder;
            holder.bindItem(position);
        }
    }

    // the row after the last item is the loader (type 0)
    @Override
    public int getItemViewType(int position) {
        return position == friendItems.size() ? 0 : 1;
    }

    // removes the item and then any headers left without entries
    void removeItem(DiscoverableObjectsContainer friend,
                    String type) {
        // If friend is not in the list, indexOf gives -1 and remove throws. The exception is
        // printed and ignored, and the header cleanup below still runs.
        int c = friendItems.indexOf(friend);
        try {
            friendItems.remove(c);
            notifyItemRemoved(c);
        } catch (Exception obj) {
            obj.printStackTrace();
        }
        // Only removing an entry starts the cleanup. The recursive removals pass "header", so they
        // never clean up again.
        if (type.equals("user") || type.equals("contact")) {
            // A trailing header has nothing under it. For example, removing C1 from [H1, U1, H2,
            // C1] leaves H2 last, so H2 is removed and [H1, U1] remains.
            DiscoverableObjectsContainer container = friendItems.get(friendItems.size() - 1);
            if (container.getType().equals("header"))
                removeItem(container, "header");
            // When two headers are adjacent, the first has no entries and is removed. For example,
            // removing U1 from [H1, U1, H2, C1] leaves [H1, H2, C1], and then H1 is removed.
            for (int i = 0; i < friendItems.size(); i++) {
                if ((i < friendItems.size() - 1) && (friendItems.get(i).getType().equals("header")) && (friendItems.get(i + 1).getType().equals("header")))
                    removeItem(friendItems.get(i), "header");

            }
        }
    }

    /**
     * Opens the profile only when FranklyApi reports a network connection; otherwise nothing
     * happens.
     */
    public void openProfile(UniversalUser user) {
        if (FranklyApi.checkNetworkConnected(activity)) {
            activity.openProfile(user, null, null);
        }
    }

}
