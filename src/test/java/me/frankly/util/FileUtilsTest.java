/*
 * Runs the private-file helpers through one cycle on the app config file name: absent, written
 * twice, read, deleted, then absent again.
 */
package me.frankly.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J1: the app config is kept in a private file that replaces the bundled one once written. */
@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {

    @Test
    public void privateFileIsWrittenReplacedReadAndDeleted() {
        Context context = RuntimeEnvironment.getApplication();
        // Before any write the file is reported absent, and reading it gives null rather than an
        // exception.
        assertFalse(FileUtils.hasAppPrivateFile(context, "json_app_config"));
        assertNull(FileUtils.readAppPrivateFile(context, "json_app_config"));

        FileUtils.writeAppPrivateFile(context, "json_app_config", "{\"a\":1,\"b\":2}");
        // The second write must replace the first whole: the read expects {"a":3}, with no "b"
        // left over.
        FileUtils.writeAppPrivateFile(context, "json_app_config", "{\"a\":3}");
        assertTrue(FileUtils.hasAppPrivateFile(context, "json_app_config"));
        assertEquals("{\"a\":3}", FileUtils.readAppPrivateFile(context, "json_app_config").trim());

        assertTrue(FileUtils.deleteAppPrivateFile(context, "json_app_config"));
        assertFalse(FileUtils.hasAppPrivateFile(context, "json_app_config"));
        // Deleting a file that is already gone returns false.
        assertFalse(FileUtils.deleteAppPrivateFile(context, "json_app_config"));
    }
}
