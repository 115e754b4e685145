/*
 * Creates a notification channel from string resources on Android API 26 and above, where channels
 * exist. On older versions the call does nothing.
 */
package unnamed;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import androidx.annotation.StringRes;

public final class NotificationChannelHelper {
    public static void createChannel(Context context, String channelId, @StringRes int nameResourceId, @StringRes int descriptionResourceId, int importance) {
        if (PlatformInfo.SDK_INT >= 26) {
            NotificationManager manager = NotNullAssertions.assertNotNull((NotificationManager)context.getSystemService("notification"));
            NotificationChannel channel = new NotificationChannel(channelId, context.getString(nameResourceId), importance);
            // A description resource of 0 means no description, since 0 is never a valid resource
            // id.
            if (descriptionResourceId != 0) {
                channel.setDescription(context.getString(descriptionResourceId));
            }

            // Creating a channel id that already exists can update its name and description, but
            // not its importance.
            manager.createNotificationChannel(channel);
        }

    }
}
