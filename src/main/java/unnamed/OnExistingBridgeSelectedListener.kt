package unnamed

/**
 * Told which existing bridge the user tapped in ChooseWifiExistingBridgeAdapter's list, by the
 * row's bridge id (ChooseExitingBridgeListFragmentV2 implements it).
 */
interface OnExistingBridgeSelectedListener {
    fun onExistingBridgeSelected(bridgeId: String)
}
