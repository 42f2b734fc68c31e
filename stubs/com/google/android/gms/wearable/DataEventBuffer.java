// Stand-in for Play services' com.google.android.gms.wearable.DataEventBuffer: the events handed to
// a DataListener; release() has nothing to free here.
package com.google.android.gms.wearable;

import java.util.Iterator;
import java.util.List;

public class DataEventBuffer implements Iterable<DataEvent> {

    private final List<DataEvent> mEvents;

    DataEventBuffer(List<DataEvent> events) {
        mEvents = events;
    }

    public int getCount() {
        return mEvents.size();
    }

    public DataEvent get(int i) {
        return mEvents.get(i);
    }

    public void release() {
    }

    @Override
    public Iterator<DataEvent> iterator() {
        return mEvents.iterator();
    }
}
