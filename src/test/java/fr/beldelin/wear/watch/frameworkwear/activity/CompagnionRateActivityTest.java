/*
 * Checks that the rate screen's button opens this watch face's store listing. The package manager
 * first learns of a handler for a browsable ACTION_VIEW of the listing URI. Then the activity is
 * built and its button clicked, and after the main looper is idled the next intent started on the
 * application must carry that URI.
 */
package fr.beldelin.wear.watch.frameworkwear.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import fr.beldelin.wear.watch.drive.R;
import fr.beldelin.wear.watch.drive.WearApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = WearApplication.class)
public class CompagnionRateActivityTest {

    @Test
    public void theButtonOpensTheFaceListingOnThePhone() {
        String listing = "market://details?id=fr.beldelin.wear.watch.drive";
        // The package and class names here are arbitrary. What matters is the intent the handler
        // is registered for: its action, category and listing data.
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "store";
        store.activityInfo.name = "Store";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW).addCategory(Intent.CATEGORY_BROWSABLE).setData(Uri.parse(listing)), store);
        Activity rate = Robolectric.buildActivity(CompagnionRateActivity.class).setup().get();
        rate.findViewById(R.id.remote_open_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(listing, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }
}
