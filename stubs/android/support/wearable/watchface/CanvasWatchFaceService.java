// Stand-in for the Wear support library's android.support.wearable.watchface.CanvasWatchFaceService
// (the host's part): its Engine is driven by a start or a test, as the device would, with the
// screen's shape and size, the ambient mode, time ticks, taps and the data of the complication ids the
// face declares active, and draw(Canvas) draws a frame into the host's canvas.
package android.support.wearable.watchface;

import android.app.Service;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.IBinder;
import android.support.wearable.complications.ComplicationData;

public abstract class CanvasWatchFaceService extends Service {

    public static final int TAP_TYPE_TAP = 2;
    public static final String PROPERTY_LOW_BIT_AMBIENT = "low_bit_ambient";

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so nothing can bind; the library service is a WallpaperService that
        // returns the system's binder.
        return null;
    }

    public Engine onCreateEngine() {
        return new Engine();
    }

    public class Engine {
        private final Rect mBounds = new Rect();
        private boolean mAmbient;
        // the complication ids whose data the host sends
        private int[] mActiveComplications = {};

        public void onCreate() {
        }

        /** The screen's shape, told before its size. */
        public void onApplyWindowInsets(boolean isRound) {
        }

        public void onSurfaceChanged(int width, int height) {
            mBounds.set(0, 0, width, height);
        }

        public void onPropertiesChanged(Bundle properties) {
        }

        public void onAmbientModeChanged(boolean inAmbientMode) {
            mAmbient = inAmbientMode;
        }

        public boolean isInAmbientMode() {
            return mAmbient;
        }

        public void onTimeTick() {
        }

        public void onTapCommand(int tapType, int x, int y, long eventTime) {
        }

        public void setActiveComplications(int... complicationIds) {
            mActiveComplications = complicationIds;
        }

        /** The host sends the data of an active complication id, as the watch does when it changes. */
        public void onComplicationDataUpdate(int complicationId, ComplicationData complicationData) {
        }

        public void onDraw(Canvas canvas, Rect bounds) {
        }

        /** There is no screen to refresh here: the host draws a frame when it calls draw(). */
        public void invalidate() {
        }

        public void onDestroy() {
        }

        /** The host's part: draws a frame of the surface's size into the canvas. */
        public void draw(Canvas canvas) {
            onDraw(canvas, mBounds);
        }
    }
}
