package me.frankly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.view.View;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import me.frankly.util.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Rules of the jobs that rest on a resource or a bundled asset. */
@RunWith(RobolectricTestRunner.class)
public class ResourceRulesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** J8: FeedFragment hands the welcome card "2130837963"; ActionCardViewHolder parses it and sets it as background. */
    @Test
    public void welcomeCardNumberIsADrawable() {
        int id = Integer.parseInt("2130837963");
        assertEquals("drawable", context.getResources().getResourceTypeName(id));
        View background = new View(context);
        background.setBackgroundResource(id);
        assertNotNull(background.getBackground());
    }

    /** J4, J3: ResendTimer passes the seconds as "60" and as an int; the username and password checks pass ints. */
    @Test
    public void formatStringsTakeTheArgumentsTheirCallersPass() {
        assertEquals("Resend code in 60 s", context.getString(R.string.resend_otp_again_in, "60"));
        assertEquals("Resend code in 59 s", context.getString(R.string.resend_otp_again_in, 59));
        assertTrue(context.getString(R.string.error_username_short, 6).contains("6"));
        assertTrue(context.getString(R.string.error_password_short, new Object[]{Integer.valueOf(6)}).contains("6"));
        String shared = context.getString(R.string.post_share_text, "ann", "my answer");
        assertTrue(shared.contains("ann") && shared.contains("my answer"));
    }

    /** J2: the slide count comes from slides_title; texts, images and SlideShowActivity's colours must match it. */
    @Test
    public void slideArraysMatchThePageCount() {
        Resources res = context.getResources();
        int pages = res.getStringArray(R.array.slides_title).length;
        assertTrue(res.getStringArray(R.array.slides_sub_text).length >= pages);
        String[] colors = res.getStringArray(R.array.colors);
        assertEquals(pages, colors.length);
        TypedArray images = res.obtainTypedArray(R.array.bg_images);
        for (int i = 0; i < pages; i++) {
            assertNotEquals(-1, images.getResourceId(i, -1));
            Color.parseColor(colors[i]);
        }
        images.recycle();
    }

    /** J1 and the preview's filter panel read their lists from the bundled assets. */
    @Test
    public void bundledConfigAndEffectListsParse() {
        JsonObject config = JsonParser.parseString(FileUtils.readAssetFile(context, "json_app_config")).getAsJsonObject();
        assertTrue(config.get("helps").isJsonObject());
        assertFalse(config.get("hard_update").getAsBoolean());
        for (String list : new String[]{"filters", "effects"}) {
            JsonArray stream = JsonParser.parseString(FileUtils.readAssetFile(context, list)).getAsJsonObject().getAsJsonArray("stream");
            assertFalse(stream.size() == 0);
            for (JsonElement item : stream) {
                JsonObject o = item.getAsJsonObject();
                // a movie effect is applied through its effect_filter, which must be present
                assertTrue(o.has("filter") || o.getAsJsonObject("video_effect").has("effect_filter"));
            }
        }
    }
}
