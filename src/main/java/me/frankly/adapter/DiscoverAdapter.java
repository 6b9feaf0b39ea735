/*
 * Feeds a RecyclerView from one shared list of DiscoverableObjectsContainer. Each entry is shown
 * as a user card, a category card or a loading footer, depending on which of its fields is set.
 * The holders read items, activity, sourceId and fragmentManager directly from this adapter, and
 * category holders write eventProperties back on every bind. Footer entries are empty containers
 * that addFooter appends and removeFooter takes away.
 */
package me.frankly.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import me.frankly.R;
import me.frankly.model.response.DiscoverableObjectsContainer;
import me.frankly.model.tracking.EventProperties;
import me.frankly.util.CatDrawableRegistry;
import me.frankly.view.activity.BaseActivity;
import me.frankly.view.fragment.BaseFragment;
import me.frankly.view.holder.UserListHolder;

public class DiscoverAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Package-private fields are shared with the view holders in this package, which read them
     * directly.
     */
    DiscoverableObjectsContainer pendingItem;
    BaseActivity activity;
    /**
     * Overwritten by DiscoverCategoryViewHolder.recordEvent on every category bind, so it holds
     * the properties of the most recently bound category.
     */
    EventProperties eventProperties;
    private UserListHolder host;
    private LayoutInflater inflater;
    ArrayList<DiscoverableObjectsContainer> items;
    private String screenName;
    TextView headerView;
    android.support.v4.app.FragmentManager fragmentManager;
    String sourceId;
    static final String TAG = DiscoverAdapter.class.getSimpleName();

    public DiscoverAdapter(UserListHolder host, BaseFragment fragment, String screenName, final String sourceId, ArrayList<DiscoverableObjectsContainer> items) {
        this.host = host;
        this.activity = fragment.getHostActivity();
        this.fragmentManager = fragment.getChildFragmentManager();
        this.inflater = LayoutInflater.from(activity);
        this.items = items;
        this.screenName = screenName;
        this.sourceId = sourceId;
        // Registers the drawables before any holder binds, because DiscoverCategoryViewHolder.bind
        // looks category ids up in CatDrawableRegistry.
        CatDrawableRegistry.registerDrawables();

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer holders fall into neither branch, so they are never bound. Their animation is
        // started once, when they are created.
        if (holder instanceof DiscoverUserViewHolder) {
            ((DiscoverUserViewHolder) holder).bindCard(position);
        } else if (holder instanceof DiscoverCategoryViewHolder) {
            ((DiscoverCategoryViewHolder) holder).bind(position);
        }
    }

    // 1 = user, 3 = category, 0 = loading footer
    @Override
    public int getItemViewType(int position) {
        // The user field is checked first. An entry with both a user and a channel is therefore
        // type 1, one with only a channel is 3, and an empty footer entry is 0.
        return items.get(position).getUser() != null ? 1 : items.get(position).getchannel() != null ? 3 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Any type other than 0 or 3 gets a user card, which matches the 1 that getItemViewType
        // returns for users.
        if (viewType == 0) {
            View view = inflater.inflate(R.layout.adapter_footer, parent, false);
            holder = new DiscoverLoaderViewHolder(this, view, screenName);
        } else if (viewType == 3) {
            //Category
            View view = inflater.inflate(R.layout.adapter_category_card, parent, false);
            holder = new DiscoverCategoryViewHolder(this, view, screenName);
        } else {
            View view = inflater.inflate(R.layout.adapter_user_list, parent, false);
            holder = new DiscoverUserViewHolder(this, view, screenName);
        }

        return holder;
    }

    /**
     * Only the reference is replaced and no notify method is called here, so the caller has to
     * tell the RecyclerView about the change.
     */
    public void setItems(ArrayList<DiscoverableObjectsContainer> items) {
        this.items = items;
    }

    public void addFooter() {
        // A footer is appended only if the list is empty or its last entry is a user. If the last
        // entry is a category or is already a footer, nothing is added, which stops two footers
        // from stacking.
        if (items.size() == 0 || items.get(items.size() - 1).getUser() != null) {
            items.add(new DiscoverableObjectsContainer());
            notifyItemInserted(items.size() - 1);
        }
    }

    /**
     * Takes the trailing footer away and redraws the whole list with notifyDataSetChanged. The
     * animate argument is not read.
     */
    public void removeFooter(boolean animate) {
        // A last item with neither a user nor a channel counts as the footer and is removed.
        if (items.size() == 0 || items.get(items.size() - 1).getUser() != null
                || items.get(items.size() - 1).getchannel() != null) {
            return;
        }
        items.remove(items.size() - 1);
        notifyDataSetChanged();
    }

    /**
     * Removes only the first entry whose id matches. If that leaves the list empty, the host shows
     * its no-more-users state. getId must not return null on any entry that is checked before the
     * match, because equals is called on it.
     */
    void removeItem(final String id) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getId().equals(id)) {
                items.remove(i);
                notifyItemRemoved(i);
                if (items.size() == 0) {
                    host.showNoMoreUsers();
                }
                return;
            }
        }
    }


}
