package android.support.wearable.activity;

import android.app.Activity;

/**
 * Stand-in for the wearable support library's WearableActivity (not served by any registry): the
 * app's watch screen (NotificationActivity) only uses what android.app.Activity has, and there is
 * no ambient mode here, so it is a plain Activity.
 */
public class WearableActivity extends Activity {
}
