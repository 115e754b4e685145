package com.bradalia.luna.ui.setup.chooseWifi.version2.model

/**
 * One row of the Wi-Fi options list: a new option (module or bridge) has a title and no bridge
 * id, an existing bridge has its id, which is its title too.
 */
data class ChooseWifiOptionsDataModel(
    val title: String?,
    val type: String?,
    val existingBridgeId: String?,
)
