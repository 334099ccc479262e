package com.dorbefen.dash.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dorbefen.dash.db.DBManager;
import com.dorbefen.dash.db.model.DHAlert;

import java.util.List;

/**
 * After boot, starts the geofencing service when saved alerts exist and stops it when none do.
 */
public class BootCompleteReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("Dash!","On receive: BootCompleteReceiver");

        // A null alert list is treated like an empty one, so the service is stopped if it is
        // running.
        DBManager dbm = new DBManager(context);
        List<DHAlert> alerts = dbm.getAlerts();

        //If boot complete then check for notification alerts
        if(alerts != null && alerts.size() > 0){
            //Start NotificationPreprocessor service as we need to add/register for the Geo fence
            if(!NotificationPreprocessor.isInstanceCreated()){
                Intent intentNotification = new Intent(context, NotificationPreprocessor.class);
                context.startService(intentNotification);
            }
        }else {
            if(NotificationPreprocessor.isInstanceCreated()){
                Intent intentNotification = new Intent(context, NotificationPreprocessor.class);
                context.stopService(intentNotification); //Stop service if running
            }
        }


    }



}
