/*
 * Static helpers that check and open system settings for this app: whether notifications are
 * enabled, the app's notification settings page, and the request to exempt the app from battery
 * optimisation. Both openers add FLAG_ACTIVITY_NEW_TASK, which the platform needs when the given
 * context is not an activity.
 */
package jalririx.cordova.printer.bluetooth;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.PowerManager;
import android.provider.Settings;

class NotificationUtil {

    private NotificationUtil() {
    }

    /**
     * True when this app may show notifications.
     */
    static boolean checkNotificationSetting(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        return manager.areNotificationsEnabled();
    }

    /**
     * Opens this app's notification settings.
     */
    static void openNotificationSetting(Context context) {
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        // The settings screen picks its app from EXTRA_APP_PACKAGE, here this app's own package
        // name.
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Asks the user to exempt this app from battery optimisation, unless it already is.
     */
    static void openIgnoredDoze(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // Returns early when the app is already exempt, so the user is not asked again.
        if (powerManager.isIgnoringBatteryOptimizations(context.getPackageName())) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
        // The request names its target app through a "package:" URI.
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
