package com.bradalia.luna.ui.setup.bridgeV2.model

import unnamed.BridgeSetupItem

/** The header row of a house, above that house's locks. */
data class HouseTitleItem(val houseName: String) : BridgeSetupItem
