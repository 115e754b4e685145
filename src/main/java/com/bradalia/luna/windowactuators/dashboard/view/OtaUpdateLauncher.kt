/*
 * Opens the OTA update screen from the dashboard fragment, passing the fragment's house id and
 * forceUpdate as false. requireContext throws if the fragment is not attached when invoked.
 */
package com.bradalia.luna.windowactuators.dashboard.view

import com.bradalia.luna.windowactuators.ota.WaOtaUpdateActivity

class OtaUpdateLauncher(private val windowActuatorFragment: WindowActuatorFragment) : () -> Unit {
    override fun invoke() {
        windowActuatorFragment.startActivity(
            WaOtaUpdateActivity.createIntent(
                windowActuatorFragment.requireContext(),
                windowActuatorFragment.fragmentHouseId,
                forceUpdate = false
            )
        )
    }
}
