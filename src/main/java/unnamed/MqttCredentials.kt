/*
 * Pairs an MQTT username and password; data-class equality compares both fields.
 */
package unnamed

data class MqttCredentials(
    val username: String,
    val password: String
)
