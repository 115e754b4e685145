/*
 * Starts the add-devices screen from the fragment, passing the fragment's system and house ids.
 */
package com.bradalia.luna.windowactuators.dashboard.view

import com.bradalia.luna.windowactuators.dashboard.WindowActuatorAddDevicesActivity

class OpenAddDevicesAction(private val fragment: WindowActuatorFragment) : Function0<Unit> {
    override operator fun invoke() {
        this.fragment.startActivity(
            WindowActuatorAddDevicesActivity.Companion.createIntent(
                this.fragment.requireActivity(),
                systemId = WindowActuatorFragment.getFragmentSystemId(this.fragment),
                houseId = WindowActuatorFragment.getFragmentHouseId(this.fragment)
            )
        )
    }
}
