package unnamed

import com.bradalia.luna.ui.setup.bridgeV2.model.AvailableLocksItem

/** Receives the lock that the user taps in the bridge setup's lock chooser. */
interface BridgeSetupChooseLockListener {
    fun onLockChosen(item: AvailableLocksItem)
}
