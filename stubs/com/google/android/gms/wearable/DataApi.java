// Stand-in for Play services' com.google.android.gms.wearable.DataApi: data items of the
// in-process WearNetwork and their listeners.
package com.google.android.gms.wearable;

import android.net.Uri;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public class DataApi {

    public interface DataListener {
        void onDataChanged(DataEventBuffer dataEvents);
    }

    public static class DataItemResult implements Result {
        private final DataItem mDataItem;

        DataItemResult(DataItem dataItem) {
            mDataItem = dataItem;
        }

        @Override
        public Status getStatus() {
            return Status.RESULT_SUCCESS;
        }

        /** Null when no item is stored at the Uri. */
        public DataItem getDataItem() {
            return mDataItem;
        }
    }

    DataApi() {
    }

    public PendingResult<DataItemResult> getDataItem(GoogleApiClient client, Uri uri) {
        // The item is looked up when the call is made, before await or the callback, not in the
        // background as in the library.
        return new PendingResult<DataItemResult>(client, new DataItemResult(WearNetwork.getDataItem(uri)));
    }

    public PendingResult<DataItemResult> putDataItem(GoogleApiClient client, PutDataRequest request) {
        return new PendingResult<DataItemResult>(client, new DataItemResult(WearNetwork.putDataItem(request)));
    }

    public PendingResult<Status> addListener(GoogleApiClient client, DataListener listener) {
        WearNetwork.addListener(true, client, listener);
        return new PendingResult<Status>(client, Status.RESULT_SUCCESS);
    }

    public PendingResult<Status> removeListener(GoogleApiClient client, DataListener listener) {
        WearNetwork.removeListener(true, listener);
        return new PendingResult<Status>(client, Status.RESULT_SUCCESS);
    }
}
