package it.fenlenex.softhub;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amazonaws.mobile.client.AWSMobileClient;
import com.amazonaws.mobile.client.Callback;
import com.amazonaws.mobile.client.UserStateDetails;
import com.amazonaws.mobile.client.results.SignInResult;
import com.amazonaws.mobile.client.results.SignUpResult;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.squareup.picasso.PicassoProvider;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import it.fenlenex.softhub.activity.MainActivity;
import it.fenlenex.softhub.fragment.menu_bottom.HomeFragment;
import it.fenlenex.softhub.server.BackendServer;
import it.fenlenex.softhub.utility.SharedPrefSettings;
import it.fenlenex.softhub.utility.TokenAuth;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared steps of the screen tests: the backend stand-in on 127.0.0.1, a user signed up and signed
 * in through the Cognito stand-in, the app's MainActivity, and waiting on the main looper.
 */
public final class TestApp {

    public static final String PASSWORD = "Segreta1!";

    private TestApp() {
    }

    /**
     * Starts the backend stand-in once for the JVM and points the app at it; also does the host's
     * part of the process start that Robolectric leaves out: Picasso's content provider.
     */
    public static synchronized void startBackend() throws Exception {
        if (System.getProperty("softhub.baseUrl") == null) {
            System.setProperty("softhub.baseUrl", "http://127.0.0.1:" + BackendServer.start(0));
        }
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    /** A step of a test that may throw. */
    public interface Step {
        void run() throws Exception;
    }

    /** Runs the step with the app's requests sent to the given port of this machine, then to the backend stand-in again. */
    public static void atPort(int port, Step step) throws Exception {
        String backend = System.getProperty("softhub.baseUrl");
        System.setProperty("softhub.baseUrl", "http://127.0.0.1:" + port);
        try {
            step.run();
        } finally {
            System.setProperty("softhub.baseUrl", backend);
        }
    }

    /** A server on this machine that answers every request with the given JSON once release is counted down. */
    public static HttpServer answering(String json, CountDownLatch release) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            try {
                release.await();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            byte[] reply = json.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        return server;
    }

    /** Signs up, confirms and signs in a user of the given gender ("m"/"f") and office, as the app's sign-up does. */
    public static void signIn(String email, String name, String gender, String office) {
        Map<String, String> claims = new HashMap<>();
        claims.put("name", name);
        claims.put("family_name", "Rossi");
        claims.put("gender", gender);
        claims.put("nickname", name.toLowerCase());
        claims.put("phone_number", "+393331234567");
        claims.put("birthdate", "05/03/1990");
        claims.put("custom:sede", office);
        AWSMobileClient client = AWSMobileClient.getInstance();
        TestApp.<UserStateDetails>call(cb -> client.initialize(RuntimeEnvironment.getApplication(), cb));
        TestApp.<SignUpResult>call(cb -> client.signUp(email, PASSWORD, claims, null, cb));
        TestApp.<SignUpResult>call(cb -> client.confirmSignUp(email, lastCode(), cb));
        TestApp.<SignInResult>call(cb -> client.signIn(email, PASSWORD, null, cb));
        new SharedPrefSettings(RuntimeEnvironment.getApplication()).saveEmailPsw(email, PASSWORD);
        // a freshly started app holds no token yet (the previous test's user is still in memory)
        TokenAuth.getInstance().setmToken(null);
        TokenAuth.getInstance().setSubUser(null);
    }

    /** The signed-in user's Cognito sub. */
    public static String sub() {
        try {
            return AWSMobileClient.getInstance().getTokens().getIdToken().getClaim("sub");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Signs in a new user who has accepted the privacy terms, starts the app and waits for home with its news. */
    public static MainActivity startHome(String email, String name, String gender, String office) {
        signIn(email, name, gender, office);
        new SharedPrefSettings(RuntimeEnvironment.getApplication()).setPrivacyAccept(sub());
        return waitForHome(startMain("login"));
    }

    private static MainActivity waitForHome(MainActivity main) {
        waitUntil(() -> current(main) instanceof HomeFragment
                && ((RecyclerView) main.findViewById(R.id.rcy_news)).getAdapter() != null);
        return main;
    }

    /** The screen in the activity's main frame. */
    public static Fragment current(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
    }

    /**
     * The Remote Config text the app shows for key; never empty, so a missing default cannot pass.
     */
    public static String configText(String key) {
        String text = GlobalApplication.getRemoteConfigString(key);
        assertFalse(key, text.isEmpty());
        return text;
    }

    /** The last PIN or reset code that the Cognito stand-in "mailed" (to the log). */
    public static String lastCode() {
        String code = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AWSMobileClient")) {
            code = item.msg.substring(item.msg.length() - 6);
        }
        return code;
    }

    /** Starts MainActivity as the launcher does, with goTo, and waits for its first screen. */
    public static MainActivity startMain(String goTo) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("goTo", goTo);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        waitUntil(() -> current(activity) != null);
        return activity;
    }

    /**
     * Signs in a new user and starts the app once, as the user would, and waits until its home has
     * registered the user on the server: the screens then read the profile of that first session.
     */
    public static MainActivity startSignedIn(String email, String name, String gender, String office) {
        MainActivity main = startHome(email, name, gender, office);
        waitUntil(() -> new SharedPrefSettings(RuntimeEnvironment.getApplication()).isRegistered());
        return main;
    }

    /**
     * Cancels the replies still to come from the app's request queue, which lives for the whole
     * JVM: a screen test calls it when it ends, so that none of its replies reaches the next test.
     */
    public static void dropPendingReplies() throws Exception {
        RequestQueue queue = appQueue();
        if (queue != null) {
            queue.cancelAll(request -> true);
        }
    }

    /**
     * Runs the main looper until every request that the app has queued has had its reply; the
     * requests that an earlier test left cancelled get none.
     */
    public static void waitForReplies() throws Exception {
        RequestQueue queue = appQueue();
        Field current = RequestQueue.class.getDeclaredField("mCurrentRequests");
        current.setAccessible(true);
        @SuppressWarnings("unchecked") Set<Request<?>> requests = queue == null ? new HashSet<>() : (Set<Request<?>>) current.get(queue);
        waitUntil(() -> {
            synchronized (requests) {
                return requests.stream().allMatch(Request::isCanceled);
            }
        });
    }

    /** The app's one request queue (ApiRequest's), or null before its first request. */
    private static RequestQueue appQueue() throws Exception {
        Field queue = Class.forName("it.fenlenex.softhub.client.api.ApiRequest").getDeclaredField("queue");
        queue.setAccessible(true);
        return (RequestQueue) queue.get(null);
    }

    /** Picks a drawer menu item, as a tap on it in the open drawer does. */
    public static void drawer(MainActivity main, int itemId) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(itemId, 0);
        waitUntil(() -> true);
    }

    /** Waits for a view showing the text and clicks it, or its nearest ancestor that takes clicks. */
    public static void click(Activity activity, String text) {
        View view = waitForText(activity, text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        waitUntil(() -> true);
    }

    /** Runs the main looper until the condition holds, for 15 seconds at the most. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The shown view whose text equals the given one, or null. */
    public static TextView text(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text);
    }

    /** Waits until a view shows the given text, and gives it back. */
    public static TextView waitForText(Activity activity, String text) {
        waitUntil(() -> text(activity, text) != null);
        return text(activity, text);
    }

    private static TextView find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    interface Call<R> {
        void run(Callback<R> callback);
    }

    static <R> R call(Call<R> call) {
        AtomicReference<Object> outcome = new AtomicReference<>();
        call.run(new Callback<R>() {
            @Override
            public void onResult(R result) {
                outcome.set(result == null ? new Object() : result);
            }

            @Override
            public void onError(Exception e) {
                outcome.set(e);
            }
        });
        waitUntil(() -> outcome.get() != null);
        if (outcome.get() instanceof Exception) {
            throw new AssertionError((Exception) outcome.get());
        }
        @SuppressWarnings("unchecked") R result = (R) outcome.get();
        return result;
    }
}
