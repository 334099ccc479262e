/*
 * Sends the fields of one notification to every connected wearable node as Wearable API messages.
 * The class is a Thread because run() blocks on await(), first for the connected node list and
 * then for each single send. The GoogleApiClient, path and notification all come from the
 * constructor, and no other state is kept. Nothing is sent until the thread runs.
 */
package com.dorbefen.dash.services;

import android.util.Log;

import com.dorbefen.dash.rest.dto.NotificationSentTobeWear;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;

public class WearableMessagingService extends Thread {
    private String mNotificationPath;
    private NotificationSentTobeWear mNotification;
    private GoogleApiClient mGoogleApiClient;

    /**
     * Only stores the references; no message is sent and the client is not touched until run()
     * executes.
     */
    public WearableMessagingService(String path, NotificationSentTobeWear notification, GoogleApiClient googleApiClient) {
        mNotificationPath = path;
        mNotification = notification;
        mGoogleApiClient = googleApiClient;
    }

    /**
     * All six messages use the one path "/notification", so they are told apart only by their
     * order: id, title, start stop, end stop, departure one, departure two. Each await() blocks
     * until that send finishes, so the sends to a node go out one after another in that order.
     */
    public void run() {
        // Get the connected nodes
        NodeApi.GetConnectedNodesResult nodesResult = Wearable.NodeApi.getConnectedNodes(mGoogleApiClient).await();
        //Send the notification to each connected node
        for (Node node : nodesResult.getNodes()) {
            //send notification id
            MessageApi.SendMessageResult resultId = Wearable.MessageApi.sendMessage(mGoogleApiClient, node.getId(), "/notification",
                    (mNotification.getNotificationId() + "").getBytes()).await();
            // A failed send is only logged; the loop goes on to the next field and the next node,
            // so a node can receive an incomplete sequence.
            if (!resultId.getStatus().isSuccess()) {
                Log.e("test", "error");
            } else {
                Log.i("test", "success!! sent notificationId to: " + node.getDisplayName());
            }

            //Send alert title
            MessageApi.SendMessageResult resultTitle = Wearable.MessageApi.sendMessage(mGoogleApiClient, node.getId(), "/notification",
                    mNotification.getAlertTitle().getBytes()).await();
            // getBytes() uses the platform default charset, which is UTF-8 on Android; the id
            // before this was sent as its decimal text.
            if (!resultTitle.getStatus().isSuccess()) {
                Log.e("test", "error");
            } else {
                Log.i("test", "success!! sent alertTitle to: " + node.getDisplayName());
            }

            //send start stop
            MessageApi.SendMessageResult resultStartStop = Wearable.MessageApi.sendMessage(mGoogleApiClient, node.getId(), "/notification",
                    mNotification.getStartStop().getBytes()).await();
            if (!resultStartStop.getStatus().isSuccess()) {
                Log.e("test", "error");
            } else {
                Log.i("test", "success!! sent start stop to: " + node.getDisplayName());
            }

            //send end Stop
            MessageApi.SendMessageResult resultEndStop = Wearable.MessageApi.sendMessage(mGoogleApiClient, node.getId(), "/notification",
                    mNotification.getEndStop().getBytes()).await();
            if (!resultEndStop.getStatus().isSuccess()) {
                Log.e("test", "error");
            } else {
                Log.i("test", "success!! sent end Stop to: " + node.getDisplayName());
            }

            //send departure 1
            MessageApi.SendMessageResult resultDep1 = Wearable.MessageApi.sendMessage(mGoogleApiClient, node.getId(), "/notification",
                    mNotification.getDepartureOne().getBytes()).await();
            if (!resultDep1.getStatus().isSuccess()) {
                Log.e("test", "error");
            } else {
                Log.i("test", "success!! sent departure 1 to: " + node.getDisplayName());
            }

            //send departure 2
            MessageApi.SendMessageResult resultDep2 = Wearable.MessageApi.sendMessage(mGoogleApiClient, node.getId(), "/notification",
                    mNotification.getDepartureTwo().getBytes()).await();
            if (!resultDep2.getStatus().isSuccess()) {
                Log.e("test", "error");
            } else {
                Log.i("test", "success!! sent departure 2 to: " + node.getDisplayName());
            }

        }
    }
}
