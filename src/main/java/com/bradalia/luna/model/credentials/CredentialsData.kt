/*
 * Models a credentials JSON object read with Gson, with nested TURN and MQTT logins;
 * @field:SerializedName puts each JSON key on the backing field, since Gson reads fields, not
 * properties.
 */
package com.bradalia.luna.model.credentials

import com.google.gson.annotations.SerializedName


data class CredentialsData(
    @field:SerializedName("pubnub_publish_key") val pubnubPublishKey: String,
    @field:SerializedName("pubnub_subscribe_key") val pubnubSubscribeKey: String,
    @field:SerializedName("turn") val turnData: TurnData,
    @field:SerializedName("ujet_key") val ujetKey: String,
    @field:SerializedName("mqtt") val mqttData: MqttData
) {
    /**
     * stunServers is filled from the JSON key sturnServers, so the input must use that spelling.
     */
    data class TurnData(
        @field:SerializedName("user") val userId: String,
        @field:SerializedName("password") val password: String,
        @field:SerializedName("sturnServers") val stunServers: List<String>,
        @field:SerializedName("turnServers") val turnServers: List<String>
    )

    data class MqttData(
        @field:SerializedName("username") val username: String,
        @field:SerializedName("password") val password: String
    )
}
