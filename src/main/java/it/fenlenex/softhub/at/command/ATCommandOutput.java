/*
 * Holds one command as a hex string, together with a key and a description. When started as a
 * thread, it converts the hex into bytes, writes them to the stream given by setOut, and flushes.
 * setOut must be called before start(). Any failure, including a missing stream, is only logged,
 * and the thread then ends.
 */
package it.fenlenex.softhub.at.command;

import android.util.Log;

import it.fenlenex.softhub.at.io.ATConnectThread;

import java.io.IOException;
import java.io.OutputStream;

public class ATCommandOutput extends Thread {

    private OutputStream out;
    private String ATcommandKey;
    private String ATcommandDsc;
    private String ATcontent;
    /**
     * Set by ATConnectThread.runCommand but not read in this class.
     */
    private ATConnectThread connectThread = null;

    public ATCommandOutput(String ATcontent, String ATcommandKey, String ATcommandDsc) {
        this.ATcontent = ATcontent;
        this.ATcommandDsc = ATcommandDsc;
        this.ATcommandKey = ATcommandKey;
    }

    /**
     * Always returns null, whatever ATcommandDsc holds.
     */
    public CharSequence getDesc() {
        return null;
    }

    private void sendCmd(final String cmd) throws IOException {

        out.write(hexStringToBytes(cmd));
        out.flush();
    }

    @Override
    public void run() {
        try {
            this.sendCmd(ATcontent);
        } catch (Exception ex) {
            Log.d("TESTLOGBLUETOOTH", "commandOutputexception: " + ex.getMessage());
        }
    }

    public String getATcommandDsc() {
        return this.ATcommandDsc;
    }

    public void setATcommandDsc(String aTcommandDsc) {
        this.ATcommandDsc = aTcommandDsc;
    }

    public String getATcommandKey() {
        return this.ATcommandKey;
    }

    public void setATcommandKey(String aTcommandKey) {
        this.ATcommandKey = aTcommandKey;
    }

    public String getATcontent() {
        return this.ATcontent;
    }

    public void setATcontent(String aTcontent) {
        this.ATcontent = aTcontent;
    }

    public OutputStream getOut() {
        return out;
    }

    public void setOut(OutputStream out) {
        this.out = out;
    }

    public ATConnectThread getConnectThread() {
        return connectThread;
    }

    public void setConnectThread(ATConnectThread connectThread) {
        this.connectThread = connectThread;
    }

    /**
     * Upper-cases the input so that lowercase hex digits match the lookup table. Each pair of
     * characters becomes one byte, and a trailing odd character is dropped, so "41a" gives the
     * single byte 0x41.
     */
    private byte[] hexStringToBytes(String inHex) {
        if (inHex == null || inHex.equals("")) {
            return null;
        }
        inHex = inHex.toUpperCase();
        final int hexlen = inHex.length() / 2;
        final char[] hexChars = inHex.toCharArray();
        final byte[] result = new byte[hexlen];
        for (int i = 0; i < hexlen; i++) {
            final int pos = i * 2;
            // The first character becomes the high nibble: '4' and '1' give (4 << 4) | 1 = 0x41.
            result[i] = (byte) ((charToByte(hexChars[pos]) << 4) | charToByte(hexChars[pos + 1]));
        }

        return result;
    }

    private byte charToByte(char c) {
        return (byte) "0123456789ABCDEF".indexOf(c);
    }

}
