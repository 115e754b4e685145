package com.bradalia.luna.model.credentials

import unnamed.rlf

data class CredentialsData(
    @field:rlf("pubnub_publish_key") val pubnubPublishKey: String,
    @field:rlf("pubnub_subscribe_key") val pubnubSubscribeKey: String,
    @field:rlf("turn") val turnData: TurnData,
    @field:rlf("ujet_key") val ujetKey: String,
    @field:rlf("mqtt") val mqttData: MqttData
) {
    data class TurnData(
        @field:rlf("user") val userId: String,
        @field:rlf("password") val password: String,
        @field:rlf("sturnServers") val stunServers: List<String>,
        @field:rlf("turnServers") val turnServers: List<String>
    )

    data class MqttData(
        @field:rlf("username") val username: String,
        @field:rlf("password") val password: String
    )
}
