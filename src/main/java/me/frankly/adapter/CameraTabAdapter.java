/*
 * List adapter for the camera tab, where each row is a card built from a CameraTabModel. A card
 * shows a title, details, an icon loaded from a URL or a drawable resource, and a campaign or
 * model background color. Row height comes from itemHeight, which notifyDataSetChanged computes
 * from the screen height minus the action bar, padding and status bar, split over at most five
 * rows. Card clicks come back to onClick, which reads the model from the card's tag, cancels
 * onboarding, starts the camera and opens the flow for the model's id, sending an analytics event
 * for some ids.
 */
package me.frankly.adapter;

import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.support.v7.widget.am;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import me.frankly.R;
import me.frankly.model.CameraTabModel;
import me.frankly.model.newmodel.RecordingCampaign;
import me.frankly.model.tracking.RecordingEventProperties;
import me.frankly.model.video.VideoProcessing;
import me.frankly.util.Analytics;
import me.frankly.util.AppHelper;
import me.frankly.util.AppPreferences;
import me.frankly.view.activity.BaseActivity;
import me.frankly.view.fragment.CameraTabFragment;

public class CameraTabAdapter extends BaseAdapter implements  View.OnClickListener {

    /**
     * List held by reference from the caller. getCount, getItem and the height split all read it
     * live.
     */
    private ArrayList<CameraTabModel> items;
    private LayoutInflater inflater;
    private BaseActivity activity;
    private CameraTabFragment fragment;
    /**
     * 110 dp in pixels, the cap on row height.
     */
    private final int thumbnailSize;
    private final Point screenSize;
    /**
     * Recomputed on each notifyDataSetChanged and zero before the first call, so rows bound
     * earlier get zero height.
     */
    private int itemHeight;
    private final int actionBarSize, verticalPadding;


    public CameraTabAdapter(CameraTabFragment fragment, ArrayList<CameraTabModel> items) {

        this.fragment = fragment;
        this.items = items;
        this.activity = this.fragment.getHostActivity();
        this.inflater = LayoutInflater.from(activity);
        this.thumbnailSize = AppHelper.dpToPixels(activity, 110);
        this.screenSize = AppHelper.getScreenSize(activity);
        // Doubled because the dimension applies above and below each row.
        this.verticalPadding = activity.getResources().getDimensionPixelSize(R.dimen.fragment_camera_tab_list_item_v_pad) * 2;

        TypedValue tv = new TypedValue();
        // The theme's action bar height attribute is resolved, then converted to pixels with the
        // fragment's display metrics.
        activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true);
        this.actionBarSize = TypedValue.complexToDimensionPixelSize(tv.data, this.fragment.getResources().getDisplayMetrics());

    }


    @Override
    public int getCount() {

        return items.size();
    }

    @Override
    public Object getItem(int position) {

        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes when items before it are added
        // or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        return bindView(position, convertView, parent);
    }

    private View bindView(int position, View convertView, ViewGroup parent) {
        View rootView = convertView;
        CameraOptionHolder holder;

        // A new row is inflated and its holder stored as the tag only when there is no recycled
        // view. Recycled rows reuse the holder from the tag.
        if (convertView == null) {
            rootView = convertView = inflater.inflate(R.layout.layout_camera_option, parent, false);
            holder = new CameraOptionHolder(this,convertView);
            convertView.setTag(holder);
        } else {
            holder = (CameraOptionHolder) convertView.getTag();
        }

        CameraTabModel tabModel = items.get(position);

        // A null model returns the row untouched, so a recycled row keeps its previous contents.
        if (tabModel != null) {

            holder.titleText.setText(tabModel.getFirstText());
            holder.detailsText.setText(tabModel.getSecondText());

            if (tabModel.getUrl() != null && tabModel.getUrl().length() != 0) {
                // The icon is tagged with the URL before the asynchronous load starts. Rows
                // without a URL are tagged "noimage" and get the drawable resource with the
                // progress bar hidden.
                holder.icon.setTag(tabModel.getUrl());
                ImageLoader.getInstance().loadImage(tabModel.getUrl(), new ImageViewLoadListener(this,holder));
            } else {
                holder.icon.setTag("noimage");
                holder.progressBar.setVisibility(View.GONE);
                holder.icon.setImageResource(tabModel.getImageResource());
            }

            if (tabModel.getRecordingCampaign() != null) {
                int background = Color.WHITE;

                try {
                    // If the campaign color string fails to parse, background keeps the red alpha
                    // color set just before. Only a failure on this line leaves white.
                    background = activity.getResources().getColor(R.color.camera_red_alpha_80);
                    background = Color.parseColor("#" + tabModel.getRecordingCampaign().background_color);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // API 21 and later take the color on the card directly. Lower levels replace the
                // card's background with a drawable built from the color and the card's corner
                // radius.
                if (Build.VERSION.SDK_INT >= 21)
                    holder.card.setCardBackgroundColor(background);
                else {


                    am drawable = new am(fragment.getResources(), background, holder.card.getRadius());
                    holder.card.setBackgroundDrawable(drawable);
                }
            } else {
                holder.card.setCardBackgroundColor(fragment.getResources().getColor(tabModel.getBackgroundColor()));
            }

            // The root view's own params are reused: full screen width, and height from itemHeight
            // with the cap below. They are then set on the holder's container.
            ViewGroup.LayoutParams params = rootView.getLayoutParams();
            params.width = screenSize.x;
            // item height is capped at the thumbnail size
            if (itemHeight > thumbnailSize)
                params.height = thumbnailSize;
            else
                params.height = itemHeight;
            holder.container.setLayoutParams(params);
            // The card carries its model so onClick can find it without a position.
            holder.card.setTag(tabModel);
        }

        return rootView;
    }



    @Override
    public void onClick(View view) {

        // Only the card id is handled; other views routed here do nothing.
        switch (view.getId()) {
            case R.id.root_card:
                CameraTabModel tabModel = (CameraTabModel) view.getTag();
                if (tabModel != null) {
                    // Onboarding is cancelled and the camera started before the id is checked.
                    // This also happens for an unknown id with no campaign.
                    fragment.cancelOnboarding();
                    fragment.startCamera();
                    // Ids not matched here fall to the campaign branch. "rev_dubsmash" and
                    // "normal" send no enhancement event, "dubsmash" reports type 2, and vlog and
                    // campaigns report type 0.
                    switch (tabModel.getId()) {
                        case "rev_dubsmash":
                            AppPreferences.clearFirstTimeClicked();
                            fragment.showRevDubHelp();
                            break;
                        case "dubsmash":
                            trackEnhancementEvent("Enhancement init", 2, VideoProcessing.RecordingMotive.RECORD_SELF_BLOG, null);
                            activity.openSongCategories(2);
                            break;
                        case "normal":
                            activity.openAnswerQuestion(null, 0);
                            break;
                        case "vlog":
                            trackEnhancementEvent("Enhancement init", 0, VideoProcessing.RecordingMotive.RECORD_SELF_BLOG, null);
                            activity.openRecordAnswer(null, null, null);
                            break;
                        default:
                            RecordingCampaign recordingCampaign = tabModel.getRecordingCampaign();
                            if (recordingCampaign != null) {
                                trackEnhancementEvent("Enhancement init", 0, VideoProcessing.RecordingMotive.RECORD_SELF_BLOG, recordingCampaign.getId());
                                activity.openRecordCampaign(fragment, recordingCampaign);
                            }
                            break;
                    }
                }
                break;
        }
    }

    /**
     * Fills one RecordingEventProperties for the record list on the home screen, turning motive
     * and type into names through Analytics. campaign_entry is set only for a non-null id and is
     * otherwise left at its default.
     */
    public void trackEnhancementEvent(String event, int type, VideoProcessing.RecordingMotive motive, String campaignEntry) {
        RecordingEventProperties properties = new RecordingEventProperties();
        properties.screen_type = "record list";
        properties.screen_name = "home";
        properties.entity_type = Analytics.getMotiveName(motive);
        properties.enhancement_type = Analytics.getVideoTypeName(type);
        if(campaignEntry != null)
            properties.campaign_entry = campaignEntry;
        Analytics.sendEvent(activity, event, properties);
    }

    @Override
    public void notifyDataSetChanged() {
        // Example: a 1920 px tall screen with a 168 px action bar, 48 px padding and a 72 px
        // status bar leaves 1632 px. Eight items count as five, giving 326 px per row before the
        // thumbnail cap.
        int count = items.size() <= 5 ? items.size() : 5;
        itemHeight = (screenSize.y - (actionBarSize + verticalPadding + AppHelper.getStatusBarHeight(activity))) / count;
        super.notifyDataSetChanged();
    }

}
