package unnamed

import com.bradalia.luna.model.Bridge

/**
 * Told which existing bridge the user tapped in ChooseBridgeAdapter's list
 * (ChooseExistBridgeListFragment pre-selects it on its view model).
 */
interface ChooseExistBridgeListener {
    fun onBridgeSelected(coronado: Bridge)
}
