/*
 * Caches the icon, texts, container, card and progress bar of one camera option row. A click on
 * the card is routed to the owning CameraTabAdapter as its click listener.
 */
package me.frankly.adapter;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import me.frankly.R;

class CameraOptionHolder {

    final CameraTabAdapter owner;

    public CameraOptionHolder(CameraTabAdapter cameraTabAdapter, View view) {
        owner = cameraTabAdapter;
        icon = (ImageView) view.findViewById(R.id.img_camera_option);
        titleText = ((TextView) view.findViewById(R.id.txt_camera_option_title));
        detailsText = ((TextView) view.findViewById(R.id.txt_camera_option_details));
        container = (LinearLayout) view.findViewById(R.id.root_camera_tab_options);
        card = (CardView) view.findViewById(R.id.root_card);
        // Only the card is made clickable. The owner must tell cards apart itself, since no tag is
        // set here.
        card.setOnClickListener(owner);
        progressBar = (ProgressBar) view.findViewById(R.id.pb_img_load_progress);
    }

    ProgressBar progressBar;
    ImageView icon;
    TextView titleText;
    TextView detailsText;
    LinearLayout container;
    CardView card;
}
