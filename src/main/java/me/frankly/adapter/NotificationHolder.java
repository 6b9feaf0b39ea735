/*
 * Holds one notification row and routes its taps. A tap on the avatar opens the icon link as a
 * deep link through the adapter's activity. Any other tap, which here means the root view, passes
 * the row position to the adapter's onItemClick. Both rely on tags set in
 * NotificationAdapter.onBindViewHolder: a String link on the avatar and an Integer position on the
 * root.
 */
package me.frankly.adapter;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import me.frankly.R;
import me.frankly.view.CircularImageView;

class NotificationHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    final NotificationAdapter adapter;
    TextView timeText;
    TextView nameText;
    CircularImageView avatar;
    View rootView;

    public NotificationHolder(NotificationAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        timeText = (TextView) itemView.findViewById(R.id.list_item_notifi_time);
        nameText = (TextView) itemView.findViewById(R.id.list_item_notifi_name);
        avatar = (CircularImageView) itemView.findViewById(R.id.list_item_notifi_pic);
        rootView = itemView.findViewById(R.id.rr_rootview);
        rootView.setOnClickListener(this);
        avatar.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.list_item_notifi_pic:
                String icon_link = (String) v.getTag();
                adapter.activity.handleDeepLink(Uri.parse(icon_link), false);
                break;
            default:
                adapter.onItemClick((Integer) v.getTag());
        }
    }
}
