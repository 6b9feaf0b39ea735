/*
 * Holds one friend search row: the user's name, title and follow checkbox, and an intro video area
 * played by the row's own VideoPlayerFragment. The constructor wires separate listener objects to
 * the video, name, follow button and thumbnail. bindItem sets the tags those listeners read: a
 * position on the follow button and thumbnail, and the user on the name. requestIntroVideo asks
 * the server for an intro video and marks the user as requested.
 */
package me.frankly.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;

import me.frankly.R;
import me.frankly.config.FranklyApi;
import me.frankly.model.newmodel.UniversalUser;
import me.frankly.view.activity.BaseActivity;
import me.frankly.view.fragment.VideoPlayerFragment;

class FriendSearchHolder extends RecyclerView.ViewHolder {
    final FriendSearchAdapter parent;
    TextureView videoView;
    ProgressBar progressBar,loader;
    ImageView thumbView;
    ImageView playButton;
    ImageView holeView;
    TextView nameView;
    TextView categoryView;
    ImageView followButton;
    VideoPlayerFragment player;

    public FriendSearchHolder(FriendSearchAdapter parent, View itemView) {
        super(itemView);
        this.parent = parent;

         videoView = (TextureView) itemView.findViewById(R.id.texture_view);
         progressBar = (ProgressBar) itemView.findViewById(R.id.pb_video_progress);
         progressBar.setProgressDrawable(parent.activity.getResources().getDrawable(R.drawable.video_progress_small));
         progressBar.setProgress(0);
         thumbView = (ImageView) itemView.findViewById(R.id.img_thumb);
         playButton = (ImageView) itemView.findViewById(R.id.img_play);
         loader = (ProgressBar) itemView.findViewById(R.id.progress_loader);
         holeView = (ImageView) itemView.findViewById(R.id.img_hole);
         holeView.setVisibility(View.VISIBLE);

        nameView = (TextView) itemView.findViewById(R.id.tv_name);
        categoryView = (TextView) itemView.findViewById(R.id.tv_category);

        followButton = (ImageView) itemView.findViewById(R.id.image_follow);


        // Each holder finds or adds a player fragment tagged with its item view's hash code, so
        // the fragment manager keeps one player for each row view.
        player = VideoPlayerFragment.findOrAdd(parent.activity.getSupportFragmentManager(), itemView.hashCode() + "");
        player.bindViews(videoView, progressBar, thumbView, playButton, loader, true);
        videoView.setOnClickListener(new VideoClickListener(this,parent));

        nameView.setOnClickListener(new NameClickListener(this, parent));

        followButton.setOnClickListener(new FollowClickListener(this,parent));


        thumbView.setOnClickListener(new ProfilePicClickListener(this, parent));
    }



    void requestIntroVideo(UniversalUser u, ImageView v) {
        FranklyApi.requestIntroVideo(parent.activity, u.getId(), new IntroRequestCallback(this,u,v));
        // The flag is set right after the request is sent. IntroRequestCallback clears it again if
        // the request fails.
        u.setProfile_video_requested(true);
    }




    public void bindItem(int position) {
        UniversalUser user = parent.friends.get(position).getUser();
        nameView.setText(user.getUsername());
        nameView.setTag(user);
        // A missing title hides the category line so it takes no space.
        if(user.getUser_title()==null){
            categoryView.setText("");
            categoryView.setVisibility(View.GONE);
        }else {
            categoryView.setVisibility(View.VISIBLE);
            categoryView.setText(user.getUser_title() + "");
        }
        if (user.is_following()) {
            followButton.setSelected(true);
            followButton.setImageResource(R.drawable.checkbox_selected);
        } else {
            followButton.setSelected(false);
            followButton.setImageResource(R.drawable.checkbox_unselected);
        }
        // The follow button and thumbnail get the position because their listeners look up the
        // user in the friends list by index.
        followButton.setTag(position);
        thumbView.setTag(position);
        HashMap<String, String> videos = user.getProfile_videos();
        // Without profile videos, the thumbnail shows one of two request placeholders, depending
        // on whether a video has already been requested. With videos, it shows the cover picture.
        if( videos == null || videos.isEmpty() ) {
            if(user.isProfile_video_requested()) {
                thumbView.setImageResource(R.drawable.placeholder_intro_reqested);
            }
            else {
                thumbView.setImageResource(R.drawable.placeholder_intro_req);
            }
        }
        else {
            ImageLoader.getInstance().displayImage(user.getCover_picture(),thumbView, BaseActivity.getVideoPlaceholderOptions());
        }
        holeView.setImageResource(R.drawable.profile_video_mask_bg);
        // The player is updated with this user's videos on every bind, so the player of a recycled
        // row matches the user now bound.
        player.updateControlsFor((String)null,user.getProfile_videos());

       player.trackScreen(user, "find friend activity", "find friend activity");

    }

}
