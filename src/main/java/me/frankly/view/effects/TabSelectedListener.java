/*
 * Switches the preview between filter and movie modes when a tab is picked. Tab 0 clears the music
 * and applies the selected filter. Tab 1 applies the selected effect's filter and, where
 * available, its music track. currentMode is set before the other list fades out, so
 * EffectsPanel's fade-end callback knows which list to show.
 */
package me.frankly.view.effects;

import android.support.design.widget.TabLayout;

import java.io.File;

import me.frankly.model.newmodel.Effect;
import me.frankly.model.response.AudioVideoContainer;
import me.frankly.util.MediaDownloadTask;
import me.frankly.view.activity.PreviewMode;

class TabSelectedListener implements TabLayout.OnTabSelectedListener {
    final EffectsPanel panel;

    TabSelectedListener(EffectsPanel panel) {
        super();
        this.panel = panel;
    }

    public void onTabSelected(TabLayout.Tab tab) {
        switch(tab.getPosition()) {
            case 0: {
                this.panel.currentMode = PreviewMode.FILTER;
                this.panel.fadeView(this.panel.effectsRecycler, false);
                this.panel.activity.clearMusic(true);
                this.panel.activity.applyFilter((this.panel.filtersAdapter.getSelectedEffect()).filter);
                return;
            }
            case 1: {
                this.panel.currentMode = PreviewMode.MOVIE;
                this.panel.fadeView(this.panel.filtersRecycler, false);
                Effect effect = (this.panel.effectsAdapter.getSelectedEffect()).video_effect;
                this.panel.activity.applyFilter(effect.getEffectFilter());
                // The "remove_effect" entry still applies its filter first, then only drops the
                // music.
                if("remove_effect".equals(effect.getId())) {
                    this.panel.activity.clearMusic(true);
                    return;
                }

                AudioVideoContainer container = new AudioVideoContainer();
                container.setMusic_library_track(effect.getMusicTrack());
                // The track is set only if its file already exists at the local path; no download
                // starts here, so a missing file means setMusicTrack is not called.
                String path = MediaDownloadTask.getLocalPath(this.panel.activity, container, 0, false);
                if(new File(path).exists()) {
                    this.panel.activity.setMusicTrack(effect.getMusicTrack(), path);
                }
                return;
            }
        }
    }

    public void onTabUnselected(TabLayout.Tab tab) {
    }

    public void onTabReselected(TabLayout.Tab tab) {
    }
}
