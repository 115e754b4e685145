package com.bradalia.luna.multiprotocolgateway.wifi.model

/** Why a hub Wi-Fi settings call failed (HubSettingViewModel reports it, the device list screens tell them apart). */
sealed class HubSettingException : Exception() {
    object SystemIdIsNullException : HubSettingException()
    object NetworkError : HubSettingException()
    object OtherError : HubSettingException()
    object BleDeviceConnectFailed : HubSettingException()
    object BleDeviceDisconnectFailed : HubSettingException()
}
