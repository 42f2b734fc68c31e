package fr.beldelin.wear.watch.drive.settings;

import android.widget.CompoundButton;

import fr.beldelin.wear.watch.drive.Logger;

/**
 * Forwards a change only when it differs from the last state seen, filtering repeated callbacks
 * that carry the same value.
 */
public class OnCheckedChangeListenerWrapper implements CompoundButton.OnCheckedChangeListener {

    private boolean lastPosition = false;
    private CompoundButton.OnCheckedChangeListener listener;

    /**
     * initialPosition should equal the button's current state, or the first real toggle is
     * dropped.
     */
    public OnCheckedChangeListenerWrapper(boolean initialPosition, CompoundButton.OnCheckedChangeListener aListener){
        lastPosition = initialPosition;
        listener = aListener;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (lastPosition == isChecked) {
            Logger.d("Ignoring onItemSelected for same position: " + isChecked);
        } else {
            Logger.d("Passing on onItemSelected for different position: " + isChecked);
            listener.onCheckedChanged(buttonView, isChecked);
        }
        lastPosition = isChecked;
    }
}
