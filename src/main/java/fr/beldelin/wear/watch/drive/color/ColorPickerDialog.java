/*
 * Builds a picker dialog from the values given to initialize. The colours are laid out in rows of
 * swatches inside a scroll view, and the selected colour is ringed. Each swatch reports taps back
 * to this dialog, which notifies its listener and dismisses itself. initialize must run before the
 * dialog is shown; otherwise the palette is empty.
 */
package fr.beldelin.wear.watch.drive.color;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * A palette dialog: the given colours in rows of `columns` swatches, the selected one ringed. A
 * tap reports the colour to the listener and closes the dialog.
 */
public class ColorPickerDialog extends DialogFragment implements ColorPickerSwatch.OnColorSelectedListener {

    /** Swatch sizes, in dp. */
    public static final int SIZE_LARGE = 1;
    /**
     * Any size other than SIZE_LARGE gives the 40 dp swatch.
     */
    public static final int SIZE_SMALL = 2;

    private int mTitleResId;
    /**
     * Empty until initialize, so a dialog shown without it has no swatches.
     */
    private int[] mColors = new int[0];
    private int mSelectedColor;
    private int mColumns = 4;
    private int mSize = SIZE_SMALL;
    private ColorPickerSwatch.OnColorSelectedListener mListener;

    /**
     * columns must be positive because it is used as a divisor when rows are laid out. colors is
     * kept without copying.
     */
    public void initialize(int titleResId, int[] colors, int selectedColor, int columns, int size) {
        mTitleResId = titleResId;
        mColors = colors;
        mSelectedColor = selectedColor;
        mColumns = columns;
        mSize = size;
    }

    public void setOnColorSelectedListener(ColorPickerSwatch.OnColorSelectedListener listener) {
        mListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        float density = getResources().getDisplayMetrics().density;
        // Side length in pixels. For example, at density 2 a large swatch is 128 px and a small
        // one is 80 px, each with an 8 px margin.
        int side = (int) ((mSize == SIZE_LARGE ? 64 : 40) * density);
        int margin = (int) (4 * density);
        LinearLayout palette = new LinearLayout(getActivity());
        palette.setOrientation(LinearLayout.VERTICAL);
        LinearLayout row = null;
        for (int i = 0; i < mColors.length; i++) {
            // Opens a new row every mColumns colours. For example, 10 colours in 4 columns give
            // rows of 4, 4 and 2.
            if (i % mColumns == 0) {
                row = new LinearLayout(getActivity());
                palette.addView(row);
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(side, side);
            params.setMargins(margin, margin, margin, margin);
            // A swatch is ringed only when its value equals the selected colour exactly.
            row.addView(new ColorPickerSwatch(getActivity(), mColors[i], mColors[i] == mSelectedColor, this), params);
        }
        ScrollView scroll = new ScrollView(getActivity());
        // The scroll view lets palettes taller than the screen scroll.
        scroll.addView(palette);
        return new AlertDialog.Builder(getActivity())
                .setTitle(mTitleResId)
                .setView(scroll)
                .create();
    }

    @Override
    public void onColorSelected(int color) {
        // A missing listener is allowed; the dialog still closes.
        if (mListener != null) {
            mListener.onColorSelected(color);
        }
        mSelectedColor = color;
        dismiss();
    }
}
