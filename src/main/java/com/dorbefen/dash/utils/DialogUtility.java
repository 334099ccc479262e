package com.dorbefen.dash.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.dorbefen.dash.adapters.AlertsListAdapter;
import com.dorbefen.dash.db.DBManager;

import java.sql.SQLException;

/**
 * Static helpers for the network check and the app's simple dialogs.
 */
public class DialogUtility {

    private static final String TAG = "DialogUtility";

    /**
     * True when the active network is connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Shows the message with an OK button. Callers include services and worker threads, so the
     * work is posted to the main looper, and a context that is not a running Activity gets a
     * Toast instead of a dialog.
     */
    public static void showErrorDialog(final Context context, final String message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (context instanceof Activity && !((Activity) context).isFinishing()) {
                    new AlertDialog.Builder(context)
                            .setMessage(message)
                            .setPositiveButton("OK", null)
                            .show();
                } else {
                    Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * OK dialog with a title, shown when no agency is near the user.
     */
    public static void showAgencyDialog(Context context, String message, String title) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", null)
                .show();
    }

    /**
     * Yes/No dialog. Yes deletes the alert (and unlinks its return partner) and reloads the
     * adapter's list from the database.
     */
    public static void showDeleteDialog(final Context context, String message, final int alertId, final AlertsListAdapter adapter) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            new DBManager(context).deleteAlert(alertId);
                        } catch (SQLException e) {
                            Log.d(TAG, "Exception while deleting alert: " + e.getMessage());
                        }
                        adapter.setList(new DBManager(context).getAlerts());
                    }
                })
                .setNegativeButton("No", null)
                .show();
    }
}
