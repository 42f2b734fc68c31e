// Stand-in for Play services' com.google.android.gms.wearable.Wearable: the entry points of the
// in-process WearNetwork.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.Api;

public class Wearable {

    public static final Api API = new Api("Wearable.API");
    public static final NodeApi NodeApi = new NodeApi();
    public static final DataApi DataApi = new DataApi();
    public static final MessageApi MessageApi = new MessageApi();
}
