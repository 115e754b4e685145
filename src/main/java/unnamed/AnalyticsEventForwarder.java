/*
 * Filters analytics events and relays the ones that pass to the receiver's callback as a single
 * Bundle holding name, timestamp and the original params.
 */
package unnamed;

import android.os.Bundle;

public final class AnalyticsEventForwarder implements AnalyticsWrapper.EventListener {
    public final AnalyticsReceiver receiver;

    public AnalyticsEventForwarder(AnalyticsReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public final void onEvent(String origin, String name, Bundle params, long timestampMillis) {
        // A null origin and the "crash" origin are both dropped before the name is checked.
        if (origin == null || origin.equals("crash")) {
            return;
        }
        if (EventNames.isValid(name)) {
            Bundle event = new Bundle();
            event.putString("name", name);
            event.putLong("timestampInMillis", timestampMillis);
            // params is nested as given; a null params becomes a null entry.
            event.putBundle("params", params);
            AnalyticsReceiver.getCallback(this.receiver).send(3, event);
        }
    }
}
