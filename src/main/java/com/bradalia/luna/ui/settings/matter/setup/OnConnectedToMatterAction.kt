/*
 * Packs the values needed by the prepare screen's connected callback into one object, which
 * MatterPrepareDestination keeps in remember. Each invoke passes them unchanged to
 * onConnectedToMatter.
 */
package com.bradalia.luna.ui.settings.matter.setup

import android.content.Context
import androidx.navigation.NavHostController
import com.tallevo.device.core.model.DeviceId

/**
 * Zero-argument callback that forwards the captured flow values to onConnectedToMatter.
 */
internal class OnConnectedToMatterAction(
    private val params: MatterSetupFlowParams,
    private val navController: NavHostController,
    private val context: Context,
    private val deviceId: DeviceId,
    private val onFinish: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        onConnectedToMatter(params, navController, context, deviceId, onFinish)
    }
}
