/*
 * Contract for a channel-based client: connection and start/stop lifecycle, per-channel JSON data
 * streams (optionally reconnecting), a one-shot connection-state check, and fire-and-forget or
 * Completable sends.
 */
package unnamed

import io.reactivex.Flowable

interface ChannelClient {
    fun connect()

    fun disconnect()

    fun start()

    fun stop()

    fun observeData(channel: ChannelConfig): Flowable<JsonObject>

    fun observeDataWithReconnect(
        channel: ChannelConfig,
        forceReconnect: Boolean,
    ): Flowable<JsonObject>

    fun observeConnectionState(channel: ChannelConfig): Single<Boolean>

    fun sendData(
        channel: ChannelConfig,
        data: JsonObject,
    )

    fun sendRequest(
        channel: ChannelConfig,
        data: JsonObject,
    ): Completable
}
