/*
 * Base activity that gives each subclass its own ThemesManager and SoftHubConnectivityManager,
 * both created in onCreate. The getters return null until super.onCreate runs, so
 * BoardingViewPager and MainActivity call it before reading theme colors.
 */
package it.fenlenex.softhub.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import it.fenlenex.softhub.themes.ThemesManager;
import it.fenlenex.softhub.utility.SoftHubConnectivityManager;

public class SoftBaseActivity extends AppCompatActivity {

    private ThemesManager themesManager;

    public SoftHubConnectivityManager getSoftHubConnectivityManager() {
        return softHubConnectivityManager;
    }

    public ThemesManager getThemesManager() {
        return themesManager;
    }

    private SoftHubConnectivityManager softHubConnectivityManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        softHubConnectivityManager = new SoftHubConnectivityManager();

        themesManager = new ThemesManager();

    }
}
