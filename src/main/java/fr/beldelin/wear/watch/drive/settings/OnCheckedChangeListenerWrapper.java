/*
 * Filters checked-state callbacks so that the wrapped listener only hears real changes; a call
 * carrying the same state as the call before it is logged and dropped. lastChecked is updated on
 * every call, whichever branch runs, so it always holds the latest state reported.
 */
package fr.beldelin.wear.watch.drive.settings;

import android.widget.CompoundButton;

import fr.beldelin.wear.watch.drive.Logger;

public class OnCheckedChangeListenerWrapper implements CompoundButton.OnCheckedChangeListener {

    private boolean lastChecked = false;
    private CompoundButton.OnCheckedChangeListener listener;

    /**
     * initialChecked should equal the button's current state, or the first real toggle is
     * dropped.
     */
    public OnCheckedChangeListenerWrapper(boolean initialChecked, CompoundButton.OnCheckedChangeListener aListener){
        lastChecked = initialChecked;
        listener = aListener;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Starting from false, the calls true, true, false forward the first true and the false
        // and drop the second true.
        if (lastChecked == isChecked) {
            Logger.d("Ignoring onItemSelected for same position: " + isChecked);
        } else {
            Logger.d("Passing on onItemSelected for different position: " + isChecked);
            listener.onCheckedChanged(buttonView, isChecked);
        }
        lastChecked = isChecked;
    }
}
