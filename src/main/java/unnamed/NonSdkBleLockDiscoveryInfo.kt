package unnamed

import com.bradalia.luna.model.Lock

/**
 * Discovery info wrapping a [Lock].
 */
public data class NonSdkBleLockDiscoveryInfo(internal val lock: Lock) :
  DiscoveryInfo
