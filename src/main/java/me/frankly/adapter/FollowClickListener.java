/*
 * Handles taps on a friend search row's follow checkbox and toggles between follow and unfollow
 * for the user at the tapped position.
 */
package me.frankly.adapter;

import android.view.View;

import me.frankly.R;
import me.frankly.config.FranklyApi;
import me.frankly.model.newmodel.UniversalUser;

class FollowClickListener implements View.OnClickListener
{
final FriendSearchHolder holder;

final FriendSearchAdapter parent;

FollowClickListener(FriendSearchHolder holder,FriendSearchAdapter parent)
  {

    this.holder = holder;
      this.parent = parent;
  }

@Override
public void onClick(View view)
  {
    if (FranklyApi.checkNetworkConnected(this.holder.parent.activity))
    {
      // The tag is the row position set in FriendSearchHolder.bindItem.
      int i = ((Integer)view.getTag()).intValue();
      UniversalUser user = this.holder.parent.friends.get(i).getUser();
      if (user != null)
      {
        String str = user.getId();
        if (!user.is_following())
        {
          // The image and the flag change before the request is sent. The callbacks set the flag
          // back and redraw the row if the request fails.
          this.holder.followButton.setImageResource(R.drawable.checkbox_selected);
          user.setIs_following(true);
          FranklyApi.followUser(this.holder.parent.activity, str, new FollowCallback(this, i, user));
        }
        else
        {
          this.holder.followButton.setImageResource(R.drawable.checkbox_unselected);
          user.setIs_following(false);
          FranklyApi.unfollowUser(this.holder.parent.activity, str, new FriendSearchUnfollowCallback(this, i, user));
        }
      }
    }
  }
}
