/*
 * Handles taps on a friend search thumbnail. It plays or pauses the intro video if the user has
 * one, and otherwise asks for one once.
 */
package me.frankly.adapter;

import android.view.View;

import java.util.HashMap;

import me.frankly.R;
import me.frankly.config.FranklyApi;
import me.frankly.model.newmodel.UniversalUser;

class ProfilePicClickListener implements View.OnClickListener
{
final FriendSearchHolder holder;
final FriendSearchAdapter parent;

ProfilePicClickListener(FriendSearchHolder holder,FriendSearchAdapter parent)
  {

    this.holder = holder;
      this.parent= parent;
  }

@Override
public void onClick(View view)
  {
    int i = ((Integer)view.getTag()).intValue();
    UniversalUser user = this.holder.parent.friends.get(i).getUser();
    HashMap<String, String> profileVideos = user.getProfile_videos();
    if ((profileVideos != null) && (!profileVideos.isEmpty()))
    {
      this.holder.player.togglePlayPause();
      return;
    }
    // A user who has already been asked gets a message instead of a second request.
    if (user.isProfile_video_requested())
    {
      FranklyApi.showError(this.holder.parent.activity, R.string.success_intro_video_already_requested);
      return;
    }
    // The requested placeholder is shown at once, and IntroRequestCallback puts the plain one back
    // if the request fails.
    this.holder.thumbView.setImageResource(R.drawable.placeholder_intro_reqested);
    this.holder.requestIntroVideo(user, this.holder.thumbView);
  }
}
