// Stand-in for Play services' com.google.android.gms.wearable.Node: a device of the Wear network.
package com.google.android.gms.wearable;

public class Node {

    private final String mId;
    private final String mDisplayName;

    Node(String id, String displayName) {
        mId = id;
        mDisplayName = displayName;
    }

    public String getId() {
        return mId;
    }

    public String getDisplayName() {
        return mDisplayName;
    }
}
