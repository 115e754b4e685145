package unnamed

import java.util.Locale

interface ChannelConfig {
    /**
     * Gets the channel to listen on.
     */
    val channel: String

    /**
     * Gets the protocol in use.
     */
    val protocol: ChannelConfig.Protocol

    /**
     * Gets the protocol URL to connect to.
     */
    val protocolURL: String?

    /**
     * Supported protocols.
     */
    enum class Protocol {
        PUBNUB, MQTT;

        companion object {
            /**
             * Any value other than "mqtt", ignoring case, falls back to PUBNUB, and so does null.
             */
            fun parse(`val`: String?): Protocol {
                // Locale.US keeps the case mapping fixed regardless of the device's language
                // settings.
                if ("mqtt" == `val`?.lowercase(Locale.US)) {
                    return MQTT
                }
                return PUBNUB
            }

            @JvmStatic
            fun fromString(`val`: String?): Protocol {
                return parse(`val`)
            }

            override fun toString(): String {
                return super.toString().lowercase(Locale.US)
            }
        }
    }
}
