/*
 * Drives the owner's access-control screen for one lock, keeping all screen data in one
 * MutableStateFlow that the UI reads through state(). loadUsers fetches the users, checks that the
 * current user is an owner, then fetches the supported credential types and the credentials,
 * builds sorted user, entry-code and fingerprint lists and publishes them with status Ready.
 * refresh and onUsersChanged both go through loadUsers. prepareAddCredential checks connectivity
 * and the entry-code limit, then sets status to ReadyToAddNewCredential or a Failure, and
 * clearStatus puts status back to Ready. All async work runs in viewModelScope, and every change
 * goes through update on the shared flow.
 */
package com.bradalia.luna.ui.accessControl.mainView.owner

import androidx.collection.ArraySet
import androidx.compose.runtime.Stable
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.savedstate.SavedStateRegistryOwner
import com.bradalia.luna.accessControl.model.credentialTypeOf
import com.bradalia.luna.accessControl.model.toCredentialType
import com.bradalia.luna.exception.NoDeviceConnectionException
import com.bradalia.luna.ui.accessControl.mainView.owner.OwnerAccessControlViewState.Status.Connecting
import com.bradalia.luna.ui.accessControl.mainView.owner.OwnerAccessControlViewState.Status.Failure
import com.bradalia.luna.ui.accessControl.mainView.owner.OwnerAccessControlViewState.Status.Initial
import com.bradalia.luna.ui.accessControl.mainView.owner.OwnerAccessControlViewState.Status.Loading
import com.bradalia.luna.ui.accessControl.mainView.owner.OwnerAccessControlViewState.Status.Ready
import com.bradalia.luna.ui.accessControl.mainView.owner.OwnerAccessControlViewState.Status.ReadyToAddNewCredential
import com.bradalia.luna.ui.accessControl.mainView.owner.OwnerAccessControlViewState.Status.UserIsBasic
import com.bradalia.luna.ui.accessControl.model.UserItem
import com.bradalia.luna.utils.Result
import com.tallevo.device.communication.model.CredentialType
import com.tallevo.device.core.model.DeviceId
import com.tallevo.foundation.model.UserId
import java.time.LocalDateTime
import java.time.ZoneId
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import unnamed.AccessChangeAction
import unnamed.DeviceRequest
import unnamed.ErrorCode.MAX_ENTRY_CODES_REACHED
import unnamed.ErrorCode.NO_BLUETOOTH_CONNECTION
import unnamed.ErrorCode.NO_BLUETOOTH_OR_WIFI_CONNECTION
import unnamed.ErrorCode.UNABLE_TO_CONNECT_DEVICE
import unnamed.ErrorCode.UNABLE_TO_LOAD_CREDENTIALS
import unnamed.ErrorCode.UNABLE_TO_LOAD_USER
import unnamed.ErrorCode.UNKNOWN
import unnamed.AccessControlManager
import unnamed.AccessUser
import unnamed.AccessLevel as AccessLevel2
import unnamed.ConnectionType
import unnamed.CredentialType2
import unnamed.DisplayDateFormatter
import unnamed.LunaLoggerFactory
import unnamed.NoticeCompletionKey
import unnamed.NoticeCompletionRepository
import unnamed.SetupResourcesRepository
import unnamed.UserStateProvider
import unnamed.AppComponent
import unnamed.findCause
import unnamed.getDeviceInfo
import unnamed.launchViewStateLogger
import unnamed.toCredentialUserItem
import unnamed.UserItemFactory
import unnamed.getZoneId

@Stable
class OwnerAccessControlViewModel(
   private val houseId: String,
   private val accessControlManager: AccessControlManager,
   private val deviceDataProvider: DeviceRequest,
   private val setupResourcesRepository: SetupResourcesRepository,
   private val userStateProvider: UserStateProvider,
   private val noticeCompletionRepository: NoticeCompletionRepository,
   private val formatters: DisplayDateFormatter,
)  :  ViewModel() {

   /**
    * The one state holder for the screen; it starts at Initial, and loadUsers and
    * prepareAddCredential move its status from there.
    */
   private val stateFlow =
      MutableStateFlow(
         OwnerAccessControlViewState(
            status = Initial,
         )
      )

   init {
      // Passes the flow and the companion logger to launchViewStateLogger once, at construction.
      launchViewStateLogger(stateFlow, logger)
   }

   fun dismissWifiPromoBanner() {
      // Hides the banner in state at once; the completion is stored asynchronously, so a later
      // loadUsers reads isComplete as true and keeps showWifiPromoBanner false.
      stateFlow.update { it.copy(showWifiPromoBanner = false) }
      viewModelScope.launch {
         noticeCompletionRepository.markComplete(wifiPromoBannerKey)
      }
   }

   fun loadDeviceIcon(lockId: DeviceId) {
      this.viewModelScope.launch {
         when (val setupResourceValue = setupResourcesRepository.getSetupResources(lockId)) {
            is Result.Success -> {
               stateFlow.update {
                  // The chain is null-safe, so missing appDevices or image URLs store null, and
                  // refresh will try to load the icon again.
                  it.copy(deviceIconUrl = setupResourceValue.value.appDevices?.mainImageUrls?.settingsIcon)
               }
            }
            is Result.Failure -> {
               // On failure the state is left untouched and only a log line is written.
               logger.error("Failed to fetch setup resources for lockId: $lockId.")
            }
         }
      }
   }

   fun loadUsers(lockId: DeviceId) {
      // update is inline, so the return below leaves loadUsers itself and no coroutine is launched
      // for this call.
      stateFlow.update { state ->
         // A load is already running, don't start another one.
         if (state.status == Loading) return

         // Only a different lock, a refresh in progress or an earlier failure shows Loading;
         // otherwise the old list stays visible while the data reloads in the background.
         if (
            stateFlow.value.lockId != lockId ||
            state.isRefreshing ||
            state.status is Failure
         ) {
            state.copy(status = Loading, lockId = lockId)
         } else {
            state
         }
      }

      viewModelScope.launch {
         val currentUserId = userStateProvider.getCurrentUserId()

         val getUsersValue = accessControlManager.getUsers(lockId, false)

         if (!getUsersValue.isSuccess) {
            stateFlow.update {
               it.copy(
                  status = Failure(
                     errorCode = UNABLE_TO_LOAD_USER
                  )
               )
            }

            return@launch
         }

         val users = getUsersValue.value

         // Only an AppUser counts as the current user; a matching user of another kind gives null
         // and the same UNABLE_TO_LOAD_USER failure.
         val currentUser = users.firstOrNull { it.userId == currentUserId }?.let {
            if (it is AccessUser.AppUser) {
               it
            } else {
               null
            }
         }

         if (currentUser == null) {
            stateFlow.update {
               it.copy(
                  status = Failure(
                     errorCode = UNABLE_TO_LOAD_USER
                  )
               )
            }

            return@launch
         }

         val getCredentialLimitsValue = when (currentUser.accessLevel) {
            AccessLevel2.Owner -> {
               accessControlManager.getSupportedCredentialTypes(
                  deviceId = lockId,
               )
            }

            // These levels end the load before credential limits, credentials or any sync are
            // requested.
            AccessLevel2.Basic, AccessLevel2.Credential, AccessLevel2.None -> {
               // update state to basic user, can't do anything else
               stateFlow.update {
                  it.copy(
                     status = UserIsBasic
                  )
               }

               return@launch
            }
         }

         if (!getCredentialLimitsValue.isSuccess) {
            stateFlow.update {
               it.copy(
                  status = Failure(
                     errorCode = UNKNOWN
                  )
               )
            }

            return@launch
         }

         // A map keyed by credential type; later steps use its keys to decide which credential
         // lists exist and its values to detect WIFI support.
         val credentialLimits = getCredentialLimitsValue.value

         // Credentials are only fetched when the lock supports at least one credential type.
         val credentials = if (credentialLimits.isEmpty()) {
            null
         } else {
            val getCredentialsValue = accessControlManager.getCredentials(
               deviceId = lockId,
            )

            if (!getCredentialsValue.isSuccess) {
               stateFlow.update {
                  it.copy(
                     status = Failure(
                        errorCode = UNABLE_TO_LOAD_CREDENTIALS
                     )
                  )
               }

               return@launch
            }

            // Credentials whose type the lock does not report as supported are dropped here,
            // before the PIN and fingerprint lists are built.
            val supportedCredentials = getCredentialsValue.value.filter {
               credentialLimits.containsKey(it.credentialTypeOf())
            }

            logger.debug("Requesting lock users sync...")

            // Awaited before the load goes on; its result is not checked, so a failed sync does
            // not stop the load.
            accessControlManager.requestSync(
               lockId = lockId,
               users = true,
               autoConnect = true,
            ).await()

            supportedCredentials
         }

         val zoneId = deviceDataProvider.getDeviceInfo(lockId).getZoneId()

         // Falls back to the phone's zone when the device info gives no zone; now is what the item
         // builders use for date-based fields.
         val now = LocalDateTime.now(zoneId ?: ZoneId.systemDefault())

         // Ids of every owner-level app user, passed to both the user and credential item
         // builders.
         val ownerUserIds = users.filterIsInstance<AccessUser.AppUser>().filter {
            it.accessLevel == AccessLevel2.Owner
         }.mapTo(ArraySet<UserId>()) { it.userId }

         // Sort order: the current user first; then items whose hasActiveAccess is not true before
         // those where it is true (false sorts first); then fullName, isUnverified and finally
         // fullNameComparator.
         val sortedUserItems = users.map {
            UserItemFactory.create(it, houseId, ownerUserIds, now, formatters)
         }.sortedWith(
            compareByDescending<UserItem> { it.userId == currentUserId }
               .thenBy { it.hasActiveAccess == true }
               .thenBy { it.fullName }
               .thenBy { it.isUnverified }
               .then(UserItem.fullNameComparator)
         )

         // associateBy keeps the last user for a repeated userId; credential items look their
         // owners up in this map.
         val accessLevelUsersById = users.filterIsInstance<AccessUser.AccessLevelUser>().associateBy { it.userId }

         // Null credentials (no supported types) and an empty list both give an empty PIN list.
         val pinUserItems = if (!credentials.isNullOrEmpty()) {
            credentials.filter {
               it.credentialTypeOf() == CredentialType.Pin
            }.map {
               it.toCredentialUserItem(accessLevelUsersById, houseId, now, formatters, ownerUserIds)
            }.sortedWith(
               compareBy<UserItem> { it.userId != currentUserId }
                  .thenBy { it.hasActiveAccess == true }
                  .then(UserItem.fullNameComparator)
            )
         } else {
            emptyList()
         }

         val fingerprintUserItems = if (!credentials.isNullOrEmpty()) {
            credentials.filter {
               it.credentialTypeOf() == CredentialType.Fingerprint
            }.map {
               it.toCredentialUserItem(accessLevelUsersById, houseId, now, formatters, ownerUserIds)
            }.sortedWith(
               compareBy<UserItem> { it.userId != currentUserId }
                  .thenBy { it.hasActiveAccess == true }
                  .then(UserItem.fullNameComparator)
            )
         } else {
            emptyList()
         }

         // True if any supported credential type lists WIFI among its supportedOperationKeys.
         val hasWifiSupport = credentialLimits.any {
            it.value.supportedOperationKeys.contains(ConnectionType.WIFI)
         }

         val isWifiPromoBannerComplete = noticeCompletionRepository.isComplete(wifiPromoBannerKey)

         stateFlow.update { state ->
            val entryCodeUserIds = pinUserItems.map { it.userId }.toSet()
            // Checks each distinct user from the app users and fingerprint owners for a PIN item;
            // with no users at all, all() returns true.
            val allUsersHaveEntryCode = (sortedUserItems + fingerprintUserItems)
               .distinctBy { it.userId }
               .all { it.userId in entryCodeUserIds }

            state.copy(
               status = Ready,
               appUsers = sortedUserItems,
               entryCodeItems = if (credentialLimits.containsKey(CredentialType.Pin)) pinUserItems else null,
               fingerprintItems = if (credentialLimits.containsKey(CredentialType.Fingerprint)) fingerprintUserItems else null,
               isWiFiSupported = hasWifiSupport,
               allUsersHaveEntryCode = allUsersHaveEntryCode,
               isRefreshing = false,
               showWifiPromoBanner = !hasWifiSupport && !isWifiPromoBannerComplete,
            )
         }
      }
   }

   fun state(): StateFlow<OwnerAccessControlViewState> {
      return stateFlow
   }

   fun refresh(lockId: DeviceId) {
      loadUsers(lockId)

      // The icon is fetched only once per view model, unless the first fetch left it null.
      if (stateFlow.value.deviceIconUrl == null) {
         loadDeviceIcon(lockId)
      }
   }

   fun prepareAddCredential(lockId: DeviceId, accessType: CredentialType2, operation: AccessChangeAction) {
      this.viewModelScope.launch {
         // Connecting is set before any check, so every path below replaces it with a Failure or
         // ReadyToAddNewCredential.
         stateFlow.update {
            it.copy(
               status = Connecting
            )
         }

         // Other access types skip the connection check and, because they are not ENTRY_CODE, go
         // straight to ReadyToAddNewCredential.
         val credentialType = when (accessType) {
            CredentialType2.ENTRY_CODE -> CredentialType.Pin
            CredentialType2.FINGERPRINT -> CredentialType.Fingerprint
            else -> null
         }

         if (credentialType != null) {
            val ensureConnectionAvailableValue = accessControlManager.ensureConnectionAvailable(
               deviceId = lockId,
               credentialType = credentialType,
               operation = operation,
            )

            if (ensureConnectionAvailableValue.isFailure) {
               // Failures without a NoDeviceConnectionException in their cause chain end here
               // with an UNKNOWN failure status.
               val exception = ensureConnectionAvailableValue.error.findCause(
                  NoDeviceConnectionException::class.java
               ) { true } ?: run {
                  stateFlow.update { it.copy(status = Failure(errorCode = UNKNOWN)) }
                  return@launch
               }

               // A null set ends in error(), which throws IllegalStateException inside this
               // coroutine instead of setting a status.
               val supportedConnectionTypes: Set<ConnectionType> = exception.supportedConnectionTypes ?: error("No supported connection types")

               // WIFI is checked first, so a lock supporting both WIFI and BLE gets
               // NO_BLUETOOTH_OR_WIFI_CONNECTION.
               val errorCode = when {
                  supportedConnectionTypes.contains(ConnectionType.WIFI) -> NO_BLUETOOTH_OR_WIFI_CONNECTION
                  supportedConnectionTypes.contains(ConnectionType.BLE) -> NO_BLUETOOTH_CONNECTION
                  else -> UNABLE_TO_CONNECT_DEVICE
               }

               stateFlow.update {
                  it.copy(
                     status = Failure(
                        errorCode = errorCode
                     )
                  )
               }

               return@launch
            }
         }

         if (accessType == CredentialType2.ENTRY_CODE) {
            // Only entry codes have a count limit check; fingerprints pass straight through once
            // connected.
            val getPinCredentialLimitsValue = accessControlManager.getSupportedCredentialCapabilities(
               deviceId = lockId,
               credentialType = CredentialType.Pin,
            )

            if (!getPinCredentialLimitsValue.isSuccess) {
               stateFlow.update {
                  it.copy(
                     status = Failure(
                        errorCode = UNABLE_TO_LOAD_CREDENTIALS
                     )
                  )
               }

               return@launch
            }

            val limits = getPinCredentialLimitsValue.value

            // The count is the number of PIN credentials; a null list counts as 0.
            // With maxCount 10 and 10 entry codes, adding is refused.
            val currentCredentialCount = stateFlow.value.entryCodeItems?.size ?: 0

            // Without a known maximum, no further entry codes can be added.
            val hasReachedMaxPinCodes =
               limits.maxCount == null || currentCredentialCount >= limits.maxCount

            if (hasReachedMaxPinCodes) {
               stateFlow.update {
                  it.copy(
                     status = Failure(
                        errorCode = MAX_ENTRY_CODES_REACHED
                     )
                  )
               }

               return@launch
            }
         }

         stateFlow.update {
            it.copy(
               status = ReadyToAddNewCredential
            )
         }
      }
   }

   fun onUsersChanged(lockId: DeviceId) {
      stateFlow.update {
         // Setting isRefreshing makes loadUsers switch to Loading even for the same lock, unless a
         // load is already running.
         it.copy(isRefreshing = true)
      }

      loadUsers(lockId)
   }

   fun clearStatus() {
      stateFlow.update {
         // Sets Ready whatever the current status is, including Failure, Connecting or
         // UserIsBasic.
         it.copy(status = Ready)
      }
   }

   interface AssistedFactory {
      fun create15(
         houseId: String,
      ): OwnerAccessControlViewModel
   }

   /**
    * Ignores the key, modelClass and SavedStateHandle and always builds the view model through
    * create15 with the stored houseId.
    */
   class Factory(
      private val houseId: String,
      private val assistedFactory: AssistedFactory = AppComponent.get().ownerAccessControlViewModelFactory(),
      savedStateRegistryOwner: SavedStateRegistryOwner,
   ) : AbstractSavedStateViewModelFactory(savedStateRegistryOwner, null) {
      override fun <T : ViewModel> create(
         key: String,
         modelClass: Class<T>,
         handle: SavedStateHandle,
      ): T {
         val viewModel = assistedFactory.create15(houseId)

         @Suppress("UNCHECKED_CAST")
         return viewModel as T
      }
   }

   companion object {
      private val logger = LunaLoggerFactory.getLogger("OwnerAccessControlViewModel")
      /**
       * Shared by dismissWifiPromoBanner, which marks it complete, and loadUsers, which reads it
       * to decide showWifiPromoBanner.
       */
      private val wifiPromoBannerKey = NoticeCompletionKey("accessControlWifiPromoBanner", true)
   }
}
