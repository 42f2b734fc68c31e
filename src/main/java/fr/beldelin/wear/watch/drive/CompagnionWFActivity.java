/*
 * Shows an information screen on the watch with a button that opens a store search on the paired
 * phone. A tap first asks whether the phone has the Play Store; only when it is available is a
 * browsable VIEW intent for getPlayStoreUri() sent to the phone through RemoteIntent. The outcome
 * comes back on mResultReceiver, which shows a success or failure confirmation overlay on the
 * watch.
 */
package fr.beldelin.wear.watch.drive;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.wearable.activity.WearableActivity;
import android.support.wearable.view.ConfirmationOverlay;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.wearable.intent.RemoteIntent;
import com.google.android.wearable.playstore.PlayStoreAvailability;

public class CompagnionWFActivity extends WearableActivity {

    /**
     * Search URI opened on the phone; it is read only through getPlayStoreUri, so a subclass
     * overriding that method changes the target.
     */
    private static final String PLAY_STORE_APP_URI =
    "market://search?q=pub:ExamplePublisher";

    private TextView mInformationTextView;
    private Button mRemoteOpenButton;

    /**
     * A Handler built without a Looper binds to the thread that constructs the activity, so
     * results are delivered on that thread and the overlays can be shown directly.
     */
    private final ResultReceiver mResultReceiver = new ResultReceiver(new Handler()) {
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            if (resultCode == RemoteIntent.RESULT_OK) {
                new ConfirmationOverlay().showOn(CompagnionWFActivity.this);
            }

            else if (resultCode == RemoteIntent.RESULT_FAILED) {
                new ConfirmationOverlay()
                        .setType(ConfirmationOverlay.FAILURE_ANIMATION)
                        .showOn(CompagnionWFActivity.this);
            } else {
                // Any code other than RESULT_OK or RESULT_FAILED raises an exception on the
                // handler's thread.
                throw new IllegalStateException("Unexpected result " + resultCode);
            }
        }
    };

    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        Logger.d("onCreate()");

        super.onCreate(savedInstanceState);

        setContentView(R.layout.compagnion_check);

        setAmbientEnabled();

        // The two strings are joined with no separator added between them.
        String informationText =
                getResources().getString(R.string.config_wf_more)
                + getResources().getString(R.string.config_wf_desc);

        Logger.d(informationText);

        mInformationTextView = (TextView) findViewById(R.id.information_text_view);
        mInformationTextView.setText(informationText);

        mRemoteOpenButton = (Button) findViewById(R.id.remote_open_button);
        mRemoteOpenButton.setVisibility(View.VISIBLE);
        mRemoteOpenButton.setText(getResources().getString(R.string.config_wf_discover));
        mRemoteOpenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openAppInStoreOnPhone();
            }
        });
    }

    protected String getPlayStoreUri() {
        return PLAY_STORE_APP_URI;
    }

    private void openAppInStoreOnPhone() {
        Logger.d("openAppInStoreOnPhone()");

        int playStoreAvailabilityOnPhone =
                PlayStoreAvailability.getPlayStoreAvailabilityOnPhone(getApplicationContext());
        // Only the AVAILABLE case sends anything; the unavailable and unknown-error results are
        // just logged, so the tap shows no feedback on the watch.
        switch (playStoreAvailabilityOnPhone) {
            case PlayStoreAvailability.PLAY_STORE_ON_PHONE_UNAVAILABLE:
                Logger.d("\tPLAY_STORE_ON_PHONE_UNAVAILABLE");
                break;

            case PlayStoreAvailability.PLAY_STORE_ON_PHONE_AVAILABLE:
                Logger.d("\tPLAY_STORE_ON_PHONE_AVAILABLE");

                Intent intentAndroid = new Intent(Intent.ACTION_VIEW)
                        .addCategory(Intent.CATEGORY_BROWSABLE)
                        .setData(Uri.parse(getPlayStoreUri()));

                // The intent is built here but resolved on the phone; its success or failure is
                // reported asynchronously to mResultReceiver.
                RemoteIntent.startRemoteActivity(
                        getApplicationContext(),
                        intentAndroid,
                        mResultReceiver);
                break;

            case PlayStoreAvailability.PLAY_STORE_ON_PHONE_ERROR_UNKNOWN:
                Logger.d("\tPLAY_STORE_ON_PHONE_ERROR_UNKNOWN");
                break;

            default:
                break;
        }
    }
}
