package com.google.android.gms.wearable;

import android.net.Uri;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;

/**
 * Stand-in for Google Play services' DataApi, the type of Wearable.DataApi: data items shared with
 * the paired watch. PairedWatch does the work.
 */
public interface DataApi {

    PendingResult<DataItemResult> putDataItem(GoogleApiClient client, PutDataRequest request);

    PendingResult<DeleteDataItemsResult> deleteDataItems(GoogleApiClient client, Uri uri);

    interface DataItemResult extends Result {
    }

    interface DeleteDataItemsResult extends Result {
    }
}
