// Stand-in for Play services' com.google.android.gms.wearable.Node: a device of the Wear network.
package com.google.android.gms.wearable;

public class Node {

    private final String mId;
    Node(String id) {
        mId = id;
    }

    public String getId() {
        return mId;
    }
}
