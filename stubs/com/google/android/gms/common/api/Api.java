// Stand-in for Play services' com.google.android.gms.common.api.Api: names an API a
// GoogleApiClient is built with.
package com.google.android.gms.common.api;

public class Api {

    private final String mName;

    public Api(String name) {
        mName = name;
    }

    @Override
    public String toString() {
        return mName;
    }
}
