/*
 * Runs on the watch as a wearable listener. When the "/notification" data item changes,
 * onDataChanged reads its fields and sendNotification posts an inbox-style notification; tapping
 * it opens NotificationActivity with the same fields as extras. Clearing the notification fires a
 * pending intent carrying ACTION_DISMISS. onStartCommand handles it by running
 * DismissNotificationCommand, which connects a GoogleApiClient, deletes the data item at that path
 * and disconnects once the delete result arrives. The service is also the Html.ImageGetter that
 * resolves img sources met while parsing the two station lines of the notification.
 */
package com.dorbefen.dash.Service;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.text.Html;
import android.util.Log;

import com.dorbefen.dash.R;
import com.dorbefen.dash.activities.NotificationActivity;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;
import com.google.android.gms.wearable.WearableListenerService;

import java.util.Iterator;

public class NotificationUpdateService extends WearableListenerService implements Html.ImageGetter  {

    /**
     * Action set on the delete intent of each posted notification; onStartCommand compares the
     * incoming action with it.
     */
    public static final String ACTION_DISMISS = "com.dorbefen.dash.DISMISS";

     /*
     * Keys in the data map
      */

    public static final String NOTIFICATION_PATH            = "/notification";
    /**
     * NOTIFICATION_PATH picks out the one data item this service reacts to and deletes; the keys
     * below name fields of its DataMap, and a missing key reads as null, or 0 for the id.
     */
    public static final String NOTIFICATION_TITLE           = "title";
    public static final String NOTIFICATION_CONTENT         = "content";
    public static final String NOTIFICATION_ALERT_NAME      = "alertName";
    public static final String NOTIFICATION_START_STATION   = "startStation";
    public static final String NOTIFICATION_END_STATION     = "endStation";
    public static final String NOTIFICATION_DEPARTURE_ONE   = "departureOne";
    public static final String NOTIFICATION_DEPARTURE_TWO   = "departureTwo";
    /**
     * These three keys are not final, so onDataChanged uses whatever value they hold when an event
     * arrives.
     */
    public static String        NOTIFICATION_ROUTE_LINES_1  = "RouteLines1";
    public static String        NOTIFICATION_ROUTE_LINES_2  = "RouteLines2";
    public static String        NOTIFICATION_AGENCY         = "Agency";
    public static final String NOTIFICATION_TIMESTAMP       = "timestamp";
    public static final String NOTIFICATION_ID              = "notificationId";


    /**
     * Maps the two known image names to drawable resources for Html.fromHtml.
     */
    @Override
    public Drawable getDrawable(String source)
    {
        Log.d("NotificationService", "Source: "+ source);
            int id = 0;
            if(source.equals("ic_startpoint.png"))
            {
                id = R.drawable.ic_startpoint;
            }
            else if (source.equals("ic_endpoint.png"))
            {
                id = R.drawable.ic_endpoint;
            }

            Log.d("Test","getDrawableL:  "+id);
            Drawable d = getResources().getDrawable(id);
            // A new Drawable has empty bounds, so without this the image span would draw at zero
            // size; the intrinsic size keeps the icon at its natural dimensions.
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());

            return d;
    }

    /**
     * A null intent or any action other than ACTION_DISMISS only falls through to the superclass.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if(intent != null) {
            String action = intent.getAction();

            if (ACTION_DISMISS.equals(action)) {
                dismissNotification();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Only changed items on exactly "/notification" post a notification. The delete made by
     * DismissNotificationCommand arrives as TYPE_DELETED, so it is skipped and does not re-post.
     */
    @Override
    public void onDataChanged(DataEventBuffer dataEvents)
    {
        Iterator<DataEvent> iterator = dataEvents.iterator();
        while(iterator.hasNext())
        {
            DataEvent dataEvent = iterator.next();
            Log.d("Test", "Data events: "+ dataEvent.getType());
            if(dataEvent.getType() == DataEvent.TYPE_CHANGED)
            {
                if(NOTIFICATION_PATH.equals(dataEvent.getDataItem().getUri().getPath()))
                {
                    DataMapItem dataMapItem = DataMapItem.fromDataItem(dataEvent.getDataItem());
                    String title = dataMapItem.getDataMap().getString(NOTIFICATION_TITLE);
                    String alertName        = dataMapItem.getDataMap().getString(NOTIFICATION_ALERT_NAME);
                    String dep1           = dataMapItem.getDataMap().getString(NOTIFICATION_DEPARTURE_ONE);
                    String dep2           = dataMapItem.getDataMap().getString(NOTIFICATION_DEPARTURE_TWO);
                    String startStn       = dataMapItem.getDataMap().getString(NOTIFICATION_START_STATION);
                    String endstn         = dataMapItem.getDataMap().getString(NOTIFICATION_END_STATION);
                    String route1         = dataMapItem.getDataMap().getString(NOTIFICATION_ROUTE_LINES_1);
                    String route2         = dataMapItem.getDataMap().getString(NOTIFICATION_ROUTE_LINES_2);
                    // Used as the NotificationManager id, so a later item with the same id
                    // replaces the earlier notification instead of adding a second one.
                    int notitificationId    = dataMapItem.getDataMap().getInt(NOTIFICATION_ID);
                    String agency         = dataMapItem.getDataMap().getString(NOTIFICATION_AGENCY);

                    sendNotification(title, alertName, dep1, dep2, notitificationId, startStn, endstn, route1, route2, agency);
                }
            }
        }
    }


    @Override
    public void onMessageReceived(MessageEvent messageEvent)
    {
        // Messages on the notification path are decoded with the platform default charset and only
        // logged; other paths go to the superclass.
        if(messageEvent.getPath().equals(NOTIFICATION_PATH))
        {
            final String message = new String(messageEvent.getData());
            Log.v("Test", "Message path received on watch is: " + messageEvent.getPath());
            Log.v("Test", "Message received on watch is: " + message);

        }
        else
        {
            super.onMessageReceived(messageEvent);
        }
    }

    /**
     * The extra keys set here are the ones NotificationActivity.onCreate reads, so renaming one
     * side alone leaves that field null on screen. title appears only in the content title, not in
     * the extras.
     */
    private void  sendNotification(String title, String alertname, String dep1, String dep2, int notificationId, String startStn, String endStn, String route1, String route2, String agency)
    {
        Intent viewIntent = new Intent(this, NotificationActivity.class);
        viewIntent.putExtra("alertname", alertname);
        viewIntent.putExtra("start", startStn);
        viewIntent.putExtra("end", endStn);
        viewIntent.putExtra("dep1", dep1);
        viewIntent.putExtra("dep2", dep2);
        viewIntent.putExtra("route1", route1);
        viewIntent.putExtra("route2", route2);
        viewIntent.putExtra("agency", agency);

        // Masking keeps the low 28 bits of the clock, giving a non-negative int used as the
        // request code of both pending intents. Distinct codes make each notification its own
        // PendingIntent, so FLAG_UPDATE_CURRENT does not overwrite an older notification's extras.
        // Two calls in the same millisecond share a code, and the later extras win.
        int iUniqueId = (int) (System.currentTimeMillis() & 0xfffffff);

        PendingIntent viewPendingIntent = PendingIntent.getActivity(this, iUniqueId, viewIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
        // Only the station lines pass this service as image getter, so img tags in them resolve
        // through getDrawable. The departure lines are parsed without one.
        inboxStyle.addLine(Html.fromHtml(" <b>" + startStn + "</b>", this, null));
        inboxStyle.addLine(Html.fromHtml(" <b>" + endStn + "</b>", this, null));
        inboxStyle.addLine(Html.fromHtml(" <small>" + dep1 + "</small>"));
        inboxStyle.addLine(Html.fromHtml(" <small>" + dep2 + "</small>"));

        Intent dismissIntent = new Intent(NotificationUpdateService.ACTION_DISMISS);

        // Becomes the delete intent below, so clearing the notification starts this service with
        // ACTION_DISMISS.
        PendingIntent deletePendingIntent = PendingIntent.getService(this, iUniqueId, dismissIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        //Create a new notification
        NotificationCompat.Builder notification = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(Html.fromHtml("<strong>" + title + "</strong>"))
                .setContentText(alertname + "\n" + dep1 + "\n" +dep2)
                .setDeleteIntent(deletePendingIntent)
                .setStyle(inboxStyle)
                .setContentIntent(viewPendingIntent);

        Notification notificationTemp = notification.build();

        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(this);

        // The same notificationId replaces an existing notification instead of stacking a new one.
        notificationManagerCompat.notify(notificationId, notificationTemp);
    }

    private void dismissNotification() {
        // Each dismissal builds a fresh command with its own client; the work then finishes
        // asynchronously in its callbacks.
        new DismissNotificationCommand(this).execute();
    }

    /**
     * execute connects; onConnected issues the delete; onResult logs a failed status and
     * disconnects. If the connection is suspended or fails, the callback only logs, so no delete
     * is issued and the client is not disconnected here.
     */
    private class DismissNotificationCommand implements GoogleApiClient.ConnectionCallbacks,
            ResultCallback<DataApi.DeleteDataItemsResult>, GoogleApiClient.OnConnectionFailedListener {

        private static final String TAG = "DismissNotification";
        private final GoogleApiClient mGoogleApiClient;

        public DismissNotificationCommand(Context context) {
            mGoogleApiClient = new GoogleApiClient.Builder(context)
                    .addApi(Wearable.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();
        }

        public void execute() {
            mGoogleApiClient.connect();
        }

        @Override
        public void onConnected(Bundle bundle) {
            // The URI carries a scheme and path but no host, so deleteDataItems removes items at
            // this path from every node, not just the local one.
            Uri dataItemUri = new Uri.Builder()
                    .scheme(PutDataRequest.WEAR_URI_SCHEME)
                    .path(NOTIFICATION_PATH)
                    .build();

            if(Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "Deleting Uri: " + dataItemUri.toString());
            }

            Wearable.DataApi.deleteDataItems(
                    mGoogleApiClient, dataItemUri).setResultCallback(this);
        }

        @Override
        public void onConnectionSuspended(int i) {
            Log.d(TAG, "onConnectionSuspended");

        }

        @Override
        public void onResult(DataApi.DeleteDataItemsResult
                                     deleteDataItemsResult) {
            if (!deleteDataItemsResult.getStatus().isSuccess()) {
                Log.e(TAG, "dismissWearableNotification(): failed to delete DataItem");
            }
            // Disconnects whether or not the delete succeeded, releasing the client once the
            // single request is answered.
            mGoogleApiClient.disconnect();
        }

        @Override
        public void onConnectionFailed(ConnectionResult connectionResult) {
            Log.d(TAG, "onConnectionFailed");

        }
    }
}
