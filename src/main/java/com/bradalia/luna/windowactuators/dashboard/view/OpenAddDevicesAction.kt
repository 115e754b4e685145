package com.bradalia.luna.windowactuators.dashboard.view

import com.bradalia.luna.windowactuators.dashboard.WindowActuatorAddDevicesActivity

class OpenAddDevicesAction(private val fragment: WindowActuatorFragment) : Function0<Unit> {
    override operator fun invoke() {
        this.fragment.startActivity(
            WindowActuatorAddDevicesActivity.Companion.newIntent(
                this.fragment.requireActivity(),
                WindowActuatorFragment.getFragmentSystemId(this.fragment),
                WindowActuatorFragment.getFragmentHouseId(this.fragment)
            )
        )
    }
}
