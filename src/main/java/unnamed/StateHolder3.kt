package unnamed

import androidx.compose.runtime.internal.StabilityInferred

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/** A state holder class representing the active state of a lock. */
@StabilityInferred(parameters = 0)
class StateHolder3 {

  /**
   * Starts as null, meaning there is no active state yet.
   */
  private val _localState = MutableStateFlow<ActiveLockState?>(null)

  /** The active state of the lock state. */
  val state: StateFlow<ActiveLockState?> = _localState.asStateFlow()

  /**
   * StateFlow skips values equal to the current one, so setting the same state twice emits only
   * once.
   */
  fun setMutableState(state: ActiveLockState?) {
    _localState.value = state
  }

  /**
   * Same effect as setMutableState(null).
   */
  fun clearState(){
    _localState.value = null

  }
}
