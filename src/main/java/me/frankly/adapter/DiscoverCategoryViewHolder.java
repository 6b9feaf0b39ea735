package me.frankly.adapter;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import me.frankly.R;
import me.frankly.config.FranklyApi;
import me.frankly.listener.view.dialog.state.ItemListener;
import me.frankly.model.newmodel.CategoryModel;
import me.frankly.model.response.DiscoverableObjectsContainer;
import me.frankly.model.tracking.EventProperties;
import me.frankly.util.CatDrawableRegistry;
import me.frankly.view.fragment.SignupDialog;

/**
 * Binds a category card: its name, a coloured circle with a bundled or downloaded icon, and a
 * Follow/Following toggle. Tapping the image or the name opens the category through the activity.
 * Tapping the follow label sends a follow or unfollow request, and the CategoryFollowCallback and
 * CategoryUnfollowCallback classes update the label as that request moves along. Each clickable
 * view is tagged with the bound CategoryModel so onClick can tell which category was tapped.
 */
public class DiscoverCategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, ItemListener {
    String screenName;
    final DiscoverAdapter adapter;
    ImageView profileImage;
    View relativeImage;
    TextView nameView;
    TextView followView;
    private SignupDialog channelFragment;

    public DiscoverCategoryViewHolder(DiscoverAdapter adapter, View itemView, String screenName) {
        super(itemView);
        this.adapter = adapter;
        this.screenName = screenName;
        relativeImage = itemView.findViewById(R.id.relative_image);
        profileImage = (ImageView) itemView.findViewById(R.id.image_profilepic);
        nameView = (TextView) itemView.findViewById(R.id.txt_user_name);
        followView = (TextView) itemView.findViewById(R.id.txt_follow);
        followView.setOnClickListener(this);
        relativeImage.setOnClickListener(this);
        nameView.setOnClickListener(this);
        // Builds a SignupDialog with viewmode 0, style 1 and this holder as its ItemListener. The
        // empty onShow, onHide and onDismiss below implement that listener.
        channelFragment = new SignupDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("viewmode", 0);
        channelFragment.setArguments(bundle);
        channelFragment.setStyle(1, 0);
        channelFragment.setListener(this);
    }

    /**
     * Stores the bound category's id and name as an "intro" entity in the adapter's shared
     * eventProperties. Each bind replaces the object that the previous bind stored there.
     */
    private void recordEvent(CategoryModel categoryModel) {
        EventProperties eventProperties = new EventProperties();
        eventProperties.screen_type = adapter.sourceId;
        eventProperties.screen_name = screenName;
        eventProperties.entity_id = categoryModel.getId();
        eventProperties.entity_username = categoryModel.getName();
        eventProperties.entity_type = "intro";
        adapter.eventProperties = eventProperties;
    }

    public void bind(int position) {
        CategoryModel categoryModel = adapter.items.get(position).getchannel();
        recordEvent(categoryModel);
        nameView.setText(categoryModel.getDisplay_name());
        // Color.parseColor throws on a string it cannot parse, and the cast throws if the
        // background is not a GradientDrawable. Both are swallowed, so the card keeps whatever
        // colour its background already had.
        if (categoryModel.getBackground_color() != null) {
            try {
                int color = Color.parseColor(categoryModel.getBackground_color());
                GradientDrawable gradientDrawable = (GradientDrawable) profileImage.getBackground();
                gradientDrawable.setColor(color);
                profileImage.setBackground(gradientDrawable);
            } catch (Exception e) {
                // Do nothing
            }
        }
        // A category with a bundled drawable shows it at once. Otherwise setImageResource(0)
        // clears the icon, so a recycled holder doesn't keep the previous category's image.
        if (CatDrawableRegistry.getDrawableId(categoryModel.getId()) != null) {
            profileImage.setImageResource(CatDrawableRegistry.getDrawableId(categoryModel.getId()));
        } else {
            profileImage.setImageResource(0);
        }
        // The URI is stored as the tag before the load starts so CategoryImageListener can check
        // that the result still belongs to this holder. With no icon URI, only the bundled or
        // cleared image is shown.
        if (categoryModel.getIcon_image() != null) {
            profileImage.setTag(categoryModel.getIcon_image());
            ImageLoader.getInstance().loadImage(categoryModel.getIcon_image(), new CategoryImageListener(this));
        }
        if (categoryModel.isFollowing()) {
            followView.setTextColor(adapter.activity.getResources().getColor(R.color.current_text_blackcolor_54));
            followView.setText(adapter.activity.getString(R.string.label_following_caps));
        } else {
            followView.setTextColor(adapter.activity.getResources().getColor(R.color.app_theme_color));
            followView.setText(adapter.activity.getString(R.string.follow_caps));
        }
        // All three clickable views carry the same CategoryModel. onClick reads it back and
        // CategoryFollowCallback changes its following flag.
        followView.setTag(adapter.items.get(position).getchannel());
        relativeImage.setTag(adapter.items.get(position).getchannel());
        nameView.setTag(adapter.items.get(position).getchannel());
    }

    // onclick
    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.relative_image:
            case R.id.txt_user_name:
                // Any tag that isn't a CategoryModel, including null, ends the click here.
                if (!(v.getTag() instanceof CategoryModel)) {
                    return;
                }
                CategoryModel categoryModel = (CategoryModel) v.getTag();
                if (categoryModel == null) {
                    FranklyApi.showError(adapter.activity, R.string.error_api_failure);
                    return;
                }
                adapter.activity.openCategory(categoryModel);
                break;
            case R.id.txt_follow:
                // With no network connection the tap does nothing. With a connection, the current
                // isFollowing value decides between unfollowList and followList for this category
                // id.
                if (FranklyApi.checkNetworkConnected(adapter.activity)) {
                    CategoryModel category = (CategoryModel) v.getTag();
                    if (category.isFollowing()) {
                        FranklyApi.unfollowList(adapter.activity, category.getId(), new CategoryUnfollowCallback(this, category));
                    } else {
                        FranklyApi.followList(adapter.activity, category.getId(), new CategoryFollowCallback(this, category));
                    }
                }
                break;
        }
    }


    @Override
    public void onShow() {

    }


    @Override
    public void onHide() {

    }

    @Override
    public void onDismiss() {

    }
}
