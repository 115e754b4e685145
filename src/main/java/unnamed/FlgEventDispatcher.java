/*
 * Sends metric events over a transport that is created lazily from a factory supplied through a
 * deferred provider. ensureTransport caches the transport once it is built. While the factory is
 * unavailable, ensureTransport logs and returns false, so each dispatch retries creation. Events
 * dispatched before creation succeeds are logged and not sent.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

public final class FlgEventDispatcher {
    public static final LogHelper LOGGER = LogHelper.getInstance();
    public final String endpointName;
    public EventTransport<MetricEvent> transport;
    public final DeferredProvider<EventTransportFactory> transportFactory;

    public FlgEventDispatcher(DeferredProvider<EventTransportFactory> transportFactory, String endpointName) {
        this.endpointName = endpointName;
        this.transportFactory = transportFactory;
    }

    public final boolean ensureTransport() {
        if (this.transport == null) {
            EventTransportFactory factory = this.transportFactory.get();
            if (factory != null) {
                // Requests a transport for this endpoint that encodes MetricEvent as proto,
                // serialized with toByteArray.
                this.transport = factory.getTransport(this.endpointName, MetricEvent.class, TransportEncoding.of("proto"), com.google.protobuf.a::toByteArray);
            } else {
                LOGGER.log("Flg TransportFactory is not available at the moment");
            }
        }
        return this.transport != null;
    }

    @WorkerThread
    public void dispatch(@NonNull MetricEvent event) {
        if (!ensureTransport()) {
            LOGGER.log("Unable to dispatch event because Flg Transport is not available");
        } else {
            this.transport.send(TransportEvent.create(event));
        }
    }
}
