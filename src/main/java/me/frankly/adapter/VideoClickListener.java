/*
 * Toggles play and pause on the friend search row's own video player when its video surface is
 * tapped.
 */
package me.frankly.adapter;

import android.view.View;

class VideoClickListener implements View.OnClickListener
{
final FriendSearchHolder holder;
final FriendSearchAdapter parent;

VideoClickListener(FriendSearchHolder holder,FriendSearchAdapter adapter)
{
        this.holder = holder;
        this.parent = adapter;
        }

@Override
public void onClick(View view)
        {
       holder.player.togglePlayPause();
        }
}
