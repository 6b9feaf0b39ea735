/*
 * Checks the apply form's name and email validators on accepted and rejected samples, including
 * null and empty input.
 */
package me.frankly.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** J35: the apply form takes a name of letters and a well-formed email only. */
public class ValidationUtilsTest {

    @Test
    public void namesNeedLettersAndNothingElse() {
        // Spaces, hyphens, apostrophes, dots and accented letters pass in a name; a digit fails
        // it, and so does punctuation with no letter.
        assertTrue(ValidationUtils.isValidName("Anna-Lena O'Neil"));
        assertTrue(ValidationUtils.isValidName("José Dr."));
        assertFalse(ValidationUtils.isValidName("R2D2"));
        assertFalse(ValidationUtils.isValidName(" - . "));
        assertFalse(ValidationUtils.isValidName(null));
    }

    @Test
    public void emailsNeedUserDomainAndTopLevel() {
        assertTrue(ValidationUtils.isValidEmail("a.b+c@mail.example.org"));
        // A domain without a dot fails, as do a space before the @ and an empty part before it.
        assertFalse(ValidationUtils.isValidEmail("a.b@mail"));
        assertFalse(ValidationUtils.isValidEmail("a b@mail.org"));
        assertFalse(ValidationUtils.isValidEmail("@mail.org"));
        assertFalse(ValidationUtils.isValidEmail(""));
    }
}
