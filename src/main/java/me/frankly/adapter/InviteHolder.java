/*
 * Caches the views of one invite row in search results. The invite button and the invite layout
 * both send clicks to the adapter. The adapter tags both with the row position on each bind.
 */
package me.frankly.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import me.frankly.R;

class InviteHolder {

    /**
     * Stored only to set the click listeners. This holder has no position field.
     */
    final SearchResultsAdapter owner;

    public InviteHolder(SearchResultsAdapter owner, View view) {
        this.owner = owner;
        inviteButton = view.findViewById(R.id.tv_invite);
        seekBar = ((SeekBar) view.findViewById(R.id.sb_invite_count));
        inviteLayout = ((LinearLayout) view.findViewById(R.id.tv_invite_layout));
        messageText = (TextView) view.findViewById(R.id.tv_invite_message);
        nameText = (TextView) view.findViewById(R.id.txt_invitable_name);
        picture = (ImageView) view.findViewById(R.id.img_invitable_pic);
        titleText = (TextView) view.findViewById(R.id.tv_title);
        motivationText = (TextView) view.findViewById(R.id.tv_invite_motivation);
        countText = (TextView) view.findViewById(R.id.invite_count);
        // Two click targets share one handler. onClick treats tv_invite and tv_invite_layout the
        // same.
        inviteButton.setOnClickListener(owner);
        // The seek bar only displays invite progress. Disabling it keeps the user from dragging
        // it.
        seekBar.setEnabled(false);
        inviteLayout.setOnClickListener(owner);
    }

    View inviteButton;
    SeekBar seekBar;
    LinearLayout inviteLayout;
    TextView messageText;
    TextView nameText;
    ImageView picture;
    TextView titleText;
    TextView motivationText;
    TextView countText;
}
