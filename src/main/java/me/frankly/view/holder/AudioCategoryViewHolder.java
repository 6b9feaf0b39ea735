/*
 * Shows one audio category as a rounded card with its name, icon, an optional new badge and a
 * coloured bottom bar, and opens that category when the card is tapped. The adapter calls bind for
 * each category. bind stores the category as the card's tag, and onClick reads it back from the
 * tag to log an analytics event and route to one of three screens. The id "self", compared
 * case-insensitively, picks both the placeholder image on bind and the uploads screen on tap.
 */
package me.frankly.view.holder;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import me.frankly.R;
import me.frankly.model.response.Audio_Video_Category;
import me.frankly.model.tracking.EventProperties;
import me.frankly.util.Analytics;
import me.frankly.view.activity.BaseActivity;
import me.frankly.view.activity.MyUploadsActivity;
import me.frankly.view.activity.SongCategActivity;
import me.frankly.view.fragment.MediaListFragment;

public class AudioCategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    /**
     * Host activity that supplies resources for colours and dimensions, receives the analytics
     * event and starts the next screen.
     */
    private BaseActivity activity;
    private Audio_Video_Category category;

    private CardView cardView;
    private ImageView imageView;
    private TextView nameText;
    private TextView newBadge;
    private final View bottomColorView;
    
    private ImageLoader imageLoader;

    /**
     * Used only for the "self" category. It has the same rounded corners and caching as the
     * default options, but the placeholder_myuploads drawable shows while loading, for an empty
     * URI and on failure.
     */
    private final com.nostra13.universalimageloader.core.DisplayImageOptions selfDisplayOptions;
    /**
     * Used for every other category; a plain colour fills the card while the icon loads, or when
     * the URI is empty or loading fails.
     */
    private final com.nostra13.universalimageloader.core.DisplayImageOptions defaultDisplayOptions;
    
    private static final String TAG = AudioCategoryViewHolder.class.getSimpleName();

    public AudioCategoryViewHolder(BaseActivity activity, View view) {
        super(view);
        this.activity = activity;
        imageLoader = ImageLoader.getInstance();
        
        // create display options
        selfDisplayOptions = new DisplayImageOptions.Builder()
                .displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer((int)activity.getResources().getDimension(R.dimen.card_corner_radius)))
                .showImageOnLoading(R.drawable.placeholder_myuploads)
                .showImageForEmptyUri(R.drawable.placeholder_myuploads)
                .showImageOnFail(R.drawable.placeholder_myuploads)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // create display options
        defaultDisplayOptions = new DisplayImageOptions.Builder()
                .displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer((int)activity.getResources().getDimension(R.dimen.card_corner_radius)))
                .showImageOnLoading(R.color.fab_white_pressed)
                .showImageForEmptyUri(R.color.fab_white_pressed)
                .showImageOnFail(R.color.fab_white_pressed)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        
        nameText = (TextView) view.findViewById(R.id.category_name);
        imageView = (ImageView) view.findViewById(R.id.category_image);
        newBadge = (TextView) view.findViewById(R.id.category_isnew_txt);
        cardView = (CardView) view.findViewById(R.id.category_image_cardVw);
        bottomColorView = view.findViewById(R.id.bottom_color);

        // Only the card gets this listener, so onClick only needs to handle the card's id.
        cardView.setOnClickListener(this);
    }

    /**
     * A null category is ignored, and the views keep whatever the previous bind put there.
     */
    public void bind(Audio_Video_Category category) {
        if (category != null) {
            this.category = category;
            nameText.setText(this.category.getDisplay_name());
            if (category.getId().equalsIgnoreCase("self")) {
                imageLoader.displayImage(category.getIcon_image(), imageView, selfDisplayOptions);
            } else {
                imageLoader.displayImage(category.getIcon_image(), imageView, defaultDisplayOptions);
            }
            newBadge.setVisibility(category.is_new() ? View.VISIBLE : View.GONE);
            // One colour string drives both the name text and the bottom bar. Color.parseColor
            // throws for a null or unparsable string, and the catch then sets black_alpha_87 text
            // and a transparent bar, so the previous row's colours are not left in place.
            try {
                nameText.setTextColor(Color.parseColor(category.getColor()));
                bottomColorView.setBackgroundColor(Color.parseColor(category.getColor()));
            } catch (Exception e) {
                e.printStackTrace();
                nameText.setTextColor(activity.getResources().getColor(R.color.black_alpha_87));
                bottomColorView.setBackgroundColor(activity.getResources().getColor(R.color.transparent_color));
            }
            // onClick reads this tag rather than the category field, so a tap acts on the category
            // last bound to this card.
            cardView.setTag(category);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.category_image_cardVw:
                Audio_Video_Category categ = (Audio_Video_Category) view.getTag();

                //track analytics
                Log.d(TAG, "Category selected");
                // The category id goes out as the entity id and the display name as the
                // description, and the same two values become the group id and category name for
                // the next screen.
                String mediaType = categ.getId(), mediaCategory = categ.getDisplay_name();
                // Mode 3 is sent as record_mode to every destination and is turned into the entity
                // type name by Analytics.getVideoTypeName.
                int mode = 3;

                EventProperties props = new EventProperties();
                props.screen_name = "audio category list";
                props.screen_type = "media list and category";
                props.entity_id = mediaType;
                props.entity_discription = mediaCategory;
                props.entity_type = Analytics.getVideoTypeName(mode);
                // The event is sent before navigation, so it is logged on all three routes.
                Analytics.sendEvent(activity, "Media category selected", props);

                // The self category opens MyUploadsActivity with the fixed group id "self" and an
                // empty category name, not the tapped category's values.
                if(categ.getId().equalsIgnoreCase("self")){
                    Intent i = new Intent(activity, MyUploadsActivity.class);
                    i.putExtra("record_mode", 3);
                    i.putExtra("group_id", "self");
                    i.putExtra("categ_name", "");
                    activity.startActivity(i);
                }else if (activity instanceof SongCategActivity) {
                    ((SongCategActivity) activity).setTabsVisible(true);
                    // Inside SongCategActivity the tabs are made visible, and a MediaListFragment
                    // is shown in place with the group id, name and mode as its arguments.
                    Bundle b = new Bundle();
                    b.putString("group_id", mediaType);
                    b.putString("categ_name", mediaCategory);
                    b.putInt("record_mode", mode);
                    ((SongCategActivity) activity).showFragment(new MediaListFragment(), b, true);
                } else {
                    // Any other host goes through BaseActivity.openSongCategoryForResult with the
                    // same mode, id and name.
                    activity.openSongCategoryForResult(null, mode, mediaType, mediaCategory, false, -1);
                }
                break;
        }
    }
}
