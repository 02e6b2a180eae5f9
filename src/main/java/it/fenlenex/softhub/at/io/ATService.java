/*
 * Android bound service that keeps one ATConnectThread in connectThread. startService turns a
 * Bluetooth address into a device and starts a worker thread, which starts the connection thread
 * and joins it. When that thread ends, the worker posts STATE_CLOSE_CONNECTION and stops the
 * service. The other public methods pass through to connectThread when it exists.
 */
package it.fenlenex.softhub.at.io;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import it.fenlenex.softhub.at.command.ATCommandOutput;
import it.fenlenex.softhub.utility.Constants;

import java.io.StringWriter;

public class ATService extends Service {

    /**
     * Passed to notifyMessage when stopping is interrupted.
     */
    public static final int OBD_SERVICE_ERROR_NOTIFY = 5;
    private final IBinder binder = new ATServiceBinder();
    public ATConnectThread connectThread = null;
    BluetoothDevice dev = null;
    Handler handler;

    @Override
    public IBinder onBind(final Intent intent) {
        return this.binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.stopService();
        this.stopSelf();
    }

    public boolean isRunning() {
        if (this.connectThread == null)
            return false;
        return this.connectThread.isAlive();
    }

    public boolean startService(final String device, final Handler UIHandler) {

        // Stored before any early return, so the worker's final state message goes to the latest
        // handler.
        this.handler = UIHandler;
        // A live connection is reused, and the device argument is then ignored.
        if (this.connectThread != null && this.connectThread.isAlive())
            return true;
        final BluetoothAdapter bta = BluetoothAdapter.getDefaultAdapter();
        if (bta == null) {
            Toast.makeText(this, "This device does not support bluetooth", Toast.LENGTH_LONG).show();
            this.stopSelf();
            return false;
        }
        if (device == null || "".equals(device)) {
            this.stopSelf();
            return false;
        }
        dev = bta.getRemoteDevice(device);
        // Ongoing discovery slows down Bluetooth connections, so it is cancelled before
        // connecting.
        bta.cancelDiscovery();
        this.connectThread = new ATConnectThread(dev, UIHandler);
        new it.fenlenex.softhub.at.io.ATService.ObdReaderServiceWorkerThread(connectThread).start();
        return true;
    }

    public boolean stopService() {
        if (this.connectThread == null)
            return true;

        // Cancels repeatedly and waits up to 300 ms each time until the connection thread has
        // ended.
        while (this.connectThread.isAlive()) {
            try {

                connectThread.cancel();
                connectThread.join(300);

            } catch (final InterruptedException e) {
                final StringWriter sw = new StringWriter();
                this.notifyMessage(e.getMessage(), sw.toString(), OBD_SERVICE_ERROR_NOTIFY);
            }
        }
        this.connectThread.close();
        Log.d("TESTLOGBLUETOOTH", "Connection Thread Closed");
        this.stopSelf();
        return true;
    }

    public void closeAll() {
        if (connectThread == null)
            return;
        connectThread.closeAll();
        Log.d("TESTLOGBLUETOOTH", "SOCKET Out Closed");
    }

    public void Send(ATCommandOutput in) {
        if (connectThread != null && connectThread.isAlive())
            connectThread.Sends(in);
    }

    public String getDataMap() {
        if (connectThread != null)
            return connectThread.getData();
        return null;
    }

    public byte getByteDataMap() {
        if (connectThread != null)
            return connectThread.getByteData();
        return 0;
    }

    /**
     * Returns the string "null", not a null reference, when no device is set.
     */
    public String getDevname() {
        if (dev != null) {
            return dev.getName();
        }
        return "null";
    }

    public String getDevAddress() {
        if (dev != null)
            return dev.getAddress();
        return "null";
    }

    public void notifyMessage(String summary, String detail, int messageId) {

    }

    class ATServiceBinder extends Binder {
        ATService getService() {
            return ATService.this;
        }
    }

    /**
     * Blocks on join() for the whole connection, so the finally block runs only once the
     * connection thread has ended.
     */
    private class ObdReaderServiceWorkerThread extends Thread {

        ATConnectThread t = null;

        private ObdReaderServiceWorkerThread(final ATConnectThread t) {
            this.t = t;
        }

        public void run() {
            try {

                t.start();
                t.join();
            } catch (final Exception e) {
                Log.d("TESTLOGBLUETOOTH", "ERROR Service connection thread");
            } finally {
                setState();
                stopSelf();
            }
        }
    }

    private synchronized void setState() {
        handler.obtainMessage(Constants.BT_STATE, Constants.STATE_CLOSE_CONNECTION, -1).sendToTarget();

    }
}
