/*
 * Caches the picture, plus icon, name and ask button of a user row. All four send clicks to
 * SearchResultsAdapter, which tags each with its position on bind.
 */
package me.frankly.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import me.frankly.R;

class UserHolder {

    final SearchResultsAdapter owner;

    public UserHolder(SearchResultsAdapter searchResultsAdapter, View view) {
        owner = searchResultsAdapter;
        picture = (ImageView) view.findViewById(R.id.img_pic);
        plusIcon = (ImageView) view.findViewById(R.id.frag_profile_img_plus_profile);
        nameText = (TextView) view.findViewById(R.id.txt_name);
        askButton = ((TextView) view.findViewById(R.id.txt_ask_btn));
        // onClick tells the four targets apart by view id: txt_ask_btn, img_pic,
        // frag_profile_img_plus_profile and txt_name.
        askButton.setOnClickListener(owner);
        picture.setOnClickListener(owner);
        plusIcon.setOnClickListener(owner);
        nameText.setOnClickListener(owner);
    }

    ImageView picture;
    ImageView plusIcon;
    TextView nameText;
    TextView askButton;

}
