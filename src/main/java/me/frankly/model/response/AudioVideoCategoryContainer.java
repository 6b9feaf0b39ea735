/*
 * Holds one element of a category list, with four category slots: audio, karaoke, rev_dubsmash and
 * music_lib, the last of a different type from the other three. The accessors only pass values
 * through and nothing chooses between the slots.
 */
package me.frankly.model.response;

import me.frankly.model.newmodel.MusicMergeCategoryModle;
import me.frankly.model.newmodel.UniqueEntity;

/**
 * Declares no equals or hashCode, so comparing two containers uses whatever UniqueEntity provides.
 */
public class AudioVideoCategoryContainer extends UniqueEntity {
    /**
     * Each slot stays null until its setter is called, so a reader must check which of the four is
     * filled.
     */
    private Audio_Video_Category audio_category;
    private Audio_Video_Category karaoke_category;
    private Audio_Video_Category rev_dubsmash_category;
    private MusicMergeCategoryModle music_lib_category;

    public Audio_Video_Category getAudio_category() {
        return audio_category;
    }

    public void setAudio_category(Audio_Video_Category audio_category) {
        this.audio_category = audio_category;
    }

    public Audio_Video_Category getKaraoke_category() {
        return karaoke_category;
    }

    public void setKaraoke_category(Audio_Video_Category karaoke_category) {
        this.karaoke_category = karaoke_category;
    }

    public Audio_Video_Category getRev_dubsmash_category() {
        return rev_dubsmash_category;
    }

    public void setRev_dubsmash_category(Audio_Video_Category rev_dubsmash_category) {
        this.rev_dubsmash_category = rev_dubsmash_category;
    }

    public MusicMergeCategoryModle getMusic_lib_category() {
        return music_lib_category;
    }

    public void setMusic_lib_category(MusicMergeCategoryModle music_lib_category) {
        this.music_lib_category = music_lib_category;
    }
}
