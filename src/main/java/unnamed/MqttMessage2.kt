package unnamed

/**
 * A message received on [channel]; [payload] holds the message body decoded as UTF-8.
 */
internal data class MqttMessage(val channel: String, val pahoMessage: rac) {
    /**
     * Decoded once at construction, so later reads of payload reuse this string.
     */
    val payload: String = pahoMessage.b().toString(Charsets.UTF_8)
}
