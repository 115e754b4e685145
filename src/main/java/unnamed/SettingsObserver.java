/*
 * Content observer that invalidates every SettingsCache entry on each change notification. It is
 * built with a null handler, so onChange runs on the thread that delivers the notification.
 */
package unnamed;

import android.database.ContentObserver;
import android.os.Handler;

public final class SettingsObserver extends ContentObserver {
    public SettingsObserver(SettingsSource source, Handler handler) {
        super(null);
    }

    @Override
    public final void onChange(boolean selfChange) {
        SettingsCache.invalidateAll();
    }
}
