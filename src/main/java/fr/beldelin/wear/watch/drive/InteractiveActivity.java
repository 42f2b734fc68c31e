/*
 * Reads a widget type, a "__"-separated detail string and two colours from the launching intent,
 * then shows the detail in a one-row horizontal GridViewPager. The adapter receives its parameters
 * through setParams before it is attached. getColumnCount takes the page count from the first
 * detail field for types 3 and 5. instantiateItem chooses a layout by type and parses the same
 * string again for each page to fill the icon, name, body and date. Types 3 and 5 show one message
 * or missed call per page, WIDGET_TYPE_GMAIL lists pairs of fields, and WIDGET_TYPE_MOBILE and 30
 * show a battery level with an estimate of the time left.
 */
package fr.beldelin.wear.watch.drive;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.wearable.view.GridPagerAdapter;
import android.support.wearable.view.GridViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import fr.beldelin.wear.watch.framework.BaseConfig;

import java.sql.Date;
import java.text.SimpleDateFormat;

public class InteractiveActivity extends Activity {

    GridViewPager gridViewPager;
    private TextView mTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no extras, the type is WIDGET_TYPE_NONE, which matches no branch below. The screen
        // background defaults to opaque white and the text colour to opaque black.
        int type = getIntent().getIntExtra("param1", BaseConfig.WIDGET_TYPE_NONE);
        // Null when "param2" is absent; the adapter treats null like an empty detail.
        String detail = getIntent().getStringExtra("param2");
        int backgroundColor = getIntent().getIntExtra("color1", Color.WHITE);
        int textColor = getIntent().getIntExtra("color2", Color.BLACK);

        Logger.d("param1=" + type);
        Logger.d("param2=" + detail);
        Logger.d("color1=" + backgroundColor);
        Logger.d("color2=" + textColor);

        setContentView(R.layout.activity_gridder);

        View pagerView = findViewById(R.id.pager);
        // get the root container of the layout
        View root = pagerView.getRootView();
        // backgroundColor is applied to the whole window root, not just the pager.
        root.setBackgroundColor(backgroundColor);

        gridViewPager = (GridViewPager)findViewById(R.id.pager);
        MyGridViewPagerAdapter adapter = new MyGridViewPagerAdapter();
        // setParams must come before setAdapter so that the first getColumnCount call already sees
        // the intent values.
        adapter.setParams(type, detail, textColor);
        gridViewPager.setAdapter(adapter);
    }

    /**
     * Until setParams runs, the fields hold type -1, an empty detail and colour 0; with type -1
     * every page shows "No data available".
     */
    private class MyGridViewPagerAdapter extends GridPagerAdapter {
        private int mType = -1;
        private String mDetail = "";
        private int mTextColor = 0;

        public void setParams(int type, String detail, int textColor) {
            mType = type;
            mDetail = detail;
            mTextColor = textColor;
        }

        @Override public int getRowCount() {

            return 1;
        }

        /**
         * A null detail becomes "", whose split gives [""], and parseInt throws, keeping the
         * default of 1. Example: type 3 with detail "2__a__1000__hi__b__2000__yo" gives 2 pages,
         * while "0" or a negative count is clamped to 1. Other types always get one page.
         */
        @Override public int getColumnCount(int row) {
            int nbPages = 1;

            String[] array = (mDetail == null ? "" : mDetail).split("__");

            if (mType == 3 || mType == 5) {
                int nbMessages = 1;
                try {
                    nbMessages = Integer.parseInt(array[0]);
                }
                catch (NumberFormatException e) {
                    Logger.d("Not initialised");
                }

                nbPages = Math.max(1, nbMessages);
            }


            return nbPages;
        }

        /**
         * WIDGET_TYPE_MOBILE and 30 use the battery layout; every other type, including -1, uses
         * the generic item layout.
         */
        private int getLayoutFromType() {
            int layout = R.layout.grid_view_pager_item;

            switch (mType) {
                case -1:
                    break;
                case BaseConfig.WIDGET_TYPE_MOBILE:
                case 30:
                    layout = R.layout.grid_view_pager_battery;
                    break;
            }

            return layout;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int row, int col) {
            // Inflated with attachToRoot false, so each return path adds the view to the container
            // itself.
            View view = LayoutInflater.from(InteractiveActivity.this.getApplicationContext())
                    .inflate(getLayoutFromType(), container, false);

            // the background uses backgroundColor, the texts use mTextColor
            ImageView imageIcon = (ImageView) view.findViewById(R.id.icon);
            // The icon's background takes the text colour, not the window background colour.
            imageIcon.setBackgroundColor(mTextColor);

            View viewSep = view.findViewById(R.id.sep);
            TextView viewTextName = (TextView) view.findViewById(R.id.textName);
            viewTextName.setTextColor(mTextColor);
            TextView viewTextBody = (TextView) view.findViewById(R.id.textBody);
            viewTextBody.setTextColor(mTextColor);
            TextView viewTextDate = (TextView) view.findViewById(R.id.textDate);
            viewTextDate.setTextColor(mTextColor);

            TextView viewTextPage = (TextView) view.findViewById(R.id.page);
            viewTextPage.setTextColor(mTextColor);

            // A null detail also lands here because the null check is the last operand. Returning
            // early leaves the separator in its layout colour and skips the page label.
            if (mType == -1 || "".equals(mDetail) || mDetail == null) {
                viewTextName.setText("No data available");
                container.addView(view);
                return view;
            }

            viewSep.setBackgroundColor(mTextColor);

            // Field 0 is the count, then three fields per message: sender, time in epoch
            // milliseconds, body. Page col reads indices 1+3col to 3+3col, so page 1 reads fields
            // 4, 5 and 6.
            if (mType == 3) {
                imageIcon.setImageResource(R.drawable.message);
                String[] array = mDetail.split("__");
                int nbMessages = 0;
                try {
                    nbMessages = Integer.parseInt(array[0]);
                }
                catch (NumberFormatException e) {
                    Logger.d("Not initialised");
                }

                if (nbMessages == 0) {
                    viewTextName.setText(
                            InteractiveActivity.this.getResources().getString(R.string.int_no_message));
                }
                else {
                    String from = array[1 + col * 3];
                    viewTextName.setText(
                            InteractiveActivity.this.getResources().getString(R.string.int_from)
                                    + " " + from);

                    // SimpleDateFormat built from a pattern alone formats in the device's default
                    // time zone and locale.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date date = new Date(Long.parseLong(array[2 + col * 3]));
                    String sDate = sdf.format(date);

                    viewTextDate.setText(
                            InteractiveActivity.this.getResources().getString(R.string.int_at) + " " + sDate);

                    viewTextBody.setText(array[3 + col * 3]);
                }
            }
            else if (mType == 5) {
                // Same count-then-triples layout as messages, but the order is caller, number,
                // then time, so the indices for date and body differ from the message branch.
                imageIcon.setImageResource(R.drawable.missedcalls);
                String[] array = mDetail.split("__");
                int nbCalls = 0;
                try {
                    nbCalls = Integer.parseInt(array[0]);
                }
                catch (NumberFormatException e) {
                    Logger.d("Not initialised");
                }

                if (nbCalls == 0) {
                    viewTextName.setText(
                            InteractiveActivity.this.getResources().getString(R.string.int_no_calls));
                }
                else {
                    String caller = array[1 + col * 3];
                    viewTextName.setText(
                            InteractiveActivity.this.getResources().getString(R.string.int_from)
                                    + " " + caller);

                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date date = new Date(Long.parseLong(array[3 + col * 3]));
                    String sDate = sdf.format(date);

                    viewTextDate.setText(
                            InteractiveActivity.this.getResources().getString(R.string.int_at) + " " + sDate);

                    viewTextBody.setText(
                            InteractiveActivity.this.getResources().getString(R.string.int_number)
                                    + " " + array[2 + col * 3]);
                }
            }
            else if (mType == BaseConfig.WIDGET_TYPE_GMAIL) {
                // Field 0 is the count, followed by pairs of fields. Each pair is shown second
                // field first, so "2__a__b__c__d" gives the lines "b: a" and "d: c".
                imageIcon.setImageResource(R.drawable.email);
                String[] array = mDetail.split("__");
                int nbMails = 0;
                try {
                    nbMails = Integer.parseInt(array[0]);
                }
                catch (NumberFormatException e) {
                    Logger.d("Not initialised");
                }

                if (nbMails == 0) {
                    viewTextName.setText(
                            InteractiveActivity.this.getResources().getString(R.string.int_no_emails));
                    viewTextBody.setText("");
                }
                else {
                    viewTextName.setText("" + nbMails + " " + InteractiveActivity.this.getResources().getString(R.string.int_count_emails));

                    String body = "";

                    int len = array.length;
                    for (int i = 1; i < len; i+=2) {
                        body = body + array[i + 1] + ": " + array[i] + "\n";
                    }

                    viewTextBody.setText(body);
                }
            }
            else if (mType == BaseConfig.WIDGET_TYPE_MOBILE || mType == 30) {
                // Phone icon for WIDGET_TYPE_MOBILE, watch icon for type 30; the rest of the
                // branch is shared.
                if (mType == BaseConfig.WIDGET_TYPE_MOBILE) {
                    imageIcon.setImageResource(R.drawable.phone);
                }
                else {
                    imageIcon.setImageResource(R.drawable.watch);
                }
                String[] array = mDetail.split("__");
                int batteryRemaining = 0;
                try {
                    batteryRemaining = Integer.parseInt(array[0]);
                }
                catch (NumberFormatException e) {
                    // A non-numeric current level shows "--%" and returns before the estimate and
                    // the page label are set.
                    Logger.d("Not initialised");
                    viewTextName.setText(
                            InteractiveActivity.this.getResources()
                                    .getString(R.string.int_remaining_battery) + " --%");
                    container.addView(view);
                    return view;
                }

                viewTextName.setText(
                        InteractiveActivity.this.getResources()
                                .getString(R.string.int_remaining_battery)
                                + " " + batteryRemaining + "%");

                // Fields: 0 is the current percent, 1 a previous percent, 2 the epoch milliseconds
                // of that previous reading.
                long currentTime = System.currentTimeMillis();
                int prevBattery = Integer.parseInt(array[1]);
                int diffBattery = prevBattery - batteryRemaining;

                // A drop of 2 points or less, including a rise, gives too little slope, so no
                // estimate is shown.
                if (diffBattery <= 2) {
                    viewTextDate.setText(
                            InteractiveActivity.this.getResources().getString(R.string.int_no_data_battery));
                }
                else {
                    // Milliseconds per percent equals elapsed time divided by the drop, multiplied
                    // by the percent remaining. Example: the level went from 80 to 70 over
                    // 7,200,000 ms, giving 720,000 ms per percent and 50,400,000 ms left, which
                    // becomes 50,400 s and is shown as "14h00".
                    float elapsedMillis = currentTime - Long.parseLong(array[2]);
                    float oneBatteryPercentDuration = elapsedMillis / diffBattery;
                    int timeLeftMillis = (int) (oneBatteryPercentDuration * batteryRemaining);
                    // Leftover seconds are dropped; minutes are zero-padded to two digits and
                    // hours are not capped.
                    int nbSeconds = timeLeftMillis/1000;
                    int s = nbSeconds % 60;
                    int nbMinutes = (nbSeconds - s) / 60;
                    int m = nbMinutes % 60;
                    int nbHours = (nbMinutes - m) / 60;

                    viewTextDate.setText(
                            InteractiveActivity.this.getResources().getString(R.string.int_data_battery)
                                    + " " + nbHours + "h" + String.format("%02d", m));
                }

                viewTextBody.setText(
                        InteractiveActivity.this.getResources().getString(R.string.int_desc_battery));
            }


            // A "Page x/n" label appears only when there is more than one page; otherwise the
            // label holds a single space.
            if (getColumnCount(0) > 1) {
                TextView tv = (TextView) view.findViewById(R.id.page);
                tv.setText("Page " + (col + 1) + "/" + getColumnCount(0));
            }
            else {
                TextView tv = (TextView) view.findViewById(R.id.page);
                tv.setText(" ");
            }

            container.addView(view);
            return view;
        }

        /**
         * The view itself serves as the page key, so removing the object removes the view added in
         * instantiateItem.
         */
        @Override
        public void destroyItem(ViewGroup container, int row, int column, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity comparison matches because instantiateItem returns the inflated view as its
            // key object.
            return view == object;
        }
    }
}
