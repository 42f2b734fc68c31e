/*
 * Passes a checked-state change to the wrapped listener only when the new state differs from the
 * last one seen, starting from the state given at construction. The remembered state is updated on
 * every callback, whether or not it was forwarded.
 */
package fr.beldelin.wear.watch.drive;

import android.widget.CompoundButton;

public class OnCheckedChangeListenerWrapper implements CompoundButton.OnCheckedChangeListener {
    private boolean lastChecked;
    private CompoundButton.OnCheckedChangeListener listener;

    public OnCheckedChangeListenerWrapper(boolean initialChecked, CompoundButton.OnCheckedChangeListener aListener) {
        lastChecked = initialChecked;
        listener = aListener;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if ( lastChecked == isChecked ) {
            Logger.d("Ignoring onItemSelected for same position: " + isChecked );
        } else {
            Logger.d("Passing on onItemSelected for different position: " + isChecked );
            listener.onCheckedChanged( buttonView, isChecked );
        }
        lastChecked = isChecked;
    }

}
