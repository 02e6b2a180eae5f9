/*
 * Tests the office-door flow against a RelayBoard attached through RelayBoardShadows, watching
 * relay 1 as the door. Each test goes through officeDoor, which starts the backend, signs in,
 * accepts privacy, binds a real ATService, grants fine location and taps home's office button.
 * Time moves only through advance, which sleeps around a main-looper idle so the app's sender
 * threads can finish. The tests cover opening by press and release, a cancelled press, discovery
 * timing out with no board, and a board that pairs but never answers.
 */
package it.fenlenex.softhub;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amazonaws.mobile.client.AWSMobileClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import it.fenlenex.softhub.activity.MainActivity;
import it.fenlenex.softhub.at.io.ATService;
import it.fenlenex.softhub.device.RelayBoard;
import it.fenlenex.softhub.device.RelayBoardShadows;
import it.fenlenex.softhub.fragment.gotoffice.OfficeFragmentStep1;
import it.fenlenex.softhub.fragment.gotoffice.OfficeFragmentStep2;
import it.fenlenex.softhub.fragment.menu_bottom.HomeFragment;
import it.fenlenex.softhub.utility.Constants;
import it.fenlenex.softhub.utility.SharedPrefSettings;

import static it.fenlenex.softhub.TestApp.current;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The office door from home's office button, against the relay board stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RelayBoardShadows.class)
public class OfficeDoorJobsTest extends ScreenTest {

    /**
     * JUnit builds a new instance per test, so each test gets a board of its own.
     */
    private final RelayBoard board = new RelayBoard();

    /** Paired board found, password and relays off sent, door opened (relay 1 on, then off), step 2 ignores back. */
    @Test
    public void openTheDoor() throws Exception {
        // The board is attached before the app starts, so the app's Bluetooth calls reach it from
        // the first scan.
        RelayBoardShadows.attach(board);
        // the door relay was left on: the app's relay-off commands after its password turn it off
        OutputStream panel = board.link(new PipedOutputStream(new PipedInputStream()));
        panel.write(new byte[]{0x3F, 0x40, (byte) 0xE2, 0x01, 0x65});
        // Waits until the written bytes have switched relay 1 on before the panel's stream is
        // closed.
        TestApp.waitUntil(() -> board.isOn(1));
        panel.close();

        MainActivity main = officeDoor("porta.f@corp.example");
        // One second of looper time passes before the door button appears.
        advance(1000);
        View link = main.findViewById(R.id.link_bt);
        TestApp.waitUntil(link::isShown);
        assertEquals(GlobalApplication.getRemoteConfigString("btn_apri_porta"), ((TextView) link).getText().toString());
        // Four short advances, each with its sleeps, give the app's successive sends time to
        // complete, after which relay 1 must be off.
        for (int i = 0; i < 4; i++) {
            advance(50);
        }
        TestApp.waitUntil(() -> !board.isOn(1));

        // Relay 1 stays on while the button is held down; after release and half a second it must
        // be off again.
        link.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        TestApp.waitUntil(() -> board.isOn(1));
        link.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        advance(500);
        TestApp.waitUntil(() -> !board.isOn(1));
        // Right after the relay turns off the flow is still on step 1, and it moves to step 2 only
        // after another 100 ms.
        assertTrue(current(main) instanceof OfficeFragmentStep1);
        advance(100);
        TestApp.waitUntil(() -> current(main) instanceof OfficeFragmentStep2);
        TestApp.waitForText(main, GlobalApplication.getRemoteConfigString("lbl_fatto"));
        ImageView header = main.findViewById(R.id.header_gender_img);
        // Gender "f" from signIn selects the woman's open-door image.
        assertEquals(R.drawable.ic_office_door_open_woman, shadowOf(header.getDrawable()).getCreatedFromResId());

        // Back is ignored on step 2, so the only way out is the go-home button.
        main.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue(current(main) instanceof OfficeFragmentStep2);
        main.findViewById(R.id.gotohome_bt).performClick();
        TestApp.waitUntil(() -> current(main) instanceof HomeFragment);
    }

    /** A press that the screen cancels instead of releasing still turns the door relay off. */
    @Test
    public void cancelledPressTurnsTheRelayOff() throws Exception {
        RelayBoardShadows.attach(board);
        MainActivity main = officeDoor("annullo.f@corp.example");
        advance(1000);
        View link = main.findViewById(R.id.link_bt);
        TestApp.waitUntil(link::isShown);
        for (int i = 0; i < 4; i++) {
            advance(50);
        }
        link.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        TestApp.waitUntil(() -> board.isOn(1));
        link.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0));
        advance(500);
        TestApp.waitUntil(() -> !board.isOn(1));
    }

    /** No board is found, so after 30 seconds the search gives up with its message. */
    @Test
    public void countdownGivesUp() throws Exception {
        // Bluetooth is enabled but no board is attached, so discovery starts and finds nothing.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        MainActivity main = officeDoor("attesa.f@corp.example");
        TestApp.waitUntil(() -> main.findViewById(R.id.main_layout_popup_linking).isShown());
        assertTrue(BluetoothAdapter.getDefaultAdapter().isDiscovering());

        // Thirty seconds of looper time end the search: discovery stops and the unexpected-error
        // text shows.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        TestApp.waitForText(main, GlobalApplication.getRemoteConfigString("lbl_errore_imprevisto_text"));
        assertFalse(BluetoothAdapter.getDefaultAdapter().isDiscovering());
        TestApp.waitForText(main, GlobalApplication.getRemoteConfigString("bnt_ho_capito")).performClick();
        TestApp.waitUntil(() -> current(main) instanceof HomeFragment);
    }

    /** The board found by discovery does not answer, so the error popup shows and leads home. */
    @Test
    public void boardNotAnsweringShowsTheErrorPopup() throws Exception {
        // attach(null) leaves no board to answer once a connection is made.
        RelayBoardShadows.attach(null);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // With no bonded devices the app must discover the board rather than use a paired one.
        shadowOf(adapter).setBondedDevices(Collections.emptySet());
        MainActivity main = officeDoor("guasto.f@corp.example");
        TestApp.waitUntil(adapter::isDiscovering);
        BluetoothDevice door = adapter.getRemoteDevice(Constants.DEVICE_BT_BEE_EDR_MAC);
        // A found broadcast for the constant board address is what the app's discovery receiver
        // reacts to.
        main.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, door));
        // only the board being connected gets the pairing PIN
        BluetoothDevice other = adapter.getRemoteDevice("11:22:33:44:55:66");
        // The pairing request for another address must get no PIN, while the board's request gets
        // "1234".
        main.sendBroadcast(new Intent(BluetoothDevice.ACTION_PAIRING_REQUEST).putExtra(BluetoothDevice.EXTRA_DEVICE, other));
        main.sendBroadcast(new Intent(BluetoothDevice.ACTION_PAIRING_REQUEST).putExtra(BluetoothDevice.EXTRA_DEVICE, door));
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(other).getPin());
        assertEquals("1234", new String(shadowOf(door).getPin()));

        // The silent board leads to the error dialog, whose button must return to home.
        TestApp.waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.txt_popup_title);
        assertEquals(GlobalApplication.getRemoteConfigString("lbl_errore_imprevisto"), title.getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_popup_button).performClick();
        TestApp.waitUntil(() -> current(main) instanceof HomeFragment);
    }

    /** Signs in with the company's domain, starts the app and taps home's office button. */
    private static MainActivity officeDoor(String email) throws Exception {
        TestApp.startBackend();
        TestApp.signIn(email, "Anna", "f", "1");
        Application app = RuntimeEnvironment.getApplication();
        // Privacy is accepted for the sub claim of the current AWS id token, so the app does not
        // stop at the privacy step.
        new SharedPrefSettings(app).setPrivacyAccept(AWSMobileClient.getInstance().getTokens().getIdToken().getClaim("sub"));
        ATService atService = Robolectric.setupService(ATService.class);
        // Binding to ATService hands back the binder of a service built here, so the app talks to
        // a running instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ATService.class), atService.onBind(null));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // TestApp.startMain is given "login" before waiting for the office button to be shown and
        // tapping it.
        MainActivity main = TestApp.startMain("login");
        TestApp.waitUntil(() -> main.findViewById(R.id.bt_gotoffice) != null && main.findViewById(R.id.bt_gotoffice).isShown());
        main.findViewById(R.id.bt_gotoffice).performClick();
        TestApp.waitUntil(() -> current(main) instanceof OfficeFragmentStep1);
        return main;
    }

    /** Moves the main looper's clock on, letting the app's sender threads end before and after (it drops a send while one runs). */
    private static void advance(long ms) throws InterruptedException {
        // The sleeps before and after the idle let the sender threads started by earlier or by the
        // idled tasks finish, since a send made while one runs is dropped.
        Thread.sleep(100);
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
        Thread.sleep(100);
    }
}
