// Stand-in for the Wear network that Play services runs between a phone and a watch: here one
// in-process node that is both the local and the connected node, keeping data items by
// wear://<node>/<path> and telling listeners, on their client's Looper, of changes and messages.
package com.google.android.gms.wearable;

import android.net.Uri;
import android.os.Handler;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class WearNetwork {

    static final Node LOCAL_NODE = new Node("local-node");

    private static final Map<String, DataItem> sItems = new HashMap<String, DataItem>();
    private static final Map<Object, Handler> sDataListeners = new LinkedHashMap<Object, Handler>();
    private static final Map<Object, Handler> sMessageListeners = new LinkedHashMap<Object, Handler>();
    private static boolean sConnected = true;

    private WearNetwork() {
    }

    /** For tests: false empties the connected node list (messages then fail), true restores it. */
    public static synchronized void setNodeConnected(boolean connected) {
        sConnected = connected;
    }

    /** For tests: forgets every data item and listener and reconnects the node. */
    public static synchronized void reset() {
        sItems.clear();
        sDataListeners.clear();
        sMessageListeners.clear();
        sConnected = true;
    }

    static synchronized List<Node> getConnectedNodes() {
        return sConnected ? Collections.singletonList(LOCAL_NODE) : Collections.<Node>emptyList();
    }

    static synchronized DataItem getDataItem(Uri uri) {
        return sItems.get(uri.getAuthority() + uri.getPath());
    }

    static DataItem putDataItem(PutDataRequest request) {
        Uri uri = new Uri.Builder().scheme("wear").authority(LOCAL_NODE.getId()).path(request.getPath()).build();
        final DataItem item = new DataItem(uri, request.getData().clone());
        Map<Object, Handler> listeners;
        // The listener map is copied under the lock and the callbacks are posted after it, so a
        // listener that adds or removes listeners does not disturb this loop.
        synchronized (WearNetwork.class) {
            sItems.put(uri.getAuthority() + uri.getPath(), item);
            listeners = new LinkedHashMap<Object, Handler>(sDataListeners);
        }
        for (final Map.Entry<Object, Handler> entry : listeners.entrySet()) {
            entry.getValue().post(new Runnable() {
                @Override
                public void run() {
                    List<DataEvent> events = new ArrayList<DataEvent>();
                    events.add(new DataEvent(DataEvent.TYPE_CHANGED, item));
                    ((DataApi.DataListener) entry.getKey()).onDataChanged(new DataEventBuffer(events));
                }
            });
        }
        return item;
    }

    /** Answers false when the node is not connected. */
    static boolean sendMessage(String nodeId, String path, byte[] data) {
        final MessageEvent event;
        Map<Object, Handler> listeners;
        synchronized (WearNetwork.class) {
            if (!sConnected || !LOCAL_NODE.getId().equals(nodeId)) {
                return false;
            }
            event = new MessageEvent(path, data);
            listeners = new LinkedHashMap<Object, Handler>(sMessageListeners);
        }
        for (final Map.Entry<Object, Handler> entry : listeners.entrySet()) {
            entry.getValue().post(new Runnable() {
                @Override
                public void run() {
                    ((MessageApi.MessageListener) entry.getKey()).onMessageReceived(event);
                }
            });
        }
        return true;
    }

    /**
     * Each listener gets a Handler on its client's Looper; adding the same listener again replaces
     * its Handler but keeps its place in the order.
     */
    static synchronized void addListener(boolean data, GoogleApiClient client, Object listener) {
        (data ? sDataListeners : sMessageListeners).put(listener, new Handler(client.getLooper()));
    }

    static synchronized void removeListener(boolean data, Object listener) {
        (data ? sDataListeners : sMessageListeners).remove(listener);
    }
}
