/*
 * Paints a swatch as a gray rectangle filling the whole view, covered by the colour rectangle
 * inset one pixel on every side. This leaves a one-pixel gray frame. setColor changes the fill
 * colour and redraws.
 */
package fr.beldelin.wear.watch.drive.color;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Small swatch showing the current colour of one key, with a thin border.
 */
public class ColorPanelView extends View {

    private final Paint mBorderPaint = new Paint();
    private final Paint mColorPaint = new Paint();

    public ColorPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBorderPaint.setColor(Color.GRAY);
        // Black is shown until setColor is called.
        mColorPaint.setColor(Color.BLACK);
    }

    public void setColor(int color) {
        mColorPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth(), getHeight(), mBorderPaint);
        // For a 20 by 10 view, the colour covers 1..19 by 1..9, leaving the outer pixel gray on
        // each side.
        canvas.drawRect(1, 1, getWidth() - 1, getHeight() - 1, mColorPaint);
    }
}
