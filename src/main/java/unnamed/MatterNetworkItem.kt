package unnamed

import com.bradalia.luna.ui.settings.matter.settings.network.MatterNetworkData

/**
 * Name and heroUrl may be null; fabricIndices is a set, so duplicate indices collapse.
 */
data class MatterNetworkItem(
    val name: String?,
    val heroUrl: String?,
    val fabricIndices: Set<Int>,
    val isGoogleFabric: Boolean,
)

/** The network as the settings screens hand it on: heroUrl becomes its image. */
fun MatterNetworkItem.toNetworkData() = MatterNetworkData(name, heroUrl, fabricIndices, isGoogleFabric)
