// Stand-in for the AWS Mobile Client (com.amazonaws.mobile.client.AWSMobileClient) and the Cognito
// user pool behind it. Accounts live on this device in the app's "CognitoUserPool" preferences; the
// codes the service would mail are written to the log (tag "AWSMobileClient") instead.
package com.amazonaws.mobile.client;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import com.amazonaws.AmazonServiceException;
import com.amazonaws.mobile.client.results.ForgotPasswordResult;
import com.amazonaws.mobile.client.results.ForgotPasswordState;
import com.amazonaws.mobile.client.results.SignInResult;
import com.amazonaws.mobile.client.results.SignUpResult;
import com.amazonaws.mobile.client.results.Tokens;
import com.amazonaws.services.cognitoidentityprovider.model.CodeMismatchException;
import com.amazonaws.services.cognitoidentityprovider.model.ExpiredCodeException;
import com.amazonaws.services.cognitoidentityprovider.model.InvalidParameterException;
import com.amazonaws.services.cognitoidentityprovider.model.InvalidPasswordException;
import com.amazonaws.services.cognitoidentityprovider.model.NotAuthorizedException;
import com.amazonaws.services.cognitoidentityprovider.model.UserNotConfirmedException;
import com.amazonaws.services.cognitoidentityprovider.model.UserNotFoundException;
import com.amazonaws.services.cognitoidentityprovider.model.UsernameExistsException;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class AWSMobileClient {

    private static final String TAG = "AWSMobileClient";
    private static final AWSMobileClient INSTANCE = new AWSMobileClient();
    private static final String USER = "user:";
    private static final String SIGNED_IN = "signedIn";
    private static final String REFRESH_TOKEN = "refreshToken";
    private static final long ID_TOKEN_SECONDS = 3600;

    private final SecureRandom random = new SecureRandom();
    /**
     * The id tokens are HS256-signed with this random per-process key, unlike Cognito, which signs
     * with RS256 keys published for the pool; tokens from an earlier process no longer match.
     */
    private final byte[] signingKey = new byte[32];
    private SharedPreferences pool;
    private String forgotPasswordUser;

    private AWSMobileClient() {
        random.nextBytes(signingKey);
    }

    public static AWSMobileClient getInstance() {
        return INSTANCE;
    }

    /**
     * Opens the account store and reports whether a user is signed in on this device.
     */
    public void initialize(Context context, Callback<UserStateDetails> callback) {
        pool = context.getApplicationContext().getSharedPreferences("CognitoUserPool", Context.MODE_PRIVATE);
        async(callback, new Callable<UserStateDetails>() {
            @Override
            public UserStateDetails call() {
                return new UserStateDetails(pool.contains(SIGNED_IN) ? UserState.SIGNED_IN : UserState.SIGNED_OUT);
            }
        });
    }

    /**
     * Creates an unconfirmed user whose claims are the given attributes, a new "sub" and the username
     * as "email"; the confirmation PIN goes to the log.
     */
    public void signUp(final String username, final String password, final Map<String, String> userAttributes,
                       Map<String, String> validationData, Callback<SignUpResult> callback) {
        async(callback, new Callable<SignUpResult>() {
            @Override
            public SignUpResult call() throws JSONException {
                if (pool.contains(USER + username)) {
                    throw fault(new UsernameExistsException("User already exists"));
                }
                checkPassword(password);
                JSONObject claims = new JSONObject(userAttributes).put("sub", UUID.randomUUID().toString());
                if (!claims.has("email")) {
                    claims.put("email", username);
                }
                save(username, new JSONObject().put("password", password).put("confirmed", false)
                        .put("code", sendCode(username)).put("claims", claims));
                return new SignUpResult(false);
            }
        });
    }

    public void confirmSignUp(final String username, final String signUpChallengeResponse, Callback<SignUpResult> callback) {
        async(callback, new Callable<SignUpResult>() {
            @Override
            public SignUpResult call() throws JSONException {
                JSONObject user = find(username, "Username/client id combination not found.");
                if (user.getBoolean("confirmed")) {
                    throw fault(new NotAuthorizedException("User cannot be confirmed. Current status is CONFIRMED"));
                }
                checkCode(user, signUpChallengeResponse);
                user.put("confirmed", true);
                save(username, user);
                return new SignUpResult(true);
            }
        });
    }

    public void signIn(final String username, final String password, Map<String, String> validationData, Callback<SignInResult> callback) {
        async(callback, new Callable<SignInResult>() {
            @Override
            public SignInResult call() throws JSONException {
                JSONObject user = find(username, "User does not exist.");
                if (!user.getString("password").equals(password)) {
                    throw fault(new NotAuthorizedException("Incorrect username or password."));
                }
                if (!user.getBoolean("confirmed")) {
                    throw fault(new UserNotConfirmedException("User is not confirmed."));
                }
                pool.edit().putString(SIGNED_IN, username).putString(REFRESH_TOKEN, UUID.randomUUID().toString()).apply();
                return new SignInResult();
            }
        });
    }

    public void signOut() {
        pool.edit().remove(SIGNED_IN).remove(REFRESH_TOKEN).apply();
    }

    /**
     * The signed-in user's tokens; the id token is issued afresh for an hour, as the real client
     * refreshes an expired one by itself.
     */
    public Tokens getTokens() throws Exception {
        synchronized (this) {
            String username = pool.getString(SIGNED_IN, null);
            if (username == null) {
                throw new Exception("getTokens does not support retrieving tokens while signed-out");
            }
            long now = System.currentTimeMillis() / 1000L;
            // Only token_use, iat and exp are added to the stored claims, while Cognito's id
            // tokens also carry iss, aud and auth_time.
            JSONObject claims = find(username, "User does not exist.").getJSONObject("claims")
                    .put("token_use", "id").put("iat", now).put("exp", now + ID_TOKEN_SECONDS);
            String unsigned = base64Url("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8)) + "."
                    + base64Url(claims.toString().getBytes(StandardCharsets.UTF_8));
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(signingKey, "HmacSHA256"));
            String signature = base64Url(mac.doFinal(unsigned.getBytes(StandardCharsets.UTF_8)));
            return new Tokens(unsigned + "." + signature, pool.getString(REFRESH_TOKEN, null));
        }
    }

    public void getTokens(Callback<Tokens> callback) {
        async(callback, new Callable<Tokens>() {
            @Override
            public Tokens call() throws Exception {
                return getTokens();
            }
        });
    }

    /**
     * Sends (logs) a code for resetting the password of a confirmed user; confirmForgotPassword then
     * applies to this user.
     */
    public void forgotPassword(final String username, Callback<ForgotPasswordResult> callback) {
        async(callback, new Callable<ForgotPasswordResult>() {
            @Override
            public ForgotPasswordResult call() throws JSONException {
                JSONObject user = find(username, "Username/client id combination not found.");
                if (!user.getBoolean("confirmed")) {
                    throw fault(new InvalidParameterException("Cannot reset password for the user as there is no registered/verified email or phone_number"));
                }
                save(username, user.put("code", sendCode(username)));
                forgotPasswordUser = username;
                return new ForgotPasswordResult(ForgotPasswordState.CONFIRMATION_CODE);
            }
        });
    }

    public void confirmForgotPassword(final String password, final String forgotPasswordChallengeResponse,
                                      Callback<ForgotPasswordResult> callback) {
        async(callback, new Callable<ForgotPasswordResult>() {
            @Override
            public ForgotPasswordResult call() throws JSONException {
                JSONObject user = find(forgotPasswordUser, "Username/client id combination not found.");
                checkCode(user, forgotPasswordChallengeResponse);
                checkPassword(password);
                save(forgotPasswordUser, user.put("password", password));
                return new ForgotPasswordResult(ForgotPasswordState.DONE);
            }
        });
    }

    /**
     * Runs the call on a background thread, as the real client does, and hands its outcome to the callback.
     */
    private <R> void async(final Callback<R> callback, final Callable<R> call) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                R result;
                try {
                    synchronized (AWSMobileClient.this) {
                        result = call.call();
                    }
                } catch (Exception e) {
                    callback.onError(e);
                    return;
                }
                callback.onResult(result);
            }
        }).start();
    }

    private JSONObject find(String username, String notFound) throws JSONException {
        String user = pool.getString(USER + username, null);
        if (user == null) {
            throw fault(new UserNotFoundException(notFound));
        }
        return new JSONObject(user);
    }

    private void save(String username, JSONObject user) {
        pool.edit().putString(USER + username, user.toString()).apply();
    }

    /**
     * Makes a 6-digit code and "mails" it: the log line ends with the code.
     */
    private String sendCode(String username) {
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        Log.i(TAG, "Code for " + username + ": " + code);
        return code;
    }

    /**
     * Accepts the pending code once; a used code has expired.
     */
    private static void checkCode(JSONObject user, String code) {
        // A code here lapses only when it is used, while Cognito's codes also expire after a set
        // time.
        if (!user.has("code")) {
            throw fault(new ExpiredCodeException("Invalid code provided, please request a code again."));
        }
        if (!user.optString("code").equals(code)) {
            throw fault(new CodeMismatchException("Invalid verification code provided, please try again."));
        }
        user.remove("code");
    }

    /**
     * The user pool's default password policy.
     */
    private static void checkPassword(String password) {
        String fault = password.length() < 8 ? "Password not long enough"
                : !password.matches(".*[a-z].*") ? "Password must have lowercase characters"
                : !password.matches(".*[A-Z].*") ? "Password must have uppercase characters"
                : !password.matches(".*[0-9].*") ? "Password must have numeric characters"
                : !password.matches(".*[^a-zA-Z0-9].*") ? "Password must have symbol characters" : null;
        if (fault != null) {
            throw fault(new InvalidPasswordException("Password did not conform with policy: " + fault));
        }
    }

    private static <E extends AmazonServiceException> E fault(E e) {
        e.setServiceName("AmazonCognitoIdentityProvider");
        e.setErrorType(AmazonServiceException.ErrorType.Client);
        e.setErrorCode(e.getClass().getSimpleName());
        e.setStatusCode(400);
        e.setRequestId(UUID.randomUUID().toString());
        return e;
    }

    private static String base64Url(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
