// Stand-in for Play services' com.google.android.gms.common.api.Scope: an OAuth scope URI.
package com.google.android.gms.common.api;

public class Scope {

    private final String mScopeUri;

    public Scope(String scopeUri) {
        mScopeUri = scopeUri;
    }

    @Override
    public String toString() {
        return mScopeUri;
    }
}
