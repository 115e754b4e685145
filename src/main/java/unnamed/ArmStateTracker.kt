package unnamed

import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The arm state of one security area (or of all areas) on the arm/disarm screen: the state the
 * user asked for, the state the hub confirmed, what is shown meanwhile, and the request's progress.
 */
class ArmStateTracker(
    private val displayState: MutableStateFlow<String>,
    private val confirmedState: MutableStateFlow<String>,
) {
    private val requestedState = MutableStateFlow(confirmedState.value)
    private val armed = MutableStateFlow(
        confirmedState.value.isNotEmpty() && confirmedState.value != ArmState.ARM_STATE_UNSET.value,
    )
    private val status = MutableStateFlow(ArmRequestStatus.IDLE)
    private val exitDelayMillis = MutableStateFlow(0L)
    private val progress = MutableStateFlow(0f)

    fun getDisplayState(): MutableStateFlow<String> = displayState

    fun getConfirmedState(): MutableStateFlow<String> = confirmedState

    fun getRequestedState(): MutableStateFlow<String> = requestedState

    fun getArmed(): MutableStateFlow<Boolean> = armed

    fun getStatus(): MutableStateFlow<ArmRequestStatus> = status

    fun getExitDelayMillis(): MutableStateFlow<Long> = exitDelayMillis

    fun getProgress(): MutableStateFlow<Float> = progress
}
