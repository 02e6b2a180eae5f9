/*
 * Wraps the AWSMobileClient user-pool flows (start-up state check, sign-in, sign-up and its PIN,
 * password recovery, sign-out) and turns each result into a fragment swap on the hosting
 * MainActivity or an alert dialog. awsInitialize and awsSingIn both go through getTokenOrRefresh.
 * It checks the stored id token's expiry and, if the token has expired, calls refreshToken, a
 * blocking HTTP token request. Then it publishes the token and user subject through the TokenAuth
 * singleton and saves a greeting to shared preferences. The error callbacks share mexErrorAws to
 * turn AWS exceptions into user-facing text.
 */
package it.fenlenex.softhub.aws;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.widget.Toast;

import com.amazonaws.mobile.auth.core.internal.util.ThreadUtils;
import com.amazonaws.mobile.client.AWSMobileClient;
import com.amazonaws.mobile.client.Callback;
import com.amazonaws.mobile.client.UserStateDetails;
import com.amazonaws.mobile.client.results.ForgotPasswordResult;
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
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import it.fenlenex.softhub.GlobalApplication;
import it.fenlenex.softhub.R;
import it.fenlenex.softhub.activity.BoardingViewPager;
import it.fenlenex.softhub.activity.MainActivity;
import it.fenlenex.softhub.dto.RefreshTokenDTO;
import it.fenlenex.softhub.fragment.DetailNewsFragment;
import it.fenlenex.softhub.fragment.LoginFragment;
import it.fenlenex.softhub.fragment.RecoveryPassword;
import it.fenlenex.softhub.fragment.RegistrationFragment;
import it.fenlenex.softhub.fragment.menu_bottom.FragmentChatRoom;
import it.fenlenex.softhub.fragment.menu_bottom.HomeFragment;
import it.fenlenex.softhub.models.ChatRoom;
import it.fenlenex.softhub.utility.SharedPrefSettings;
import it.fenlenex.softhub.utility.TokenAuth;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONObject;

public class MyAwsClient {

    /**
     * Context and activity are the same object. The constructor casts one to the other, so it must
     * be given a MainActivity, or the cast throws ClassCastException.
     */
    private Context mContext;
    private MainActivity mActivity;

    public MyAwsClient(Context context) {
        this.mContext = context;
        this.mActivity = (MainActivity) mContext;
    }

    /**
     * Leaves mContext and mActivity null. Only methods that take their own activity argument and
     * never reach mContext, mActivity or an error path can be used from an instance built this
     * way.
     */
    public MyAwsClient() {

    }

    /**
     * Exchanges a refresh token for a new id token and returns it. It returns null on any failure:
     * interrupt, HTTP or parse error, or no answer within 30 seconds. The call blocks the calling
     * thread while it waits.
     */
    private String refreshToken(String refresh_token) {

        try {
            // A new Volley queue is created on every call, and the RequestFuture serves as both
            // success and error listener, so the outcome can be awaited synchronously.
            RequestQueue queue = Volley.newRequestQueue(mContext);
            RequestFuture future = RequestFuture.newFuture();
            // Form-encoded body. The refresh token is appended as-is, without URL encoding.
            String requestBody = "grant_type=refresh_token&client_id=YOUR_CLIENT_ID&client_secret=YOUR_CLIENT_SECRET&refresh_token=" + refresh_token;
            String URL = "https://auth-service.example/oauth2/token";

            // The JSON request body argument is null because getBody and getBodyContentType are
            // overridden below to send the form string instead of JSON.
            final JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, URL, null, future, future) {

                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("Content-Type", "application/x-www-form-urlencoded");

                    return headers;
                }

                @Override
                public byte[] getBody() {
                    return requestBody.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "application/x-www-form-urlencoded";
                }
            };
            queue.add(request);

            // Waits at most 30 seconds. A Volley error surfaces here as ExecutionException, and
            // running out of time raises TimeoutException.
            JSONObject response = (JSONObject) future.get(30, TimeUnit.SECONDS);
            Gson g = new GsonBuilder().create();
            // Gson maps the JSON reply onto RefreshTokenDTO, and only its id_token field is
            // returned.
            RefreshTokenDTO dto = g.fromJson(response.toString(), RefreshTokenDTO.class);
            Log.e("AWS TOKEN", "*** REFRESH *** " + dto.toString());

            return dto.id_token;

        } catch (InterruptedException e) {
            Log.e("InterruptedException", e.getMessage());
        } catch (ExecutionException e) {
            Log.e("ExecutionException", e.getMessage());
        } catch (TimeoutException e) {
            Log.e("TimeoutException", e.getMessage());
        } catch (Exception e) {
            Log.e("ECC", "*******  ECC *********");
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Inizializza AWSMobileClient e mostra la schermata adatta allo stato di login dell'utente
     */
    public void awsInitialize(final String goTo) {
        // initialize reports the cached sign-in state asynchronously. Each branch below chooses
        // the first fragment placed in R.id.frame_layout.
        AWSMobileClient.getInstance().initialize(mContext, new Callback<UserStateDetails>() {
            @Override
            public void onResult(final UserStateDetails userStateDetails) {
                switch (userStateDetails.getUserState()) {
                    case SIGNED_IN:

                        SharedPrefSettings sharedPrefSettings = new SharedPrefSettings(mContext);

                        String[] username = sharedPrefSettings.getEmailPsw();

                        Log.e("INIZIALIZZAZIONE", " **** INIZIALIZE *******   ");

                        boolean flagDeepLinking = false;

                        // A missing stored email is turned into an empty string so the contains
                        // check below cannot fail on null.
                        if (username[0] == null) {
                            username[0] = "";
                        }

                        // Accounts whose stored email contains this domain are fully reset:
                        // unregistered, signed out, preferences wiped, and the user sent to the
                        // onboarding activity. MainActivity is then finished.
                        if (username[0].contains("@domain.example")) {

                            new SharedPrefSettings(GlobalApplication.getAppContext()).registerUser(false);

                            awsLogout();

                            new SharedPrefSettings(GlobalApplication.getAppContext()).removeAllSharedPref();

                            Intent intent = new Intent(mContext, BoardingViewPager.class);

                            mContext.startActivity(intent);

                            mActivity.finish();

                        } else {

                            // Starts the asynchronous token check. The fragment chosen below is
                            // committed without waiting for it, so the token may not be set yet
                            // when that fragment starts.
                            getTokenOrRefresh();

                            Log.e("SIGNED_IN", "*** GOTO *** " + goTo);

                            // Written with the literal first so a null goTo simply skips the
                            // registration screen.
                            if ("registration".equalsIgnoreCase(goTo)) {

                                mActivity.getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout, RegistrationFragment.newInstance(), RegistrationFragment.class.getSimpleName()).addToBackStack(RegistrationFragment.class.getSimpleName()).commit();

                            } else {

                                // The extras are read without a null check, so MainActivity must
                                // always be started with an extras bundle when already signed in.
                                Bundle b = mActivity.getIntent().getExtras();

                                if (b.getBoolean("FROM_NOTIFICATION")) {

                                    // A chat notification takes priority. If its ChatRoom extra is
                                    // missing, no deep link happens and home is shown instead.
                                    if (b.getBoolean("NOTIFICATION_OPEN_CHAT", false)) {

                                        ChatRoom chatRoom = (ChatRoom) b.get("NOTIFICATION_CHAT_ROOM");

                                        if (chatRoom != null) {

                                            flagDeepLinking = true;

                                            FragmentChatRoom fragmentChatRoom = FragmentChatRoom.newInstance(chatRoom);

                                            mActivity.getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout, fragmentChatRoom, FragmentChatRoom.class.getSimpleName()).addToBackStack(HomeFragment.class.getSimpleName()).commit();

                                        }

                                    } else {

                                        // Defaults to true, so any notification not flagged as
                                        // chat tries the news path as long as NOTIFICATION_NEWS is
                                        // present.
                                        if (b.getBoolean("NOTIFICATION_OPEN_NEWS", true)) {

                                            String referenceId = b.getString("NOTIFICATION_NEWS");

                                            if (referenceId != null) {

                                                flagDeepLinking =  true;

                                                // The news id comes as a string. For example, "42"
                                                // is parsed to 42L, while a non-numeric value throws
                                                // NumberFormatException.
                                                DetailNewsFragment detailNewsFragment = DetailNewsFragment.newInstance(-1, Long.parseLong(referenceId));

                                                // Deep-link fragments are pushed under the
                                                // HomeFragment back-stack name, the same name the
                                                // plain home transaction uses.
                                                mActivity.getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout, detailNewsFragment, DetailNewsFragment.class.getSimpleName()).addToBackStack(HomeFragment.class.getSimpleName()).commit();
                                            }
                                        }
                                    }
                                }

                                // The flag is set only when a chat or news fragment was actually
                                // committed. This keeps home from replacing the deep-linked
                                // screen.
                                if (!flagDeepLinking) {
                                    mActivity.getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout, HomeFragment.newInstance(), HomeFragment.class.getSimpleName()).addToBackStack(HomeFragment.class.getSimpleName()).commit();
                                }
                            }
                        }

                        break;
                    case SIGNED_OUT:
                        //User is not signed in
                        Log.e("SIGNED_OUT", "SIGNED_OUT  awsInitialize");

                        // Here goTo is dereferenced directly, so a null goTo throws in this
                        // branch, unlike the SIGNED_IN branch.
                        if (goTo.equalsIgnoreCase("registration")) {
                            mActivity.getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout, RegistrationFragment.newInstance(), RegistrationFragment.class.getSimpleName()).addToBackStack(RegistrationFragment.class.getSimpleName()).commit();
                        } else {
                            mActivity.getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout, LoginFragment.newInstance(), LoginFragment.class.getSimpleName()).addToBackStack(LoginFragment.class.getSimpleName()).commit();

                            // Before signing out, the local preferences are cleared, so no stored
                            // email or password survives into the login screen.
                            new SharedPrefSettings(GlobalApplication.getAppContext()).removeAllSharedPref();

                            // Logout, se Sign In non va a buon fine
                            AWSMobileClient.getInstance().signOut();
                        }

                        break;
                    // The two invalid-token states only log. No fragment is committed, so the
                    // frame stays as it was.
                    case SIGNED_OUT_USER_POOLS_TOKENS_INVALID:
                        //Token are invalid
                        Log.e("USER_POOLS_INVALID", "SIGNED_OUT_USER_POOLS_TOKENS_INVALID");
                        break;
                    case SIGNED_OUT_FEDERATED_TOKENS_INVALID:
                        Log.e("FEDERATED_INVALID", "SIGNED_OUT_FEDERATED_TOKENS_INVALID");
                        //Federated tokens are invalid
                        break;
                    default:
                        // Any other user state, such as a guest session, is signed out without
                        // showing a screen.
                        AWSMobileClient.getInstance().signOut();
                        break;
                }
            }

            @Override
            public void onError(Exception e) {

                // The email is null here, so a UserNotConfirmedException opens the PIN screen with
                // no email.
                mexErrorAws(e, null);
                Log.e("AWS_onError", e.getMessage());
            }
        });
    }

    // Ottiene i token salvati in locale da AWS
    private Tokens getTokens() {
        Tokens tokens = null;

        try {
            tokens = AWSMobileClient.getInstance().getTokens();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return tokens;
    }

    /**
     * Fetches tokens asynchronously and decides between the cached id token and a refreshed one.
     * Results go to TokenAuth and SharedPrefSettings, and GlobalApplication.setUserDTO runs last.
     */
    public void getTokenOrRefresh() {

        try {
            Log.e("REFRESH", "****  INIZIO ****");

            AWSMobileClient.getInstance().getTokens(new Callback<Tokens>() {
                @Override
                public void onResult(final Tokens result) {

                    Log.e("TOKEN", "*** RICEVUTO ***");
                    String tokenID;

                    // Expiry is checked on a second, synchronous getTokens read rather than on
                    // result. A token expiring exactly now counts as expired, because after() is
                    // strict.
                    if (getTokens().getIdToken().getExpiration().after(Calendar.getInstance().getTime())) {

                        // Token è valido quindi lo uso
                        tokenID = result.getIdToken().getTokenString();

                        Log.e("TOKEN", "*** VALIDO ***");
                    } else {

                        // On expiry, the refresh token from the callback result is sent to
                        // refreshToken. Because that call blocks for up to 30 seconds, this
                        // callback thread waits for it.
                        String tokenREFRESH = result.getRefreshToken().getTokenString();

                        // Serve per fare il refresh del token
                        // Token scaduto quindi lo faccio il refresh
                        Log.e("TOKEN", "*** SCADUTO ****");
                        tokenID = refreshToken(tokenREFRESH);

                        Log.e("TOKEN REFRESH", "*** TOKEN REFRESH ***");
                    }

                    // The subject claim always comes from the callback's id token, even when a
                    // refreshed token is stored below.
                    TokenAuth.getInstance().setSubUser(result.getIdToken().getClaim("sub"));
                    // Example: id token "abc" is stored as "Bearer abc". A failed refresh stores no
                    // token, so the home signs in again with the stored credentials.
                    TokenAuth.getInstance().setmToken(tokenID != null ? "Bearer " + tokenID : null);

                    // Remote-config key whose value prefixes the greeting.
                    String saluto = GlobalApplication.getRemoteConfigString("ciao");

                    SharedPrefSettings sharedPrefSettings = new SharedPrefSettings(mContext);
                    // The greeting is the remote-config text, the name claim and the family_name
                    // claim joined by single spaces. A missing claim appears as "null".
                    sharedPrefSettings.saveSaluto(saluto + " " + getTokens().getIdToken().getClaim("name") + " " + getTokens().getIdToken().getClaim("family_name"));

                    GlobalApplication.setUserDTO();

                    Log.e("REFRESH", "****  FINITO ****");
                }

                @Override
                public void onError(Exception e) {
                    Log.e("TOKEN", e.getMessage());
                    // When tokens cannot be read at all, the user is sent back to the login
                    // screen.
                    mActivity.getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout, LoginFragment.newInstance(), LoginFragment.class.getSimpleName()).addToBackStack(LoginFragment.class.getSimpleName()).commit();
                }
            });

        } catch (Exception e) {
            Log.e("ERRORE", "ERRORE REFRESH TOKEN ");
            e.printStackTrace();
        }
    }

    /**
     * SignOut all'interno dell'app
     */
    public void awsLogout() {
        // Only signs out of the AWS client. Callers such as the initialize branch clear the
        // preferences themselves.
        AWSMobileClient.getInstance().signOut();
    }


    /**
     * Confermo PIN ricevuto
     *
     * @param pin
     */
    public void awsConfirmPin(String pin, final String username) {
        // Confirms a sign-up with the emailed PIN for the given username. The callbacks hop to the
        // UI thread before touching fragments or dialogs.
        AWSMobileClient.getInstance().confirmSignUp(username, pin, new Callback<SignUpResult>() {
            @Override
            public void onResult(final SignUpResult result) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only a confirmed result moves to login, and that fragment is not added
                        // to the back stack. An unconfirmed result leaves the screen unchanged.
                        if (result.getConfirmationState()) {
                            mActivity.getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout, LoginFragment.newInstance()).commit();

                        }
                    }
                });

            }

            @Override
            public void onError(final Exception e) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The email is null, so a UserNotConfirmedException here opens the PIN
                        // screen without an email.
                        final String error = mexErrorAws(e, null);

                        AlertDialog builder = new AlertDialog.Builder(mContext).create();
                        // Set the Alert Dialog Title
                        builder.setTitle("Attenzione");
                        // Set the Alert Dialog Message
                        builder.setMessage(error);

                        // Show Alert Dialog
                        builder.show();

                        return;
                    }
                });

            }
        });
    }

    /**
     * Richiesta per cambiare la password
     *
     * @param email: email a cui è associato il nuovo PIN
     */
    public void awsForgotPassword(final String email, final MainActivity activity) {
        // Starts password recovery for the email. The service then sends a code that
        // awsConfirmForgotPsw completes.
        AWSMobileClient.getInstance().forgotPassword(email, new Callback<ForgotPasswordResult>() {
            @Override
            public void onResult(final ForgotPasswordResult result) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        switch (result.getState()) {
                            case CONFIRMATION_CODE:
                                // Opens RecoveryPassword with first argument 1 and the email, and
                                // this time adds it to the back stack. The sign-up path passes 0
                                // instead.
                                activity.getSupportFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.frame_layout, RecoveryPassword.newInstance(1, email)).commit();
                                break;
                            // A DONE state needs no screen change here.
                            case DONE:
                                break;
                        }
                    }

                });

            }

            @Override
            public void onError(final Exception e) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // This path passes the email, so an unconfirmed-user error can open the
                        // PIN screen for that address.
                        final String error = mexErrorAws(e, email);

                        AlertDialog builder = new AlertDialog.Builder(activity).create();
                        // Set the Alert Dialog Title
                        builder.setTitle("Attenzione");
                        // Set the Alert Dialog Message
                        builder.setMessage(error);

                        // Show Alert Dialog
                        builder.show();

                        return;
                    }
                });

            }
        });
    }

    /**
     * Conferma il PIN ricevuto dall'utente
     *
     * @param newPassword: nuova password da associare
     * @param pin:         ricevuto dall'utente
     */
    public void awsConfirmForgotPsw(String newPassword, String pin) {
        // Takes no username, so it continues the recovery begun by awsForgotPassword on the same
        // AWSMobileClient singleton. The arguments are the new password, then the code.
        AWSMobileClient.getInstance().confirmForgotPassword(newPassword, pin, new Callback<ForgotPasswordResult>() {
            @Override
            public void onResult(final ForgotPasswordResult result) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        switch (result.getState()) {
                            case DONE:
                                // Only DONE is handled. After the toast, the back press leaves the
                                // recovery screen. Other states do nothing.
                                Toast.makeText(mActivity, "Password aggiornata! ", Toast.LENGTH_SHORT).show();
                                mActivity.onBackPressed();
                                break;
                        }
                    }
                });
            }

            @Override
            public void onError(final Exception e) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        final String error = mexErrorAws(e, null);

                        AlertDialog builder = new AlertDialog.Builder(mActivity).create();
                        // Set the Alert Dialog Title
                        builder.setTitle("Attenzione");
                        // Set the Alert Dialog Message
                        builder.setMessage(error);

                        // Show Alert Dialog
                        builder.show();

                        return;
                    }
                });
            }
        });
    }

    /**
     * Registers the email and password with the attribute map and no validation data. The nickname
     * parameter is not passed to AWS.
     */
    public void awsSingUp(final String email, String password, HashMap<String, String> map, final MainActivity activity, String nickname) {

        AWSMobileClient.getInstance().signUp(email, password, map, null, new Callback<SignUpResult>() {
            @Override
            public void onResult(final SignUpResult result) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An unconfirmed account goes to RecoveryPassword with first argument 0
                        // and the email, where the PIN is typed. An already confirmed one goes
                        // straight to login.
                        if (!result.getConfirmationState()) {
                            activity.getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout, RecoveryPassword.newInstance(0, email)).commit();

                        } else {
                            activity.getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout, LoginFragment.newInstance()).commit();

                        }
                    }
                });
            }

            @Override
            public void onError(final Exception e) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        final String error = mexErrorAws(e, null);

                        AlertDialog builder = new AlertDialog.Builder(activity).create();
                        // Set the Alert Dialog Title
                        builder.setTitle("Attenzione");
                        // Set the Alert Dialog Message
                        builder.setMessage(error);

                        // Show Alert Dialog
                        builder.show();

                        return;
                    }
                });
            }
        });

    }

    /**
     * @param email:    email dell'utente
     * @param password: password dell'utente
     */
    public void awsSingIn(final String email, String password, final MainActivity activity) {

        // On success this callback calls getTokenOrRefresh and commits home directly, without
        // switching to the UI thread. The sign-in state in the result is not inspected.
        AWSMobileClient.getInstance().signIn(email, password, null, new Callback<SignInResult>() {
            @Override
            public void onResult(final SignInResult result) {
                getTokenOrRefresh();

                activity.getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout, HomeFragment.newInstance()).commit();
            }

            @Override
            public void onError(final Exception e) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // The dialog is built only while the activity is alive. Showing a dialog
                        // on a finishing activity raises a window token error.
                        if (activity != null && !activity.isFinishing()) {
                            // Passing the email lets an unconfirmed account be sent to the PIN
                            // screen for that address.
                            final String error = mexErrorAws(e, email);

                            AlertDialog builder = new AlertDialog.Builder(activity).create();
                            // Set the Alert Dialog Title
                            builder.setTitle("Attenzione");
                            // Set the Alert Dialog Message
                            builder.setMessage(error);

                            // Show Alert Dialog
                            builder.show();
                        }
                    }
                });

            }

        });
    }

    // Serve per mostrare messaggi di errori AWS amichevoli all'interno della ns app
    private String mexErrorAws(Exception e, String email) {

        String error;

        if (e instanceof CodeMismatchException) {
            error = GlobalApplication.getRemoteConfigString("error_pin_mismatch");
        } else if (e instanceof UserNotFoundException) {
            error = GlobalApplication.getRemoteConfigString("user_not_found");
        } else if (e instanceof NotAuthorizedException) {
            error = GlobalApplication.getRemoteConfigString("invalid_user_or_psw");
        } else if (e instanceof UserNotConfirmedException) {
            error = GlobalApplication.getRemoteConfigString("insert_confirm_pin");
            // This branch also has a side effect: it replaces the current fragment with the PIN
            // screen for email, which may be null. It uses mActivity, so the instance must come
            // from the Context constructor.
            mActivity.getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout, RecoveryPassword.newInstance(0, email)).commit();
        } else if (e instanceof UsernameExistsException) {
            error = GlobalApplication.getRemoteConfigString("error_mail_not_avaible");
        } else if (e instanceof InvalidPasswordException) {
            error = GlobalApplication.getRemoteConfigString("password_security_msg");
        } else if (e instanceof InvalidParameterException) {
            // Parameter errors, expired codes and unknown exceptions all show the raw exception
            // message, which can be null.
            error = e.getMessage();
        } else if (e instanceof ExpiredCodeException) {
            error = e.getMessage();
        } else {
            error = e.getMessage();
        }

        return error;
    }
}
