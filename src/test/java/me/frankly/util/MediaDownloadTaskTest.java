/*
 * Checks which address getMediaUrl picks from a track container, given a mode number and a voice
 * flag. Containers are built from JSON through JsonUtils. A music library track is taken ahead of
 * the mode's own track; otherwise mode 1 reads a karaoke track, 2 a dub, and 3 a reverse dub.
 */
package me.frankly.util;

import static org.junit.Assert.assertEquals;

import me.frankly.model.response.AudioVideoContainer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Which address a track is downloaded from (music, dub, karaoke and its voice, reverse dub). */
@RunWith(RobolectricTestRunner.class)
public class MediaDownloadTaskTest {

    private static AudioVideoContainer container(String json) {
        return JsonUtils.fromJson(json, AudioVideoContainer.class);
    }

    @Test
    public void musicTrackWinsAndFallsBackToItsRawAudioWhenNotProcessed() {
        // Mode 2 would pick the dub's aac_url, but the music track present wins; its
        // processed_audio_url is empty, so its raw audio_url is returned.
        AudioVideoContainer music = container("{\"music_library_track\":{\"processed_audio_url\":\"\",\"audio_url\":\"http://h/raw.m4a\"},"
                + "\"audio_track\":{\"aac_url\":\"http://h/dub.m4a\"}}");
        assertEquals("http://h/raw.m4a", MediaDownloadTask.getMediaUrl(music, 2, false));
        AudioVideoContainer processed = container("{\"music_library_track\":{\"processed_audio_url\":\"http://h/p.m4a\",\"audio_url\":\"http://h/raw.m4a\"}}");
        assertEquals("http://h/p.m4a", MediaDownloadTask.getMediaUrl(processed, 0, false));
    }

    @Test
    public void modeChoosesTheTrackAndKaraokeItsVoice() {
        AudioVideoContainer karaoke = container("{\"karaoke_track\":{\"url\":\"http://h/k.m4a\",\"voice_url\":\"http://h/v.m4a\"}}");
        assertEquals("http://h/k.m4a", MediaDownloadTask.getMediaUrl(karaoke, 1, false));
        // The voice flag switches a karaoke track from its url to its voice_url.
        assertEquals("http://h/v.m4a", MediaDownloadTask.getMediaUrl(karaoke, 1, true));
        AudioVideoContainer dub = container("{\"audio_track\":{\"aac_url\":\"http://h/dub.m4a\"}}");
        // For a dub the voice flag changes nothing: aac_url is returned with the flag set.
        assertEquals("http://h/dub.m4a", MediaDownloadTask.getMediaUrl(dub, 2, true));
    }

    @Test
    public void reverseDubTakesTheMediumVideoAndTheFullOneOnlyWhenThereIsNone() {
        AudioVideoContainer medium = container("{\"reverse_dubsmash_track\":{\"video_medium\":\"http://h/m.mp4\",\"video_url\":\"http://h/f.mp4\"}}");
        // video_medium is preferred; the next container has no medium video, so video_url is used
        // instead.
        assertEquals("http://h/m.mp4", MediaDownloadTask.getMediaUrl(medium, 3, false));
        AudioVideoContainer full = container("{\"reverse_dubsmash_track\":{\"video_url\":\"http://h/f.mp4\"}}");
        assertEquals("http://h/f.mp4", MediaDownloadTask.getMediaUrl(full, 3, false));
        // Mode 0 with only a reverse dub track finds no matching track and returns null.
        assertEquals(null, MediaDownloadTask.getMediaUrl(full, 0, false));
    }
}
