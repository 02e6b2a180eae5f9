/*
 * Reads bytes from an input stream on its own thread, storing each one in buff and posting it to
 * the Handler as a BT_DATA message. The loop runs until the stream ends, a read fails, or the stop
 * flag is seen. bytesToHexToTwoString empties buff into a binary-digit string and copies those
 * bytes into consumedBuff, from which Getbyte then takes the first byte. formatResult reads buff
 * as text instead.
 */
package it.fenlenex.softhub.at.command;

import android.os.Handler;
import android.util.Log;

import it.fenlenex.softhub.utility.Constants;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.util.ArrayList;

public class ATCommandInput extends Thread {

    private InputStream in;
    private ArrayList<Byte> buff;
    private ArrayList<Byte> consumedBuff;
    /**
     * volatile so that a cancle() call from another thread is seen by the reading thread.
     */
    private volatile boolean stop = false;
    private String prefix;
    private String suffix;
    private Handler handler;

    public ATCommandInput(final InputStream in, final String prefix, final String suffix, final Handler handler) {

        this.in = in;
        this.buff = new ArrayList<Byte>();
        this.consumedBuff = new ArrayList<Byte>();
        this.prefix = prefix;
        this.suffix = suffix;
        this.handler = handler;
    }

    @Override
    public void run() {
        // Thread.run() does nothing here because no Runnable was passed to the constructor.
        super.run();
        readResult();
    }

    /**
     * Clears any earlier bytes, then reads one byte at a time while holding this object's lock. An
     * IOException, for example from a closed socket, ends the loop and is only logged.
     */
    private synchronized void readResult() {
        this.buff.clear();
        try {
            while (true) {
                final int b = in.read();
                // stop is checked only after read() returns, so a blocked read keeps the thread
                // alive until a byte arrives or the stream ends or fails.
                if (b == -1 || stop)
                    break;

                buff.add((byte) b);
                // arg1 is fixed at 4, and arg2 is the byte as an unsigned value from 0 to 255.
                handler.obtainMessage(Constants.BT_DATA, 4, b).sendToTarget();
            }
        } catch (final IOException ex) {
            Log.d("COMMANDEXC", "commandInputexception: " + ex.getMessage());
        }
    }

    /**
     * Returns null when nothing is buffered. Bytes 0x01 0x0A become "010a", then 266, then
     * "100001010". Any number of bytes fits, as the value is read as a BigInteger.
     */
    public synchronized String bytesToHexToTwoString() {

        final StringBuilder resultBuilder = new StringBuilder();
        int size;
        if (buff == null || (size = buff.size()) <= 0)
            return null;
        for (int i = 0; i < size; i++) {
            // Masking with 0xFF makes the signed byte unsigned, so byte -1 gives "ff" rather than
            // "ffffffff".
            final String tmp = Integer.toHexString(buff.get(i) & 0xFF);
            // Pads single-digit values so that each byte takes two hex characters: 0x0A gives
            // "0a".
            if (tmp.length() < 2) {
                resultBuilder.append(0);
            }
            resultBuilder.append(tmp);
            // Copies the consumed bytes into consumedBuff so that Getbyte() can still return the
            // first of them after buff is cleared.
            consumedBuff.add(buff.get(i));
        }
        buff.clear();
        // Leading zero bits are lost in the result: bytes 0x00 0x01 give "0001", then 1, then "1".
        final BigInteger result = new BigInteger(resultBuilder.toString(), 16);
        return result.toString(2);
    }

    /**
     * Returns the first byte saved by the last bytesToHexToTwoString() call, or 0 if there is
     * none, and clears consumedBuff either way.
     */
    public synchronized byte Getbyte() {
        byte val = 0;
        if (consumedBuff.size() > 0)
            val = consumedBuff.get(0);
        consumedBuff.clear();
        return val;
    }

    public void cancle() {
        stop = true;
    }

    private byte[] getByteArray() {

        final byte[] b = new byte[buff.size()];
        for (int i = 0; i < buff.size(); i++)
            b[i] = buff.get(i);
        return b;
    }

    private String getResult() {
        // Decodes with the platform default charset.
        return new String(getByteArray());
    }

    public String formatResult() {
        // Keeps only the text before the first carriage return and strips its spaces, so "41
        // 0C\r>" gives "410C". An empty buffer gives "".
        return getResult().split("\r")[0].replace(" ", "");
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(final String prefix) {
        this.prefix = prefix;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(final String suffix) {
        this.suffix = suffix;
    }

    public InputStream getIn() {
        return in;
    }

    public void setIn(final InputStream in) {
        this.in = in;
    }

    public ArrayList<Byte> getBuff() {
        return buff;
    }

    public void setBuff(final ArrayList<Byte> buff) {
        this.buff = buff;
    }
}
