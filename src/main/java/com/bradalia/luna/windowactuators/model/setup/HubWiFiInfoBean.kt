package com.bradalia.luna.windowactuators.model.setup

/*
* This data bean is used to get hub device info and used to get api service call param data
*
* params:
* hubSsid : the Hub's SSID
* hubBssid : the Hub's BSSID
* serialNumber : Hub serial number
*
*/
data class HubWiFiInfoBean(
    val hubSsid: String,
    val hubBssid: String,
    val serialNumber: String
) {
    /**
     * No-arg constructor sets every field to an empty string, never null.
     */
    constructor() : this("", "", "")
}
