package unnamed

import com.bradalia.luna.accessControl.exception.AccessControlException
import com.bradalia.luna.model.User
import com.bradalia.luna.model.userId
import com.tallevo.device.communication.model.CredentialType
import com.tallevo.device.core.model.DeviceId
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Notice flow: Hidden (banner) -> Visible (learn more) -> Dismissed (tooltip) -> finish, or Hidden
 * -> Dismissed directly. Each handler returns early unless the current state matches.
 */
class AccessControlIntroNoticeController(
  private val appFeatures: AppFeatureRepository,
  private val noticeCompletionRepository: NoticeCompletionRepository,
  private val accessControlManager: AccessControlManager,
  private val lockRepository: LockRepository,
) {
  /**
   * Hot stream of state to trigger UI to transition from one state to another.
   */
  private val _noticeState = MutableStateFlow<BottomSheetState>(BottomSheetState.Expanded)
  val noticeStateFlow = _noticeState.asStateFlow()

  /**
   * One slot of extra buffer lets tryEmit succeed without suspending. With no collector the result
   * is dropped, because nothing is replayed.
   */
  private val completionEvents = MutableSharedFlow<DismissalResult>(extraBufferCapacity = 1)
  val completionFlow: SharedFlow<DismissalResult> = completionEvents.asSharedFlow()

  /**
   * Finishes the notice and marks the feature as complete in [noticeCompletionRepository]
   */
  suspend fun finish(result: DismissalResult) {
    // Resetting to Expanded makes every later handler's state guard fail, so a second finish path
    // is ignored.
    setState(BottomSheetState.Expanded)
    completionEvents.tryEmit(result)
    // The mark is written even if the caller's scope is cancelled after the result was emitted.
    withContext(NonCancellable) {
      noticeCompletionRepository.markComplete(BANNER_FEATURE_FLAG)
    }
  }

  /**
   * Looks for the best credential tier present in the locks owned by the current user. If one of
   * those locks supports a fingerprint credential, this is immediately returned, otherwise it will
   * loop through all locks owned by that user.
   */
  private suspend fun getSupportedCredentialTier(): UnlockMode {
    val user = User.currentUser()
    val userId = user.userId
    // Only locks that list the user among their owners are checked.
    val locks = lockRepository.getLocksForUserId(userId).filter { it.ownerIDs.contains(userId.id) }
    var bestMode = UnlockMode.APP_ONLY
    for (lock in locks) {
      val deviceId = DeviceId.forLock(lock.lockID)
      val result = accessControlManager.getSupportedCredentialTypes(deviceId, false)
      if (!result.isSuccess) {
        // Locks whose supported credentials can't be read are skipped
        val error: AccessControlException = result.error
        continue
      }
      val supportedCredentials = result.value

      // Fingerprint or AssociatedPin gives the top tier. Pin alone gives APP_AND_PIN.
      val mode = when {
        supportedCredentials.keys.any {
          it == CredentialType.Fingerprint
            || it == CredentialType.AssociatedPin
        } -> UnlockMode.APP_PIN_AND_FINGERPRINT
        supportedCredentials.containsKey(CredentialType.Pin) -> UnlockMode.APP_AND_PIN
        else -> UnlockMode.APP_ONLY
      }

      // Relies on UnlockMode ordinals rising with the tier. For example, APP_AND_PIN followed by
      // APP_ONLY keeps APP_AND_PIN.
      if (mode.ordinal > bestMode.ordinal) {
        bestMode = mode
      }

      if (bestMode == UnlockMode.APP_PIN_AND_FINGERPRINT) {
        // Terminate early when we found the best MODE
        break
      }
    }
    // With no owned locks, or every lookup failing, this is APP_ONLY.
    return bestMode
  }

  private fun trackEvent(event: String) {
    FireAnalytics.trackAccessControlIntroNotice(event)
  }

  /**
   * Transitions from IntroBanner > Tooltip
   */
  fun onBannerDismissed() {
    // Duplicate or out-of-order calls are no-ops. Only the banner state can be dismissed.
    if (_noticeState.value !is BottomSheetState.Hidden) return
    trackEvent("actionBannerDismissed")
    setState(BottomSheetState.Dismissed)
  }

  /**
   * Looks up the credential tier, then transitions to LearnMoreModal state.
   */
  suspend fun onBannerLearnMoreClicked() {
    if (_noticeState.value !is BottomSheetState.Hidden) return
    trackEvent("learnMoreClicked")
    val unlockMode = getSupportedCredentialTier()
    setState(BottomSheetState.BottomSheetVisible(unlockMode))
  }

  /**
   * Transitions from LearnMoreModal -> Tooltip
   */
  fun onLearnMoreModalDismissed(dismissType: SheetDismissReason) {
    // Only dismiss the sheet if the state is Visible (i.e. the user did click on the
    // feature banner)
    if (_noticeState.value !is BottomSheetState.BottomSheetVisible) return
    when (dismissType) {
      SheetDismissReason.GOT_IT_BUTTON_CLICKED -> {
        trackEvent("learnMoreModalGotItClicked")
      }

      SheetDismissReason.SWIPED_OR_SCRIM_CLICKED -> {
        trackEvent("learnMoreModalDismissed")
      }

      SheetDismissReason.CLOSE_BUTTON_CLICKED -> {
        trackEvent("learnMoreModalCloseClicked")
      }
    }
    // Every dismiss reason leads on to the tooltip.
    setState(BottomSheetState.Dismissed)
  }

  /**
   * Terminal State, transitions to completionFlow
   */
  suspend fun onTooltipDismissed(dismissType: ScrimEvent) {
    // After finish the state is Expanded, so repeated tooltip events complete only once.
    if (_noticeState.value !is BottomSheetState.Dismissed) return
    when (dismissType) {
      ScrimEvent.GOT_IT_BUTTON_CLICKED -> {
        trackEvent("tooltipGotItClicked")
      }

      ScrimEvent.SCRIM_CLICKED -> {
        trackEvent("tooltipDismissed")
      }
    }

    finish(DismissalResult.COMPLETED)
  }

  suspend fun start(isLockOwner: Boolean) {
    val enabled = appFeatures.fetch(FeatureFlags.enableLockCirclePageNewACBanner)
    // The notice completes at once without being shown and without being marked complete.
    if (!enabled || !isLockOwner) {
      completionEvents.tryEmit(DismissalResult.COMPLETED)
      return
    }

    val isCompleted = noticeCompletionRepository.isComplete(BANNER_FEATURE_FLAG)
    if (!isCompleted) {
      setState(BottomSheetState.Hidden)
    } else {
      // An already-completed notice emits its result without any state change.
      completionEvents.tryEmit(DismissalResult.COMPLETED)
    }
  }

  private fun trackStateDisplayed(noticeState: BottomSheetState) {
    if (noticeState == BottomSheetState.Hidden) {
      trackEvent("actionBannerDisplayed")
      return
    }

    if (noticeState == BottomSheetState.Dismissed) {
      trackEvent("tooltipDisplayed")
      return
    }

    if (noticeState is BottomSheetState.BottomSheetVisible) {
      trackEvent("learnMoreModalDisplayed")
    }
  }

  /**
   * All transitions go through here so each displayed state is tracked. Expanded logs nothing.
   */
  private fun setState(newState: BottomSheetState) {
    _noticeState.value = newState
    trackStateDisplayed(newState)
  }

  companion object {
    private val LOG_TAG = LunaLoggerFactory.getLogger("AccessControlIntroNoticeController")

    val BANNER_FEATURE_FLAG = NoticeCompletionKey(
      key = "newAccessControlFeatureBanner"
    )
  }
}
