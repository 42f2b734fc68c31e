// Stand-in for Play services' com.google.android.gms.common.api.Result: the answer of an API call.
package com.google.android.gms.common.api;

public interface Result {
    Status getStatus();
}
