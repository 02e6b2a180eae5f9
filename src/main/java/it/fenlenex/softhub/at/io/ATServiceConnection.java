/*
 * Keeps the ATService instance obtained from the binder while it is bound, and clears it on
 * disconnect. isRunning is true only while bound with a live connection thread.
 */
package it.fenlenex.softhub.at.io;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

public class ATServiceConnection implements ServiceConnection {

    private ATService service = null;

    @Override
    public void onServiceConnected(final ComponentName name, final IBinder binder) {
        // The cast works only for an ATServiceBinder, that is, a binder returned by ATService in
        // the same process.
        service = ((ATService.ATServiceBinder) binder).getService();
    }

    @Override
    public void onServiceDisconnected(final ComponentName name) {
        service = null;
    }

    public ATService getService() {
        return service;
    }

    public boolean isRunning() {
        try {
            if (service == null)
                return false;
            return service.isRunning();
        } catch (final Exception e) {
            return false;
        }
    }
}
