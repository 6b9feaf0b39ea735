/*
 * Loads a font from the app's assets and writes it by reflection into the static Typeface field
 * named by textFontKey; any failure, such as a missing asset or field, is only logged.
 */
package me.frankly.util;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.lang.reflect.Field;

public class FontReplacer {

    public static void replaceFont(Context context, String textFontKey, String font) {
        try {
            final Typeface customFont = Typeface.createFromAsset(context.getAssets(), font);

            final Field defaultFontTypefaceField = Typeface.class.getDeclaredField(textFontKey);
            defaultFontTypefaceField.setAccessible(true);
            // A null target is valid here only because the field is static.
            defaultFontTypefaceField.set(null, customFont);

        } catch (Exception e) {
            Log.e("Can not set custom font " + font, " instead of " + textFontKey);
        }
    }

}
