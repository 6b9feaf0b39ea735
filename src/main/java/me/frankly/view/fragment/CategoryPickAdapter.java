/*
 * List adapter for MusicTopicsFragment. On a category tap it fills the fragment's shared event
 * properties, sends a "Media category selected" analytics event, then asks the fragment's activity
 * to open media for that category's id and name.
 */
package me.frankly.view.fragment;

import android.app.Activity;

import java.util.ArrayList;

import me.frankly.adapter.MusicMergeCategoryAdapter;
import me.frankly.model.newmodel.MusicMergeCategoryModle;
import me.frankly.util.Analytics;
import me.frankly.view.activity.PreviewMode;

class CategoryPickAdapter extends MusicMergeCategoryAdapter {
    final MusicTopicsFragment fragment;

    CategoryPickAdapter(MusicTopicsFragment fragment, Activity activity, ArrayList list) {
        super(activity, list);
        this.fragment = fragment;
    }

    @Override
    public void onCategoryClick(MusicMergeCategoryModle musicMergeCategoryModle) {
        fragment.eventProperties.entity_id = musicMergeCategoryModle.getId();
        fragment.eventProperties.entity_id = musicMergeCategoryModle.getDisplay_name();
        // The same properties object goes to both the analytics event and openMusicMergeMedia.
        fragment.eventProperties.add_on = PreviewMode.MUSIC.toString();
        Analytics.sendEvent(fragment.activity, "Media category selected", fragment.eventProperties);
        fragment.activity.openMusicMergeMedia(musicMergeCategoryModle.getId(), musicMergeCategoryModle.getDisplay_name(), fragment.eventProperties);
    }
}
