/*
 * Checks ValidationField on sample inputs: an email needs a name, an "@" and a dotted domain,
 * while a phone needs a leading "+", digits only, and a length within set bounds.
 */
package it.fenlenex.softhub.utility;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ValidationFieldTest {

    private final ValidationField validation = ValidationField.getInstance();

    @Test
    public void emailNeedsNameAtAndDomain() {
        assertTrue(validation.isValidEmail("mario.rossi@example.com"));
        assertFalse(validation.isValidEmail("mario.rossi@"));
        assertFalse(validation.isValidEmail("mario.rossi.example.com"));
        // An empty string is refused, not treated as absent.
        assertFalse(validation.isValidEmail(""));
    }

    @Test
    public void phoneIsPrefixJoinedToNumber() {
        // RegistrationFragment checks the picker's prefix and the typed number joined.
        assertTrue(validation.isValidPhone("+39" + "3331234567"));
    }

    @Test
    public void phoneWithoutPrefixIsRefused() {
        assertFalse(validation.isValidPhone("3331234567"));
    }

    @Test
    public void phoneWithSpacesOrLettersIsRefused() {
        assertFalse(validation.isValidPhone("+39 333 1234567"));
        // A single space or letter anywhere refuses the whole number.
        assertFalse(validation.isValidPhone("+39333abc4567"));
    }

    @Test
    public void phoneLengthIsThatOfAnInternationalNumber() {
        // Five digits after "+" are too short and sixteen are too long, while the twelve in
        // "+393331234567" pass.
        assertFalse(validation.isValidPhone("+39123"));
        assertFalse(validation.isValidPhone("+3933312345678901"));
    }
}
