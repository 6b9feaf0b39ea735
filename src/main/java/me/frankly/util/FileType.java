/*
 * Kinds of media file that FileUtils.getOutputFile maps to a folder and a file-name pattern.
 */
package me.frankly.util;

public enum FileType {

    PROFILE_IMAGE,
    VIDEO_THUMBNAIL,
    VIDEO_SEGMENT,
    VIDEO_FINAL,
    VIDEO_SAVE,
    VIDEO_COMPRESSED,
    VIDEO_POST,
    VIDEO_INTRO,
    AUDIO_MP3,
    VIDEO_EXTRACTED_AUDIO
}
