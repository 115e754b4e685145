/*
 * Holds a battery warning popup's message, state and title from JSON. Each field keeps its null
 * default when its key is absent.
 */
package com.tallevo.network.model.lock

import com.google.gson.annotations.SerializedName


class BatteryWarningPopupData {

    @SerializedName("message")
    val message: String? = null
    @SerializedName("state")
    val state: String? = null
    @SerializedName("title")
    val title: String? = null
}
