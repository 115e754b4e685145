/*
 * Bridges an asynchronous MQTT client to a channel interface: outgoing JSON is published to
 * channels, and incoming messages reach subscribers as per-channel reactive streams. Setup runs on
 * a private HandlerThread as a chain of four messages: fetch credentials, load channels and pick
 * the broker URL, build the driver, then mark the client READY. Failed steps retry after 2.5
 * seconds. Any start() or stop() call made before READY is remembered and replayed once setup
 * ends. In start(), the driver's message stream is routed to a ChannelStream for each channel
 * name, which filters out echoes tagged "luna" and re-emits the rest.
 */
package unnamed

import android.net.Uri
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import com.bradalia.luna.utils.rx.NetworkConnectivityObserver
import com.google.gson.Gson
import com.google.gson.JsonObject
import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import java.util.HashMap
import java.util.concurrent.TimeUnit
import io.reactivex.internal.functions.Functions
import org.eclipse.paho.client.mqttv3.MqttAsyncClient
import org.eclipse.paho.client.mqttv3.MqttConnectOptions
import org.eclipse.paho.client.mqttv3.TimerPingSender
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence
import org.reactivestreams.Publisher

class RxMqttClient(
    private val mGson : Gson, private val mConnectivityObserver: NetworkConnectivityObserver,
    private val mDataStreamChannelRepo: DeviceSupplier, private val mMqttCredentialsRepo: CredentialsSource) : ChannelClient {

    companion object {
        val LOG = LoggerProvider.k(RxMqttClient::class.java)
    }

    /** The very bottom of the stack.  This is actually communicates across the network */
    private var driver : MqttClient? = null

    /**
     * Set by disconnect() and cleared by connect(). While it is true, sendRequest completes
     * without publishing and the driver's callback does nothing.
     */
    private var forceDisabled = false

    /** Credentials for use with the MQTT client, if necessary */
    private var credentials : MqttCredentials? = null

    /**
     * Loaded in setup step 2; only the first entry's protocolURL is read, to choose the broker
     * address.
     */
    private var channels : List<ChannelConfig>? = null

    /** Data sent to channels must be sent to this broker */
    private var brokerUrl : String? = null

    /** Holds a start() or stop() request made before we're REALLY ready to do that */
    private var pendingState: ConnectionState? = null

    /**
     * Moves from NOT_READY to READY at the end of setup, then to FOREGROUND or BACKGROUND through
     * start() and stop(). handleConnectionChange replays whichever of those two it holds.
     */
    private var state : ConnectionState = ConnectionState.NOT_READY

    /** Per-channel objects that keep track of sequence numbers and roadblock processing */
    private val channelStreams = HashMap<String, ChannelStream>()

    /**
     * Holds the message pipeline built by start(). A disposed CompositeDisposable rejects later
     * additions, so start() replaces it instead of clearing it.
     */
    private var disposables = CompositeDisposable()

    /** Runs initialization in the background */
    private val handlerThread = HandlerThread("RxMqtt2").apply { start() }

    /**
     * All setup steps run on this handler's looper, so they execute one at a time, in order, off
     * the caller's thread.
     */
    private val handler = Handler(handlerThread.looper, MessageHandler())


    init {

        // Starts setup when the object is constructed. The constructor returns before any step has
        // run, so state stays NOT_READY until step 4.
        handler.obtainMessage(1).sendToTarget()
    }


    private inner class MessageHandler : Handler.Callback {
        override fun handleMessage(msg: Message): Boolean {
            when (msg.what) {

                // Step 1 fetches credentials. On any exception the same step is posted again after
                // 2500 ms, so it keeps retrying until it succeeds.
                1 -> {

                    try {
                        credentials = mMqttCredentialsRepo.getCredentials()
                        LOG.F("Successfully retrieved credentials")

                        handler.obtainMessage(2).sendToTarget()

                    } catch (e : Exception) {

                        handler.sendMessageDelayed(handler.obtainMessage(1), 2500)
                    }

                }
                // Step 2 loads channels and derives the broker URL. It retries the same way as
                // step 1.
                2 -> {

                    try {

                        channels = mDataStreamChannelRepo.getDevices()

                        // A null or empty channel list, or a first channel without a protocolURL,
                        // falls back to the fixed default broker address.
                        val url  = if (channels != null && channels!!.size > 0) {
                            channels!![0].protocolURL ?: "mqtt://stage-mqtt.broker.example:1883"
                        } else {
                            "mqtt://stage-mqtt.broker.example:1883"
                        }

                        brokerUrl = normalizeScheme(Uri.parse(url)).toString()

                        LOG.F("Channels loaded: " + channels?.size)
                        handler.obtainMessage(3).sendToTarget()

                    } catch (e : Exception) {

                        LOG.D("Failed to get channels and the broker url")

                        handler.sendMessageDelayed(handler.obtainMessage(2), 2500)
                    }

                }
                // Step 3 builds the driver while holding the instance lock, so the driver is
                // swapped only when no synchronized method is running.
                3 -> {

                    synchronized(this@RxMqttClient) {

                        // Disconnects any driver left from an earlier run of this step before
                        // replacing it.
                        driver?.disconnect()

                        driver = MqttClient(MqttAsyncClient(
                                brokerUrl,
                                MqttAsyncClient.generateClientId(),
                                MemoryPersistence(),
                                TimerPingSender()
                        ), MqttConnectOptions().apply {
                            // Paho's own automatic reconnect is off. Reconnection goes through the
                            // connectAndReconnect calls this class makes.
                            isCleanSession = true
                            isAutomaticReconnect = false
                            keepAliveInterval = 30

                            // Without credentials, the connect options carry no user name or
                            // password.
                            credentials?.let{
                                userName = it.username
                                password = it.password.toCharArray()
                            }

                        }) {

                            // The callback acts only when the client is not force-disabled and the
                            // app process is at least STARTED. It then waits for the first report
                            // of available network and calls handleConnectionChange once.
                            if (!forceDisabled && ProcessLifecycleOwner.get().lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {

                                mConnectivityObserver.observeConnectivity().filter { it }.firstElement()
                                        .flatMapCompletable {
                                            handleConnectionChange(it)
                                        }.subscribe({
                                            LOG.b("reconnected")
                                        },{
                                            LOG.a("Error reconnecting", it)
                                        })
                            }
                        }

                    }

                    // Posted after the lock is released; step 4 runs once this handler returns.
                    handler.obtainMessage(4).sendToTarget()

                }
                // Step 4 marks the client READY and replays the pending request. Each start() or
                // stop() overwrites pendingState, so only the latest request is kept.
                4 -> {

                    synchronized(this@RxMqttClient) {
                        state = ConnectionState.READY

                        pendingState?.let {
                            when (it) {
                                // start() and stop() lock the same monitor already held here.
                                // Monitors are reentrant, so these calls do not block.
                                ConnectionState.FOREGROUND -> start()
                                ConnectionState.BACKGROUND -> stop()
                                else -> {}
                            }
                            // Cleared so the request is replayed only once.
                            pendingState = null
                        }
                    }

                    LOG.C("No more pending requests.  We can now go on with our lives.")

                }
                else -> return false
            }

            return true
        }
    }


    /**
     * Maps mqtt to tcp and mqtts to ssl; any other scheme, including tcp and ssl, passes through
     * unchanged.
     */
    private fun normalizeScheme(uri: Uri): Uri =
            when (uri.scheme) {
                "mqtt" -> uri.withScheme("tcp")
                "mqtts" -> uri.withScheme("ssl")
                else -> uri
            }

    /**
     * Creates at most one stream per channel name, and the driver subscribes only when the stream
     * is created. If the driver is still null at that point, start() subscribes the channel later,
     * because it resubscribes every known key.
     */
    @Synchronized
    private fun getOrCreateChannelStream(channel: String): ChannelStream {

        return channelStreams[channel] ?: ChannelStream(mGson).also {
            channelStreams[channel] = it
            driver?.subscribe(listOf(channel))
        }
    }

    private fun getChannelStreamFor(channel: ChannelConfig): ChannelStream =
            getOrCreateChannelStream(channel.channel)

    private fun returnTrue(it: Boolean): Boolean {
        return true
    }

    private fun returnFalse(it: Throwable): Boolean {
        return false
    }

    private fun getStreamObservable(stream: ChannelStream): Publisher<JsonObject> {
        return stream.subject
    }


    /**
     * With force, this completes when connectAndReconnect completes, or fails at once if setup has
     * not built the driver yet. Without force, it completes immediately.
     */
    private fun awaitDriver(force: Boolean): CompletableSource {

        return if (force) {

            driver?.connectAndReconnect() ?: Completable.error(RuntimeException("Driver is not yet prepared"))

        } else {

            Completable.complete()
        }
    }

    private fun Uri.withScheme(newScheme: String): Uri {
        return buildUpon().scheme(newScheme).build()
    }


    /**
     * Emits true if the driver's ping result arrives within 10 seconds. It emits false on timeout
     * or error, and false at once when there is no driver.
     */
    override fun observeConnectionState(channel: ChannelConfig): Single<Boolean> {


        return driver?.let {

            it.pingResult.timeout(10, TimeUnit.SECONDS)
                .map(::returnTrue)
                .onErrorReturn(::returnFalse)

        } ?: Single.just(false)

    }

    /**
     * Sets forceDisabled before disconnecting, so the driver's callback will not start a reconnect
     * afterwards.
     */
    @Synchronized
    override fun disconnect() {

        forceDisabled = true

        driver?.disconnect()
    }

    @Synchronized
    override fun connect() {

        forceDisabled = false

        // The connect attempt runs fire-and-forget; its errors go to RxJavaPlugins.onError.
        driver?.connectAndReconnect()?.subscribe(Functions.EMPTY_ACTION, Functions.ERROR_CONSUMER)
    }

    override fun observeData(channel: ChannelConfig): Flowable<JsonObject> {

        return observeDataWithReconnect(channel, false)
    }


    @Synchronized
    override fun start() {
        // DESTROYED only logs, and NOT_READY defers the request to step 4. Any other state
        // switches to FOREGROUND.
        when (state) {
            ConnectionState.DESTROYED -> LOG.f("Object has been destroyed")
            ConnectionState.NOT_READY -> pendingState = ConnectionState.FOREGROUND.also {
                LOG.D("State not ready.  Pending state is FOREGROUND")
            }
            else -> state = ConnectionState.FOREGROUND.also {
                LOG.C("onForeground called.  Setting state to FOREGROUND")
            }
        }

        // Replaces any previous pipeline. It connects, resubscribes every channel that has a
        // stream, then routes each incoming message to its stream.
        driver?.let { driver ->

            disposables.dispose()

            disposables = CompositeDisposable()

            // Flowable.defer delays the resubscribe and the messageStream lookup until connect
            // completes. That way, channels added in the meantime are included.
            disposables.add(driver
                .connect()
                .andThen(Flowable.defer {

                    //  We've got to subscribe again because new messages (channels) might have come in

                    driver.subscribe(channelStreams.keys.toList())

                    driver.messageStream

                }).subscribe({

                    // A message for a channel with no stream yet creates one, and that also
                    // subscribes the channel.
                    getOrCreateChannelStream(it.channel).dispatch(it)

                }, {

                    // An error, including one thrown while dispatching, ends this pipeline until
                    // start() runs again.
                    LOG.a("Error on a channel!", it)

                }))


        }

    }


    @Synchronized
    override fun stop() {

        // Mirrors start(): while NOT_READY it defers to step 4, otherwise it records BACKGROUND.
        // The driver is disconnected in both cases.
        when (state) {
            ConnectionState.DESTROYED -> LOG.f("Object has been destroyed")
            ConnectionState.NOT_READY -> pendingState = ConnectionState.BACKGROUND.also {
                LOG.D("State not ready.  Pending state is BACKGROUND")
            }
            else -> state = ConnectionState.BACKGROUND.also {
                LOG.C("onBackground called.  Setting state to BACKGROUND")
            }
        }

        driver?.disconnect()
    }


    /**
     * Triggers a reconnect, then reapplies the current foreground or background state. The
     * returned Completable is already complete, so callers do not wait for the connection.
     */
    private fun handleConnectionChange(b: Boolean) : Completable {

        driver?.connectAndReconnect()

        when (state) {
            ConnectionState.FOREGROUND -> {
                start()
            }
            ConnectionState.BACKGROUND -> stop()
            else -> {}
        }

        return Completable.complete()
    }

    override fun sendRequest(channel: ChannelConfig, data: JsonObject) : Completable {

        if(forceDisabled) {
            LOG.D("Warning - client is force-disabled. Call enable()")

            return Completable.complete()
        }

        // Changes the caller's JsonObject in place, adding origin "luna" and a sequence number,
        // then publishes its string form. Without a driver, the call fails with an error.
        return driver?.publish(channel.channel, data.apply {

            this.addProperty("origin", "luna")

            // If the channel has no stream yet, the number is null and Gson stores JSON null for
            // sequence_number.
            this.addProperty("sequence_number", channelStreams[channel.channel]?.nextSequenceNumber())

        }.toString())  ?: Completable.error(RuntimeException("driver is not ready to be published to"))

    }

    override fun sendData(channel: ChannelConfig, data: JsonObject) {

        // Fire-and-forget form of sendRequest; failures go to RxJavaPlugins.onError.
        sendRequest(channel, data).subscribe(Functions.EMPTY_ACTION, Functions.ERROR_CONSUMER)

    }


    override fun observeDataWithReconnect(
        channel: ChannelConfig,
        forceReconnect: Boolean
    ): Flowable<JsonObject> {

        // Waits for the driver only when forceReconnect is true. The stream is looked up or
        // created at subscription time, then its processor is exposed.
        return Single.just(forceReconnect).flatMapCompletable {

            awaitDriver(it)

        }.andThen(Single.fromCallable {

            getChannelStreamFor(channel)

        }).flatMapPublisher {

            // A PublishProcessor replays nothing, so subscribers see only messages dispatched
            // after they subscribe.
            getStreamObservable(it)

        }
    }


    enum class ConnectionState {
        NOT_READY,
        READY,
        FOREGROUND,
        BACKGROUND,
        DESTROYED
    }

    /**
     * Exists once per channel name. It numbers outgoing requests and fans incoming messages out to
     * subscribers.
     */
    private class ChannelStream(private val gson : Gson) {

        /** We're limited to 2^63 commands.  Should NOT be a problem for YEARS / thousands of lifetimes */
        private val sequenceCounter = java.util.concurrent.atomic.AtomicLong(0)

        fun nextSequenceNumber(): Long {
            // Returns the value and then increments it: 0 on the first call, 1 on the next.
            // Concurrent senders get distinct values.
            return sequenceCounter.andIncrement
        }


        val subject = io.reactivex.processors.PublishProcessor.create<JsonObject>()

        fun dispatch(message: ReceivedMqttMessage) {

            // A payload that fails to parse throws out of dispatch and reaches start()'s error
            // handler.
            gson.fromJson(message.payload, JsonObject::class.java).apply {


                // Drops messages tagged origin "luna", the tag sendRequest adds, unless their
                // status is "self-five". For example, {"origin":"luna"} is dropped, while
                // {"origin":"luna","status":"self-five"} and {"origin":"device"} are delivered.
                if (this.has("origin") && this.get("origin").asString == "luna" && this.get("status")?.asString != "self-five") {

                    LOG.d("filtered message with origin:{} status:{}", this.get("origin"), this.get("status"))

                    // apply is inline, so this return leaves dispatch entirely.
                    return

                } else {


                    LOG.d("channel: {} received message: {}", message.channel, this)

                    subject.onNext(this)
                }



            }
        }

    }
}
