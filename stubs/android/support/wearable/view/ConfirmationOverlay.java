// Stand-in for the Wear support library's android.support.wearable.view.ConfirmationOverlay: a
// short Toast naming the outcome instead of an animation.
package android.support.wearable.view;

import android.app.Activity;
import android.widget.Toast;

public class ConfirmationOverlay {

    public static final int SUCCESS_ANIMATION = 0;
    public static final int FAILURE_ANIMATION = 1;
    public static final int OPEN_ON_PHONE_ANIMATION = 2;

    private int mType = SUCCESS_ANIMATION;

    public ConfirmationOverlay setType(int type) {
        mType = type;
        return this;
    }

    public void showOn(Activity activity) {
        String text = mType == FAILURE_ANIMATION ? "Failed" : mType == OPEN_ON_PHONE_ANIMATION ? "Open on phone" : "OK";
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
    }
}
