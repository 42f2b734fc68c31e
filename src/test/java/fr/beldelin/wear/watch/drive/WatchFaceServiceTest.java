/*
 * Drives the watch face's Engine under Robolectric with native graphics. Each check confirms that
 * settings or complication data reaching it change what it draws and what a tap starts. setUp
 * resets the WearNetwork, connects a client, creates the engine and lays it out as a round 400x400
 * surface before every test. The helpers then push one config key, tap a point and read back the
 * started activity, or draw a frame while recording its texts and arc sweeps. After each change
 * the tests idle the main looper, so queued work is delivered before they draw or tap.
 */
package fr.beldelin.wear.watch.drive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Icon;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.AlarmClock;
import android.support.wearable.complications.ComplicationData;
import android.support.wearable.complications.ComplicationText;
import android.support.wearable.watchface.CanvasWatchFaceService;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.WearNetwork;
import com.google.android.gms.wearable.Wearable;

import fr.beldelin.wear.watch.common.WatchFacePainter;
import fr.beldelin.wear.watch.framework.BaseConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = WearApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatchFaceServiceTest {

    // corners and areas of a 400x400 round face
    private static final int TOP_RIGHT_X = 320, TOP_RIGHT_Y = 80, RIGHT_DIAL_X = 287, RIGHT_DIAL_Y = 151;

    /**
     * Shared by the helpers below; set afresh by setUp for every test.
     */
    private Application mApp;
    private GoogleApiClient mClient;
    private CanvasWatchFaceService.Engine mEngine;

    @Before
    public void setUp() {
        // The reset is a static call on shared state, so it runs before any client is built for
        // this test.
        WearNetwork.reset();
        mApp = RuntimeEnvironment.getApplication();
        mClient = new GoogleApiClient.Builder(mApp).addApi(Wearable.API).build();
        // The client must be connected before configure() and the message test use it.
        mClient.connect();
        // The order is create, then round insets, then a 400x400 surface. The corner and dial
        // constants above assume exactly this round geometry.
        mEngine = Robolectric.setupService(WatchFaceService.class).onCreateEngine();
        mEngine.onCreate();
        mEngine.onApplyWindowInsets(true);
        mEngine.onSurfaceChanged(400, 400);
        idle();
    }

    /**
     * Runs every task queued on the main looper, including work posted by data and message
     * callbacks.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Writes a single int key through WatchFaceUtil, which merges it into the stored config. It
     * then idles so the engine has applied it before the caller taps or draws.
     */
    private void configure(String key, int value) {
        DataMap keys = new DataMap();
        keys.putInt(key, value);
        WatchFaceUtil.overwriteKeysInConfigDataMap(mClient, keys);
        idle();
    }

    /**
     * Sends a plain tap with event time 0 and pops the next activity the application started. The
     * result is null when the tap started nothing, which lockedFaceIgnoresTaps relies on.
     */
    private Intent tap(int x, int y) {
        mEngine.onTapCommand(CanvasWatchFaceService.TAP_TYPE_TAP, x, y, 0);
        return shadowOf(mApp).getNextStartedActivity();
    }

    @Test
    public void phonesMessageRecoloursTheFace() {
        DataMap keys = new DataMap();
        keys.putInt("BORDER_COLOR", Color.GREEN);
        // The colour travels as a serialized DataMap in a message on the feature path, not as a
        // stored config item.
        Wearable.MessageApi.sendMessage(mClient, "local-node", WatchFaceUtil.PATH_WITH_FEATURE, keys.toByteArray());
        idle();
        // An ARGB_8888 bitmap the same size as the surface, so pixel coordinates match the
        // engine's layout.
        Bitmap screen = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        mEngine.draw(new Canvas(screen));
        // the 12 o'clock tick
        assertEquals(Color.GREEN, screen.getPixel(200, 22));
    }

    @Test
    public void shortcutTapStartsItsAction() {
        // With no shortcut configured, the top-right corner opens the system timers.
        assertEquals(AlarmClock.ACTION_SHOW_TIMERS, tap(TOP_RIGHT_X, TOP_RIGHT_Y).getAction());
    }

    /**
     * The scale is fixed at 100, so the level is read directly as a percentage.
     */
    private void watchBattery(int level) {
        mApp.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100));
    }

    @Test
    public void widgetTapOpensInteractiveActivityOnTheWatchBatterySinceItWasShown() {
        // The frame drawn at 80% records the battery level shown. The battery then drops to 70%
        // before the tap.
        watchBattery(80);
        mEngine.draw(new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)));
        watchBattery(70);
        // (288, 228) lies on the widget area, not on a shortcut corner.
        Intent intent = tap(288, 228);
        assertEquals(InteractiveActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(30, intent.getIntExtra("param1", 0));
        // param2 begins with the current level, then the level at the last draw, each followed by
        // a double underscore.
        assertTrue(intent.getStringExtra("param2").startsWith("70__80__"));
        assertEquals(mApp.getResources().getColor(R.color.grey100_color_needle), intent.getIntExtra("color1", 0));
    }

    @Test
    public void lockedFaceIgnoresTaps() {
        // With LOCKER set to 1, neither a widget point nor a shortcut corner starts an activity.
        configure("LOCKER", 1);
        assertNull(tap(112, 272));
        assertNull(tap(TOP_RIGHT_X, TOP_RIGHT_Y));
    }

    @Test
    public void chosenCustomShortcutIsLaunched() {
        // Value 10 makes the top-right corner open a chooser, tagged with KEY
        // CUSTOM_SHORTCUT_VALUE1, instead of a fixed action.
        configure("SHORTCUT_TRIGHT", 10);
        Intent chooser = tap(TOP_RIGHT_X, TOP_RIGHT_Y);
        assertEquals("CUSTOM_SHORTCUT_VALUE1", chooser.getStringExtra("KEY"));
        // Selecting an app in the chooser activity stores it, so the same corner tap now launches
        // that component.
        Robolectric.buildActivity(CustomShortcutActivity.class, chooser).setup().get()
                .itemSelected("com.example.app", "com.example.app.Main");
        assertEquals("com.example.app/com.example.app.Main",
                tap(TOP_RIGHT_X, TOP_RIGHT_Y).getComponent().flattenToString());
    }

    /** Draws a frame into screen; returns its texts and the sweeps of its arcs. */
    private List<String> frame(Bitmap screen) {
        final List<String> drawn = new ArrayList<>();
        // The anonymous Canvas records each call and still forwards it to super, so the bitmap
        // receives real pixels too.
        mEngine.draw(new Canvas(screen) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(text);
                super.drawText(text, x, y, paint);
            }

            @Override
            public void drawArc(RectF oval, float startAngle, float sweepAngle, boolean useCenter, Paint paint) {
                // Only the sweep is recorded, so a ranged value can be checked as a single angle.
                drawn.add("arc " + sweepAngle);
                super.drawArc(oval, startAngle, sweepAngle, useCenter, paint);
            }
        });
        return drawn;
    }

    @Test
    public void dialsShowTheWatchsComplicationsAndSendTheirTapAction() {
        // Both dials are switched to complications before any data arrives, otherwise the updates
        // below would not be shown.
        configure("WIDGET_RIGHT", BaseConfig.WIDGET_TYPE_COMPLICATION);
        configure("WIDGET_CENTER", BaseConfig.WIDGET_TYPE_COMPLICATION);
        // A short text carrying a tap action. The action is immutable, as a PendingIntent created
        // here needs a mutability flag.
        mEngine.onComplicationDataUpdate(WatchFacePainter.RIGHT_DIAL_COMPLICATION,
                new ComplicationData.Builder(ComplicationData.TYPE_SHORT_TEXT).setShortText(ComplicationText.plainText("12 km"))
                        .setTapAction(PendingIntent.getActivity(mApp, 0, new Intent(AlarmClock.ACTION_SHOW_ALARMS),
                                PendingIntent.FLAG_IMMUTABLE)).build());
        // A ranged value of 40 on 0 to 100 gives the text "40" and a sweep of 40 / 100 × 360 = 144
        // degrees, which is asserted below as "arc 144.0".
        mEngine.onComplicationDataUpdate(WatchFacePainter.CENTER_DIAL_COMPLICATION,
                new ComplicationData.Builder(ComplicationData.TYPE_RANGED_VALUE).setValue(40).setMinValue(0).setMaxValue(100).build());
        // the left dial shows no type
        mEngine.onComplicationDataUpdate(WatchFacePainter.LEFT_DIAL_COMPLICATION,
                new ComplicationData.Builder(ComplicationData.TYPE_SHORT_TEXT).setShortText(ComplicationText.plainText("3 kcal")).build());
        List<String> drawn = frame(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
        assertTrue(drawn.contains("12 km"));
        assertTrue(drawn.contains("40"));
        assertTrue(drawn.contains("arc 144.0"));
        assertFalse(drawn.contains("3 kcal"));
        // Tapping the right dial fires its complication's tap action, so the started intent
        // carries the alarms action.
        assertEquals(AlarmClock.ACTION_SHOW_ALARMS, tap(RIGHT_DIAL_X, RIGHT_DIAL_Y).getAction());

        // An 8x8 red bitmap icon replaces the right dial's text; the dial's centre pixel must then
        // be red.
        Bitmap red = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        mEngine.onComplicationDataUpdate(WatchFacePainter.RIGHT_DIAL_COMPLICATION,
                new ComplicationData.Builder(ComplicationData.TYPE_ICON).setIcon(Icon.createWithBitmap(red)).build());
        Bitmap screen = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        frame(screen);
        assertEquals(Color.RED, screen.getPixel(RIGHT_DIAL_X, RIGHT_DIAL_Y));
    }
}
