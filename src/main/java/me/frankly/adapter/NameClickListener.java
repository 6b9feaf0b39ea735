/*
 * Opens the profile of the user tagged on a friend search row's name, but only when the name text
 * is not blank.
 */
package me.frankly.adapter;

import android.view.View;

import me.frankly.model.newmodel.UniversalUser;

class NameClickListener implements View.OnClickListener
{
final FriendSearchHolder holder;

final FriendSearchAdapter parent;

NameClickListener(FriendSearchHolder holder,FriendSearchAdapter parent)
  {
    this.holder = holder;
    this.parent = parent;
  }

@Override
public void onClick(View view)
  {
    if (this.holder.nameView.getText().toString().trim().length() > 0)
    {
      this.parent.openProfile((UniversalUser)view.getTag());
    }
  }
}
