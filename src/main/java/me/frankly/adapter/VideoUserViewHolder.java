/*
 * Holds one row of a DiscoverUserListAdapter list: a user's profile video or thumbnail, their
 * name, an unblock label and a follow icon. onClick handles taps by view id and reads the row's
 * DiscoverableObjectsContainer from each tapped view's tag. What a tap does depends on
 * controller.listType, controller.parentScreen and controller.isRequesting. Those values decide
 * whether a tap opens a profile, asks for confirmation, follows the user directly or shows a hint
 * to unblock.
 */
package me.frankly.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;

import me.frankly.R;
import me.frankly.config.FranklyApi;
import me.frankly.model.newmodel.UniversalUser;
import me.frankly.model.response.DiscoverableObjectsContainer;
import me.frankly.util.AppPreferences;
import me.frankly.view.fragment.VideoPlayerFragment;

class VideoUserViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private TextureView textureView;
    ImageView img_thumb;
    private ImageView img_play, img_hole;
    VideoPlayerFragment videoPlayer;
    private ProgressBar loader;
    private ProgressBar progressBar;
    final DiscoverUserListAdapter controller;
    TextView tv_user_name;
    ImageView followedView;
    TextView unblockView;
    ImageView separatorView;

    public VideoUserViewHolder(DiscoverUserListAdapter controller, View itemView) {
        super(itemView);
        this.controller = controller;
        textureView = (TextureView) itemView.findViewById(R.id.texture_view);
        img_thumb = (ImageView) itemView.findViewById(R.id.img_thumb);
        img_thumb.setOnClickListener(this);
        img_play = (ImageView) itemView.findViewById(R.id.img_play);
        img_hole = (ImageView) itemView.findViewById(R.id.img_hole);
        img_hole.setVisibility(View.VISIBLE);
        img_hole.setImageResource(R.drawable.profile_video_mask_bg);
        loader = (ProgressBar) itemView.findViewById(R.id.progress_loader);
        progressBar = (ProgressBar) itemView.findViewById(R.id.pb_video_progress);
        progressBar.setProgressDrawable(controller.activity.getResources().getDrawable(R.drawable.video_progress_small));
        progressBar.setProgress(0);
        // The player fragment is stored in the list fragment's child FragmentManager under a tag
        // made from the item view's hashCode. Each row view therefore has its own tag, and the
        // player keeps the views passed to bindViews.
        videoPlayer = VideoPlayerFragment.findOrAdd(controller.fragment.getChildFragmentManager(), itemView.hashCode() + "");
        videoPlayer.bindViews(textureView, progressBar, img_thumb, img_play, loader, true);
        tv_user_name = (TextView) itemView.findViewById(R.id.tv_user_name);
        tv_user_name.setOnClickListener(this);
        unblockView = (TextView) itemView.findViewById(R.id.tv_unblock);
        unblockView.setOnClickListener(this);
        separatorView = (ImageView) itemView.findViewById(R.id.iv_separator);
        textureView.setOnClickListener(this);
        followedView = (ImageView) itemView.findViewById(R.id.img_followed);
        followedView.setOnClickListener(this);
    }


    /**
     * Every clickable view needs its tag set to the row's DiscoverableObjectsContainer before a
     * tap, because each case below casts it. The exception is texture_view, which only toggles
     * playback.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_user_name:
                UniversalUser universalUser = ((DiscoverableObjectsContainer) view.getTag()).getUser();
                // parentScreen must not be null here. Only a "follow" screen opens the profile,
                // looked up by username. Any other screen just asks the user to unblock first.
                if (controller.parentScreen.equals("follow")) {
                    controller.activity.openProfile((UniversalUser) null, (String) null, universalUser.getUsername());
                } else {
                    Toast.makeText(controller.activity, "Please unblock " + universalUser.getUsername() + " to view the profile", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_unblock:
                DiscoverableObjectsContainer container = (DiscoverableObjectsContainer) view.getTag();
                // While controller.isRequesting is true, the tap only shows a request-in-progress
                // error. In list type 3 the label opens the user's profile. In every other type it
                // asks controller.confirmUnblockUser to confirm the unblock.
                if (controller.isRequesting) {
                    FranklyApi.showError(controller.activity, R.string.error_common_request_in_progress);
                } else if (controller.listType == 3) {
                    controller.openUserProfile(container.getUser());
                } else {
                    controller.confirmUnblockUser(container);
                }
                break;
            case R.id.img_followed:
                if (controller.isRequesting) {
                    FranklyApi.showError(controller.activity, R.string.error_common_request_in_progress);
                } else {
                    DiscoverableObjectsContainer x = (DiscoverableObjectsContainer) view.getTag();
                    UniversalUser u = x.getUser();
                    ImageView icon = (ImageView) view;
                    // In list type 3 the follow request is sent at once, and the callback gets the
                    // tapped icon so it can switch the icon's image. In every other type,
                    // controller.confirmUnfollowUser is asked to confirm an unfollow instead.
                    if (controller.listType == 3) {
                        FranklyApi.followUser(controller.activity, u.getId(), new FollowRequestCallback(this, icon, u, view, x));
                    } else {
                        controller.confirmUnfollowUser(x);
                    }
                }
                break;
            case R.id.texture_view:
                videoPlayer.togglePlayPause();
                break;
            case R.id.img_thumb:
                UniversalUser user = ((DiscoverableObjectsContainer) view.getTag()).getUser();
                HashMap<String, String> videoResolutions = user.getProfile_videos();
                // With at least one profile video, a user without a cover picture gets the unblock
                // hint and anyone else toggles playback. Without videos, the current user either
                // gets an in-progress message or opens intro recording, depending on whether an
                // edit-profile object is pending.
                if (videoResolutions != null && !videoResolutions.isEmpty()) {
                    if (user.getCover_picture() == null) {
                        Toast.makeText(controller.activity, controller.activity.getString(R.string.unblock_user, user.getUsername()), Toast.LENGTH_SHORT).show();
                    } else {
                        videoPlayer.togglePlayPause();
                    }
                } else {
                    if (user.getId().equals(AppPreferences.getCurrentUser().getId())) {
                        if (AppPreferences.hasEditProfileObject()) {
                            FranklyApi.showErrorMessage(controller.activity, controller.activity.getResources().getString(R.string.profile_video_inprogress));
                        } else {
                            controller.activity.openIntroRecording(controller.fragment);
                        }
                    } else {
                        // For another user without videos, the order of checks matters: an earlier
                        // request wins, then list type 1 gets the unblock hint. For example, a
                        // user who has not been requested, in list type 2, gets the requested
                        // placeholder at once and then a call to requestIntroVideo.
                        if (user.isProfile_video_requested()) {
                            FranklyApi.showError(controller.activity, R.string.success_intro_video_already_requested);
                        } else if (controller.listType == 1) {
                            Toast.makeText(controller.activity, controller.activity.getString(R.string.unblock_user, user.getUsername()), Toast.LENGTH_SHORT).show();
                        } else {
                            img_thumb.setImageResource(R.drawable.placeholder_intro_reqested);
                            controller.requestIntroVideo(user, img_thumb);
                        }
                    }
                }
                break;
        }
    }


}
