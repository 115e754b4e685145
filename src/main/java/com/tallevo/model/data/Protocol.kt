/*
 * Lists the two supported messaging protocols, PUBNUB and MQTT.
 */
package com.tallevo.model.data

import androidx.annotation.Keep

@Keep
enum class Protocol {
    PUBNUB,
    MQTT
}
