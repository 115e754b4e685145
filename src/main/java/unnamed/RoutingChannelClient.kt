/*
 * Puts two ChannelClient instances behind one ChannelClient. Lifecycle calls (start, stop,
 * connect, disconnect) go to both clients in turn, PubNub first. Every call that takes a channel
 * goes to a single client chosen by the channel's protocol.
 */
package unnamed

import com.google.gson.JsonObject
import io.reactivex.Completable
import io.reactivex.Single

class RoutingChannelClient(private val pubnubClient: ChannelClient, private val mqttClient: ChannelClient) : ChannelClient {

  override fun start() {
    // The order is fixed: if pubnubClient.start throws, mqttClient is never started, and the same
    // holds for the other loops.
    for (client: ChannelClient in listOf(pubnubClient, mqttClient)) {
      client.start()
    }
  }

  override fun stop() {
    for (client: ChannelClient in listOf(pubnubClient, mqttClient)) {
      client.stop()
    }
  }

  override fun sendRequest(channel: ChannelConfig, data: JsonObject): Completable {
    // The Completable comes straight from the chosen client; results from the two clients are
    // never merged.
    return clientFor(channel).sendRequest(channel, data)
  }

  override fun sendData(channel: ChannelConfig, data: JsonObject) {
    clientFor(channel).sendData(channel, data)
  }

  override fun observeDataWithReconnect(channel: ChannelConfig, forceReconnect: Boolean): io.reactivex.Flowable<JsonObject> {
    return clientFor(channel).observeDataWithReconnect(channel, forceReconnect)
  }

  override fun observeData(channel: ChannelConfig): io.reactivex.Flowable<JsonObject> {
    return clientFor(channel).observeData(channel)
  }

  override fun observeConnectionState(channel: ChannelConfig): Single<Boolean> {
    return clientFor(channel).observeConnectionState(channel)
  }

  override fun connect() {
    for (client: ChannelClient in listOf(pubnubClient, mqttClient)) {
      client.connect()
    }
  }

  override fun disconnect() {
    for (client: ChannelClient in listOf(pubnubClient, mqttClient)) {
      client.disconnect()
    }
  }

  private fun clientFor(channel: ChannelConfig): ChannelClient {
    // MQTT channels go to the MQTT client, all others to the PubNub client.
    if (channel.protocol == ChannelConfig.Protocol.MQTT) {
      return mqttClient
    }
    return pubnubClient
  }
}
