/*
 * Sends a handle, object id and scan events as one event on the channel.
 */
package unnamed

import java.util.concurrent.CancellationException

class EventSender(private val channel: EventChannel<SidloadDeviceScanEvent>) {

    fun sendEvents(handle: String, objectId: String, events: List<SidloadScanEvent>) {
        channel.sendBlocking(
            OnSimpleEvent(handle, objectId, events, null)
        ).onClosed {
            // Only a non-null close cause other than cancellation is rethrown.
            if (it != null) {
                if (it !is CancellationException) {
                    throw it
                }
            }
        }
    }
}
