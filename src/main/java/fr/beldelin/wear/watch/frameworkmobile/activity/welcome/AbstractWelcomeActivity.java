/*
 * Builds the welcome screen from the welcome layout, places a live face view in it by reflection,
 * and steps through the slides each time the single button is tapped. mSlide holds the slide being
 * shown. showSlide updates mSlide together with the title, the text and the button label. The
 * click listener compares mSlide with the slide count to decide whether to advance or to leave.
 */
package fr.beldelin.wear.watch.frameworkmobile.activity.welcome;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import fr.beldelin.wear.watch.drive.R;
import fr.beldelin.wear.watch.frameworkmobile.AbstractMobileApplication;

/**
 * The phone's launcher: the slides getSlides() names, one after the other, each with its title,
 * its text and the watch face; the last one's button opens the face's configuration.
 */
public abstract class AbstractWelcomeActivity extends Activity {

    /**
     * An index into getSlides(), not a slide id.
     */
    private int mSlide;

    protected abstract int[] getSlides();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome);
        final AbstractMobileApplication app = (AbstractMobileApplication) getApplication();
        try {
            // The view class comes from the application, so this activity's application must be an
            // AbstractMobileApplication, and the class must have a public (Context, Boolean)
            // constructor.
            View face = (View) app.getWatchFaceViewClass().getConstructor(Context.class, Boolean.class)
                    .newInstance(this, Boolean.FALSE);
            ((ViewGroup) findViewById(R.id.welcomeFace)).addView(face);
        } catch (ReflectiveOperationException e) {
            // Any reflection failure ends onCreate with this exception.
            throw new IllegalStateException(e);
        }
        findViewById(R.id.welcomeNext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With three slides, taps on slides 0 and 1 advance; a tap on slide 2 starts the
                // configuration activity.
                if (mSlide < getSlides().length - 1) {
                    showSlide(mSlide + 1);
                } else {
                    startActivity(new Intent(AbstractWelcomeActivity.this, app.getConfigClass()));
                }
            }
        });
        showSlide(0);
    }

    private void showSlide(int index) {
        mSlide = index;
        // Each slide value indexes both string arrays, so each array must be longer than the
        // largest value. getSlides() must also return at least one entry, because showSlide(0)
        // reads it.
        int id = getSlides()[index];
        ((TextView) findViewById(R.id.welcomeTitle)).setText(getResources().getStringArray(R.array.welcome_titles)[id]);
        ((TextView) findViewById(R.id.welcomeText)).setText(getResources().getStringArray(R.array.welcome_texts)[id]);
        ((Button) findViewById(R.id.welcomeNext)).setText(
                index < getSlides().length - 1 ? R.string.welcome_next : R.string.welcome_configure);
    }
}
