/*
 * Bridges named channels to a PubNub client, turning incoming JSON object messages into
 * per-channel RxJava streams and publishing outgoing JSON tagged with an origin and a per-channel
 * sequence number. The constructor builds the client, creates one ChannelState per configured
 * channel, attaches a listener and subscribes, and channels observed later are added when first
 * used. Incoming messages pass through handleMessage into the matching ChannelState's processor,
 * which observeData exposes. Status callbacks reporting network trouble disconnect the client and
 * reconnect once connectivity reports online, and failed publishes also wait for connectivity
 * before retrying. The client and the channel map live in the companion object, so every instance
 * shares them.
 */
package unnamed

import android.util.ArrayMap
import com.bradalia.luna.utils.rx.NetworkConnectivityObserver
import com.pubnub.api.PNConfiguration
import com.pubnub.api.PubNub
import com.pubnub.api.UserId
import com.pubnub.api.callbacks.SubscribeCallback
import com.pubnub.api.enums.PNLogVerbosity
import com.pubnub.api.enums.PNReconnectionPolicy
import com.pubnub.api.enums.PNStatusCategory
import com.pubnub.api.models.consumer.PNStatus
import com.pubnub.api.models.consumer.objects_api.channel.PNChannelMetadataResult
import com.pubnub.api.models.consumer.objects_api.membership.PNMembershipResult
import com.pubnub.api.models.consumer.objects_api.uuid.PNUUIDMetadataResult
import com.pubnub.api.models.consumer.pubsub.PNMessageResult
import com.pubnub.api.models.consumer.pubsub.PNPresenceEventResult
import com.pubnub.api.models.consumer.pubsub.PNSignalResult
import com.pubnub.api.models.consumer.pubsub.files.PNFileEventResult
import com.pubnub.api.models.consumer.pubsub.message_actions.PNMessageActionResult
import io.reactivex.internal.functions.Functions
import io.reactivex.processors.PublishProcessor
import java.util.Collections
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong

/**
 * Channels listed at construction are subscribed at once, and the publish and subscribe keys go
 * straight into the client configuration.
 */
class PubNubTransport(
    channels: List<ChannelConfig>,
    private val connectivityObserver: NetworkConnectivityObserver,
    pubNubPublishKey: String,
    pubNubSubscribeKey: String
) : ChannelClient {
    /**
     * Per-channel holder with a hot processor that fans received messages out to all current
     * subscribers, and a counter that numbers outgoing publishes.
     */
    private class ChannelState {
        /**
         * PublishProcessor keeps no history, so a subscriber only sees messages that arrive after
         * it subscribes.
         */
        val subject = PublishProcessor.create<JsonObject>()
        private val sequence = AtomicLong(0)

        fun emit(message: JsonObject) {
            subject.onNext(message)
        }

        /**
         * getAndIncrement returns the value before adding one, so the first publish on a channel
         * carries 0, the next 1, and so on; being atomic, concurrent sends never get the same
         * number.
         */
        fun nextSequence(): Long = sequence.getAndIncrement()
    }

    /**
     * Holds reconnect waits and fire-and-forget publishes; clear() in disconnect and stop disposes
     * all of them at once.
     */
    private val subscriptions = CompositeDisposable()

    /**
     * When true, sendRequest completes at once without publishing. disconnect sets it, connect and
     * start clear it, and stop leaves it as it is.
     */
    private var disabled = false

    init {
        // The user id comes from the MQTT client's generated client id, so each construction gets
        // a fresh id. The library's own reconnection is set to NONE, leaving reconnects to
        // scheduleReconnect.
        val pnConf = PNConfiguration(UserId(org.eclipse.paho.client.mqttv3.MqttAsyncClient.generateClientId()))
            .setPublishKey(pubNubPublishKey)
            .setSubscribeKey(pubNubSubscribeKey)
            .setLogVerbosity(PNLogVerbosity.NONE)
            .setReconnectionPolicy(PNReconnectionPolicy.NONE)
            .setSecure(true)


        // Assigns the shared companion client, so a second instance replaces it for all instances.
        pubnub = PubNub(pnConf)
        // States are created before subscribing, so messages arriving right after subscribe
        // already have a target. A repeated channel name replaces the earlier state.
        val channelNames = channels.map { channel ->
            channelStates[channel.channel] = ChannelState()
            channel.channel
        }
        // Only the message and status callbacks are acted on; every other event type is ignored.
        pubnub.addListener(object : SubscribeCallback() {
            override fun channel(pubnub: PubNub, channel: PNChannelMetadataResult) {
                // no op
            }

            override fun file(pubnub: PubNub, event: PNFileEventResult) {
                // no op
            }

            override fun membership(pubnub: PubNub, membership: PNMembershipResult) {
                // no op
            }

            override fun message(pubnub: PubNub, message: PNMessageResult) = handleMessage(message)

            override fun messageAction(pubnub: PubNub, action: PNMessageActionResult) {
                // no op
            }

            override fun presence(pubnub: PubNub, presence: PNPresenceEventResult) {
                // no op
            }

            override fun signal(pubnub: PubNub, signal: PNSignalResult) {
                // no op
            }

            override fun status(pubnub: PubNub, status: PNStatus) = handleStatus(status)

            override fun uuid(pubnub: PubNub, uuid: PNUUIDMetadataResult) {
                // no op
            }
        })
        // Subscribing last means the listener is already attached when the first message or status
        // arrives.
        pubnub.subscribe()
            .channels(channelNames)
            .execute()
    }

    /**
     * Returns the state for a channel, creating it and subscribing the client to that one channel
     * on first use. Locking the map makes the check and insert one step, so two concurrent callers
     * for a new channel produce one state and one subscribe call.
     */
    private fun ensureChannelState(channel: String): ChannelState {
        synchronized(channelStates) {
            var channelState = channelStates[channel]
            if (channelState == null) {
                channelState = ChannelState()
                channelStates[channel] = channelState
                pubnub.subscribe().channels(listOf(channel)).execute()
                channelStates[channel] = channelState
            }
            return channelState
        }
    }

    /**
     * Non-object payloads and messages for channels without a state are dropped.
     */
    private fun handleMessage(pnMessage: PNMessageResult) {
        val message = pnMessage.message
        if (message?.isJsonObject() == true) {
            val jsonObject = message.getAsJsonObject()
            // For example, {origin: luna, status: self-five} is emitted so observeConnectionState
            // can see its own ping come back, {origin: luna, status: ok} is dropped, and {status:
            // ok} with no origin is emitted.
            if (jsonObject.has("origin") &&
                jsonObject.get("origin").getAsString() == "luna" &&
                // skip our own messages, except self-five replies
                jsonObject.get("status")?.getAsString() != "self-five"
            ) {
                return
            }
            log.debug(
                "Pubnub message received on channel: {}",
                pnMessage.channel
            )
            channelStates[pnMessage.channel]?.emit(jsonObject)
        }
    }

    /**
     * Null statuses are ignored; every other status is logged.
     */
    private fun handleStatus(status: PNStatus?) {
        if (status != null) {
            log.info(
                "Pubnub Status for channel: " +
                        status.affectedChannels +
                        " - Operation: " +
                        status.operation +
                        " \nStatus: " + status.category
            )

            // A status reporting a lost or failing connection starts a reconnect, and each call
            // adds another pending wait to subscriptions.
            if (status.category == PNStatusCategory.PNUnexpectedDisconnectCategory ||
                status.category == PNStatusCategory.PNTimeoutCategory ||
                status.category == PNStatusCategory.PNNetworkIssuesCategory
            ) {
                scheduleReconnect()
            }
        }
    }

    /**
     * Sends a self-five ping and reports whether it comes back within two seconds.
     */
    override fun observeConnectionState(channel: ChannelConfig): Single<Boolean> =
        observeData(channel)
            .doOnSubscribe { sendSelfFivePing(channel) }
            .filter { json ->
                json.has("status") && json.get("status").getAsString() == "self-five"
            }
            .firstOrError()
            .timeout(2, TimeUnit.SECONDS)
            .map { true }
            .onErrorReturn { false }

    /**
     * Publishes {status: self-five, origin: luna} through sendData; handleMessage lets exactly
     * this combination back in, which is what the connection check waits for.
     */
    private fun sendSelfFivePing(channel: ChannelConfig) {
        val payload = JsonObject()
        payload.addProperty("status", "self-five")
        payload.addProperty("origin", "luna")
        sendData(channel, payload)
    }

    /**
     * Disconnects from PubNub and reconnects once the network reports a connection.
     */
    private fun scheduleReconnect() {
        // doOnSubscribe disconnects as soon as the wait begins, and firstElement ends the wait at
        // the first true value, so each scheduled wait reconnects at most once.
        val observable =
            connectivityObserver.observeConnectivity()
                .doOnSubscribe { pubnub.disconnect() }
                // only observe connection online
                .filter { it }
                .firstElement()
        subscriptions.add(
            observable.subscribe({
                log.debug("Network connection successful. Starting to reconnect to PubNub - waitAndReconnect")
                // Disconnecting first means reconnect always starts from a disconnected client.
                pubnub.disconnect()
                pubnub.reconnect()
            }, { throwable ->
                log.error("Error waiting and resubscribing: ", throwable)
            })
        )
    }

    /**
     * Clearing subscriptions first cancels pending reconnect waits and queued publishes, so none
     * of them reconnects the client afterwards; later sendRequest calls do nothing until connect
     * or start.
     */
    override fun disconnect() {
        subscriptions.clear()
        pubnub.disconnect()
        disabled = true
    }

    /**
     * Reconnects and re-enables publishing, but does not restore reconnect waits that disconnect
     * cleared.
     */
    override fun connect() {
        pubnub.reconnect()
        disabled = false
    }

    /**
     * Plain observation, without forcing a reconnect.
     */
    override fun observeData(channel: ChannelConfig): io.reactivex.Flowable<JsonObject> =
        observeDataWithReconnect(
            channel,
            false
        )

    override fun start() {
        log.info("foreground - reestablishing connections connections")
        pubnub.reconnect()
        disabled = false
    }

    /**
     * Destroys the shared client after disconnecting; unlike disconnect, it leaves disabled
     * unchanged.
     */
    override fun stop() {
        log.info("background - tearing down connections")
        subscriptions.clear()
        pubnub.disconnect()
        pubnub.destroy()
    }

    /**
     * Returns a cold Completable: nothing is published until it is subscribed. When disabled it
     * completes immediately and leaves the payload untouched.
     */
    override fun sendRequest(channel: ChannelConfig, data: JsonObject): Completable {
        if (disabled) {
            log.warn(
                "Warning - client is force-disabled. Call enable()"
            )
            return Completable.complete()
        }

        val channelName = channel.channel
        log.debug(
            "channel: {} - publishing message:\n{}",
            channelName.substring(0, 10),
            data
        )

        // Each run adds origin and the next sequence number to the caller's JsonObject, so every
        // retry draws a new number. sync() blocks, which is why the action is moved onto the
        // background scheduler.
        return Completable.fromAction {
            data.addProperty("origin", "luna")
            data.addProperty("sequence_number", channelStates[channelName]?.nextSequence())
            pubnub
                .publish()
                .channel(channelName)
                .message(data)
                .usePOST(true)
                .sync()

            log.info(
                "Publish on channel {} with seq:{} successful!",
                channelName,
                data.get("sequence_number")
            )
        }.subscribeOn(AppSchedulers.background())
            .retryWhen {
                // Each publish error waits for the next online report from the connectivity
                // observer and then resubscribes, repeating the publish. Retries have no count
                // limit.
                it.flatMap { throwable ->
                    log.error(
                        "Error publishing on channel {} with seq: {}", channelName.substring(0, 10), data.get("sequence_number"), throwable
                    )
                    // Retry the publish once the network is connected
                    return@flatMap connectivityObserver.observeConnectivity()
                        // only observe connection online
                        .filter { it }
                        .firstElement()
                        .toFlowable()
                }
            }
    }

    /**
     * Fire-and-forget: the subscription is kept in subscriptions so disconnect or stop can cancel
     * it, and errors are discarded by the empty consumer.
     */
    override fun sendData(channel: ChannelConfig, data: JsonObject) {
        subscriptions.add(
            sendRequest(channel, data).subscribe(Functions.EMPTY_ACTION, Functions.emptyConsumer())
        )
    }

    override fun observeDataWithReconnect(
        channel: ChannelConfig,
        forceReconnect: Boolean
    ): io.reactivex.Flowable<JsonObject> {
        // The channel state is resolved on the background scheduler at subscription, then the
        // stream switches to that state's processor, which never completes on its own. With
        // forceReconnect, the client is disconnected and reconnected when the stream is
        // subscribed.
        return io.reactivex.Flowable.fromCallable { ensureChannelState(channel.channel) }
            .doOnSubscribe {
                if (forceReconnect) {
                    pubnub.disconnect()
                    pubnub.reconnect()
                }
            }
            .subscribeOn(AppSchedulers.background())
            .flatMap { it.subject }
    }

    companion object {
        private val log: Logger4 = LoggerProvider.getLogger(PubNubTransport::class.java)

        /**
         * lateinit because init assigns it; it is shared by every instance.
         */
        private lateinit var pubnub: PubNub

        /**
         * ArrayMap presized for four channels, wrapped in synchronizedMap. ensureChannelState also
         * locks on this map, so its check-then-insert is atomic.
         */
        private val channelStates: MutableMap<String, ChannelState> =
            Collections.synchronizedMap(ArrayMap<String, ChannelState>(4))
    }
}
