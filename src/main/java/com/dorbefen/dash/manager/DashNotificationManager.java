package com.dorbefen.dash.manager;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.dorbefen.dash.R;
import com.dorbefen.dash.Service.NotificationUpdateService;
import com.dorbefen.dash.activities.DashboardActivity;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.Wearable;

import java.util.List;

/**
 * Posts an alert's departures as a phone notification and as the "/notification" data item that
 * NotificationUpdateService turns into the watch notification.
 */
public class DashNotificationManager {

    private static final String TAG = "DashNotificationManager";

    private static DashNotificationManager sInstance;

    public static synchronized DashNotificationManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DashNotificationManager();
        }
        return sInstance;
    }

    /**
     * Tapping the phone notification opens DashboardActivity with the "alert_id" extra; a running
     * Dashboard gets it through onNewIntent. routeDetails holds one "routeId:color:textColor;"
     * string per trip (1 or 2).
     */
    public void addNotification(Context c, String alertName, String title, NotificationManager nm, int notificationId,
                                String line1, String line2, String startStopName, String endStopName,
                                List<String> routeDetails, String agency, int alertId) {
        Intent intent = new Intent(c, DashboardActivity.class);
        intent.putExtra("alert_id", alertId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // One request code per alert, so the extras of another alert's notification are not
        // overwritten.
        PendingIntent contentIntent = PendingIntent.getActivity(c, alertId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        String text = alertName + "\n" + startStopName + " - " + endStopName + "\n" + line1 + "\n" + line2;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(c)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(title)
                .setContentText(alertName + ": " + line1)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                .setContentIntent(contentIntent)
                .setAutoCancel(true);
        nm.notify(notificationId, builder.build());

        PutDataMapRequest request = PutDataMapRequest.create(NotificationUpdateService.NOTIFICATION_PATH);
        request.getDataMap().putString(NotificationUpdateService.NOTIFICATION_TITLE, title);
        request.getDataMap().putString(NotificationUpdateService.NOTIFICATION_ALERT_NAME, alertName);
        request.getDataMap().putString(NotificationUpdateService.NOTIFICATION_START_STATION, startStopName);
        request.getDataMap().putString(NotificationUpdateService.NOTIFICATION_END_STATION, endStopName);
        request.getDataMap().putString(NotificationUpdateService.NOTIFICATION_DEPARTURE_ONE, line1);
        request.getDataMap().putString(NotificationUpdateService.NOTIFICATION_DEPARTURE_TWO, line2);
        if (routeDetails != null && routeDetails.size() > 0) {
            request.getDataMap().putString(NotificationUpdateService.NOTIFICATION_ROUTE_LINES_1, routeDetails.get(0));
        }
        // An empty second route string would break the watch screen, so the key is left out
        // when there is only one trip.
        if (routeDetails != null && routeDetails.size() > 1) {
            request.getDataMap().putString(NotificationUpdateService.NOTIFICATION_ROUTE_LINES_2, routeDetails.get(1));
        }
        request.getDataMap().putString(NotificationUpdateService.NOTIFICATION_AGENCY, agency);
        request.getDataMap().putInt(NotificationUpdateService.NOTIFICATION_ID, notificationId);
        // A changing value makes an item equal to the last one still arrive as changed.
        request.getDataMap().putLong(NotificationUpdateService.NOTIFICATION_TIMESTAMP, System.currentTimeMillis());

        new PutNotificationCommand(c, request).execute();
    }

    /**
     * One-shot helper. It connects, puts the data item, then disconnects.
     */
    private static class PutNotificationCommand implements GoogleApiClient.ConnectionCallbacks,
            ResultCallback<DataApi.DataItemResult> {

        private final GoogleApiClient mGoogleApiClient;
        private final PutDataMapRequest mRequest;

        PutNotificationCommand(Context context, PutDataMapRequest request) {
            mRequest = request;
            mGoogleApiClient = new GoogleApiClient.Builder(context)
                    .addApi(Wearable.API)
                    .addConnectionCallbacks(this)
                    .build();
        }

        void execute() {
            mGoogleApiClient.connect();
        }

        @Override
        public void onConnected(Bundle bundle) {
            Wearable.DataApi.putDataItem(mGoogleApiClient, mRequest.asPutDataRequest()).setResultCallback(this);
        }

        @Override
        public void onConnectionSuspended(int i) {
            Log.d(TAG, "onConnectionSuspended");
        }

        @Override
        public void onResult(DataApi.DataItemResult dataItemResult) {
            if (!dataItemResult.getStatus().isSuccess()) {
                Log.e(TAG, "addNotification(): failed to put DataItem");
            }
            mGoogleApiClient.disconnect();
        }
    }
}
