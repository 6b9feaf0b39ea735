/*
 * Retry handler for the song list: it asks SongCategFragment to request songs again only when a
 * network connection is present, and otherwise does nothing.
 */
package me.frankly.view.fragment;

import android.view.View;

import me.frankly.config.FranklyApi;

class ConfirmClickListener implements View.OnClickListener {
  final SongCategFragment fragment;

  ConfirmClickListener (SongCategFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick (View v) {
    if (FranklyApi.checkNetworkConnected(fragment.activity)) fragment.requestSongs();
  }
}
