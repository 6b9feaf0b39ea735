package me.frankly.util;

import java.util.regex.Pattern;

/**
 * Checks of what a person types into a form.
 */
public class ValidationUtils {

    private static final Pattern NAME = Pattern.compile("[\\p{L} .'-]+");
    private static final Pattern EMAIL = Pattern.compile("[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}");

    /**
     * Letters, spaces, dots, apostrophes and hyphens, with at least one letter.
     */
    public static boolean isValidName(String name) {
        if (name == null || !NAME.matcher(name).matches()) {
            return false;
        }
        for (int i = 0; i < name.length(); i++) {
            if (Character.isLetter(name.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * local-part@domain.tld, without spaces.
     */
    public static boolean isValidEmail(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }
}
