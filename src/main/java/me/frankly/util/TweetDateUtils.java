package me.frankly.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The current date and time as text, appended to tweets so that two tweets of the same text differ.
 */
public class TweetDateUtils {

    public static String formatNow() {
        return new SimpleDateFormat("dd MMM yyyy HH:mm:ss", Locale.US).format(new Date());
    }
}
