/*
 * A ListView adapter for search results. Each SearchContainer becomes one of five row kinds:
 * channel banner, category, group, user or invitable person. getItemViewType picks the kind and
 * getView inflates or reuses the matching holder. The adapter is itself the click listener for
 * every row. onClick finds the item from the clicked view's tag, then opens screens, follows or
 * unfollows users, or sends invites. Follow and invite requests finish in the callback classes,
 * which read this adapter's items and activity.
 */
package me.frankly.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import me.frankly.R;
import me.frankly.callback.ui.dialog.action.ItemListener;
import me.frankly.config.EventDispatcher;
import me.frankly.config.FranklyApi;
import me.frankly.model.newmodel.CategoryModel;
import me.frankly.model.newmodel.Channel;
import me.frankly.model.newmodel.SearchContainer;
import me.frankly.model.newmodel.UniversalUser;
import me.frankly.model.response.InvitableUser;
import me.frankly.util.AppHelper;
import me.frankly.view.CircularImageView;
import me.frankly.view.activity.BaseActivity;
import me.frankly.view.fragment.ChannelGridFragment;
import me.frankly.view.fragment.GlobalSearchFragment;
import me.frankly.view.fragment.SignupDialog;

public class SearchResultsAdapter extends BaseAdapter implements View.OnClickListener ,ItemListener{
    /**
     * Also used as the log tag by InviteRequestCallback.
     */
    static final String TAG = SearchResultsAdapter.class.getSimpleName();
    /**
     * Category rows cycle through these 13 backgrounds by list position.
     */
    int[] CATEGORY_DRAWABLES = {R.drawable.cat_drawable_1, R.drawable
            .cat_drawable_2, R.drawable.cat_drawable_3, R.drawable.cat_drawable_4, R.drawable.cat_drawable_5, R
            .drawable.cat_drawable_6, R.drawable.cat_drawable_7, R.drawable.cat_drawable_8, R.drawable
            .cat_drawable_9, R.drawable.cat_drawable_10, R.drawable.cat_drawable_11, R.drawable.cat_drawable_12, R
            .drawable.cat_drawable_13};
    private LayoutInflater inflater;
    BaseActivity activity;
    private ChannelGridFragment listener;
    private SignupDialog profileFragment;
    private GlobalSearchFragment inviteListener;

    /**
     * Set by the last follow-icon click and read by updateFollowState, including a later call from
     * onConfirmed.
     */
    private UniversalUser selectedUser;
    /**
     * The clicked picture or plus icon. Its tag under frag_profile_img_plus_profile gives the icon
     * to redraw.
     */
    private View pendingView;

    /**
     * avatarOptions is used for user and invitable pictures, groupOptions for group icons.
     */
    private DisplayImageOptions avatarOptions,groupOptions;

    /**
     * This constructor also builds a SignupDialog with viewmode 0 and this adapter as its
     * listener. The dialog's confirmation returns through onConfirmed. It stores the fragment in
     * listener and leaves inviteListener unset.
     */
    public SearchResultsAdapter(BaseActivity activity, ChannelGridFragment inviteListener) {
        this.activity = activity;
        this.listener = inviteListener;
        inflater = LayoutInflater.from(this.activity);
        items = new ArrayList<>();
        avatarOptions = CircularImageView.getOptionsForType(0);
        groupOptions = CircularImageView.getOptionsForType(3);
        profileFragment = new SignupDialog();
        Bundle args = new Bundle();
        args.putInt("viewmode", 0);
        profileFragment.setArguments(args);
        profileFragment.setStyle(1, 0);
        profileFragment.setListener(this);

    }

    /**
     * This constructor sets inviteListener and builds no dialog.
     */
    public SearchResultsAdapter(BaseActivity activity, GlobalSearchFragment inviteListener) {
        this.activity = activity;
        this.inviteListener = inviteListener;
        inflater = LayoutInflater.from(this.activity);
        items = new ArrayList<>();
        avatarOptions = CircularImageView.getOptionsForType(0);
        groupOptions = CircularImageView.getOptionsForType(3);
    }

    /**
     * Shared with InviteRequestCallback, which removes entries from it directly.
     */
    ArrayList<SearchContainer> items;

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getViewTypeCount() {
        // Kinds 0 to 4 match the cases handled in getView.
        return 5;
    }

    @Override
    public int getItemViewType(int position) {
        SearchContainer item = items.get(position);
        // The checks run in order, so a container with a channel is a banner even if it also has a
        // group. A group with isShow_on_remote true is a category (1), otherwise a plain group
        // (2). Users come next (3), then invitables (4).
        return item.getChannel() != null ? 0 :
                item.getGroup() != null && item.getGroup().isShow_on_remote() ? 1 :
                        item.getGroup() != null && !item.getGroup().isShow_on_remote() ? 2 :
                                item.getUser() != null ? 3 :
                                        item.getInvitable() != null ? 4 : 5;
    }

    @Override
    public long getItemId(int position) {
        // Ids are list positions, so they change whenever items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        switch (viewType) {
            case 0:
                convertView = getChannelView(position, convertView, parent);
                break;
            case 1:
                convertView = getCategoryView(position, convertView, parent);
                break;
            case 2:
                convertView = getGroupView(position, convertView, parent);
                break;
            case 3:
                convertView = getUserView(position, convertView, parent);
                break;
            case 4:
                convertView = getInviteView(position, convertView, parent);
                break;
        }
        return convertView;
    }

    private View getChannelView(int position, View convertView, ViewGroup parent) {
        ChannelBannerHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_channel_banner, parent, false);
            holder = new ChannelBannerHolder(this, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ChannelBannerHolder) convertView.getTag();
        }
        holder.position = position;
        Channel item = items.get(position).getChannel();
        holder.nameText.setText(item.getName());
        // The ids "feed" and "discover" use bundled drawables. Other channels load their icon URL,
        // or the default drawable if there is none.
        if (item.getId().equals("feed")) {
            holder.icon.setImageResource(R.drawable.remote_feeds);
        } else if (item.getId().equals("discover")) {
            holder.icon.setImageResource(R.drawable.remote_discover);
        } else if (item.getIcon() != null)
            ImageLoader.getInstance().displayImage(item.getIcon(), holder.icon);
        else holder.icon.setImageResource(R.drawable.remote_category_default);
        // New params each bind, so rules left on a reused view do not carry over.
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The badge shows only for a non-empty count not starting with "0". For example "12"
        // shows, while "0" and "05" hide it.
        if (item.getNewUpdateCountText() != null && item.getNewUpdateCountText().length() != 0 && !item
                .getNewUpdateCountText().startsWith("0")) {
            holder.updateContainer.setVisibility(View.VISIBLE);
            holder.updateCountText.setText(item.getNewUpdateCountText());
            p.addRule(RelativeLayout.RIGHT_OF, R.id.iv_banner_icon);
        } else {
            holder.updateContainer.setVisibility(View.GONE);
            // RIGHT_OF 0 removes the anchor to the icon. The name is centred instead.
            p.addRule(RelativeLayout.RIGHT_OF, 0);
            p.addRule(RelativeLayout.CENTER_IN_PARENT);
        }
        holder.nameText.setLayoutParams(p);
        // Extra bottom space is shown only under the channel flagged as last.
        if (item.isLastChannel()) holder.bottomPadding.setVisibility(View.VISIBLE);
        else holder.bottomPadding.setVisibility(View.GONE);

        return convertView;
    }

    private View getCategoryView(int position, View convertView, ViewGroup parent) {
        CategoryHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_channel_category, parent, false);
            holder = new CategoryHolder(this, convertView);
            convertView.setTag(holder);
        } else {
            holder = (CategoryHolder) convertView.getTag();
        }
        holder.position = position;
        CategoryModel item = items.get(position).getGroup();
        holder.nameText.setText(item.getDisplay_name());
        if (item.getIcon_image() != null)
            ImageLoader.getInstance().displayImage(item.getIcon_image(), holder.icon);
        else holder.icon.setImageResource(R.drawable.remote_category_default);
        // Position 15 with 13 drawables gives 15 % 13 = 2, the third background. Smaller positions
        // index directly.
        if (position >= CATEGORY_DRAWABLES.length) {
            holder.background.setBackgroundResource(CATEGORY_DRAWABLES[position % (CATEGORY_DRAWABLES.length)]);
        } else {
            holder.background.setBackgroundResource(CATEGORY_DRAWABLES[position]);
        }
        return convertView;
    }

    private View getGroupView(int position, View convertView, ViewGroup parent) {
        GroupHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_channel_group, parent, false);
            holder = new GroupHolder(this, convertView);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }
        holder.position = position;
        CategoryModel item = items.get(position).getGroup();
        holder.nameText.setText(item.getDisplay_name());
        if (item.getIcon_image() != null)
            ImageLoader.getInstance().displayImage(item.getIcon_image(), holder.icon, groupOptions);
        else holder.icon.setImageResource(R.drawable.remote_category_default);
        return convertView;
    }


    private View getUserView(int position, View convertView, ViewGroup parent) {
        UniversalUser user = items.get(position).getUser();
        UserHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_channel_user, parent, false);
            holder = new UserHolder(this, convertView);
            convertView.setTag(holder);
        } else {
            holder = (UserHolder) convertView.getTag();
        }
        // Users get no holder position. Each clickable view is tagged with the position as an
        // Integer instead.
        ImageLoader.getInstance().displayImage(user.getProfile_picture(), holder.picture, avatarOptions);
        holder.nameText.setText(user.getFull_name());
        holder.askButton.setTag(position);
        holder.picture.setTag(position);
        holder.plusIcon.setTag(position);
        // Picture and plus icon both carry the plus icon under this key. The follow path redraws
        // it whichever of the two was tapped.
        holder.plusIcon.setTag(R.id.frag_profile_img_plus_profile, holder.plusIcon);
        holder.picture.setTag(R.id.frag_profile_img_plus_profile, holder.plusIcon);
        holder.nameText.setTag(position);
        // Type 1 users cannot be followed here. The plus icon is hidden and the button reads
        // "invite" instead of "ask".
        if (user.getUser_type() == 1) {
            holder.plusIcon.setVisibility(View.GONE);
            holder.askButton.setText(activity.getResources().getString(R.string.invite));
        } else {
            holder.plusIcon.setVisibility(View.VISIBLE);
            holder.askButton.setText(activity.getResources().getString(R.string.label_ask_allcaps));

        }

        // The icon reflects is_following, which followUser and unfollowUser change before their
        // request ends.
        if (user.is_following()) {
            holder.plusIcon.setImageResource(R.drawable.ic_followed);
        } else {
            holder.plusIcon.setImageResource(R.drawable.ic_add_profilepic);
        }

        return convertView;
    }

    private View getInviteView(int position, View convertView, ViewGroup parent) {
        InvitableUser user = items.get(position).getInvitable();
        InviteHolder holder = null;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_search_invite, parent, false);
            holder = new InviteHolder(this, convertView);
            convertView.setTag(holder);

        } else {
            holder = (InviteHolder) convertView.getTag();

        }


        holder.messageText.setText(user.getTwitter_text());
        holder.nameText.setText(user.getDisplayName());
        holder.inviteButton.setTag(position);
        holder.inviteLayout.setTag(position);
        ImageLoader.getInstance().displayImage(user.getProfile_picture(), holder.picture, avatarOptions);
        // A missing title shows as empty text, so a reused row does not keep the previous title.
        holder.titleText.setText(user.getUser_title() != null ? user.getUser_title() : "");
        holder.motivationText.setText(android.text.Html.fromHtml(buildInviteMessage(user)));
        holder.countText.setText(user.getCur_invite_count() + " Invites");
        ((TextView) holder.inviteButton).setText("Invite " + user.getFirst_name());
        holder.seekBar.setMax(user.getMax_invite_count());
        holder.seekBar.setProgress(user.getCur_invite_count());
        // Integer math, multiplied before dividing. With 25 invites, a 1080 px wide screen and a
        // maximum of 100, the margin is 25 * 1080 / 100 = 270 px. With zero invites, 10 is used as
        // the count.
        int pointerMargin = (user.getCur_invite_count() > 0 ? user.getCur_invite_count() : 10) * AppHelper
                .getScreenSize(activity).x / user.getMax_invite_count();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.inviteLayout.getLayoutParams();
        layoutParams.setMargins(pointerMargin, 0, 0, 0);
        holder.inviteLayout.setLayoutParams(layoutParams);
        return convertView;
    }

    /**
     * Builds HTML for Html.fromHtml. With max 100 and current 40 it says "60 more invites bring
     * <b>name</b> on askapp.example". Once the count is reached or exceeded it uses the current
     * count with "brought".
     */
    private String buildInviteMessage(InvitableUser u) {
        int remainingCount = u.getMax_invite_count() - u.getCur_invite_count();
        StringBuilder b = new StringBuilder("Make your invite count!<br>");
        if (remainingCount > 0) b.append(remainingCount).append(" more invites bring <b>");
        else b.append(u.getCur_invite_count()).append(" brought <b>");
        b.append(u.getDisplayName()).append("</b> on askapp.example");
        return b.toString();
    }

    private void inviteUser(InvitableUser user) {
        // Removal from the list happens later, in InviteRequestCallback on success. The Twitter
        // invite starts at once through inviteListener.
        FranklyApi.inviteCelebrity(activity, user.getId(), new InviteRequestCallback(this, user));
        inviteListener.inviteViaTwitter(user);

    }

    private void followUser(UniversalUser user) {
        String targetUserId = user.getId();
        // The flag is set before the request, so the row and the dispatched event show the new
        // state straight away.
        user.setIs_following(true);
        FranklyApi.followUser(activity, targetUserId, new FollowUserCallback(this, user));
    }

    private void unfollowUser(UniversalUser user) {
        String targetUserId = user.getId();
        // The flag is cleared before the request. UnfollowCallback does nothing with the result.
        user.setIs_following(false);
        FranklyApi.unfollowUser(activity, targetUserId, new UnfollowCallback(this));

    }

    @Override
    public void onClick(View v) {
        // Any click in the results hides the soft keyboard first.
        AppHelper.hideKeyboard(v, activity);
        // Whole-row clicks carry their holder as tag, while buttons and pictures carry an Integer
        // position.
        int position = v.getTag() instanceof SearchHolderBase ? ((SearchHolderBase) (v.getTag())).position : (int) v
                .getTag();
        switch (v.getId()) {
            case R.id.root_banner:
                Channel item = items.get(position).getChannel();
                if (item != null) {
                }
                break;
            // Category and group rows both open the same category screen.
            case R.id.root_category:
            case R.id.root_group:
                CategoryModel group = items.get(position).getGroup();
                if (group != null) {
                    activity.openCategory(group);
                }
                break;
            case R.id.frag_profile_img_plus_profile:
            case R.id.img_pic:
                // Type 1 users open their profile. Others toggle follow, but only while the
                // network is connected.
                selectedUser = items.get(position).getUser();
                if (selectedUser.getUser_type() == 1) {
                    activity.openProfile(selectedUser, null, null);
                } else if (FranklyApi.checkNetworkConnected(activity)) {
                    // Kept so updateFollowState can find the plus icon to redraw.
                    pendingView = v;
                    updateFollowState();
                }
                break;
            case R.id.txt_name: {
                // These views are always tagged with an Integer by getUserView.
                UniversalUser user = items.get((Integer) v.getTag()).getUser();
                activity.openProfile(user, null, null);
                break;
            }
            case R.id.txt_ask_btn: {
                UniversalUser user = items.get((Integer) v.getTag()).getUser();
                // Type 1 users go to their profile. Others open the ask screen.
                if (user.getUser_type() == 1) {
                    activity.openProfile(user, null, null);
                } else
                    activity.openAskForUser(user);
                break;
            }
            case R.id.tv_invite_layout:
            case R.id.tv_invite:
                // Both invite targets are tagged with the row position in getInviteView.
                InvitableUser iUser = items.get((Integer) v.getTag()).getInvitable();
                inviteUser(iUser);
                break;
        }
    }

    /**
     * Toggles follow for selectedUser and swaps the plus icon on pendingView to match.
     */
    private void updateFollowState(){
        if (selectedUser != null && !selectedUser.is_following()) {
            followUser(selectedUser);
            ((ImageView) pendingView.getTag(R.id.frag_profile_img_plus_profile)).setImageResource(R.drawable
                    .ic_followed);
        } else {
            unfollowUser(selectedUser);
            ((ImageView) pendingView.getTag(R.id.frag_profile_img_plus_profile)).setImageResource(R.drawable
                    .ic_add_profilepic);
        }
        // Sent after the toggle, so it carries the new state. For example, following sends true.
        EventDispatcher.getInstance().notifyFollowChanged(selectedUser.getId(), selectedUser.is_following());
    }

    /**
     * Runs the same toggle for the user and view saved by the last follow click.
     */
    @Override
    public void onConfirmed() {
        updateFollowState();
    }

    @Override
    public void onDismissed() {

    }

    @Override
    public void onCancelled() {

    }

    /**
     * clear, addItems and setItems do not notify. The list updates after notifyDataSetChanged.
     */
    public void clear() {
        items.clear();
    }

    public void addItems(ArrayList<SearchContainer> body) {
        items.addAll(body);
    }

    public void setItems(ArrayList<SearchContainer> items) {
        // Replaces the list reference, and the adapter then uses the caller's list.
        this.items = items;
    }

}
