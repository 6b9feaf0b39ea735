package me.frankly.model.newmodel;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import me.frankly.util.JsonUtils;

/** J17: a channel in the search results shows its count of new updates as a short badge. */
public class ChannelTest {

    private static String badge(int count) {
        return JsonUtils.fromJson("{\"id\":\"c1\",\"new_updates_count\":" + count + "}", Channel.class)
                .getNewUpdateCountText();
    }

    @Test
    public void badgeIsEmptyTheCountOrCapped() {
        assertEquals("", badge(0));
        assertEquals("7", badge(7));
        assertEquals("99", badge(99));
        assertEquals("99+", badge(100));
    }
}
