// Stand-in for the Wear support library's android.support.wearable.activity.WearableActivity: an
// Activity that may ask for ambient mode, which it never enters here.
package android.support.wearable.activity;

import android.app.Activity;

public class WearableActivity extends Activity {

    private boolean mAmbientEnabled;

    /**
     * In this stub the call only sets a flag. In the Wear support library it lets the system move
     * the activity into ambient mode.
     */
    public void setAmbientEnabled() {
        mAmbientEnabled = true;
    }
}
