/*
 * Builds the version screen and checks that its information text is exactly "Drive\nversion 1.0":
 * the app name, a line break, then the version. Any change to that wording, name or version has to
 * be matched here.
 */
package fr.beldelin.wear.watch.frameworkwear.activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import fr.beldelin.wear.watch.drive.R;
import fr.beldelin.wear.watch.drive.WearApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = WearApplication.class)
public class CompagnionVersionActivityTest {

    @Test
    public void showsTheAppNameAndItsVersion() {
        TextView text = (TextView) Robolectric.buildActivity(CompagnionVersionActivity.class).setup().get()
                .findViewById(R.id.information_text_view);
        assertEquals("Drive\nversion 1.0", text.getText().toString());
    }
}
