/*
 * Tests the equality AudioVideoContainer offers to indexOf. A holder gets two pending items, one
 * audio item and one video track, each with a short id. The holder goes through a JSON round trip,
 * and indexOf on the restored stream finds each item by an equal container, but misses a different
 * short id. The second test shows that containers with the same server id are equal. A server id
 * never matches a pending audio item whose short id has the same text, and two empty containers
 * are unequal.
 */
package me.frankly.model.response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import me.frankly.model.upload.MyUploadsAudioItem;
import me.frankly.model.upload.MyUploadsListHolder;
import me.frankly.util.JsonUtils;

/**
 * J30: a pending upload, which has no server id yet, is found again in the saved upload list by
 * its short id (the list is stored as JSON and searched with indexOf); server items by their id.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioVideoContainerTest {

    /**
     * Builds a container with only an audio item carrying the short id, and no server id set.
     */
    private static AudioVideoContainer pendingAudio(String shortId) {
        MyUploadsAudioItem item = new MyUploadsAudioItem();
        item.setShortID(shortId);
        AudioVideoContainer container = new AudioVideoContainer();
        container.myUploadsAudioItem = item;
        return container;
    }

    @Test
    public void pendingUploadsAreFoundByShortIdAfterSaving() {
        MyUploadsListHolder holder = new MyUploadsListHolder();
        holder.addPendingItem(pendingAudio("a1b2c3d4"));
        VideoTrack track = new VideoTrack();
        track.setShortID("zz99yy88");
        AudioVideoContainer pendingVideo = new AudioVideoContainer();
        pendingVideo.setReverse_dubsmash_track(track);
        holder.addPendingItem(pendingVideo);

        // The lookups run against deserialized copies, not against the objects that were added.
        MyUploadsListHolder saved = JsonUtils.fromJson(JsonUtils.toJson(holder), MyUploadsListHolder.class);
        // A newly built container is found at index 0, so the match comes from equality on the
        // short id, not from identity.
        assertEquals(0, saved.getStream().indexOf(pendingAudio("a1b2c3d4")));
        // pendingVideo is matched through the short id of its reverse dubsmash track.
        assertEquals(1, saved.getStream().indexOf(pendingVideo));
        assertEquals(-1, saved.getStream().indexOf(pendingAudio("other")));
    }

    @Test
    public void serverItemsMatchByIdAndNeverAPendingOne() {
        AudioVideoContainer server = new AudioVideoContainer();
        server.setId("17");
        AudioVideoContainer same = new AudioVideoContainer();
        same.setId("17");
        assertTrue(server.equals(same));
        // The text "17" as a server id does not equal "17" as a short id.
        assertFalse(server.equals(pendingAudio("17")));
        // Two containers with neither an id nor a pending item do not compare equal.
        assertFalse(new AudioVideoContainer().equals(new AudioVideoContainer()));
    }
}
