/*
 * Effect entry, keyed by UniqueEntity's id, that bundles a music track, a filter and a display
 * name, and maps its id to a preview drawable.
 */
package me.frankly.model.newmodel;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import me.frankly.R;

public class Effect extends UniqueEntity {

    private MusicTrack music_library_track;
    private Filter effect_filter;
    private String display_name;

    public String getDisplayName() {
        return this.display_name;
    }

    public MusicTrack getMusicTrack() {
        return music_library_track;
    }

    public void setMusicLibraryTrack(final MusicTrack music_library_track) {
        this.music_library_track = music_library_track;
    }

    public Filter getEffectFilter() {
        return effect_filter;
    }

    public void setEffectFilter(final Filter effect_filter) {
        this.effect_filter = effect_filter;
    }

    /**
     * Maps known string ids to drawables, so "vintage" gives effect_vintage, and any unmatched id
     * falls back to effect_miss_you. The id must be non-null, because a switch on a null String
     * throws NullPointerException.
     */
    public Drawable getDrawableById(Context bContext) {
        int rid;
        switch (getId()) {
            case "miss_you":
                rid = R.drawable.effect_miss_you;
                break;
            case "vintage":
                rid = R.drawable.effect_vintage;
                break;
            case "fun_sun":
                rid = R.drawable.effect_fun_sun;
                break;
            case "just_move":
                rid = R.drawable.effect_just_move;
                break;
            case "remove_effect":
                rid = R.drawable.effect_remove;
                break;
            default:
                rid = R.drawable.effect_miss_you;
        }
        return ContextCompat.getDrawable(bContext, rid);
    }

}
