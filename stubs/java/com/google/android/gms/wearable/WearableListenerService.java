package com.google.android.gms.wearable;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.Collections;

/**
 * Stand-in for Google Play services' WearableListenerService. PairedWatch starts it with the
 * DATA_CHANGED or MESSAGE_RECEIVED intent that its manifest filter takes; onStartCommand turns
 * the intent into one DataEvent for onDataChanged (the data map's Bundle is the intent's extras)
 * or into a MessageEvent for onMessageReceived, and then stops this start of the service.
 */
public abstract class WearableListenerService extends Service {

    static final String ACTION_DATA_CHANGED = "com.google.android.gms.wearable.DATA_CHANGED";
    static final String ACTION_MESSAGE_RECEIVED = "com.google.android.gms.wearable.MESSAGE_RECEIVED";
    /** Only on a deleted item's intent, whose extras hold no data map. */
    static final String EXTRA_EVENT_TYPE = "com.google.android.gms.wearable.EXTRA_EVENT_TYPE";
    static final String EXTRA_PATH = "com.google.android.gms.wearable.EXTRA_PATH";
    static final String EXTRA_DATA = "com.google.android.gms.wearable.EXTRA_DATA";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_DATA_CHANGED.equals(intent.getAction())) {
            int type = intent.getIntExtra(EXTRA_EVENT_TYPE, DataEvent.TYPE_CHANGED);
            Bundle extras = intent.getExtras();
            if (type != DataEvent.TYPE_CHANGED || extras == null) {
                extras = new Bundle();
            }
            DataItem dataItem = new DataItem(intent.getData(), new DataMap(extras));
            onDataChanged(new DataEventBuffer(Collections.singletonList(new DataEvent(type, dataItem))));
        } else if (intent != null && ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            onMessageReceived(new MessageEvent(intent.getStringExtra(EXTRA_PATH),
                    intent.getByteArrayExtra(EXTRA_DATA)));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    public void onDataChanged(DataEventBuffer dataEvents) {
    }

    public void onMessageReceived(MessageEvent messageEvent) {
    }
}
