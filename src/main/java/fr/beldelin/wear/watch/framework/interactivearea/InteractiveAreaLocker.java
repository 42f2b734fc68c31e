/*
 * Lock area: a toggle whose taps count only while the configuration's locker switch is on, and
 * which draws its lock icon from the toggle state.
 */
package fr.beldelin.wear.watch.framework.interactivearea;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import fr.beldelin.wear.watch.common.R;
import fr.beldelin.wear.watch.framework.bridge.BridgeConfig;

/**
 * The lock of the face's other areas. While the locker is activated (LOCKER), a tap on it locks
 * or unlocks them; the state is kept like a toggle's.
 */
public class InteractiveAreaLocker extends InteractiveAreaToggle {

    private Bitmap mIcon;

    public InteractiveAreaLocker(Context ctx, String key) {
        super(ctx, key);
    }

    @Override
    public boolean onTap(BridgeConfig config) {
        // With the locker off this returns false without flipping, so the painter tries other
        // areas under the tap.
        return config.getLockerActivated() && super.onTap(config);
    }

    /**
     * The lock icon, faded while unlocked.
     */
    public void display(Canvas c, Paint picturePaint) {
        if (mIcon == null)
            mIcon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.locker);
        // A copy, so the caller's paint keeps its own alpha.
        Paint paint = new Paint(picturePaint);
        paint.setAlpha(get() ? 0xFF : 0x60);
        // half is the whole touch size times factor and scale: size 30, factor 0.5, scale 1 give a
        // 30-pixel square.
        float half = mTouchAreaSize * mIconFactor * mScale;
        c.drawBitmap(mIcon, null, new RectF(mX - half, mY - half, mX + half, mY + half), paint);
    }
}
