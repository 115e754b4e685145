package unnamed

import com.bradalia.luna.model.intermediary.LockData

/**
 * Exposes a lock's pub/sub settings through the ChannelConfig interface.
 */
class PubSubChannelInfo(private val lockData: LockData) : ChannelConfig {
  // Channel and protocol are read once on construction; the URL is read on each access.
  override val channel: String = lockData.pubsubChannel
  override val protocol: ChannelConfig.Protocol = ChannelConfig.Protocol.fromString(lockData.pubsubProtocol)
  override val protocolURL: String?
    get() = lockData.pubsubURL
}
