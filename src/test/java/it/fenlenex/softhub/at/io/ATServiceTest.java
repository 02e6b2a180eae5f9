/*
 * Connects ATService through the Bluetooth socket shadow to a RelayBoard, sends a password frame
 * and then relay frames, and checks both the board's relay state and the replies that come back
 * through a main-looper Handler. The handler records connection states from BT_STATE messages, and
 * it records the arg2 reply value of BT_DATA messages whose arg1 is 4. The send and await helpers
 * poll and idle the main looper, so each frame waits for its own reply before the next is sent. A
 * second test runs ATCommandInput directly on a fixed five-byte stream.
 */
package it.fenlenex.softhub.at.io;

import android.os.Handler;
import android.os.Looper;

import it.fenlenex.softhub.at.command.ATCommandInput;
import it.fenlenex.softhub.at.command.ATCommandOutput;
import it.fenlenex.softhub.device.RelayBoard;
import it.fenlenex.softhub.device.RelayBoardShadows;
import it.fenlenex.softhub.utility.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RelayBoardShadows.class)
public class ATServiceTest {

    /**
     * Both lists are only appended to, by the handler on the main looper, and are read by the
     * polling conditions.
     */
    private final List<Integer> states = new ArrayList<>();
    private final List<Integer> replies = new ArrayList<>();
    private final RelayBoard board = new RelayBoard();
    private ATService service;

    @Test
    public void passwordAndRelayCommandsReachTheBoard() throws Exception {
        // Must run before startService: without a board, the shadow's connect throws IOException
        // and the connected state never arrives.
        RelayBoardShadows.attach(board);
        final Handler handler = new Handler(Looper.getMainLooper(), msg -> {
            if (msg.what == Constants.BT_STATE)
                states.add(msg.arg1);
            else if (msg.what == Constants.BT_DATA && msg.arg1 == 4)
                replies.add(msg.arg2);
            return true;
        });
        service = Robolectric.setupService(ATService.class);
        assertTrue(service.startService(Constants.DEVICE_BT_BEE_EDR_MAC, handler));
        await(() -> states.contains(Constants.STATE_CONNECTED));

        send(Constants.HEX_COMMAND_PASSWORD + "40E201");
        // Every relay is switched off, so relay 1 starts from a known state.
        for (String off : Arrays.asList(Constants.RELE_1_OFF, Constants.RELE_2_OFF, Constants.RELE_3_OFF, Constants.RELE_4_OFF))
            send(off);
        send(Constants.RELE_1_ON);
        assertTrue(board.isOn(1));
        send(Constants.RELE_1_OFF);
        assertFalse(board.isOn(1));
        // There are seven sends in order: the password (0), four offs (0 each), relay 1 on (1) and
        // relay 1 off (0).
        assertEquals(Arrays.asList(0, 0, 0, 0, 0, 1, 0), replies);

        service.stopService();
        await(() -> states.contains(Constants.STATE_CLOSE_CONNECTION));
    }

    @Test
    public void readerTakesRepliesOfMoreThanFourBytes() {
        ATCommandInput input = new ATCommandInput(new ByteArrayInputStream(new byte[]{1, 2, 3, 4, 5}), "", "", new Handler(Looper.getMainLooper()));
        input.run();
        // The bytes 01 to 05 must read as the single value 0x0102030405, so the reader must keep
        // going past four bytes.
        assertEquals(Long.toBinaryString(0x0102030405L), input.bytesToHexToTwoString());
    }

    /** Sends as OfficeFragmentStep1 does and waits for the board's reply. */
    private void send(String hex) throws InterruptedException {
        // The size is taken before sending, so the wait ends only on a reply that arrives after
        // this frame.
        final int count = replies.size();
        service.Send(new ATCommandOutput(hex, "", ""));
        await(() -> replies.size() > count);
    }

    private void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Polls for up to 500 rounds of 20 ms, about 10 s; each round idles the main looper so the
        // handler can run the queued messages.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
