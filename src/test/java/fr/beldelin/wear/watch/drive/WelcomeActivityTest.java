/*
 * Checks the phone-side welcome screen. Its slides embed a WatchFaceView, and their titles follow
 * the welcome_titles array with one entry skipped. Only the click after the last slide opens the
 * companion configuration activity. A second test lays out a WatchFaceView alone and confirms it
 * paints something.
 */
package fr.beldelin.wear.watch.drive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(application = MobileApplication.class)
public class WelcomeActivityTest {

    @Test
    public void theSlidesShowTheFaceAndTheLastOneOpensTheConfiguration() {
        WelcomeActivity activity = Robolectric.setupActivity(WelcomeActivity.class);
        String[] titles = activity.getResources().getStringArray(R.array.welcome_titles);
        TextView title = (TextView) activity.findViewById(R.id.welcomeTitle);
        // The welcomeFace container holds the live face view as its first child.
        assertTrue(((ViewGroup) activity.findViewById(R.id.welcomeFace)).getChildAt(0) instanceof WatchFaceView);
        assertEquals(titles[0], title.getText().toString());
        // Four Next clicks go from titles[0] to titles[5]: 0 → 1 → 2 → 3 → 5.
        for (int i = 0; i < 4; i++) {
            activity.findViewById(R.id.welcomeNext).performClick();
        }
        // Slide 4 is not one of this face's slides.
        assertEquals(titles[5], title.getText().toString());
        // Reaching the last slide starts nothing by itself.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        // One more click, past the last slide, starts the companion configuration.
        activity.findViewById(R.id.welcomeNext).performClick();
        assertEquals(WatchFaceCompanionConfigActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Native graphics apply to this test only, so real pixels can be read back.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theViewDrawsTheFace() {
        WatchFaceView view = new WatchFaceView(Robolectric.setupActivity(WelcomeActivity.class), false);
        // Measured and laid out at exactly 400x400 before drawing, so the view has a size to paint
        // into.
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 400);
        Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // An untouched ARGB_8888 pixel is 0 (transparent), so any other value means the face
        // painted at (200, 100).
        assertNotEquals(0, bitmap.getPixel(200, 100));
    }
}
