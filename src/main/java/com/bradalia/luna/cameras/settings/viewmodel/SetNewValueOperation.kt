/*
 * Runs a settings save as a coroutine block. It marks a view state as in progress and builds an
 * EagleSettingsDto from the view model's current successful camera state. It passes that DTO and
 * the camera to the supplied operation and records whether the save succeeded. It then clears the
 * in-progress flag, but no sooner than 500 ms after it began. The state it drives is the given
 * CustomSettingFlowViewState flow when one is passed, otherwise the view model's
 * changeSettingStateFlow, and both paths take the same steps.
 */
package com.bradalia.luna.cameras.settings.viewmodel

import com.bradalia.luna.cameras.settings.dto.EagleSettingsDto
import com.bradalia.luna.model.doorbell.Doorbell
import com.bradalia.luna.utils.viewmodel.OperationResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow

class SetNewValueOperation(
    private val stateFlow: MutableStateFlow<CameraSettingsViewModel.ViewState.CustomSettingFlowViewState>?,
    private val viewModel: CameraSettingsViewModel,
    private val operation: suspend (Doorbell, EagleSettingsDto) -> Boolean
) : suspend CoroutineScope.() -> Unit {
    /**
     * The scope argument is not used; the block only suspends for the operation and for the
     * minimum-duration delay.
     */
    override suspend operator fun invoke(scope: CoroutineScope) {
        // apply returns the non-null flow itself, so the run branch below is reached only when
        // stateFlow is null.
        stateFlow?.apply {
            val startTime = System.currentTimeMillis()
            try {
                try {
                    // Compare-and-set retry: reread the value and copy it until no other writer
                    // changed it in between, so fields set concurrently by others are kept.
                    while (true) {
                        val currentValue = value
                        val new = currentValue.copy(
                            isInProgress = true
                        ) as CameraSettingsViewModel.ViewState.CustomSettingFlowViewState
                        if (compareAndSet(currentValue, new)) break
                    }

                    // A non-Success camera state throws here; the catch below turns that into
                    // isSavedSuccessfully = false, and the finally still clears the progress flag.
                    val cameraViewState =
                        (viewModel.cameraViewState.value as? OperationResult.Success)?.value
                            ?: throw IllegalArgumentException("current view state cannot be null")

                    // A settings DTO that is not an EagleSettingsDto fails this cast, and that
                    // failure is handled the same way as any other exception.
                    val settings = cameraViewState.settings.asDto(
                        cameraViewState.camera.doorbellType
                    ) as EagleSettingsDto

                    // The operation's Boolean return becomes isSavedSuccessfully directly, so
                    // false from the operation and a thrown exception end in the same state.
                    val result = operation.invoke(cameraViewState.camera, settings)

                    while (true) {
                        val currentValue = value
                        val new = currentValue.copy(
                            isSavedSuccessfully = result
                        ) as CameraSettingsViewModel.ViewState.CustomSettingFlowViewState
                        if (compareAndSet(currentValue, new)) break
                    }
                } catch (ex: Exception) {
                    // Any exception from the steps above lands here, including the missing-state
                    // and cast failures, and is logged before the failure flag is set.
                    CameraSettingsViewModel.logger.a("doOperation failed", ex)

                    while (true) {
                        val currentValue = value
                        val new = currentValue.copy(
                            isSavedSuccessfully = false
                        ) as CameraSettingsViewModel.ViewState.CustomSettingFlowViewState
                        if (compareAndSet(currentValue, new)) break
                    }
                }
            } finally {
                val endTime = System.currentTimeMillis()
                // Example: if the save took 120 ms, this waits 380 ms more; a save of 500 ms or
                // longer adds no delay.
                if (endTime - startTime < 500L) {
                    delay(500L - (endTime - startTime)) // keep the in-progress state for at least 500 ms
                }
                // This runs on success and on failure alike, so isInProgress is always reset once
                // the block finishes its steps.
                while (true) {
                    val currentValue = value
                    val new = currentValue.copy(
                        isInProgress = false
                    ) as CameraSettingsViewModel.ViewState.CustomSettingFlowViewState
                    if (compareAndSet(currentValue, new)) break
                }
            }
        } ?: run {
            // Fallback path for when no custom flow is given: the same in-progress, save, result
            // and minimum-delay steps, applied to the view model's shared change-setting flow.
            val settingState = viewModel.changeSettingStateFlow
            val startTime = System.currentTimeMillis()
            try {
                try {
                    while (true) {
                        val currentValue = settingState.value
                        val new = currentValue.copy(
                            isInProgress = true
                        ) as CameraSettingsViewModel.ViewState.ChangeSettingViewState
                        if (settingState.compareAndSet(currentValue, new)) break
                    }

                    val cameraViewState =
                        (viewModel.cameraViewState.value as? OperationResult.Success)?.value
                            ?: throw IllegalArgumentException("current view state cannot be null")

                    val settings = cameraViewState.settings.asDto(
                        cameraViewState.camera.doorbellType
                    ) as EagleSettingsDto

                    val result = operation.invoke(cameraViewState.camera, settings)
                    // This write keeps the isInProgress = true set above; only the finally block
                    // clears it.
                    while (true) {
                        val currentValue = settingState.value
                        val new = currentValue.copy(
                            isSavedSuccessfully = result
                        ) as CameraSettingsViewModel.ViewState.ChangeSettingViewState
                        if (settingState.compareAndSet(currentValue, new)) break
                    }
                } catch (ex: Exception) {
                    CameraSettingsViewModel.logger.a("doOperation failed", ex)
                    while (true) {
                        val currentValue = settingState.value
                        val new = currentValue.copy(
                            isSavedSuccessfully = false
                        ) as CameraSettingsViewModel.ViewState.ChangeSettingViewState
                        if (settingState.compareAndSet(currentValue, new)) break
                    }
                }
            } finally {
                val endTime = System.currentTimeMillis()
                if (endTime - startTime < 500L) {
                    delay(500L - (endTime - startTime)) // keep the in-progress state for at least 500 ms
                }
                // The reset happens after the delay, so observers see isSavedSuccessfully change
                // while isInProgress is still true.
                while (true) {
                    val currentValue = settingState.value
                    val new = currentValue.copy(
                        isInProgress = false
                    ) as CameraSettingsViewModel.ViewState.ChangeSettingViewState
                    if (settingState.compareAndSet(currentValue, new)) break
                }
            }
        }
    }

}
