/*
 * Shows notifications as rows with a loading footer after the last one, and leaves click handling
 * to subclasses through onItemClick. Each row picks the best text available, shades unseen items
 * differently, formats its time against referenceTime and loads its icon with shared image
 * options. NotificationHolder reads back the tags set here: the row position on the root view and
 * the icon link on the avatar.
 */
package me.frankly.adapter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import me.frankly.R;
import me.frankly.model.newmodel.NotificationModel;
import me.frankly.util.AppHelper;
import me.frankly.view.activity.BaseActivity;

public abstract class NotificationAdapter extends LoadingListAdapter {

    private LayoutInflater inflater;
    /**
     * Package-private so that NotificationHolder can pass deep links to it.
     */
    BaseActivity activity;
    private com.nostra13.universalimageloader.core.DisplayImageOptions imageOptions;
    private ArrayList<NotificationModel> notifications;
    /**
     * Times are shown relative to this value. It stays 0 until setReferenceTime is called.
     */
    private long referenceTime;

    public abstract void onItemClick(int position);

    public NotificationAdapter(BaseActivity activity, ArrayList<NotificationModel> list) {
        super(list);
        this.activity = activity;
        this.notifications = list;
        inflater = LayoutInflater.from(activity);
        // Placeholders cover loading, empty URIs and failures. Images are cached in memory and on
        // disk, and decoded as RGB_565 with power-of-two subsampling.
        imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.placeholder_intro_blank).showImageForEmptyUri(R.drawable.placeholder_profile_person)
                .showImageOnFail(R.drawable.placeholder_profile_person).cacheInMemory(true).cacheOnDisk(true).imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    // 0 is the loading footer, 1 a notification row
    @Override
    public int getItemViewType(int position) {
        return  position == notifications.size() ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == 1) {
            View listItem = inflater.inflate(R.layout.list_item_nofification, parent, false);
            viewHolder = new NotificationHolder(this, listItem);
        } else {
            viewHolder = new LoaderViewHolder(this, new ImageView(activity));
        }
        return viewHolder;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The view type is checked by holder class here, unlike the position check in
        // getItemViewType.
        if (holder instanceof LoaderViewHolder) {
            updateLoader();
        } else if (holder instanceof NotificationHolder) {
            NotificationHolder viewHolder = (NotificationHolder) holder;
            new ForegroundColorSpan(Color.rgb(0, 0, 0));
            new StyleSpan(Typeface.BOLD);
            NotificationModel notification = notifications.get(position);
            // Text falls back from styled text to plain text to the app name, so null never
            // reaches Html.fromHtml.
            String text = notification.getStyled_text();
            if (text == null)
                text = notification.getText();
            if (text == null)
                text = activity.getString(R.string.app_name);
            // The background is set in both branches because a recycled holder keeps the previous
            // row's color.
            if (notification.isSeen()) {
                viewHolder.rootView.setBackgroundColor(activity.getResources().getColor(R.color.card_bg));
            } else {
                viewHolder.rootView.setBackgroundColor(activity.getResources().getColor(R.color.unseen_answer));
            }
            viewHolder.nameText.setText(Html.fromHtml(text));
            viewHolder.timeText.setText(AppHelper.formatRelativeTime(referenceTime, notification.getUpdated_at()));
            // Rows without an icon URL show the app icon instead of a loaded image.
            if (notification.getIcon_url() != null) {
                ImageLoader.getInstance().displayImage(notification.getIcon_url(), viewHolder.avatar, imageOptions);
            } else {
                viewHolder.avatar.setImageResource(R.drawable.icon);
            }
            // Without a link the avatar stops taking clicks, so the deep link handler in
            // NotificationHolder is not reached. Its tag is left unchanged.
            if (notification.getIcon_link() != null) {
                viewHolder.avatar.setClickable(true);
                viewHolder.avatar.setTag(notification.getIcon_link());
            } else {
                viewHolder.avatar.setClickable(false);
            }
            viewHolder.rootView.setTag(position);
        }
    }

    /**
     * Empties the shared list without notifying RecyclerView, so callers must signal the change
     * themselves.
     */
    public void clearNotifications() {
        notifications.clear();
    }

    public void setReferenceTime(long referenceTime) {
        this.referenceTime = referenceTime;
    }
}
