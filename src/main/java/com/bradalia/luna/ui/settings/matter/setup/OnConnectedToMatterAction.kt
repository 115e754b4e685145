package com.bradalia.luna.ui.settings.matter.setup

import android.content.Context
import androidx.navigation.NavHostController
import com.tallevo.device.core.model.DeviceId
import kotlin.jvm.internal.Intrinsics
import unnamed.FunctionReferenceAdapter

/**
 * Zero-argument callback that forwards the captured flow values to onConnectedToMatter. The name
 * and signature strings given to the adapter describe that target, so keep them in step with its
 * parameters.
 */
internal class OnConnectedToMatterAction(
    private val params: MatterSetupFlowParams,
    private val navController: NavHostController,
    private val context: Context,
    private val deviceId: DeviceId,
    private val onFinish: () -> Unit,
) : FunctionReferenceAdapter(
        0,
        Intrinsics.Kotlin::class.java,
        "onConnectedToMatter",
        "MatterSetupNavHost\$onConnectedToMatter(Lcom/bradalia/luna/ui/settings/matter/setup/MatterSetupFlowParams;Landroidx/navigation/NavHostController;Landroid/content/Context;Lcom/tallevo/device/core/model/DeviceId;Lkotlin/jvm/functions/Function0;)V",
        0,
    ),
    () -> Unit {
    override fun invoke() {
        onConnectedToMatter(params, navController, context, deviceId, onFinish)
    }
}
