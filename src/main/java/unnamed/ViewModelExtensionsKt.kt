/*
 * Logs every view state a flow emits while the ViewModel's scope is active. Each state gets a
 * debug line with its class name and status. The full state is also logged at verbose level when
 * enabled.
 */
package unnamed

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

fun ViewModel.launchViewStateLogger(
  viewStateFlow: Flow<out ViewState>,
  log: Logger,
) {
  // Evaluated once at launch, so later changes to the setting or log level don't affect this
  // collection.
  val verbose = DeveloperSettings.defaultInstance.debug && log.isLoggable(Log.VERBOSE)
  viewStateFlow.onEach {
    // A class named LoginViewState, for example, is logged as Login.
    val className = it::class.java.simpleName.removeSuffix("ViewState")
    log.debug("View state updated: $className / status = ${it.status}")
    if (verbose) {
      log.verbose("View state: $it")
    }
  }.launchIn(viewModelScope)
}
