package unnamed

import org.eclipse.paho.client.mqttv3.MqttMessage

/**
 * A message received on [channel]; [payload] holds the message body decoded as UTF-8.
 */
data class ReceivedMqttMessage(val channel: String, val pahoMessage: MqttMessage) {
    /**
     * Decoded once at construction, so later reads of payload reuse this string.
     */
    val payload: String = pahoMessage.payload.toString(Charsets.UTF_8)
}
