/*
 * Thin facade over a z4l: each method passes its arguments straight to one member of the held
 * service and returns what that call returns, adding no checks of its own. The @Size and thread
 * annotations only guide tools, so limits such as a 1 to 24 character event name are not enforced
 * at runtime here.
 */
package unnamed;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Size;
import androidx.annotation.WorkerThread;

import java.util.List;
import java.util.Map;

public class AnalyticsWrapper {

	/**
	 * Declares no members; it only limits registerEventListener to wpl types that also implement
	 * this interface.
	 */
	public interface EventListener extends wpl {
	}

	public final z4l service;

	public AnalyticsWrapper(z4l service) {
		this.service = service;
	}

	public void logEvent(@NonNull @Size(max = 24L, min = 1L) String name,
	                     @Nullable String origin, @Nullable Bundle value) {
		service.E(name, origin, value);
	}

	@NonNull
	@WorkerThread
	public List<Bundle> getUserProperties(@Nullable String origin, @Nullable @Size(max = 23L, min = 1L) String prefix) {
		return service.y(origin, prefix);
	}

	@WorkerThread
	public int getMaxUserProperties(@NonNull @Size(min = 1L) String origin) {
		return service.n(origin);
	}

	@NonNull
	@WorkerThread
	public Map<String, Object> getUserPropertyMap(@Nullable String origin, @Nullable @Size(max = 24L, min = 1L) String name, boolean searchRemovedApps) {
		return service.z(origin, name, searchRemovedApps);
	}

	public void setConditionalProperty(@NonNull String origin, @NonNull String name, @NonNull Bundle condition) {
		service.H(origin, name, condition);
	}

	public void registerEventListener(@NonNull EventListener listener) {
		service.b(listener);
	}

	public void clearConditionalProperty(@NonNull Bundle condition) {
		service.c(condition);
	}

	/**
	 * Always passes true as the fourth argument; this class offers no way to pass false.
	 */
	public void setUserProperty(@NonNull String name, @NonNull String origin, @NonNull Object value) {
		service.f(name, origin, value, true);
	}

	public final void setDataCollectionEnabled(boolean enabled) {
		service.e(enabled);
	}

}
