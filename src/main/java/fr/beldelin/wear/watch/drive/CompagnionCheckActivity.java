/*
 * Shows the watch's "more" screen, filling the superclass's information text and open button with
 * this screen's strings. Its Play Store URI is what the superclass opens on the paired phone.
 */
package fr.beldelin.wear.watch.drive;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import fr.beldelin.wear.watch.framework.BaseConfig;

/**
 * Watch-side "more" screen: the other settings are in the phone app, and the button opens its
 * listing in the Play Store on the paired phone.
 */
public class CompagnionCheckActivity extends CompagnionWFActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.information_text_view)).setText(R.string.config_check_desc);
        ((Button) findViewById(R.id.remote_open_button)).setText(R.string.config_check_open);
    }

    @Override
    protected String getPlayStoreUri() {
        // The listing's URI is the shared Play Store prefix with "drive" appended.
        return BaseConfig.PLAY_STORE_APP_URI + "drive";
    }
}
