/*
 * Shows one suggested user in a discover list: a cover image and profile video player, name, bio
 * and an action label. The label text depends on the user's type and follow state. bindCard fills
 * the views from the adapter's item at a position and tags the clickable views with that item, so
 * clicks read the item back from the view. Tapping the label opens the ask screen, invites a
 * type-1 user through Twitter, or sends a follow request. The adapter's headerView field is shared
 * state: it points at the label whose follow was started last, and the follow runnables update
 * that view.
 */
package me.frankly.adapter;

import android.os.Bundle;
import android.util.Log;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import me.frankly.R;
import me.frankly.config.FranklyApi;
import me.frankly.model.newmodel.UniversalUser;
import me.frankly.model.response.DiscoverableObjectsContainer;
import me.frankly.model.tracking.EventProperties;
import me.frankly.util.TweetDateUtils;
import me.frankly.util.ShareUtils;
import me.frankly.view.activity.BaseActivity;
import me.frankly.view.fragment.SignupDialog;
import me.frankly.view.fragment.VideoPlayerFragment;

public class DiscoverUserViewHolder extends android.support.v7.widget.RecyclerView.ViewHolder implements View.OnClickListener, me.frankly.callback.ui.view.dialog.ItemListener {


    TextureView textureView;
    ProgressBar progressBar;
    ImageView coverImage;
    ImageView playIcon;
    ProgressBar loader;
    ImageView holeImage;
    TextView nameText,designationText,followText;
    /**
     * Player obtained in the constructor under a tag built from the item view's hash code, and
     * bound to this card's video views.
     */
    VideoPlayerFragment playerController;
    String screenName;
    final DiscoverAdapter adapter;

    /**
     * Signup dialog built once per holder with "viewmode" 0 and this holder as its listener.
     */
    private SignupDialog infoFragment;

    public DiscoverUserViewHolder(DiscoverAdapter adapter,View view,String screenName) {
        super(view);
        this.adapter = adapter;
        this.screenName = screenName;
        textureView = (TextureView) view.findViewById(R.id.texture_view);
        progressBar = (ProgressBar) view.findViewById(R.id.pb_video_progress);

        progressBar.setProgressDrawable(adapter.activity.getResources().getDrawable(R.drawable.video_progress_small));
        progressBar.setProgress(0);

        coverImage = (ImageView) view.findViewById(R.id.img_thumb);
        playIcon = (ImageView) view.findViewById(R.id.img_play);
        loader = (ProgressBar) view.findViewById(R.id.progress_loader);
        holeImage = (ImageView) view.findViewById(R.id.img_hole);
        holeImage.setVisibility(View.VISIBLE);
        nameText = (TextView) view.findViewById(R.id.txt_user_name);
        designationText = (TextView) view.findViewById(R.id.txt_user_Designation);
        followText = (TextView) view.findViewById(R.id.txt_follow);

        // The tag is the item view's hash code as a string, so the player fragment is keyed by the
        // view this holder wraps.
        playerController = VideoPlayerFragment.findOrAdd(adapter.fragmentManager, "" + view.hashCode());
        playerController.bindViews(textureView, progressBar, coverImage, playIcon, loader,true);

        textureView.setOnClickListener(this);
        followText.setOnClickListener(this);
        designationText.setOnClickListener(this);
        nameText.setOnClickListener(this);

        infoFragment = new SignupDialog();
        Bundle b=new Bundle();
        b.putInt("viewmode", 0);
        infoFragment.setArguments(b);
        infoFragment.setStyle(1, 0);
        infoFragment.setListener(this);
    }

    // populate views
    public void bindCard(int position) {
        // position must be a valid index into adapter.items, and the item must carry a user.
        UniversalUser user = adapter.items.get(position).getUser();
        // This overwrites the adapter's single eventProperties, so after several binds it
        // describes the last card bound.
        trackIntroEvent(user);
        ImageLoader.getInstance().displayImage(user.getCover_picture(), coverImage, BaseActivity.getVideoPlaceholderOptions());
        playerController.updateControlsFor((String) null, user.getProfile_videos());
        playerController.trackScreen(user,screenName,adapter.sourceId);


        designationText.setText(user.getBio());
        nameText.setText(user.getFull_name());



        // Label rules: a type-1 user shows ASK in grey when followed and INVITE in the theme color
        // otherwise. Any other type shows FOLLOW in the theme color when not followed and ASK in
        // grey when followed. Example: type 0, not following gives FOLLOW.
        if (user.getUser_type() == 1) {
            if (user.is_following()) {
                followText.setText(R.string.label_ask_allcaps);
                followText.setTextColor(adapter.activity.getResources().getColor(R.color.current_text_blackcolor_54));
            } else {
                followText.setText(R.string.invite);
                followText.setTextColor(adapter.activity.getResources().getColor(R.color.app_theme_color));
            }
        } else {
            if (!user.is_following()) {
                followText.setText(R.string.follow_caps);
                followText.setTextColor(adapter.activity.getResources().getColor(R.color.app_theme_color));
            } else {
                followText.setText(R.string.label_ask_allcaps);
                followText.setTextColor(adapter.activity.getResources().getColor(R.color.current_text_blackcolor_54));
            }
        }


        // The whole item becomes the tag so onClick can get both the user and the container id.
        // Re-enabling undoes the disabled state a successful follow leaves on a recycled label.
        followText.setTag(adapter.items.get(position));
        followText.setEnabled(true);
        designationText.setTag(adapter.items.get(position));
        nameText.setTag(adapter.items.get(position));






    }


    /**
     * Builds an "intro" event for the user and stores it in the adapter without sending it.
     */
    private void trackIntroEvent(UniversalUser user) {
        EventProperties properties = new EventProperties();
        properties.screen_type = adapter.sourceId;
        properties.screen_name = screenName;
        properties.entity_id = user.getId();
        properties.entity_username = user.getUsername();
        properties.entity_type = "intro";
        adapter.eventProperties = properties;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.texture_view:
                playerController.togglePlayPause();
                break;

            case R.id.txt_user_name:
            case R.id.txt_user_Designation:
                // Without a network connection the tap does nothing further.
                if(FranklyApi.checkNetworkConnected(adapter.activity)){
                     DiscoverableObjectsContainer discoverableObjectsContainer= (DiscoverableObjectsContainer) v.getTag();
                    adapter.activity.openProfile(discoverableObjectsContainer.getUser(), null, null);
                    //show profile
                }
                break;
            case R.id.txt_follow:
                if(FranklyApi.checkNetworkConnected(adapter.activity)){
                    DiscoverableObjectsContainer discoverableObjectsContainer= (DiscoverableObjectsContainer) v.getTag();
                    UniversalUser user = discoverableObjectsContainer.getUser();
                    // The same decision table as bindCard, read from the tagged item, so the
                    // action matches the label shown.
                    if (user.getUser_type() == 1) {
                        if (user.is_following()) {
                            //open ask
                            adapter.activity.openAskForUser(user);
                        } else {
                            inviteCeleb(user);
                        }
                    } else {
                        if (user.is_following()) {
                            //open ask
                            adapter.activity.openAskForUser(user);

                        } else {
                            // The tapped label is stored before the request, because the follow
                            // runnables change adapter.headerView rather than this holder's
                            // followText.
                            adapter.headerView = (TextView) v;
                            followUser(user.getId(), discoverableObjectsContainer.getId(),user.getUsername());
                        }

                    }
                }
                break;
        }
    }

    /**
     * The callback keeps this holder and the ids, so the follow's later stages reach this
     * adapter's list and label.
     */
    private void followUser(String userId, final String containerId, final String username) {
        DiscoverFollowRequestCallback requestCallback = new DiscoverFollowRequestCallback(this, containerId, userId, username);
        FranklyApi.followUser(adapter.activity, userId, requestCallback);
    }


    /**
     * A null invite text is only logged. Otherwise a newline and the current time from
     * TweetDateUtils are appended. If the Twitter app is installed, the text is shared through it;
     * if not, the user is authorized through TwitterAuthClient and TwitterInviteCallback posts the
     * tweet.
     */
    private void inviteCeleb(UniversalUser user) {


        String text = user.getTwitter_invite_text();
        if (text == null) {
            Log.e(adapter.TAG, "inviteCeleb(): Twitter text null");
        } else {
            text += "\n" + TweetDateUtils.formatNow();
            String finalText = text;
            // check if twitter app is installed
            if(ShareUtils.isPackageInstalled("com.twitter.android",adapter.activity)){
                ShareUtils.shareText(adapter.activity, "com.twitter.android",finalText);
            }else{
                TwitterAuthClient authClient = new TwitterAuthClient();
                authClient.authorize(adapter.activity, new TwitterInviteCallback(this,user,finalText));

            }

        }
    }



    /**
     * Starts the follow for the adapter's pendingItem only when both the item and its user are
     * set; headerView is left as it is.
     */
    @Override
    public void onSignupComplete() {
        if (adapter.pendingItem != null && adapter.pendingItem.getUser()!=null) {
            followUser(adapter.pendingItem.getUser().getId(), adapter.pendingItem.getId(),adapter.pendingItem.getUser().getUsername());
        }
    }

    @Override
    public void onSignupCancelled() {

    }

    @Override
    public void onDialogDismissed() {

    }
}
