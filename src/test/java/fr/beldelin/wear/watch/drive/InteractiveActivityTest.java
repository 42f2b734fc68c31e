/*
 * Tests the watch's interactive pages, which are chosen by the integer extra "param1" and filled
 * from the "__"-separated text extra "param2". Each test starts the activity with one pair of
 * extras and reads the text of its TextViews: battery level and time left, placeholders when there
 * is no data, and an email list.
 */
package fr.beldelin.wear.watch.drive;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = WearApplication.class)
public class InteractiveActivityTest {

    /**
     * Runs the activity through setup (create, start, resume) so its views are filled before they
     * are read.
     */
    private static Activity open(int param1, String param2) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InteractiveActivity.class)
                .putExtra("param1", param1).putExtra("param2", param2);
        return Robolectric.buildActivity(InteractiveActivity.class, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void watchBatteryPageEstimatesTheTimeLeft() {
        // from 80% to 70% in an hour: 6 minutes a point, 70 points left
        Activity activity = open(30, "70__80__" + (System.currentTimeMillis() - 3600000));
        assertEquals(activity.getString(R.string.int_remaining_battery) + " 70%", text(activity, R.id.textName));
        assertEquals(activity.getString(R.string.int_data_battery) + " 7h00", text(activity, R.id.textDate));
    }

    @Test
    public void batteryPageWithNoLevelYetShowsThePlaceholder() {
        // "--" stands for a level not yet known and is shown as is before the percent sign.
        Activity activity = open(1, "--");
        assertEquals(activity.getString(R.string.int_remaining_battery) + " --%", text(activity, R.id.textName));
    }

    @Test
    public void messagesWithNoPayloadShowThePlaceholderPage() {
        // A null payload on page 3 falls back to the no-data page.
        assertEquals("No data available", text(open(3, null), R.id.textName));
    }

    @Test
    public void emailsPageListsEachSender() {
        // A count of 2 followed by subject and sender pairs; each line reads "sender: subject" and
        // ends with a newline.
        Activity activity = open(4, "2__Hello__Bob__Hi__Ann");
        assertEquals("Bob: Hello\nAnn: Hi\n", text(activity, R.id.textBody));
    }
}
