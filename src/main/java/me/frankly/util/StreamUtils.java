/*
 * Reads an InputStream to text line by line using the platform default charset, joins the lines
 * with "\n" and trims both ends. Any exception is printed and the method returns null.
 */
package me.frankly.util;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class StreamUtils {

    public static String readStreamToString(InputStream inputStream) {
        try {
            BufferedReader r = new BufferedReader(new InputStreamReader(inputStream));
            String urlString = "";
            String line;
            while ((line = r.readLine()) != null) {
                urlString = urlString + line + "\n";
            }
            return urlString.trim();
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }
}
