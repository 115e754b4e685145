package com.bradalia.luna.windowactuators.model.setup

/*
* The following request data bean is used to get api service call params data
* "targetWifiSsid" : The WiFi Name to send to the Hub
* "targetWifiPassword ": The WiFi Password to send to the Hub (may be null)
* "HubWiFiInfoBean": The Hub's device info
* "domain_index", "ratchet", "provisionKey": further setup params
*
*/

data class HubWiFiCredentialInfoBean(
    val targetWifiSsid: String,
    val targetWifiPassword: String?,
    val HubWiFiInfoBean: HubWiFiInfoBean,
    val domain_index: Int?,
    val ratchet: String?,
    val provisionKey: String?
) {
    /**
     * No-arg constructor fills empty strings and domain_index 0 instead of null, so the nullable
     * fields start non-null.
     */
    constructor() : this("", "", HubWiFiInfoBean(), 0, "", "")
}
