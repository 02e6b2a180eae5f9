package it.fenlenex.softhub.device;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.IOException;
import java.util.Collections;

import static org.robolectric.Shadows.shadowOf;

/**
 * Puts a RelayBoard behind Robolectric's Bluetooth shadows: list this class in @Config(shadows)
 * and call attach(). A socket connected to RelayBoard.ADDRESS then talks to the board.
 */
@Implements(BluetoothSocket.class)
public class RelayBoardShadows extends ShadowBluetoothSocket {

    private static RelayBoard board;

    @RealObject
    private BluetoothSocket socket;

    /** Bluetooth on, the board paired; with null, nothing answers at its address. */
    public static void attach(RelayBoard relayBoard) {
        board = relayBoard;
        final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setBondedDevices(Collections.singleton(adapter.getRemoteDevice(RelayBoard.ADDRESS)));
    }

    @Implementation
    @Override
    protected void connect() throws IOException {
        super.connect();
        if (board == null || !RelayBoard.ADDRESS.equalsIgnoreCase(socket.getRemoteDevice().getAddress()))
            throw new IOException("read failed, socket might closed or timeout");
        setOutputStream(board.link(getInputStreamFeeder()));
    }

    /** Closing the socket ends the board's link, which ends the app's reads. */
    @Implementation
    @Override
    protected void close() throws IOException {
        super.close();
        getOutputStream().close();
    }
}
