/*
 * Defines the row types a settings screen shows. Each ConfigItemType keeps its configuration key,
 * builds its own View for an AbstractSettingsActivity, and writes changes back through that
 * activity's overwriteKeys. Each constructor reads the current value out of the DataMap once.
 * getView then creates fresh widgets every time it is called and wires their listeners to write,
 * keeping a reference to the activity it was given.
 */
package fr.beldelin.wear.watch.frameworkwear.settings;

import android.content.res.TypedArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.wearable.DataMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import fr.beldelin.wear.watch.drive.OnCheckedChangeListenerWrapper;
import fr.beldelin.wear.watch.drive.OnItemSelectedListenerWrapper;
import fr.beldelin.wear.watch.drive.R;
import fr.beldelin.wear.watch.drive.color.ColorPanelView;
import fr.beldelin.wear.watch.drive.color.ColorPickerDialog;
import fr.beldelin.wear.watch.drive.color.ColorPickerSwatch;

/**
 * The items of a settings screen. Each takes its value from the configuration item, or its default
 * when the item or the key is missing; an item that is not available shows its value but cannot be
 * changed. Values are written as ints (position, 0|1, colour) and the text as a String.
 */
public class ConfigData {

    /**
     * Base of all rows: the key is fixed at construction and used by write for every change.
     */
    public abstract static class ConfigItemType {
        final String mKey;

        ConfigItemType(String key) {
            mKey = key;
        }

        abstract View getView(AbstractSettingsActivity act);

        /**
         * Each change sends a DataMap that holds just this key, as an int.
         */
        void write(AbstractSettingsActivity act, int value) {
            DataMap configKeysToOverwrite = new DataMap();
            configKeysToOverwrite.putInt(mKey, value);
            act.overwriteKeys(configKeysToOverwrite);
        }
    }

    /**
     * Stores the chosen position; the optional drawable array (-1 for none) pictures each entry.
     */
    public static class SpinnerConfigItem extends ConfigItemType {
        private final boolean mAvailable;
        /**
         * Updated on each selection, so a view built again by getView starts on the latest choice.
         */
        private int mValue;
        private final int mTitle;
        /**
         * Not final because the resource constructor sets it after delegating.
         */
        private int mLabelsRes;
        /**
         * Null when the labels come from the string-array resource instead.
         */
        private final List<String> mLabels;
        private final int mDrawables;

        public SpinnerConfigItem(boolean available, String key, DataMap config, int defaultIndex, int title, int labelsRes, int drawables) {
            // Delegates with null labels, then records the resource so that getView reads the
            // strings from it.
            this(available, key, config, defaultIndex, title, (ArrayList<String>) null, drawables);
            mLabelsRes = labelsRes;
        }

        public SpinnerConfigItem(boolean available, String key, DataMap config, int defaultIndex, int title, ArrayList<String> labels, int drawables) {
            super(key);
            mAvailable = available;
            mValue = config != null ? config.getInt(key, defaultIndex) : defaultIndex;
            mTitle = title;
            mLabels = labels;
            mDrawables = drawables;
        }

        @Override
        View getView(final AbstractSettingsActivity act) {
            LinearLayout row = act.newRow(mTitle);
            Spinner spinner = new Spinner(act, Spinner.MODE_DROPDOWN);
            // The resource labels are read when the view is built, not when the item is
            // constructed.
            spinner.setAdapter(new ArrayAdapter<>(act, R.layout.spinner_item,
                    mLabels != null ? mLabels : Arrays.asList(act.getResources().getStringArray(mLabelsRes))));
            spinner.setSelection(mValue);
            spinner.setEnabled(mAvailable);
            row.addView(spinner);
            final ImageView picture = new ImageView(act);
            // -1 means no pictures; otherwise the array is indexed by the same positions as the
            // labels.
            final TypedArray pictures = mDrawables == -1 ? null : act.getResources().obtainTypedArray(mDrawables);
            if (pictures != null) {
                picture.setImageResource(pictures.getResourceId(mValue, 0));
                row.addView(picture);
            }
            spinner.setOnItemSelectedListener(new OnItemSelectedListenerWrapper(mValue,
                    new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            mValue = position;
                            if (pictures != null) {
                                picture.setImageResource(pictures.getResourceId(position, 0));
                            }
                            // The position itself is stored, so reordering the label array changes
                            // what the stored values mean.
                            write(act, position);
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    }));
            return row;
        }
    }

    /**
     * Stored as 1 or 0; any other value shows the switch off.
     */
    public static class SwitchConfigItem extends ConfigItemType {
        private final boolean mAvailable;
        /**
         * Read once, at construction; toggles are written but not kept here, so a view rebuilt
         * from this item starts at the constructor's value.
         */
        private final int mValue;
        private final int mTitle;

        public SwitchConfigItem(boolean available, String key, DataMap config, int defaultValue, int title) {
            super(key);
            mAvailable = available;
            mValue = config != null ? config.getInt(key, defaultValue) : defaultValue;
            mTitle = title;
        }

        @Override
        View getView(final AbstractSettingsActivity act) {
            Switch aSwitch = new Switch(act);
            aSwitch.setPadding(16, 8, 16, 8);
            aSwitch.setText(mTitle);
            aSwitch.setChecked(mValue == 1);
            aSwitch.setEnabled(mAvailable);
            aSwitch.setOnCheckedChangeListener(new OnCheckedChangeListenerWrapper(mValue == 1,
                    new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // Writes exactly 1 or 0 whatever was stored before, so a stored 2
                            // becomes 0 or 1 on the first toggle.
                            write(act, isChecked ? 1 : 0);
                        }
                    }));
            return aSwitch;
        }
    }

    /**
     * A tap opens the colour picker on the colours of the array.
     */
    public static class ColorConfigItem extends ConfigItemType {
        private final boolean mAvailable;
        /**
         * Updated on every pick, so the next dialog opens on it.
         */
        private int mColor;
        /**
         * Also used for any entry that the colour array leaves undefined.
         */
        private final int mDefaultColor;
        private final int mColorArray;
        private final int mTitle;

        public ColorConfigItem(boolean available, String key, DataMap config, int defaultColor, int colorArray, int title) {
            super(key);
            mAvailable = available;
            mColor = config != null ? config.getInt(key, defaultColor) : defaultColor;
            mDefaultColor = defaultColor;
            mColorArray = colorArray;
            mTitle = title;
        }

        @Override
        View getView(final AbstractSettingsActivity act) {
            LinearLayout row = act.newRow(mTitle);
            final ColorPanelView panel = new ColorPanelView(act, null);
            panel.setColor(mColor);
            row.addView(panel, new LinearLayout.LayoutParams(48, 48));
            // Disabling the row is what keeps an unavailable item from running its click listener,
            // while its colour is still shown.
            row.setEnabled(mAvailable);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The colours are read again on each tap, and the array is recycled right
                    // after.
                    TypedArray array = act.getResources().obtainTypedArray(mColorArray);
                    int[] colors = new int[array.length()];
                    for (int i = 0; i < colors.length; i++) {
                        colors[i] = array.getColor(i, mDefaultColor);
                    }
                    array.recycle();
                    ColorPickerDialog colorPickerDialog = new ColorPickerDialog();
                    // The current colour is passed to the dialog as its selected one.
                    colorPickerDialog.initialize(mTitle, colors, mColor, 4, ColorPickerDialog.SIZE_SMALL);
                    colorPickerDialog.setOnColorSelectedListener(new ColorPickerSwatch.OnColorSelectedListener() {
                        @Override
                        public void onColorSelected(int color) {
                            mColor = color;
                            panel.setColor(color);
                            // The panel and mColor change before the write, so the row shows the
                            // pick at once.
                            write(act, color);
                        }
                    });
                    // getSupportFragmentManager is what requires AbstractSettingsActivity to be a
                    // FragmentActivity.
                    colorPickerDialog.show(act.getSupportFragmentManager(), "colorpicker");
                }
            });
            return row;
        }
    }

    /**
     * The text is sent with the button; '=', '|' and ';' are refused.
     */
    public static class EditConfigItem extends ConfigItemType {
        private final boolean mAvailable;
        /**
         * The text shown when the view is built; sent texts are not stored back here.
         */
        private final String mValue;
        private final int mTitle;

        public EditConfigItem(boolean available, String key, DataMap config, int title, String defaultValue) {
            super(key);
            mAvailable = available;
            // Read with getString, unlike the int items.
            mValue = config != null ? config.getString(key, defaultValue) : defaultValue;
            mTitle = title;
        }

        @Override
        View getView(final AbstractSettingsActivity act) {
            LinearLayout row = act.newRow(mTitle);
            final EditText text = new EditText(act);
            text.setText(mValue);
            text.setEnabled(mAvailable);
            row.addView(text);
            Button send = new Button(act);
            send.setText(R.string.settings_send);
            send.setEnabled(mAvailable);
            row.addView(send);
            send.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String value = text.getText().toString();
                    // Any of the three characters refuses the whole text: "a=b" shows the toast
                    // and writes nothing.
                    if (value.contains("=") || value.contains("|") || value.contains(";")) {
                        Toast.makeText(act, R.string.charNotAllowed, Toast.LENGTH_SHORT).show();
                    } else {
                        // Written as a String under the key rather than through write(), which
                        // only sends ints.
                        DataMap configKeysToOverwrite = new DataMap();
                        configKeysToOverwrite.putString(mKey, value);
                        act.overwriteKeys(configKeysToOverwrite);
                    }
                }
            });
            return row;
        }
    }

    /**
     * A description at the top of the screen.
     */
    public static class HelperConfigItem extends ConfigItemType {
        /**
         * A string resource id.
         */
        final int mText;

        public HelperConfigItem(String key, DataMap config, int text) {
            super(key);
            mText = text;
        }

        @Override
        View getView(AbstractSettingsActivity act) {
            TextView view = new TextView(act);
            // The same pixel padding as the other rows.
            view.setPadding(16, 8, 16, 8);
            view.setText(mText);
            return view;
        }
    }

    /**
     * A description of the item it follows, in smaller type.
     */
    public static class InnerHelperConfigItem extends HelperConfigItem {

        public InnerHelperConfigItem(String key, DataMap config, int text) {
            super(key, config, text);
        }

        @Override
        View getView(AbstractSettingsActivity act) {
            TextView view = (TextView) super.getView(act);
            // The 12 is in scaled pixels, the unit TextView.setTextSize uses for a bare number.
            view.setTextSize(12);
            return view;
        }
    }
}
