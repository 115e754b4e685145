package com.bradalia.luna.model.doorbell

/**
 * What a doorbell last reported about itself. asDto gives the form that is stored and sent.
 */
interface ITelemetry {

    val batterySoc: Float?

    val wifiSignal: Int?

    fun asDto(): Any
}
