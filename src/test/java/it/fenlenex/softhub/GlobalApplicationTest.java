/*
 * Unit tests of GlobalApplication's static helpers. Each checkPassword case breaks a single rule
 * and expects that rule's remote text, while a password meeting every rule gives the empty string.
 * encryptBase64 and decryptBase64 must round-trip text, and decryptBase64 must return text that is
 * not its own output unchanged.
 */
package it.fenlenex.softhub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class)
public class GlobalApplicationTest {

    @Test
    public void emptyPasswordIsRequired() {
        assertEquals("Questo campo è obbligatorio.", GlobalApplication.checkPassword(""));
    }

    @Test
    public void passwordNeedsSpecialChar() {
        // The template's @@val@@ is filled with the accepted special characters; this password has
        // both cases and a digit but none of them.
        assertEquals(TestApp.configText("atleast_one_char").replace("@@val@@", "^$*.[]{}()?-!@#%&/,><':;|_~`]"),
                GlobalApplication.checkPassword("Password1"));
    }

    @Test
    public void passwordNeedsLowercase() {
        // Only the lowercase rule fails here: uppercase letters, a digit and a special character
        // are present.
        assertEquals(TestApp.configText("atleast_one_lowercase_char"), GlobalApplication.checkPassword("PASSWORD1!"));
    }

    @Test
    public void passwordNeedsUppercase() {
        assertEquals(TestApp.configText("atleast_one_uppercase_char"), GlobalApplication.checkPassword("password1!"));
    }

    @Test
    public void passwordNeedsDigit() {
        assertEquals(TestApp.configText("atleast_one_number"), GlobalApplication.checkPassword("Password!"));
    }

    @Test
    public void passwordNeedsEightChars() {
        // Six characters meeting every other rule, so only the minimum of eight fails.
        assertEquals(TestApp.configText("password_min_lenght"), GlobalApplication.checkPassword("Pass1!"));
    }

    @Test
    public void goodPasswordHasNoError() {
        // Ten characters with each kind present give the empty string, meaning no error.
        assertEquals("", GlobalApplication.checkPassword("Password1!"));
    }

    @Test
    public void encryptedTextDecryptsBack() {
        String encrypted = GlobalApplication.encryptBase64("Ci vediamo alle 10?");
        // The encrypted form must differ from the input and decrypt back to it exactly.
        assertNotEquals("Ci vediamo alle 10?", encrypted);
        assertEquals("Ci vediamo alle 10?", GlobalApplication.decryptBase64(encrypted));
    }

    @Test
    public void plainTextIsGivenBack() {
        // Text that was never encrypted comes back unchanged.
        assertEquals("Ciao", GlobalApplication.decryptBase64("Ciao"));
        // 22 letters decode to one AES block, whose padding is then wrong.
        assertEquals("Massimiliano Bartolomei", GlobalApplication.decryptBase64("Massimiliano Bartolomei"));
    }
}
