/*
 * Carries one Location and delivers it to a listener through the ListenerHolder Notifier
 * interface.
 */
package unnamed;

import android.location.Location;

public final class LocationNotifier implements ListenerHolder.Notifier {
	public final Location location;

	public LocationNotifier(LocationUpdateSource source, Location location) {
		this.location = location;
	}

	@Override
	public final void notifyListener(Object listener) {
		// The listener must be a LocationChangeListener or the cast throws. Every listener
		// notified through this object receives the same stored Location.
		LocationChangeListener locationListener = (LocationChangeListener) listener;
		locationListener.onLocationChanged(this.location);
	}

	@Override
	public final void b() {
	}
}
