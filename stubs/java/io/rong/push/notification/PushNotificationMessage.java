// Stand-in for RongCloud push's PushNotificationMessage: the notification a push carries.
package io.rong.push.notification;

import java.io.Serializable;

/**
 * Carries nothing here, unlike the SDK's class, which holds the push's content and target.
 */
public class PushNotificationMessage implements Serializable {
}
