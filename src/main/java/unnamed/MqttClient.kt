/*
 * Wraps a Paho asynchronous MQTT client in RxJava types. Connecting, publishing and pinging become
 * Completable or Single results, and messages on subscribed topics flow out through one
 * PublishProcessor. Construction installs a connection callback that reports lost connectivity to
 * disconnectObserver, which can then call connectAndReconnect. One TopicCallback serves every
 * subscription: it logs subscribe results and hands each arrived message to a single daemon
 * thread, which emits it. Subscribing and publishing both use QoS 2.
 */
package unnamed

import io.reactivex.Flowable
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import org.eclipse.paho.client.mqttv3.MqttException
import org.eclipse.paho.client.mqttv3.IMqttActionListener as ResultCallback2
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken as MqttToken
import org.eclipse.paho.client.mqttv3.IMqttMessageListener as TopicListener
import org.eclipse.paho.client.mqttv3.IMqttToken as AsyncToken
import org.eclipse.paho.client.mqttv3.MqttAsyncClient as PahoClient
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended as MqttCallbackListener
import org.eclipse.paho.client.mqttv3.MqttConnectOptions as PahoConnectOptions
import org.eclipse.paho.client.mqttv3.MqttMessage
import io.reactivex.processors.PublishProcessor as SubjectSource

class MqttClient(
    val client: PahoClient,
    private val connectOptions: PahoConnectOptions,
    val disconnectObserver: (MqttClient) -> Unit,
) {

    /**
     * A PublishProcessor replays nothing, so a subscriber only sees messages that arrive after it
     * subscribes. It also signals an error to a subscriber that has not requested enough items.
     */
    val messages = SubjectSource.create<ReceivedMqttMessage>()
    /**
     * One instance is shared as both the subscribe result listener and the per-topic message
     * listener for all topics.
     */
    private val subscriber = TopicCallback()

    /**
     * Exposed as a Flowable so callers can observe but not push messages.
     */
    val messageStream: Flowable<ReceivedMqttMessage>
        get() = messages

    init {
        client.setCallback(object : MqttCallbackListener {
            override fun connectionLost(cause: Throwable?) {
                log.warn("MQTT: warning: lost connectivity: ", cause)
                // Only logs and notifies the observer; reconnecting is left to whoever receives
                // the callback.
                disconnectObserver(this@MqttClient)
            }

            override fun connectComplete(reconnect: Boolean, serverURI: String) {
                log.info("{}onnected to {}", if (reconnect) "Rec" else "C", serverURI)
            }

            override fun deliveryComplete(token: MqttToken?) {}
            // Left empty because subscribeTo registers TopicCallback as the listener for every
            // subscribed topic, and messages are emitted from there.
            override fun messageArrived(topic: String?, message: MqttMessage) {}
        })
    }

    /**
     * Each subscription to this Single sends a fresh ping. A failed ping yields false rather than
     * an error, so callers only see a boolean.
     */
    val pingResult: Single<Boolean>
        get() = Single.create { emitter ->
            client.checkPing(this, object : ResultCallback2 {
                override fun onSuccess(asyncActionToken: AsyncToken?) {
                    log.info("pinged broker successfully")
                    emitter.onSuccess(true)
                }

                override fun onFailure(asyncActionToken: AsyncToken?, exception: Throwable?) {
                    log.info("pinging broker failed")
                    emitter.onSuccess(false)
                }
            })
        }

    fun subscribe(channels: List<String>) {
        subscribeTo(channels, subscriber)
    }

    private fun subscribeTo(channels: List<String>, callback: ResultCallback2) {
        // An empty list still reports success, with a null token, so the subscribe listener's log
        // shows null topics.
        if (channels.isEmpty()) {
            log.debug("Skipping subscribe because no channels provided")
            callback.onSuccess(null)
            return
        }
        val size = channels.size

        // Parallel arrays indexed by channel position: channels a and b give topics [a, b], qos
        // [2, 2] and the shared listener twice.
        val topics = arrayOfNulls<String>(size)
        val qos = IntArray(size)
        val listeners = arrayOfNulls<TopicListener>(size)

        channels.forEachIndexed { index, channel ->
            topics[index] = channel
            qos[index] = 2
            listeners[index] = subscriber
        }

        client.subscribe(topics, qos, null, callback, listeners)
    }

    /**
     * The Completable is cold, so every subscription calls client.connect again with the same
     * options.
     */
    fun connect(): Completable = Completable.create { emitter ->
        client.connect(connectOptions, null, object : ResultCallback2 {
            override fun onSuccess(token: AsyncToken?) {
                emitter.onComplete()
            }

            override fun onFailure(token: AsyncToken?, exception: Throwable) {
                emitter.onError(exception)
            }
        })
    }

    /**
     * Returns at once; the outcome arrives only in the listener below, and nothing signals the
     * caller.
     */
    fun disconnect() {
        try {
            // Waits up to ten seconds; if the disconnect fails, the connection is dropped forcibly
            client.disconnect(
                TimeUnit.SECONDS.toMillis(10),
                null,
                object : ResultCallback2 {
                    override fun onSuccess(token: AsyncToken?) {
                        log.info("successfully disconnected")
                    }

                    override fun onFailure(t: AsyncToken?, e: Throwable?) {
                        // A forced disconnect is attempted only if the graceful one failed while
                        // the client still reports a connection; it uses 250 ms for both of its
                        // timeouts.
                        if (client.isConnected) {
                            client.disconnectForcibly(250, 250)
                        }
                    }
                }
            )
        } catch (exception: MqttException) {
            // A MqttException thrown synchronously by the disconnect call is logged, not rethrown.
            log.error("Error swallowed during disconnection : {}", exception)
        }
    }

    /**
     * The string is sent as UTF-8 bytes at QoS 2 with the retained flag set, so the broker keeps
     * it as the topic's last message for later subscribers.
     */
    fun publish(channel: String, data: String): Completable {
        return Completable.create { emitter ->
            client.publish(
                channel,
                data.toByteArray(),
                2,
                true,
                null,
                object : ResultCallback2 {
                    override fun onSuccess(token: AsyncToken) {
                        log.debug("channel: {} \tID: {} \t publishing: {}", channel, token.messageId, data)
                        emitter.onComplete()
                    }

                    override fun onFailure(t: AsyncToken?, exception: Throwable) {
                        log.info("channel: {} \t failed to publish: {}", channel, data)
                        emitter.onError(exception)
                    }
                })
        }
    }

    /**
     * A connected client is first forcibly disconnected, with 2.5 second timeouts, and then
     * reconnect is called. A disconnected client goes through connect with the stored options. In
     * the reconnect branch, the Completable completes once reconnect() returns.
     */
    fun connectAndReconnect(): Completable =
        Single.fromCallable {
            if (client.isConnected) {
                client.disconnectForcibly(2500L, 2500L)
                true
            } else {
                false
            }
        }.flatMapCompletable { forced ->
            if (forced) {
                Completable.fromAction {
                    client.reconnect()
                }
            } else {
                this.connect()
            }
        }.doOnSubscribe {
            log.info("Beginning reconnection!")
        }

    private inner class TopicCallback : ResultCallback2, TopicListener {
        /**
         * A single thread keeps messages in arrival order, and the daemon flag stops it from
         * keeping the JVM alive.
         */
        private val executor: ExecutorService = Executors.newSingleThreadExecutor { runnable ->
            Thread(runnable).apply { isDaemon = true }
        }

        private fun emitMessage(topic: String, message: MqttMessage) {
            // Only the executor thread calls onNext, so emissions to the processor are never
            // concurrent.
            messages.onNext(ReceivedMqttMessage(topic, message))
        }

        override fun onSuccess(token: AsyncToken?) {
            log.info("subscribed to topics: {}", token?.topics)
        }

        override fun onFailure(token: AsyncToken?, exception: Throwable?) {
            log.error("Error subscribing to topics {}", token?.topics, exception)
        }

        override fun messageArrived(topic: String, message: MqttMessage) {
            // Hands the message off so the Paho callback thread returns at once instead of running
            // downstream subscribers.
            executor.submit { emitMessage(topic, message) }
        }
    }

    private companion object {
        val log: Logger4 = LoggerProvider.getLogger(MqttClient::class.java)
    }
}
