/*
 * Static helper that creates a Notification.Builder bound to the given context and notification
 * channel id.
 */
package unnamed;

import android.app.Notification;
import android.content.Context;

public abstract class NotificationBuilderFactory
{
    public static Notification.Builder newNotificationBuilder(final Context context, final String channelId) {
        return new Notification.Builder(context, channelId);
    }
}
