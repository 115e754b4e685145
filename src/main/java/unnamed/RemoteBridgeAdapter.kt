/*
 * Streams a device's state as JSON objects from a remote routing channel client, following
 * whichever data-stream channel the device provider currently reports. Each collected channel
 * stream raises a shared subscriber counter when it starts and lowers it when it ends. A debounced
 * observer of that counter starts the client as soon as the count turns positive and stops it only
 * after a quiet period at zero.
 */
package unnamed

import com.google.gson.JsonObject
import com.tallevo.device.core.model.DeviceId
import javax.inject.Provider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.reactive.asFlow

/**
 * Remote side of a bridge adapter that streams device events through the data stream mediator.
 *
 * The shared data streams run while at least one channel is subscribed.
 */
internal class RemoteBridgeAdapter(
    private val deviceDataProvider: AugustDeviceDataProvider,
    private val rxDataStreamMediatorProvider: Provider<RoutingChannelClient>,
) : BridgeAdapter(deviceDataProvider) {

    /**
     * The provider is queried only on first access, so the client is not created until a
     * subscription or a start call needs it.
     */
    private val rxDataStreamMediator: RoutingChannelClient by lazy {
        rxDataStreamMediatorProvider.get()
    }

    /**
     * Hosts the counter observer launched below.
     */
    private val scope = CoroutineScope(ServiceRegistry.primaryService)

    /**
     * Keeps track of all active channel subscriptions to [rxDataStreamMediator].
     * The data streams are started as soon as the count is above 0 and stopped once
     * it has stayed at 0 for [STOP_DATA_STREAM_DELAY_MS].
     */
    private val totalSubscriptionCount: MutableStateFlow<Int> by lazy {
        // The observer is launched only once, when the lazy counter is first read in an onStart,
        // so no start or stop is issued before the first subscription.
        MutableStateFlow(0).apply {
            // Counts of 2 and then 1 both map to true, and distinctUntilChanged drops the repeat,
            // so start is not called again.
            map { it > 0 }
                .debounce { starting ->
                    if (starting) {
                        // A zero timeout lets true pass at once, so the first subscriber starts
                        // the streams without delay.
                        0L
                    } else {
                        // A resubscription inside this window cancels the pending false, and the
                        // repeated true is dropped, so the streams keep running.
                        STOP_DATA_STREAM_DELAY_MS
                    }
                }
                .distinctUntilChanged()
                .onEach { starting ->
                    if (starting) {
                        logger.debug("Starting data streams...")
                        rxDataStreamMediator.start()
                    } else {
                        logger.debug("Stopping data streams...")
                        rxDataStreamMediator.stop()
                    }
                }
                .launchIn(scope)
        }
    }

    /**
     * When the channel changes, flatMapLatest cancels the old inner flow, whose onCompletion
     * decrements the count before the new onStart increments it.
     */
    override fun observeDeviceState(deviceId: DeviceId): Flow<JsonObject> {
        return deviceDataProvider.observeDataStreamChannel(deviceId)
            .flatMapLatest { channel ->
                when {
                    // An empty flow never runs onStart, so a device without a channel does not
                    // count as a subscriber.
                    channel == null -> emptyFlow<JsonObject>()

                    else -> rxDataStreamMediator
                        .observeData(channel)
                        .subscribeOn(AppSchedulers.computation())
                        .asFlow()
                        .onStart {
                            // update retries its lambda under contention, so concurrent
                            // subscriptions keep an exact count, though this log line may repeat.
                            totalSubscriptionCount.update { count ->
                                (count + 1).also {
                                    logger.debug("Subscribed to channel '${channel.channel}', subscribers: $it")
                                }
                            }
                        }.onCompletion {
                            // onCompletion also runs on error or cancellation, keeping every
                            // decrement paired with an increment.
                            totalSubscriptionCount.update { count ->
                                (count - 1).also {
                                    logger.debug("Unsubscribe from channel '${channel.channel}', subscribers: $it")
                                }
                            }
                        }
                }
            }
    }

    companion object {
        private val logger = LunaLoggerFactory.getLogger(RemoteBridgeAdapter::class.java.simpleName)

        private const val STOP_DATA_STREAM_DELAY_MS = 15_000L
    }
}
