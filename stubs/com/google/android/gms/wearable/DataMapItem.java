// Stand-in for Play services' com.google.android.gms.wearable.DataMapItem: a DataItem read back as a
// DataMap.
package com.google.android.gms.wearable;

import android.net.Uri;

public class DataMapItem {

    private final Uri mUri;
    private final DataMap mDataMap;

    private DataMapItem(Uri uri, DataMap dataMap) {
        mUri = uri;
        mDataMap = dataMap;
    }

    public static DataMapItem fromDataItem(DataItem dataItem) {
        return new DataMapItem(dataItem.getUri(), DataMap.fromByteArray(dataItem.getData()));
    }

    public Uri getUri() {
        return mUri;
    }

    public DataMap getDataMap() {
        return mDataMap;
    }
}
