package it.fenlenex.softhub.utility;

import android.util.Patterns;

/**
 * Format checks for the fields of the registration and profile forms.
 */
public class ValidationField {

    private static final ValidationField mInstance = new ValidationField();

    /**
     * International number as Cognito stores phone_number: "+", then 7 to 15 digits, no spaces,
     * e.g. "+393331234567".
     */
    private static final String PHONE_PATTERN = "\\+[1-9][0-9]{6,14}";

    public static ValidationField getInstance() {
        return mInstance;
    }

    public boolean isValidEmail(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public boolean isValidPhone(String phone) {
        return phone.matches(PHONE_PATTERN);
    }
}
