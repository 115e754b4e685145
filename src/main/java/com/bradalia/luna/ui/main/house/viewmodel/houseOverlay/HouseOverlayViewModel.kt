/*
 * Holds the house screen overlay's state as one HouseOverlayViewState flow, built from two
 * upstream sources and from flag changes made by UI calls. On creation it starts collecting the
 * access control notice state and the active lock state into that flow, and checks whether the
 * connectivity prompt was already completed. Confirm and dismiss calls report to the host through
 * assignable lambdas, then clear the user selection sheet flag. Instances come from a Dagger
 * assisted factory wrapped in a ViewModelProvider.Factory.
 */
package com.bradalia.luna.ui.main.house.viewmodel.houseOverlay

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import dagger.assisted.AssistedInject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import unnamed.AccessControlIntroNoticeController
import unnamed.BottomSheetState
import unnamed.ActiveLockSnapshotBroadcaster
import unnamed.HouseOverlayViewState
import unnamed.NoticeCompletionKey
import unnamed.NoticeCompletionRepository
import unnamed.ScrimEvent
import unnamed.SheetDismissReason
import unnamed.AppComponent

class HouseOverlayViewModel @AssistedInject constructor(
    private val accessControlIntroNoticeController: AccessControlIntroNoticeController,
    private val activeLockSnapshotBroadcaster: ActiveLockSnapshotBroadcaster,
    private val noticeCompletionRepository: NoticeCompletionRepository,
) : ViewModel() {

    /**
     * The access control intro starts as Expanded and keeps that value until the notice
     * controller's flow first emits.
     */
    private val _uiState = MutableStateFlow(
        HouseOverlayViewState(accessControlIntroState = BottomSheetState.Expanded)
    )
    /**
     * Each read wraps the same backing flow as read-only, so collectors see every update made
     * through _uiState.
     */
    val uiState: StateFlow<HouseOverlayViewState>
        get() = _uiState.asStateFlow()

    /* ---------- Callbacks ---------- */
    var onAccessControlToggle: (Boolean) -> Unit = {}
    /**
     * Both callbacks default to doing nothing, so the host must assign them before confirm or
     * dismiss calls have any outside effect.
     */
    var onConnectivityToggle: (Boolean) -> Unit = {}

    /**
     * Both collectors run in viewModelScope and stop when the ViewModel is cleared. The completion
     * check is asynchronous, so the tooltip flag can turn true after the first state is emitted.
     */
    init {
        collectAccessControlIntroState()
        collectConnectivityState()
        initConnectivityFeatureIntro()
    }

    /* Access control / connectivity intro logic */

    private fun collectAccessControlIntroState() {
        // Each emitted notice state replaces accessControlIntroState and leaves the rest of the
        // state as it was.
        accessControlIntroNoticeController
            .noticeStateFlow
            .onEach { introState ->
                _uiState.update { it.copy(accessControlIntroState = introState) }
            }
            .launchIn(viewModelScope)
    }

    /**
     * Reports false to the host first, then clears isShowingUserSelectionBottomSheet.
     */
    fun dismissConnectivityIntro() {
        onConnectivityToggle(false)
        resetOverlayState()
    }

    fun confirmAccessControlIntro() {
        onAccessControlToggle(true)
        resetOverlayState()
    }

    fun collectConnectivityState() {
        activeLockSnapshotBroadcaster.state
            .onEach { lockState -> _uiState.update { it.copy(activeLockState = lockState) } }
            .launchIn(viewModelScope)
    }

    /**
     * The tooltip hides in state at once. The completion is saved afterwards, so a later init
     * reads it as complete and leaves the tooltip hidden.
     */
    fun dismissConnectivityFeatureIntroTooltip() {
        _uiState.update { it.copy(showConnectivityFeatureIntroTooltip = false) }
        viewModelScope.launch {
            noticeCompletionRepository.markComplete(CONNECTIVITY_PROMPT_KEY)
        }
    }

    fun dismissAccessControlIntro(dismissType: SheetDismissReason) {
        accessControlIntroNoticeController.onLearnMoreModalDismissed(dismissType)
    }

    /**
     * The controller call runs in a coroutine because it suspends, unlike the sheet dismissal
     * above.
     */
    fun hideAccessControlIntroTooltip(dismissType: ScrimEvent) {
        viewModelScope.launch {
            accessControlIntroNoticeController.onTooltipDismissed(dismissType)
        }
    }

    /* ---------------------------  Sheet state -------------------------- */

    fun showConnectivityTooltip() =
        _uiState.update { it.copy(isShowingBatteryEducationBottomSheet = true) }

    /**
     * Sets to false the same flag that showConnectivityTooltip sets to true.
     */
    fun clearTooltipAnchor() = _uiState.update {
        it.copy(isShowingBatteryEducationBottomSheet = false)
    }

    /** The connectivity indicator's tap: shows the popup (the flag showConnectivityTooltip sets) or hides it. */
    fun toggleConnectivityPopup() = _uiState.update {
        it.copy(isShowingBatteryEducationBottomSheet = !it.isShowingBatteryEducationBottomSheet)
    }

    /**
     * This method and clearTooltipFlags set and clear only isShowingConnectivityBottomSheet.
     */
    fun showAccessControlTooltip() =
        _uiState.update { it.copy(isShowingConnectivityBottomSheet = true) }

    fun clearTooltipFlags() =
        _uiState.update { it.copy(isShowingConnectivityBottomSheet = false) }

    /**
     * This method and resetOverlayState are the only writers of isShowingUserSelectionBottomSheet.
     */
    fun showProgress() =
        _uiState.update { it.copy(isShowingUserSelectionBottomSheet = true) }

    fun resetOverlayState() =
        _uiState.update { it.copy(isShowingUserSelectionBottomSheet = false) }

    /**
     * Sets the flag only when the key is not complete. A completed prompt leaves the flag at its
     * default value.
     */
    fun initConnectivityFeatureIntro() {
        viewModelScope.launch {
            val isComplete = noticeCompletionRepository.isComplete(CONNECTIVITY_PROMPT_KEY)
            if (!isComplete) {
                _uiState.update { it.copy(showConnectivityFeatureIntroTooltip = true) }
            }
        }
    }

    /**
     * Stores both coordinates exactly as given, with no bounds check.
     */
    fun setTooltipOffset(x: Float, y: Float) {
        _uiState.update { it.copy(tooltipX = x, tooltipY = y) }
    }

    /* --------------------------- Factory ------------------------------ */

    @dagger.assisted.AssistedFactory
    interface AssistedFactory {
        fun create(): HouseOverlayViewModel
    }

    /**
     * The default argument is evaluated only when no factory is passed in.
     */
    class Factory(
        // Falls back to the app's entry point when no factory is supplied.
        private val assistedFactory: AssistedFactory =
            AppComponent.get().houseOverlayViewModelFactory(),
    ) : ViewModelProvider.Factory {
        /**
         * Returns a HouseOverlayViewModel whatever modelClass is requested.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            assistedFactory.create() as T
    }

    companion object {
        /**
         * The same key is read in initConnectivityFeatureIntro and written in
         * dismissConnectivityFeatureIntroTooltip.
         */
        private val CONNECTIVITY_PROMPT_KEY = NoticeCompletionKey("connectivityFeaturePrompt")
    }
}
