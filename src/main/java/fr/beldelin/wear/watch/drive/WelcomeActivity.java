package fr.beldelin.wear.watch.drive;

import fr.beldelin.wear.watch.frameworkmobile.activity.welcome.AbstractWelcomeActivity;

/**
 * Activity showing slides
 */

public class WelcomeActivity extends AbstractWelcomeActivity {

    /**
     * slides identifiers
     * @return slides
     */
    protected int[] getSlides() {
        // Identifier 4 is left out, so the ids need not be contiguous.
        return new int[]{0, 1, 2, 3, 5};
    }

}
