/*
 * Draws one colour choice as a circle and reports its colour to the listener when tapped. The
 * colour, the checked state and the listener are fixed at construction, so a change of selection
 * needs new swatches.
 */
package fr.beldelin.wear.watch.drive.color;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * One colour of the picker: a filled circle, ringed when it is the selected one. A tap reports
 * its colour.
 */
public class ColorPickerSwatch extends View implements View.OnClickListener {

    public interface OnColorSelectedListener {
        /**
         * Receives the colour value of the swatch that was tapped.
         */
        void onColorSelected(int color);
    }

    private final int mColor;
    private final boolean mChecked;
    private final OnColorSelectedListener mListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ColorPickerSwatch(Context context, int color, boolean checked, OnColorSelectedListener listener) {
        super(context);
        mColor = color;
        mChecked = checked;
        mListener = listener;
        // The swatch is its own click listener, so any tap on the view reports its colour.
        setOnClickListener(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius fits the smaller side, which keeps the circle inside a non-square view.
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        if (mChecked) {
            mPaint.setColor(Color.WHITE);
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, mPaint);
            // Leaves a white ring. For example, in a 40 px view the white circle has radius 20 and
            // the colour 16, so the ring is 4 px wide.
            radius = radius * 0.8f;
        }
        mPaint.setColor(mColor);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, mPaint);
    }

    @Override
    public void onClick(View v) {
        // Without a listener a tap does nothing.
        if (mListener != null) {
            mListener.onColorSelected(mColor);
        }
    }
}
