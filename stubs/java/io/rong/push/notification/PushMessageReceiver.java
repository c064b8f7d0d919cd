// Stand-in for RongCloud push's PushMessageReceiver: hands arrived and clicked notifications to the subclass; an
// arrived one the subclass does not take (false) is shown as the SDK's default notification.
package io.rong.push.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        PushNotificationMessage message = (PushNotificationMessage) intent.getSerializableExtra("message");
        String action = String.valueOf(intent.getAction());
        if (action.endsWith("MESSAGE_ARRIVED")) {
            if (!onNotificationMessageArrived(context, message)) {
                // Only the app's icon and name; the SDK's default also shows the push content.
                Notification notification = new Notification.Builder(context)
                        .setSmallIcon(context.getApplicationInfo().icon)
                        .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                        .build();
                ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(0, notification);
            }
        } else if (action.endsWith("MESSAGE_CLICKED")) {
            // Result ignored; the SDK opens its default screen on false.
            onNotificationMessageClicked(context, message);
        }
    }

    public abstract boolean onNotificationMessageArrived(Context context, PushNotificationMessage message);

    public abstract boolean onNotificationMessageClicked(Context context, PushNotificationMessage message);
}
