/*
 * Tracks keychain screen state for the app update and review prompts in two StateFlows:
 * appUpdateState combines the update manager's dialog and banner flows with the network state,
 * while dialogState takes the review prompt flow plus explicit visibility setters. Subclasses
 * supply the three managers, and nothing here runs until a caller invokes the init methods. All
 * work is launched in viewModelScope, so it is cancelled when the ViewModel is cleared.
 */
package com.bradalia.luna.ui.main.keychain

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import unnamed.ConnectivityState
import unnamed.AppUpdateManager
import unnamed.KeychainAppUpdateState
import unnamed.KeychainDialogState
import unnamed.NetworkStateProvider
import unnamed.AppReviewPromptManager
import unnamed.SatisfactionRating

abstract class BaseKeychainViewModel : ViewModel() {
  /**
   * Read only inside the methods below, so subclasses must have these ready before any init or
   * dismiss call.
   */
  abstract val updateRepository: AppUpdateManager
  abstract val reviewPromptRepository: AppReviewPromptManager
  abstract val networkStatusProvider: NetworkStateProvider

  private val _appUpdateState = MutableStateFlow(KeychainAppUpdateState())
  val appUpdateState = _appUpdateState.asStateFlow()

  private val _dialogState = MutableStateFlow(KeychainDialogState())
  val dialogState = _dialogState.asStateFlow()

  fun initAppReviewPromptObserver() {
    viewModelScope.launch { reviewPromptRepository.checkIfAppReviewPromptRequired() }
    viewModelScope.launch {
      reviewPromptRepository.shouldShowAppReviewPrompt().collect {
        // Each emission overwrites only shouldShowAppReviewPrompt; isAppReviewPromptVisible
        // changes only through setAppReviewPromptVisible.
        _dialogState.update { state -> state.copy(shouldShowAppReviewPrompt = it) }
      }
    }
  }

  /**
   * Each call starts another collector in viewModelScope. checkIfAppUpdateRequired() runs in its
   * own coroutine, so it is not ordered before collection begins.
   */
  fun initAppUpdateObserver() {
    viewModelScope.launch { updateRepository.checkIfAppUpdateRequired() }
    // The update dialog and banner are only shown while online
    combine(
        updateRepository.shouldShowAppUpdateDialog(),
        updateRepository.shouldShowAppUpdateBanner(),
    ) { updateFound, updateError ->
      val isOnline = networkStatusProvider.getNetworkState() == ConnectivityState.ONLINE
      _appUpdateState.update {
        it.copy(
            showAppUpdateDialog = (updateFound && isOnline),
            showAppUpdateBanner = (updateError && isOnline),
        )
      }
    }.launchIn(viewModelScope)
  }

  /**
   * These setters track what the UI shows, separately from the should-show flags.
   */
  fun setUpdateDialogVisible(showDialog: Boolean) {
    _dialogState.update { it.copy(isUpdateDialogVisible = showDialog) }
  }

  fun setUpdateBannerVisible(showBanner: Boolean) {
    _dialogState.update { it.copy(isUpdateBannerVisible = showBanner) }
  }

  fun setAppReviewPromptVisible(showDialog: Boolean) {
    _dialogState.update { it.copy(isAppReviewPromptVisible = showDialog) }
  }

  fun onAppReviewPromptDismissed(selectedOption: SatisfactionRating) {
    viewModelScope.launch { reviewPromptRepository.onAppReviewPromptDismiss(selectedOption) }
  }

  /**
   * Returns the launched Job.
   */
  fun onUpdateDialogDismiss() = viewModelScope.launch { updateRepository.start() }
  fun onUpdateBannerDismiss() = viewModelScope.launch { updateRepository.refresh() }
}
