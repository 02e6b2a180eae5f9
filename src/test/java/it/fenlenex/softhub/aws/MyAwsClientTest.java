/*
 * Calls MyAwsClient's private mexErrorAws by reflection with a null second argument and compares
 * its text with remote-config strings from GlobalApplication. Five Cognito exception types each
 * map to their own config key. Any other exception, ExpiredCodeException here, comes back as the
 * exception's own message.
 */
package it.fenlenex.softhub.aws;

import com.amazonaws.services.cognitoidentityprovider.model.CodeMismatchException;
import com.amazonaws.services.cognitoidentityprovider.model.ExpiredCodeException;
import com.amazonaws.services.cognitoidentityprovider.model.InvalidPasswordException;
import com.amazonaws.services.cognitoidentityprovider.model.NotAuthorizedException;
import com.amazonaws.services.cognitoidentityprovider.model.UserNotFoundException;
import com.amazonaws.services.cognitoidentityprovider.model.UsernameExistsException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import it.fenlenex.softhub.GlobalApplication;

import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * The texts MyAwsClient shows for the Cognito errors (its private mexErrorAws, as no screen is needed).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class)
public class MyAwsClientTest {

    private static String message(Exception e) throws Exception {
        // The lookup uses the exact parameter types (Exception, String), so a change to the
        // signature makes every test fail with NoSuchMethodException.
        Method mexErrorAws = MyAwsClient.class.getDeclaredMethod("mexErrorAws", Exception.class, String.class);
        mexErrorAws.setAccessible(true);
        // An exception thrown inside the method reaches the test wrapped in
        // InvocationTargetException.
        return (String) mexErrorAws.invoke(new MyAwsClient(), e, null);
    }

    private static String text(String key) {
        String text = GlobalApplication.getRemoteConfigString(key);
        // Guards against a missing key: two empty strings would otherwise match and let the test
        // pass without checking anything.
        assertFalse(key, text.isEmpty());
        return text;
    }

    @Test
    public void wrongPin() throws Exception {
        assertEquals(text("error_pin_mismatch"), message(new CodeMismatchException("Invalid verification code provided, please try again.")));
    }

    @Test
    public void unknownUser() throws Exception {
        assertEquals(text("user_not_found"), message(new UserNotFoundException("User does not exist.")));
    }

    @Test
    public void wrongPassword() throws Exception {
        assertEquals(text("invalid_user_or_psw"), message(new NotAuthorizedException("Incorrect username or password.")));
    }

    @Test
    public void emailTaken() throws Exception {
        assertEquals(text("error_mail_not_avaible"), message(new UsernameExistsException("User already exists")));
    }

    @Test
    public void weakPassword() throws Exception {
        assertEquals(text("password_security_msg"), message(new InvalidPasswordException("Password did not conform with policy")));
    }

    @Test
    public void otherErrorsShowTheServiceMessage() throws Exception {
        ExpiredCodeException e = new ExpiredCodeException("Invalid code provided, please request a code again.");
        // This exception has no mapped text, so the service's message must pass through unchanged.
        assertEquals(e.getMessage(), message(e));
    }
}
