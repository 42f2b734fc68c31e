package fr.beldelin.wear.watch.drive;

import android.view.View;
import android.widget.AdapterView;

/**
 * Passes a selection on only when the position differs from the last position seen, so the
 * callback that follows setSelection with the same position is dropped.
 */
public class OnItemSelectedListenerWrapper implements AdapterView.OnItemSelectedListener {
    private int lastPosition;
    private AdapterView.OnItemSelectedListener listener;

    public OnItemSelectedListenerWrapper(int initialPosition, AdapterView.OnItemSelectedListener aListener) {
        lastPosition = initialPosition;
        listener = aListener;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Recorded before passing on: a listener that calls setSelection itself is then not
        // called back again for the same position.
        int last = lastPosition;
        lastPosition = position;
        if ( last == position ) {
            Logger.d("Ignoring onItemSelected for same position: " + position );
        } else {
            Logger.d("Passing on onItemSelected for different position: " + position );
            listener.onItemSelected( parent, view, position, id );
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        listener.onNothingSelected( parent );
    }
}
