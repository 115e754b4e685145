package com.bradalia.luna.settings.bridgeV2.factoryreset.view

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * The factory-reset destination's one argument (graph_bridge_setting): the lock id that
 * BridgeSettingFragmentDirections.actionToBridgeFactoryReset puts under "lockId".
 */
data class BridgeFactoryResetFragmentArgs(val lockId: String) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): BridgeFactoryResetFragmentArgs {
            bundle.setClassLoader(BridgeFactoryResetFragmentArgs::class.java.classLoader)
            val lockId = requireNotNull(bundle.getString("lockId")) { "Required argument \"lockId\" is missing" }
            return BridgeFactoryResetFragmentArgs(lockId)
        }
    }
}
