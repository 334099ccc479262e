package com.google.android.gms.wearable;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the wearable network: one paired watch, which is this same app, reached as node
 * NODE_ID. Data items are kept in a store under wear://NODE_ID/path (one store per application: a
 * new application, as in each Robolectric test, starts empty). A put or delete item and a sent
 * message are delivered the way Android starts the app's WearableListenerService: the service is
 * found through its manifest intent-filter (action, wear Uri) and started with an explicit intent
 * that carries everything (the data map's Bundle, or the message) as extras.
 */
final class PairedWatch implements DataApi, MessageApi, NodeApi {

    private static final String TAG = "PairedWatch";
    private static final String NODE_ID = "local";
    private static final String NODE_DISPLAY_NAME = "Watch";
    /** Status code of a message to a node that is not connected. */
    private static final int TARGET_NODE_NOT_CONNECTED = 4000;

    private final Map<Uri, DataItem> mItems = new LinkedHashMap<>();
    private Context mContext;

    @Override
    public PendingResult<DataItemResult> putDataItem(GoogleApiClient client, PutDataRequest request) {
        Uri uri = new Uri.Builder().scheme(PutDataRequest.WEAR_URI_SCHEME).authority(NODE_ID)
                .path(request.getPath()).build();
        getItems(client).put(uri, new DataItem(uri, request.getDataMap()));
        deliver(client.getContext(), WearableListenerService.ACTION_DATA_CHANGED, uri,
                new Bundle(request.getDataMap().getBundle()));
        final Status status = new Status(0);
        return new PendingResult<DataItemResult>(new DataItemResult() {
            @Override
            public Status getStatus() {
                return status;
            }
        });
    }

    /**
     * Deletes the items with the Uri's path, on the Uri's node or, when it names none, on any node.
     */
    @Override
    public PendingResult<DeleteDataItemsResult> deleteDataItems(GoogleApiClient client, Uri uri) {
        Iterator<DataItem> iterator = getItems(client).values().iterator();
        while (iterator.hasNext()) {
            Uri itemUri = iterator.next().getUri();
            if (itemUri.getPath().equals(uri.getPath())
                    && (TextUtils.isEmpty(uri.getHost()) || uri.getHost().equals(itemUri.getHost()))) {
                iterator.remove();
                Bundle extras = new Bundle();
                extras.putInt(WearableListenerService.EXTRA_EVENT_TYPE, DataEvent.TYPE_DELETED);
                deliver(client.getContext(), WearableListenerService.ACTION_DATA_CHANGED, itemUri, extras);
            }
        }
        final Status status = new Status(0);
        return new PendingResult<DeleteDataItemsResult>(new DeleteDataItemsResult() {
            @Override
            public Status getStatus() {
                return status;
            }
        });
    }

    @Override
    public PendingResult<SendMessageResult> sendMessage(GoogleApiClient client, String nodeId, String path,
                                                        byte[] data) {
        final Status status;
        if (NODE_ID.equals(nodeId)) {
            Uri uri = new Uri.Builder().scheme(PutDataRequest.WEAR_URI_SCHEME).authority(NODE_ID).path(path).build();
            Bundle extras = new Bundle();
            extras.putString(WearableListenerService.EXTRA_PATH, path);
            extras.putByteArray(WearableListenerService.EXTRA_DATA, data);
            deliver(client.getContext(), WearableListenerService.ACTION_MESSAGE_RECEIVED, uri, extras);
            status = new Status(0);
        } else {
            status = new Status(TARGET_NODE_NOT_CONNECTED);
        }
        return new PendingResult<SendMessageResult>(new SendMessageResult() {
            @Override
            public Status getStatus() {
                return status;
            }
        });
    }

    @Override
    public PendingResult<GetConnectedNodesResult> getConnectedNodes(GoogleApiClient client) {
        final List<Node> nodes = Collections.singletonList(new Node(NODE_ID, NODE_DISPLAY_NAME));
        final Status status = new Status(0);
        return new PendingResult<GetConnectedNodesResult>(new GetConnectedNodesResult() {
            @Override
            public List<Node> getNodes() {
                return nodes;
            }

            @Override
            public Status getStatus() {
                return status;
            }
        });
    }

    private Map<Uri, DataItem> getItems(GoogleApiClient client) {
        Context application = client.getContext().getApplicationContext();
        if (application != mContext) {
            mItems.clear();
            mContext = application;
        }
        return mItems;
    }

    /**
     * Starts each of this app's services whose intent-filter takes the action and the Uri.
     */
    private void deliver(Context context, String action, Uri uri, Bundle extras) {
        Intent query = new Intent(action, uri).setPackage(context.getPackageName());
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(query, 0);
        for (ResolveInfo service : services) {
            Intent intent = new Intent(action, uri);
            intent.setClassName(service.serviceInfo.packageName, service.serviceInfo.name);
            intent.putExtras(extras);
            Log.d(TAG, action + " " + uri + " -> " + service.serviceInfo.name);
            context.startService(intent);
        }
    }
}
