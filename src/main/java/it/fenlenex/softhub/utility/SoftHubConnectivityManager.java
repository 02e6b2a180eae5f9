/*
 * Decides whether the device can really reach the internet in two stages. First it asks the system
 * for an active network. Only if one is reported does it make a real HTTP request on a separate
 * thread, waiting at most a given time. A false result from either stage ends with false.
 */
package it.fenlenex.softhub.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import it.fenlenex.softhub.GlobalApplication;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class SoftHubConnectivityManager  {
    private final String CONNLOGMNG = "CONNECTIVITYMANAGERLOG";
    public SoftHubConnectivityManager() {
    }

    /**
     * isConnected starts false, so a missing network or any exception while querying the system
     * service yields false.
     */
    private boolean hasInternetConnection() {
        ConnectivityManager connectivityManager = null;
        boolean isConnected = false;
        try {
                connectivityManager = (ConnectivityManager) GlobalApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
                isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
        } catch (Exception e) {
            Log.d(CONNLOGMNG,e.getMessage());
        }
        return isConnected;
    }

    // Tries an actual HTTP request, giving up after the given timeout
    private boolean internetConnectionAvailable(int timeoutMs)  {
        // Every caught exception path leaves this at false, so errors, interruptions and timeouts
        // all count as no connection.
        Boolean result = false;
        try {
            // A new executor is created on every call and shut down once the probe is submitted,
            // so its worker thread ends with the probe.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            Future<Boolean> future = executor.submit(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // A failed host lookup or any other I/O failure while fetching the page
                    // returns false from the worker instead of throwing.
                    try {
                        URL url = new URL("http://www.google.com");
                        HttpURLConnection urlc = (HttpURLConnection) url.openConnection();
                        urlc.getContent();
                        urlc.disconnect();
                        return true;
                    } catch (UnknownHostException e){
                        e.printStackTrace();
                        return false;
                    }
                    catch (IOException e) {
                        e.printStackTrace();
                        return false;
                    }
                }
            });
            // shutdown stops new tasks but lets the submitted probe keep running.
            executor.shutdown();
            // Blocks the calling thread for up to timeoutMs; a probe still running then raises
            // TimeoutException.
            result = future.get(timeoutMs, TimeUnit.MILLISECONDS);
            future.cancel(true);
        } catch (InterruptedException e) {
            Log.d(CONNLOGMNG,"InterruptException");
        } catch (ExecutionException e) {
            Log.d(CONNLOGMNG,"ExecutionException");
        } catch (TimeoutException e) {
            Log.d(CONNLOGMNG,"TimeoutException");
        }
        return result;
    }

    /**
     * The cheap system check runs first, so the HTTP probe, which can block the caller for up to
     * 3000 ms, happens only when a network is reported.
     */
    public boolean checkConnection() {
        if (hasInternetConnection()) {
            return internetConnectionAvailable(3000);
        }
        return false;
    }
}
