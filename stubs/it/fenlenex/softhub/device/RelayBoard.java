package it.fenlenex.softhub.device;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PipedOutputStream;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Stand-in for the office door's Bluetooth relay board (serial module at ADDRESS, four relays).
 * On each link it reads the app's byte stream: 3F + password in 3 bytes, least significant first;
 * 65 = relay 1 on; 6F..72 = relays 1..4 off. Relay commands count only after the right password on
 * that link. Each accepted frame is answered with one byte of relay states (bit 0 = relay 1).
 */
public class RelayBoard {

    public static final String ADDRESS = "00:0E:0E:0C:E8:AB";
    private static final int PASSWORD = 123456;

    private final boolean[] relays = new boolean[4];

    /**
     * Opens a link: the app writes into the returned stream, replies go to toApp. Closing the
     * returned stream ends the link, and the board then closes toApp.
     */
    public PipedOutputStream link(final PipedOutputStream toApp) {
        final BlockingQueue<Integer> fromApp = new LinkedBlockingQueue<>();
        new Thread() {
            @Override
            public void run() {
                serve(fromApp, toApp);
            }
        }.start();
        return new PipedOutputStream() {
            @Override
            public void write(int b) {
                fromApp.add(b & 0xFF);
            }

            @Override
            public void write(byte[] b, int off, int len) {
                for (int i = off; i < off + len; i++)
                    write(b[i]);
            }

            @Override
            public void close() {
                fromApp.add(-1);
            }
        };
    }

    public synchronized boolean isOn(int relay) {
        return relays[relay - 1];
    }

    private void serve(BlockingQueue<Integer> fromApp, OutputStream toApp) {
        boolean unlocked = false;
        try {
            for (int b = fromApp.take(); b != -1; b = fromApp.take()) {
                if (b == 0x3F) {
                    int password = 0;
                    for (int i = 0; i < 3; i++)
                        password |= fromApp.take() << 8 * i;
                    if (password < 0)
                        break;
                    unlocked = password == PASSWORD;
                    if (!unlocked)
                        continue;
                } else if (!unlocked || !setRelay(b)) {
                    continue;
                }
                toApp.write(states());
                toApp.flush();
            }
        } catch (InterruptedException | IOException e) {
            // link lost
        } finally {
            try {
                toApp.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }

    private synchronized boolean setRelay(int b) {
        if (b == 0x65)
            relays[0] = true;
        else if (b >= 0x6F && b < 0x6F + relays.length)
            relays[b - 0x6F] = false;
        else
            return false;
        return true;
    }

    private synchronized int states() {
        int states = 0;
        for (int i = 0; i < relays.length; i++)
            if (relays[i])
                states |= 1 << i;
        return states;
    }
}
