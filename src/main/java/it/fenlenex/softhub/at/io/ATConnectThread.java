/*
 * Opens an RFCOMM Bluetooth socket to one device, reports each state change to the Handler, and
 * starts an ATCommandInput reader on the socket's input stream. run then polls until the reader
 * and any pending SendCommand have ended, and closes the socket on the way out. Sends wraps each
 * ATCommandOutput in a SendCommand thread, which gives it the socket's output stream and starts
 * it. getData and getByteData pass through to the reader only while it is alive.
 */
package it.fenlenex.softhub.at.io;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.util.Log;

import it.fenlenex.softhub.at.command.ATCommandInput;
import it.fenlenex.softhub.at.command.ATCommandOutput;
import it.fenlenex.softhub.utility.Constants;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public class ATConnectThread extends Thread {

    /**
     * The standard Serial Port Profile UUID.
     */
    private static final UUID MY_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private BluetoothDevice dev = null;
    private BluetoothSocket sock = null;
    private boolean stop = false;
    private InputStream in = null;
    private OutputStream out = null;
    private ATCommandInput cmdInput = null;
    private int mState = Constants.STATE_NONE;
    private Handler handler = null;
    private SendCommand aCommand = null;

    ATConnectThread(final BluetoothDevice dev, final Handler handler) {

        this.dev = dev;
        this.handler = handler;
        setState(Constants.STATE_START_CONNECTION);
    }

    private void startDevice() throws IOException {

        setState(Constants.STATE_CONNECTING);
        // An insecure RFCOMM socket does not require an authenticated link key. connect() blocks,
        // and a failure throws out to run(), which reports STATE_FAILED_CONNECTION.
        this.sock = this.dev.createInsecureRfcommSocketToServiceRecord(MY_UUID);

        this.sock.connect();
        this.in = this.sock.getInputStream();
        this.out = this.sock.getOutputStream();
        setState(Constants.STATE_CONNECTED);
    }

    @Override
    public void run() {
        try {
            this.startDevice();
            this.cmdInput = new ATCommandInput(this.in, "", "", handler);

            this.runCommandInput(this.cmdInput);
            this.sleep(1000);
            // The reader ends only at end of stream, on a read error, or on its stop flag after a
            // byte arrives, so this thread stays alive for the whole session.
            while (this.cmdInput.isAlive()) {
                this.sleep(500);
            }

            // aCommand is only set by Sends(), so a session with no command sent has none to wait for.
            while (this.aCommand != null && this.aCommand.isAlive()) {
                this.sleep(500);
            }

        } catch (final Exception e) {
            // Any exception, including an interrupted sleep, is reported as a failed connection.
            setState(Constants.STATE_FAILED_CONNECTION);
        } finally {
            // Runs on both success and failure. If connecting failed before sock was assigned,
            // close() catches the resulting exception and only logs it.
            close();
        }
    }

    private synchronized void setState(int newstate) {
        mState = newstate;
        handler.obtainMessage(Constants.BT_STATE, newstate, -1).sendToTarget();

    }

    /**
     * Closing the socket makes a read blocked in the reader throw IOException, which ends the
     * reader even if no byte ever arrives.
     */
    void cancel() {
        stop = true;
        if (cmdInput != null && cmdInput.isAlive())
            cmdInput.cancle();
        close();
    }

    private void SendCMDS(ATCommandOutput command) {
        try {
            this.runCommand(command);

        } catch (final InterruptedException e) {
            e.printStackTrace();
        }
    }

    void close() {
        try {
            stop = true;
            sock.close();
        } catch (final Exception e) {
            Log.d("TESTLOGBLUETOOTH", "on CLOSE ERROR ATConnectThreadExc: " + e.getMessage());
        }

    }

    /**
     * Returns early if no socket was created. stop is set only when every close succeeds.
     */
    void closeAll() {
        try {
            if (sock == null)
                return;
            if (out != null)
                out.close();
            if (in != null)
                in.close();
            sock.close();
            stop = true;

        } catch (final IOException e) {
            Log.d("TESTLOGBLUETOOTH", "on CLOSE SOCKET ERROR ATConnectThreadExc: " + e.getMessage());
        }

    }

    private void runCommand(final ATCommandOutput command) throws InterruptedException {

        // out must be set before start(), because the command thread writes to it straight away.
        command.setOut(this.out);
        command.setConnectThread(this);
        command.start();
    }

    private void runCommandInput(final ATCommandInput command) throws InterruptedException {

        command.setIn(this.in);
        command.start();
    }

    /**
     * Accepts a command only if no SendCommand is alive; otherwise the command is dropped without
     * notice. The priority is MAX_PRIORITY - 4, that is 10 - 4 = 6.
     */
    void Sends(ATCommandOutput in) {
        if (aCommand == null || !aCommand.isAlive()) {
            this.aCommand = new SendCommand(in);
            this.aCommand.setPriority(MAX_PRIORITY - 4);
            this.aCommand.start();

        }
    }

    /**
     * Returns null once the reader has ended, even if bytes are still buffered.
     */
    synchronized String getData() {
        String val = null;
        if (cmdInput != null && cmdInput.isAlive()) {
            val = cmdInput.bytesToHexToTwoString();
            return val;
        }
        return null;

    }

    synchronized byte getByteData() {
        byte val = 0;
        if (cmdInput != null && cmdInput.isAlive()) {
            val = cmdInput.Getbyte();
            return val;
        }
        return val;
    }

    public synchronized int getConnectionState() {
        return mState;
    }

    /**
     * runCommand only starts the ATCommandOutput thread, so a SendCommand ends right after that
     * start and does not wait for the write to finish.
     */
    class SendCommand extends Thread {
        ATCommandOutput cmd = null;

        SendCommand(ATCommandOutput cmd) {
            this.cmd = cmd;
        }

        @Override
        public void run() {
            SendCMDS(cmd);
            super.run();
        }

    }
}
