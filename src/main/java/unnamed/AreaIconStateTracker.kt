/*
 * Holds the observable state for an area icon's mode change and arming countdown as separate
 * MutableStateFlows, and lets composables read some of them as Compose State through collect
 * helpers.
 */
package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Being a data class, copy() reuses the same flow objects, so a copy and the original share and
 * update the same state.
 */
data class AreaIconStateTracker(
    val currentMode: MutableStateFlow<String> = MutableStateFlow(""),
    val activeIcon: MutableStateFlow<String> = MutableStateFlow(""),
    val attemptedMode: MutableStateFlow<String> = MutableStateFlow(""),
    val countingDown: MutableStateFlow<Boolean> = MutableStateFlow(false),
    val armingProcess: MutableStateFlow<LoadState> = MutableStateFlow(LoadState.IDLE),
    val countdownTime: MutableStateFlow<Long> = MutableStateFlow(0),
    val countdownProgress: MutableStateFlow<Float> = MutableStateFlow(0f),
) {
    @Composable
    fun collectCountingDown() = countingDown.collectAsState()

    @Composable
    fun collectAttemptedMode() = attemptedMode.collectAsState()

    @Composable
    fun collectActiveIcon() = activeIcon.collectAsState()

    @Composable
    fun collectCountdownProgress() = countdownProgress.collectAsState()

    @Composable
    fun collectArmingProcess() = armingProcess.collectAsState()
}
