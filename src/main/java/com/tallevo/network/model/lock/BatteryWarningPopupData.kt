package com.tallevo.network.model.lock

import unnamed.rlf

/**
 * Not a data class, no constructor arguments; every property starts null.
 */
class BatteryWarningPopupData {

    @rlf("message")
    val message: String? = null
    @rlf("state")
    val state: String? = null
    @rlf("title")
    val title: String? = null
}
