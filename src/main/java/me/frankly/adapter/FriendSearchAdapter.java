/*
 * Backs a RecyclerView of users found in a friend search, with a FriendSearchHolder for each user
 * and a loader row after the last one. Holders and their listeners reach the activity and the
 * friends list through package-private fields. fillEventProperties builds the event data that
 * IntroRequestCallback sends with its tracking event.
 */
package me.frankly.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import me.frankly.R;
import me.frankly.config.FranklyApi;
import me.frankly.model.newmodel.UniversalUser;
import me.frankly.model.response.DiscoverableObjectsContainer;
import me.frankly.model.tracking.EventProperties;
import me.frankly.view.activity.BaseActivity;

public class FriendSearchAdapter  extends LoadingListAdapter {
    BaseActivity activity;
    List<DiscoverableObjectsContainer> friends;
    private final static String TAG = FriendSearchAdapter.class.getSimpleName();
    EventProperties eventProperties;

    protected FriendSearchAdapter() {
        super(null);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder;
        // Type 1 rows get the friend search layout. Type 0, the loader row, gets a bare ImageView.
        if(viewType == 1){
            View contactLayout = LayoutInflater.from(activity).inflate(R.layout.list_item_friend_search, viewGroup, false);
            holder = new FriendSearchHolder(this, contactLayout);
        }else{
            holder = new LoaderViewHolder(this, new ImageView(activity));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The position equal to friends.size() is the loader row, so it updates the loader instead
        // of binding a user.
        if (friends.size() == position) {
            updateLoader();
        } else {
            FriendSearchHolder holder = (FriendSearchHolder) viewHolder;
            holder.bindItem(position);
        }
    }


    // the row after the last friend is the loader (type 0)
    @Override
    public int getItemViewType(int position) {
       return  position == friends.size() ? 0 : 1;

    }


    public void openProfile(UniversalUser user) {
        if (FranklyApi.checkNetworkConnected(activity)) {
            activity.openProfile(user,null,null);
        }
    }



    void fillEventProperties(UniversalUser user) {
        // Each call replaces the previous object, so callers must read eventProperties right after
        // calling this, as IntroRequestCallback does.
        eventProperties = new EventProperties();
        eventProperties.screen_type = "find friend activity";
        eventProperties.screen_name = "find friend activity";
        eventProperties.entity_id = user.getId();
        eventProperties.entity_username = user.getUsername();
    }



}
