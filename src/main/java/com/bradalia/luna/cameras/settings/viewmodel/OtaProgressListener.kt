/*
 * Collects a doorbell's OTA progress and cancels the OTA job when no value arrives within 20
 * seconds, using a watchdog that OtaProgressCollector replaces on each value below 100.
 */
package com.bradalia.luna.cameras.settings.viewmodel

import kotlinx.coroutines.flow.filterNotNull
import com.bradalia.luna.model.doorbell.Doorbell
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import unnamed.DeviceOnlineHelper
import kotlin.jvm.internal.Ref

class OtaProgressListener constructor(
    private val doorbell: Doorbell,
    private val model: CameraSettingsViewModel,
) {

    suspend fun listen(scope: CoroutineScope) {
        // Each call launches a fresh watchdog in scope that cancels otaJob after 20,000 ms unless
        // it is cancelled first.
        val timeoutRoutine: () -> Job = {
            scope.launch {
                CameraSettingsViewModel.LOGGER.info("Start progress timeout check")
                delay(20_000L)
                model.otaJob?.cancel("Timeout waiting for next update increment.")
            }
        }
        val holder = Ref.ObjectRef<Job>()
        // Started before collecting, so a stream that never emits still times out; the collector
        // cancels this job when the first value arrives.
        holder.element = timeoutRoutine()
        val otaProgressCollector = OtaProgressCollector(
            holder, model, timeoutRoutine
        )
        DeviceOnlineHelper(doorbell)
            .listenForCameraOtaProgress(doorbell)
            .filterNotNull()
            .collect(otaProgressCollector)
    }
}
