/*
 * Checks JsonUtils.fromJson on the app config model. A nested document fills plain fields, a map
 * of help entries and each entry's own map of media addresses; input that is null, blank, not
 * JSON, or JSON with a field of the wrong type yields null.
 */
package me.frankly.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import me.frankly.model.newmodel.AppConfigModel;

/** J1: the app config JSON becomes an AppConfigModel; unreadable JSON gives null, not an exception. */
@RunWith(RobolectricTestRunner.class)
public class JsonUtilsTest {

    @Test
    public void appConfigIsParsedWithItsNestedHelps() {
        // helps is an object keyed by help id and is read into a map; each help's media_urls is a
        // map keyed by format.
        AppConfigModel config = JsonUtils.fromJson("{\"use_mixpanel\":true,\"app_config_version\":3,"
                + "\"helps\":{\"record\":{\"id\":\"record\",\"text\":\"Hold to record\",\"show\":true,"
                + "\"media_urls\":{\"dash\":\"http://h/1.mpd\"}}}}", AppConfigModel.class);
        assertTrue(config.use_mixpanel);
        assertEquals(3, config.app_config_version);
        AppConfigModel.HelpModel help = config.helps.get("record");
        assertEquals("Hold to record", help.text);
        assertTrue(help.show);
        assertEquals("http://h/1.mpd", help.media_urls.get("dash"));
    }

    @Test
    public void nullBlankAndMalformedJsonGiveNull() {
        assertNull(JsonUtils.fromJson(null, AppConfigModel.class));
        assertNull(JsonUtils.fromJson("  ", AppConfigModel.class));
        assertNull(JsonUtils.fromJson("<html>502 Bad Gateway</html>", AppConfigModel.class));
        // The JSON is well formed, but app_config_version holds a string where a number is
        // expected; the result is still null rather than an exception.
        assertNull(JsonUtils.fromJson("{\"app_config_version\":\"three\"}", AppConfigModel.class));
    }
}
