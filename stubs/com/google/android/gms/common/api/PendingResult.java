// Stand-in for Play services' com.google.android.gms.common.api.PendingResult: the answer of a call
// made through a GoogleApiClient, read at once (await) or delivered on the client's Looper.
package com.google.android.gms.common.api;

import android.os.Handler;

public class PendingResult<R extends Result> {

    private final GoogleApiClient mClient;
    private final R mResult;

    public PendingResult(GoogleApiClient client, R result) {
        mClient = client;
        mResult = result;
    }

    public R await() {
        return mResult;
    }

    public void setResultCallback(final ResultCallback<? super R> callback) {
        new Handler(mClient.getLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(mResult);
            }
        });
    }
}
