// Stand-in for Play services' com.google.android.gms.wearable.MessageApi: messages to the node of
// the in-process WearNetwork, heard by every message listener.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public class MessageApi {

    /** Status code of a message to a node that is not connected. */
    public static final int TARGET_NODE_NOT_CONNECTED = 4000;

    public interface MessageListener {
        void onMessageReceived(MessageEvent messageEvent);
    }

    public static class SendMessageResult implements Result {
        private final boolean mSent;

        SendMessageResult(boolean sent) {
            mSent = sent;
        }

        @Override
        public Status getStatus() {
            return mSent ? Status.RESULT_SUCCESS : new Status(TARGET_NODE_NOT_CONNECTED);
        }
    }

    MessageApi() {
    }

    public PendingResult<SendMessageResult> sendMessage(GoogleApiClient client, String nodeId, String path,
            byte[] data) {
        // The send, or its refusal, happens inside this call, before the PendingResult exists, not
        // asynchronously as in Play services.
        return new PendingResult<SendMessageResult>(client,
                new SendMessageResult(WearNetwork.sendMessage(nodeId, path, data)));
    }

    public PendingResult<Status> addListener(GoogleApiClient client, MessageListener listener) {
        WearNetwork.addListener(false, client, listener);
        return new PendingResult<Status>(client, Status.RESULT_SUCCESS);
    }

    public PendingResult<Status> removeListener(GoogleApiClient client, MessageListener listener) {
        WearNetwork.removeListener(false, listener);
        return new PendingResult<Status>(client, Status.RESULT_SUCCESS);
    }
}
