// Stand-in for Play services' com.google.android.gms.wearable.MessageEvent: a message as its
// listeners receive it.
package com.google.android.gms.wearable;

public class MessageEvent {

    private final String mPath;
    private final byte[] mData;

    MessageEvent(String path, byte[] data) {
        mPath = path;
        mData = data;
    }

    public String getPath() {
        return mPath;
    }

    public byte[] getData() {
        return mData;
    }
}
