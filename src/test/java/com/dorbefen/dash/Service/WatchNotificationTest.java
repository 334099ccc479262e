/*
 * Follows a trip notification under Robolectric from DashNotificationManager.addNotification to
 * the watch side, where NotificationUpdateService posts it, and then follows the notification
 * being opened and dismissed. Each step takes the next service or activity start that the
 * application's shadow recorded, so the calls must run in this order. The first test checks the
 * text, the NotificationActivity screen that the content intent opens, and the delete intent that
 * leads back into the same service. The second test checks that trips with no transit steps, or
 * with empty colour fields, still show.
 */
package com.dorbefen.dash.Service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorbefen.dash.R;
import com.dorbefen.dash.activities.NotificationActivity;
import com.dorbefen.dash.manager.DashNotificationManager;
import com.google.android.gms.wearable.DataEvent;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The watch notification (J14): the /notification data item that DashNotificationManager puts
 * reaches NotificationUpdateService on the paired watch (this same app).
 */
@RunWith(RobolectricTestRunner.class)
public class WatchNotificationTest {

    /**
     * The Robolectric application for these tests; its shadow records service and activity starts,
     * which the tests read back one at a time, oldest first.
     */
    private final Application mApp = RuntimeEnvironment.getApplication();

    /**
     * The notification is read back under id 0, the same number passed to addNotification just
     * after the manager.
     */
    @Test
    public void dataItemPostsTheWatchNotificationThatShowsTheTripAndIsDeletedOnDismiss() throws Exception {
        NotificationManager manager = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
        // route strings as NotificationSender makes them: "id:color:textColor;" per transit step
        DashNotificationManager.getInstance(mApp).addNotification(mApp, "Columb-Herald", "Dash!", manager, 0,
                "7:30am-7:42am", "7:40am-7:52am", "Columbus Cir", "Herald Sq",
                Arrays.asList("1:#EE352E:#FFFFFF;", "1:#EE352E:#FFFFFF;"), "MTA NYCT", 1);

        // addNotification leaves a service start on the application's shadow, and running the
        // watch service with that intent posts the notification read next.
        startWatchService(shadowOf(mApp).getNextStartedService());
        Notification watch = shadowOf(manager).getNotification(0);
        // The expected text is the title and the two departure ranges joined by newlines, in
        // argument order; the station names are not in it.
        assertEquals("Columb-Herald\n7:30am-7:42am\n7:40am-7:52am",
                watch.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Sending the content intent only records an activity start, so that intent is built into
        // a real NotificationActivity whose views can then be read.
        watch.contentIntent.send();
        NotificationActivity screen = Robolectric.buildActivity(NotificationActivity.class,
                shadowOf(mApp).getNextStartedActivity()).setup().get();
        assertEquals("Columbus Cir", text(screen.findViewById(R.id.tv_startstation)));
        assertEquals("Herald Sq", text(screen.findViewById(R.id.tv_endstation)));
        assertEquals("7:30am-7:42am", text(screen.findViewById(R.id.tv_departure1)));
        assertEquals("7:40am-7:52am", text(screen.findViewById(R.id.tv_departure2)));
        // Each of the two route strings holds the single step "1:#EE352E:#FFFFFF;", so each badge
        // row must hold exactly one badge, showing the field before the first colon, "1".
        for (int row : new int[]{R.id.route_linear_start, R.id.route_linear_end}) {
            LinearLayout badges = (LinearLayout) screen.findViewById(row);
            assertEquals(1, badges.getChildCount());
            assertEquals("1", text(badges.findViewById(R.id.tv_route_number)));
        }

        // the system resolves the delete intent (implicit, action DISMISS) to the service it starts
        Intent dismiss = shadowOf(watch.deleteIntent).getSavedIntent();
        // resolveService checks that the manifest maps the implicit dismiss intent to
        // NotificationUpdateService, which is what lets a dismissal on the device reach the same
        // service.
        assertEquals(NotificationUpdateService.class.getName(),
                mApp.getPackageManager().resolveService(dismiss, 0).serviceInfo.name);
        // Running the service with the dismiss intent must start one more service with a delete
        // event for the /notification path, and that start is read back next.
        startWatchService(dismiss);
        Intent deleted = shadowOf(mApp).getNextStartedService();
        assertEquals("/notification", deleted.getData().getPath());
        assertEquals(DataEvent.TYPE_DELETED, deleted.getIntExtra("com.google.android.gms.wearable.EXTRA_EVENT_TYPE", -1));
    }

    /**
     * Covers the edge cases of the route strings: an empty string gives no badges, and steps split
     * by ';' with empty colour fields still give one badge each, in order.
     */
    @Test
    public void aTripWithoutTransitStepsOrColoursStillShows() throws Exception {
        NotificationManager manager = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
        // the first trip only walks (""), the second trip's route has empty colours
        DashNotificationManager.getInstance(mApp).addNotification(mApp, "Union-Herald", "Dash!", manager, 0,
                "7:30am-7:42am", "7:40am-7:52am", "Union Sq", "Herald Sq",
                Arrays.asList("", "M20::;1:#EE352E:;"), "MTA NYCT", 1);
        startWatchService(shadowOf(mApp).getNextStartedService());
        shadowOf(manager).getNotification(0).contentIntent.send();
        NotificationActivity screen = Robolectric.buildActivity(NotificationActivity.class,
                shadowOf(mApp).getNextStartedActivity()).setup().get();
        assertEquals("Union Sq", text(screen.findViewById(R.id.tv_startstation)));
        // The empty first route must give an empty start row rather than fail.
        assertEquals(0, ((LinearLayout) screen.findViewById(R.id.route_linear_start)).getChildCount());
        LinearLayout badges = (LinearLayout) screen.findViewById(R.id.route_linear_end);
        // "M20::;1:#EE352E:;" splits into the steps "M20" and "1", and their empty colour fields
        // must not stop either badge from being added.
        assertEquals(2, badges.getChildCount());
        assertEquals("M20", text(badges.getChildAt(0).findViewById(R.id.tv_route_number)));
        assertEquals("1", text(badges.getChildAt(1).findViewById(R.id.tv_route_number)));
    }

    /** Starts NotificationUpdateService with the intent, as Android would. */
    private static void startWatchService(Intent intent) {
        // create() and then startCommand runs the lifecycle calls Android would make, with flags 0
        // and start id 1.
        Robolectric.buildService(NotificationUpdateService.class, intent).create().startCommand(0, 1);
    }

    /**
     * Casts to TextView so that the results of findViewById can be compared as strings; a view of
     * any other type fails the test with a ClassCastException.
     */
    private static String text(Object view) {
        return ((TextView) view).getText().toString();
    }
}
