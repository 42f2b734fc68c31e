/*
 * Activity base for settings screens that connects a Wearable API client while the screen is
 * started and, on each connection, fetches the face configuration and hands it to the subclass's
 * onFetched. The client is built in onCreate, connected in onStart and disconnected in onStop, so
 * onFetched runs again after every return to the foreground.
 */
package fr.beldelin.wear.watch.drive.settings;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.Wearable;

import fr.beldelin.wear.watch.drive.Logger;
import fr.beldelin.wear.watch.drive.WatchFaceUtil;

/**
 * Base des ecrans de parametres (ancien menu SettingsMain).
 * The configuration is read once connected, so onFetched runs after the subclass's onCreate has
 * set its layout and adapters. onFetched gets null when the watch has no configuration yet.
 */
public abstract class SettingsAbstract extends FragmentActivity implements GoogleApiClient.ConnectionCallbacks {

    GoogleApiClient mGoogleApiClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only connection callbacks are registered, so a failed connection produces no call here
        // and onFetched is never reached.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addApi(Wearable.API)
                .build();
    }

    @Override
    protected void onStart() {
        super.onStart();
        mGoogleApiClient.connect();
    }

    @Override
    protected void onStop() {
        mGoogleApiClient.disconnect();
        super.onStop();
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        Logger.d("");
        // The fetch is asynchronous; subclasses bind their controls in this callback rather than
        // in onCreate.
        WatchFaceUtil.fetchConfigDataMap(mGoogleApiClient, new WatchFaceUtil.FetchConfigDataMapCallback() {
            @Override
            public void onConfigDataMapFetched(DataMap config) {
                onFetched(config);
            }
        });
    }

    @Override
    public void onConnectionSuspended(int cause) {
    }

    /**
     * Binds the screen's controls to the configuration (null when absent).
     */
    protected abstract void onFetched(DataMap config);

    /**
     * Called by SettingsUtil.setUpSpinner with the shown position; only screens with dependent
     * views override it.
     */
    public void onSpinnerSelection(int position) {
    }
}
