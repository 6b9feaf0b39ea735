package me.frankly.adapter;

import android.view.View;

import me.frankly.R;
import me.frankly.config.FranklyApi;
import me.frankly.model.newmodel.UniversalUser;

/**
 * Follow state is switched before the request is sent: the icon and is_following flip first, and
 * the callbacks set is_following back on error.
 */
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
public void onClick(View paramView)
  {
    if (FranklyApi.checkNetworkConnected(this.holder.parent.activity))
    {
      // The tag is the adapter position set in bindItem. The callback receives the same position
      // so an error reverts that entry.
      int i = ((Integer)paramView.getTag()).intValue();
      UniversalUser localUniversalUser = this.holder.parent.friends.get(i).getUser();
      if (localUniversalUser != null)
      {
        String str = localUniversalUser.getId();
        if (!localUniversalUser.is_following())
        {
          this.holder.followButton.setImageResource(R.drawable.checkbox_selected);
          localUniversalUser.setIs_following(true);
          FranklyApi.followUser(this.holder.parent.activity, str, new FollowCallback(this, i, localUniversalUser));
        }
        else
        {
          this.holder.followButton.setImageResource(R.drawable.checkbox_unselected);
          localUniversalUser.setIs_following(false);
          FranklyApi.unfollowUser(this.holder.parent.activity, str, new FriendSearchUnfollowCallback(this, i, localUniversalUser));
        }
      }
    }
  }
}
