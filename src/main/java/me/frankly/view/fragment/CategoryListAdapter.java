/*
 * Turns a tap on a category tile into navigation. In chooser mode it pops this screen and hands
 * the chosen id and name to the MyUploadsActivity host. Otherwise it logs an analytics event and
 * either opens the user's own uploads or pushes a MediaListFragment. A tap reported as
 * RecyclerView.NO_POSITION goes to category creation instead. It reads its state from the owning
 * SongCategoryFragment, whose categories list is the same instance given to the base adapter.
 */
package me.frankly.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;

import me.frankly.R;
import me.frankly.adapter.CategoryAdapter;
import me.frankly.config.FranklyApi;
import me.frankly.model.response.AudioVideoCategoryContainer;
import me.frankly.model.response.Audio_Video_Category;
import me.frankly.model.tracking.EventProperties;
import me.frankly.util.Analytics;
import me.frankly.view.activity.MyUploadsActivity;
import me.frankly.view.activity.SongCategActivity;

class CategoryListAdapter extends CategoryAdapter {

    final SongCategoryFragment fragment;

    CategoryListAdapter(SongCategoryFragment songCategoryFragment, Activity activity, ArrayList<AudioVideoCategoryContainer> categories, int pMode) {
        super(activity, categories, pMode);
        this.fragment = songCategoryFragment;
    }

    @Override
    public void onCategorySelected(int position) {
        // NO_POSITION is -1 and cannot index categories, so it is routed to the create-category
        // branch at the end.
        if (position != RecyclerView.NO_POSITION) {
            if (fragment.chooseCategory) {
                // The chooser is popped before openPostByUser runs. Only modes 2 and 3 hand a
                // choice back; in any other mode the tap just closes the chooser.
                fragment.activity.getSupportFragmentManager().popBackStack();
                if (fragment.recordMode == 2) {
                    ((MyUploadsActivity) fragment.activity).openPostByUser(fragment.categories.get(position).getAudio_category().getId(), fragment.categories.get(position).getAudio_category().getDisplay_name());
                } else if (fragment.recordMode == 3) {
                    ((MyUploadsActivity) fragment.activity).openPostByUser(fragment.categories.get(position).getRev_dubsmash_category().getId(), fragment.categories.get(position).getRev_dubsmash_category().getDisplay_name());
                }
            } else {
                // The audio category is used first, then the karaoke one. The reverse category is
                // used only in mode 3. A container matching none of these shows an API failure and
                // the tap is ignored.
                Audio_Video_Category category;
                if (fragment.categories.get(position).getAudio_category() != null) {
                    category = fragment.categories.get(position).getAudio_category();
                } else if (fragment.categories.get(position).getKaraoke_category() != null) {
                    category = fragment.categories.get(position).getKaraoke_category();
                } else if (fragment.recordMode == 3) {
                    category = fragment.categories.get(position).getRev_dubsmash_category();
                } else {
                    FranklyApi.showError(fragment.activity, R.string.error_api_failure);
                    return;
                }
                String group_id = category.getId();
                String categ_name = category.getDisplay_name();
                EventProperties eventProperties = new EventProperties();
                eventProperties.screen_name = "audio category list";
                eventProperties.screen_type = "audio category list";
                eventProperties.entity_id = group_id;
                eventProperties.entity_discription = categ_name;
                eventProperties.entity_type = Analytics.getVideoTypeName(fragment.recordMode);
                Analytics.sendEvent(fragment.activity, "Media category selected", eventProperties);
                // The id "self", compared ignoring case, opens the user's own uploads in a new
                // MyUploadsActivity instead of a media list.
                if (category.getId().equalsIgnoreCase("self")) {
                    Intent intent = new Intent(fragment.activity, MyUploadsActivity.class);
                    intent.putExtra("record_mode", fragment.recordMode);
                    intent.putExtra("group_id", "self");
                    intent.putExtra("categ_name", "");
                    fragment.startActivity(intent);

                } else {
                    // These three keys are the arguments MediaListFragment receives. The host must
                    // be SongCategActivity here, or the cast on the next line throws
                    // ClassCastException.
                    Bundle arguments = new Bundle();
                    arguments.putString("group_id", group_id);
                    arguments.putString("categ_name", categ_name);
                    arguments.putInt("record_mode", fragment.recordMode);
                    ((SongCategActivity) fragment.activity).showFragment(new MediaListFragment(), arguments, true);
                }
            }
        } else {
            // In chooser mode the host's own intent extras are forwarded to AddCategoryFragment.
            // Otherwise a fresh MyUploadsActivity is started with create_cat set to true.
            if (fragment.chooseCategory) {
                ((MyUploadsActivity) fragment.activity).showFragment(new AddCategoryFragment(), fragment.activity.getIntent().getExtras(), true);
            } else {
                Intent intent = new Intent(fragment.activity, MyUploadsActivity.class);
                intent.putExtra("record_mode", fragment.recordMode);
                intent.putExtra("create_cat", true);
                fragment.startActivity(intent);
            }
        }
    }
}
