/*
 * Runs NewsControllerApi and PngControllerApi against a BackendServer that is started once before
 * the class and stopped after it. Its base URL is handed over through the softhub.baseUrl system
 * property. Each call goes through reply, which gives one AtomicReference to both the success and
 * the error listener and idles the main looper until either sets it. Every request carries TOKEN,
 * a bearer id token for one user that is built locally.
 */
package it.fenlenex.softhub.client.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BiConsumer;

import it.fenlenex.softhub.client.model.FindNewsCompletaByIdResponseDTO;
import it.fenlenex.softhub.client.model.PngDTO;
import it.fenlenex.softhub.client.model.ResponseModel;
import it.fenlenex.softhub.server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The client.api classes against the backend stand-in on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class ControllerApiTest {

    private static final String GIULIA = "7d1e5c2a-0001-4a3b-9c1d-5e6f7a8b9c01";
    /**
     * The claims name the user by sub, email, name, family_name and gender.
     */
    private static final String TOKEN = token("{\"sub\":\"" + GIULIA + "\",\"email\":\"giulia.bianchi@corp.example\","
            + "\"name\":\"Giulia\",\"family_name\":\"Bianchi\",\"gender\":\"female\"}");

    @BeforeClass
    public static void startServer() throws Exception {
        // The port that start returns goes into the base URL, and the property is set before any
        // test builds a controller.
        System.setProperty("softhub.baseUrl", "http://127.0.0.1:" + BackendServer.start(0));
    }

    @AfterClass
    public static void stopServer() {
        BackendServer.stop();
        // Cleared so that later test classes in the same JVM do not inherit this URL.
        System.clearProperty("softhub.baseUrl");
    }

    /** "Bearer " + a JWT-shaped id token with the given claims. */
    private static String token(String claims) {
        // JWT segments use URL-safe Base64 without padding; the third segment is a fixed string,
        // not a signature computed over the first two.
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        return "Bearer " + b64.encodeToString("{\"alg\":\"none\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + b64.encodeToString(claims.getBytes(StandardCharsets.UTF_8)) + ".c2ln";
    }

    /** Makes the call and idles the main looper until a listener fires; returns the reply. */
    @SuppressWarnings("unchecked")
    private static <T> T reply(BiConsumer<Response.Listener<T>, Response.ErrorListener> call) throws InterruptedException {
        AtomicReference<Object> box = new AtomicReference<>();
        // One box serves both outcomes, and the type of what lands in it tells an error from a
        // reply.
        call.accept(box::set, box::set);
        // Polls for up to 500 rounds of 10 ms, about 5 s, idling the main looper so that Volley's
        // delivery runs.
        for (int i = 0; i < 500 && box.get() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        // A VolleyError fails the test with the error itself rather than with a ClassCastException
        // at the caller.
        if (box.get() instanceof VolleyError) {
            throw new AssertionError(box.get());
        }
        assertNotNull("no reply", box.get());
        // Unchecked cast: a reply of another type fails with ClassCastException where the caller
        // assigns it.
        return (T) box.get();
    }

    /** The screen tests cover each area's reads and writes; an unknown id is a business failure. */
    @Test
    public void unknownIdIsAnsweredWithError() throws Exception {
        // Id 999 must come back to the success listener, because reply throws on a VolleyError,
        // with error true, code "404" and no result.
        FindNewsCompletaByIdResponseDTO unknown = reply((ok, ko) -> new NewsControllerApi().findNewsByIdUsingGET(999L, TOKEN, ok, ko));
        assertTrue(unknown.getError());
        assertEquals("404", unknown.getErrorCode());
        assertNull(unknown.getResult());
    }

    /** The chat's push request, which its screen test sends to a recording server instead. */
    @Test
    public void pushSentToAColleague() throws Exception {
        PngDTO png = new PngDTO();
        png.setSub(Collections.singletonList("7d1e5c2a-0002-4a3b-9c1d-5e6f7a8b9c02"));
        png.setTitle("Giulia");
        png.setBody("Ciao!");
        png.setData(new HashMap<>());
        ResponseModel sent = reply((ok, ko) -> new PngControllerApi().sendPushUsingPOST(TOKEN, png, ok, ko));
        // Only the error flag of the reply is checked.
        assertFalse(sent.getError());
    }
}
