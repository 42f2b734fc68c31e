// Stand-in for Play services' com.google.android.gms.wearable.NodeApi: the nodes of the
// in-process WearNetwork.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.List;

public class NodeApi {

    public static class GetConnectedNodesResult implements Result {
        private final List<Node> mNodes;

        GetConnectedNodesResult(List<Node> nodes) {
            mNodes = nodes;
        }

        @Override
        public Status getStatus() {
            // Always success in this stub, while the library's result can carry a failed status,
            // for instance when the client is not connected.
            return Status.RESULT_SUCCESS;
        }

        public List<Node> getNodes() {
            return mNodes;
        }
    }

    public static class GetLocalNodeResult implements Result {
        @Override
        public Status getStatus() {
            return Status.RESULT_SUCCESS;
        }

        public Node getNode() {
            return WearNetwork.LOCAL_NODE;
        }
    }

    NodeApi() {
    }

    public PendingResult<GetConnectedNodesResult> getConnectedNodes(GoogleApiClient client) {
        return new PendingResult<GetConnectedNodesResult>(client,
                new GetConnectedNodesResult(WearNetwork.getConnectedNodes()));
    }

    public PendingResult<GetLocalNodeResult> getLocalNode(GoogleApiClient client) {
        return new PendingResult<GetLocalNodeResult>(client, new GetLocalNodeResult());
    }
}
