/*
 * Reuses CompagnionWFActivity's screen and changes only its texts and the store address it opens.
 */
package fr.beldelin.wear.watch.frameworkwear.activity;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import fr.beldelin.wear.watch.drive.CompagnionWFActivity;
import fr.beldelin.wear.watch.drive.R;
import fr.beldelin.wear.watch.framework.BaseConfig;

/**
 * Asks for a rating: the button opens the face's listing in the Play Store on the paired phone.
 */
public class CompagnionRateActivity extends CompagnionWFActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // The text and the button label are set after super.onCreate, so they replace whatever it
        // showed.
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.information_text_view)).setText(R.string.config_rate_desc);
        ((Button) findViewById(R.id.remote_open_button)).setText(R.string.config_rate_open);
    }

    @Override
    protected String getPlayStoreUri() {
        // The shared store prefix followed by this face's suffix.
        return BaseConfig.PLAY_STORE_APP_URI + "drive";
    }
}
