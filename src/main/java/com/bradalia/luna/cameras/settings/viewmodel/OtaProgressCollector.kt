package com.bradalia.luna.cameras.settings.viewmodel

import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update
import kotlin.jvm.internal.Ref

class OtaProgressCollector(
    // The decompiled form of a captured var: the collector swaps in each new watchdog.
    private val holder: Ref.ObjectRef<Job>,
    private val model: CameraSettingsViewModel,
    private val timeoutRoutine: () -> Job,
) : FlowCollector<Int> {

    override suspend fun emit(value: Int) {
        onOtaProgress(value)
    }

    /**
     * [emit] receives the OTA progress as a percentage.
     * If it doesn't update within 20 seconds the timeout routine cancels the OTA job.
     */
    suspend fun onOtaProgress(progress: Int) {
        CameraSettingsViewModel.LOGGER.info("OTA progress $progress")
        // Kill the timeout job since it did not time out this time
        holder.element.cancel("Did not time out this time")

        // Update the state
        model.firmwareStateFlow.update {
            // Progress arrives as a percentage, so 45 becomes 0.45f.
            it.copy(
                updateProgress = progress * 0.01f
            )
        }

        // Any value other than exactly 100, including one above it, re-arms the timeout. Reaching
        // 100 ends the OTA job half a second later, with no watchdog left running.
        if (progress != 100) {
            holder.element = timeoutRoutine()
            return
        }

        // Await a short delay
        delay(500)

        // Assume complete once we hit 100.
        model.otaJob?.cancel("Done")
    }
}
