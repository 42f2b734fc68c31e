/*
 * Tests that render the wear face painter into a 400×400 bitmap at a fixed time and check chosen
 * pixels against known colours and resources. setUp builds a fresh painter for each test and sizes
 * it to 400×400. The draw helper then applies a DataMap config and paints one frame, so every
 * pixel coordinate below assumes that size. Tests change one setting at a time, through a
 * single-key config, ambient mode or a tap, and compare a pixel before and after.
 */
package fr.beldelin.wear.watch.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;

import com.google.android.gms.wearable.DataMap;

import fr.beldelin.wear.watch.drive.WatchFacePainterWear;
import fr.beldelin.wear.watch.drive.WearApplication;
import fr.beldelin.wear.watch.framework.bridge.BridgeConfig;
import fr.beldelin.wear.watch.framework.interactivearea.IInteractiveAreaUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Calendar;

/**
 * Native graphics mode makes Robolectric rasterise for real, so getPixel returns the colours the
 * painter drew.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WearApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatchFacePainterTest {

    /**
     * Does-nothing user, passed both to the painter's constructor and to every applyConfig call.
     */
    private static final IInteractiveAreaUser USER = new IInteractiveAreaUser() {
        @Override
        public void computeWatchFaceStyle() {
        }
    };

    private Context mContext;
    private WatchFacePainterWear mPainter;

    @Before
    public void setUp() {
        mContext = RuntimeEnvironment.getApplication();
        mPainter = new WatchFacePainterWear(mContext, USER, null, new BridgeConfig(mContext));
        // Sized to match the 400×400 bitmap that draw creates, so the test coordinates land where
        // the painter draws.
        mPainter.onSurfaceChanged(400, 400, true);
    }

    // 3:00:15 today
    private Bitmap draw(DataMap config) {
        // Applied before every frame; an empty map leaves earlier settings in place, as
        // aNewSurfaceKeepsTheChosenFace relies on.
        mPainter.applyConfig(USER, config);
        // Only hour, minute and second are set; the date and milliseconds stay those of now.
        Calendar time = Calendar.getInstance();
        time.set(Calendar.HOUR_OF_DAY, 3);
        time.set(Calendar.MINUTE, 0);
        time.set(Calendar.SECOND, 15);
        Bitmap screen = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        mPainter.draw(new Canvas(screen), time.getTimeInMillis());
        return screen;
    }

    /**
     * One-key config, so each test changes a single setting against the defaults.
     */
    private static DataMap config(String key, int value) {
        DataMap config = new DataMap();
        config.putInt(key, value);
        return config;
    }

    @Test
    public void drawsHandsDialAndDigitalTimeWhereTheyBelong() {
        // An empty config draws the default face.
        Bitmap screen = draw(new DataMap());
        // hour hand to 3 o'clock, none to 9
        assertEquals(Color.WHITE, screen.getPixel(260, 202));
        // 140 mirrors 260 about x = 200, so this is the same spot on the 9 o'clock side.
        assertNotEquals(Color.WHITE, screen.getPixel(140, 202));
        // the centre dial's weather icon, above its centre (202, 120)
        Bitmap icon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.w01d);
        // The icon's pixel (24, 24) is expected at (216, 109), which puts the icon's top-left
        // corner at (192, 85).
        assertEquals(icon.getPixel(24, 24), screen.getPixel(216, 109));
        // "3:00" in the digital text colour, ending at x = 272 on the baseline y = 290
        int digits = 0;
        // Scans x 200..272 and y 260..289, the band just above the baseline, and counts pixels in
        // that exact colour; more than 50 matches means the digits were drawn.
        for (int x = 200; x < 273; x++)
            for (int y = 260; y < 290; y++)
                if (screen.getPixel(x, y) == mContext.getResources().getColor(R.color.grey900_color_watch_background))
                    digits++;
        assertTrue(digits > 50);
    }

    @Test
    public void phonesDisplaySecondsShowsTheSecondHand() {
        // At 15 seconds the second hand points to 3 o'clock, so (350, 200) lies on it, 150 pixels
        // right of the centre; without DISPLAY_SECONDS that pixel must not carry the hand's
        // colour.
        int border = mContext.getResources().getColor(R.color.red600_color_widgets_center);
        assertNotEquals(border, draw(new DataMap()).getPixel(350, 200));
        assertEquals(border, draw(config("DISPLAY_SECONDS", 1)).getPixel(350, 200));
    }

    @Test
    public void aNewSurfaceKeepsTheChosenFace() {
        int chosen = draw(config("FACE_IDX", 1)).getPixel(160, 240);
        // A second surface change must not reset the face chosen by the earlier config.
        mPainter.onSurfaceChanged(400, 400, true);
        assertEquals(chosen, draw(new DataMap()).getPixel(160, 240));
    }

    @Test
    public void fullAmbientKeepsTheBackground() {
        // In ambient mode, AMBIENT_FULL 0 blacks out this background pixel and 2 keeps it drawn.
        mPainter.setAmbientMode(true);
        assertEquals(Color.BLACK, draw(config("AMBIENT_FULL", 0)).getPixel(160, 170));
        assertNotEquals(Color.BLACK, draw(config("AMBIENT_FULL", 2)).getPixel(160, 170));
    }

    @Test
    public void toggleHidesTheHands() {
        // A tap at the centre reports that it was handled, and the next frame no longer shows the
        // white hour hand at 3 o'clock.
        assertTrue(mPainter.onTap(200, 200));
        assertNotEquals(Color.WHITE, draw(new DataMap()).getPixel(260, 202));
    }
}
