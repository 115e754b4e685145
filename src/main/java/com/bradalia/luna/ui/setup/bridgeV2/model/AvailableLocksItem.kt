package com.bradalia.luna.ui.setup.bridgeV2.model

import unnamed.BridgeSetupItem

/**
 * A lock without a bridge that the user owns, listed for the bridge to be set up with. selected
 * changes in place when the row is tapped.
 */
data class AvailableLocksItem(
    val lockId: String,
    val lockName: String,
    var selected: Boolean
) : BridgeSetupItem
