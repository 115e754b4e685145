/*
 * Runs the lock screen for one lock. It builds on LockFragment's callbacks (lock state events,
 * house loading, authentication fallback, failed operations) and passes lock, connectivity and
 * battery data into LockViewModel. It then draws that view model's UI state flows as views and
 * Compose content. onViewCreated attaches every observer, while onResume and onPause start and
 * stop the connection keep-alive and clear any pending force-operation offer. Mutable fields tie
 * several pieces together: the 5-second force-operation timer, the chain of repair dialogs, and
 * the battery popup's per-resume dismissal.
 */
package com.bradalia.luna.ui.main.house.lock

import android.content.DialogInterface
import android.os.Bundle
import android.os.Vibrator
import android.view.View
import androidx.annotation.VisibleForTesting
import androidx.compose.runtime.getValue
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.lifecycleScope
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.bradalia.luna.commons.model.AugDeviceType
import com.bradalia.luna.model.AugDevice
import com.bradalia.luna.model.BatteryInfo
import com.bradalia.luna.model.BatteryState
import com.bradalia.luna.model.Bridge
import com.bradalia.luna.model.House
import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.User
import com.bradalia.luna.model.capability.LockCapabilities
import com.bradalia.luna.model.deviceResourceModel.DeviceResourceViewModel
import com.bradalia.luna.model.deviceResourceModel.DeviceResourceViewModelFactory
import com.bradalia.luna.model.deviceResourceModel.DeviceResourcesResponse
import com.bradalia.luna.system.authentication.AuthenticationResult
import com.bradalia.luna.system.authentication.AuthenticationOperation
import com.bradalia.luna.ui.main.house.viewmodel.houseOverlay.HouseOverlayViewModel
import com.bradalia.luna.ui.settings.lock.RepairConnectionActivity
import com.bradalia.luna.ui.setup.lock.handing.HandingLockActivity
import com.bradalia.luna.utils.viewmodel.OperationResult
import com.tallevo.device.core.model.DeviceId
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import unnamed.AccessControlIntroBanner
import unnamed.BottomSheetState
import unnamed.AppLoggerFactory
import unnamed.AppReviewRateUsDialog
import unnamed.AppUpdateDialog
import unnamed.AugustUtils
import unnamed.BatterySnooze
import unnamed.BatteryStateUtils
import unnamed.LockConnectivityIndicator
import unnamed.DoorState
import unnamed.EventTracker
import unnamed.OpenNoSoGreatShareFeedback
import unnamed.FireAnalytics
import unnamed.LockActionType
import unnamed.LockUsageMetrics
import unnamed.LowBatteryEvent
import unnamed.LunaLoggerFactory
import unnamed.openPlayStoreListing
import unnamed.AppReviewPromptDialog
import unnamed.SatisfactionRating
import unnamed.SupportArticle
import unnamed.Snackbar
import unnamed.collectWithLifecycle
import unnamed.setAppUpdateBanner
import androidx.compose.ui.Modifier
import unnamed.vibrate

class LockFragmentK : LockFragment() {
    /**
     * lunaLog records operational messages such as authentication and force-operation steps.
     * logger carries the debug, warn and error output of device-resource handling and the
     * connectivity icon.
     */
    companion object {
        private val lunaLog = LunaLoggerFactory.getLogger("LockFragment")

        private val logger = AppLoggerFactory.getLogger(LockFragmentK::class.java.simpleName)
    }

    /**
     * Mirrors the disableForceUnlockDialog UI state through observeDisableForceUnlockDialog. While
     * it is true, onLockStateEvent never starts the force-operation timer.
     */
    private var forceUnlockDialogDisabled = false

    /**
     * Created on the first getDeviceResourceViewModel call and reused after that.
     */
    private var deviceResourceViewModel: DeviceResourceViewModel? = null

    /**
     * Holds the most recent popup from showConnectPrompt or the repair chain. Each new popup
     * replaces it, and dismissLongLockPopup dismisses whatever it holds.
     */
    private var dialog: MaterialDialog? = null

    /**
     * The pending 5-second timer that ends in showForceOperationDialog. While it is active, a
     * further lock state event cancels the offer.
     */
    private var forceOperationJob: Job? = null

    /**
     * Set when the force-operation dialog is shown. onNoConnection dismisses it and sets it back
     * to null.
     */
    private var forceOperationDialog: DialogInterface? = null

    /**
     * Set when the user confirms the battery popup, which stops updateBatteryWarning from showing
     * it again. onPause resets it, so the popup can come back on the next resume.
     */
    private var batteryPopupDismissed = false

    /**
     * When true, onResume reloads the lock from lockStatusWatcher even if its keys are loaded.
     * onResume clears it after that reload.
     */
    private var needLockFromDb = false

    /**
     * The status last passed to setLockStatus. getDisplayedStatus returns it, and
     * updateConnectivityIndicator compares against it.
     */
    private var currentLockStatus: Lock.LockStatus? = null

    /**
     * Scoped to this fragment. Unlike deviceId, a null lockId does not throw here; the device id
     * falls back to "unknown".
     */
    val lockViewModel: LockViewModel by viewModels(factoryProducer = {
        LockViewModel.Factory(DeviceId.forLock(lockId ?: "unknown"), savedStateRegistryOwner = this)
    })

    /**
     * Scoped to the activity, so tooltip offsets and popup toggles reach the house overlay that
     * sits outside this fragment.
     */
    private val houseOverlayViewModel: HouseOverlayViewModel by activityViewModels {
        HouseOverlayViewModel.Factory()
    }

    /**
     * Computed on first use. onCreate reads it through connectionManager.init, so a null lockId
     * fails with IllegalStateException when the fragment is created.
     */
    val deviceId: DeviceId by lazy {
        val id = lockId ?: throw IllegalStateException("lockId is null")
        DeviceId.forLock(id)
    }

    /**
     * Chooses the battery indicator background. A null state, or any state other than the three
     * named ones, gets the same drawable as SUFFICIENT.
     */
    private fun batteryIconResource(batteryState: BatteryState?): Int {
        return when (batteryState) {
            BatteryState.SUFFICIENT -> 2131230842
            BatteryState.LOW -> 2131230841
            BatteryState.CRITICALLY_LOW -> 2131230840
            else -> 2131230842
        }
    }

    /**
     * Each call registers another observer, tied to the fragment's own lifecycle rather than the
     * view's. Results go to observeDeviceResources together with the device that asked for them.
     */
    private fun getDeviceResourceViewModel(augDevice: AugDevice) {
        if (deviceResourceViewModel == null) {
            deviceResourceViewModel = ViewModelProvider(this, DeviceResourceViewModelFactory())
                .get(DeviceResourceViewModel::class.java)
        }
        val viewModel = deviceResourceViewModel ?: return
        // Looks the device up by serial number only; the UDID argument is null.
        viewModel.getResourceByUDIDorSerialNumber(null, augDevice.serial)
            .observe(this) { resource -> observeDeviceResources(augDevice, resource) }
    }

    /**
     * Only a Success with a non-null response and distributor leads to a prompt. A LOCK type must
     * also be a Lock instance, otherwise a warning is logged. A BRIDGE passes any AugDevice. A
     * Failure logs its error message, and other result kinds are ignored.
     */
    private fun observeDeviceResources(device: AugDevice, resource: OperationResult<*>) {
        if (resource is OperationResult.Success) {
            val response = resource.value as DeviceResourcesResponse?
            if (response != null && response.distributor != null) {
                when (device.deviceType) {
                    AugDeviceType.LOCK -> {
                        if (device is Lock) {
                            val distributor = response.distributor
                            val userId: String = User.currentUser().getUserID()
                            accessChecker.showLockPrompt(requireActivity(), device, distributor, userId)
                        } else {
                            logger.warn("Device is not a lock")
                        }
                    }
                    AugDeviceType.BRIDGE -> {
                        val distributor = response.distributor
                        val userId: String = User.currentUser().getUserID()
                        accessChecker.showBridgePrompt(requireActivity(), device, distributor, userId)
                    }
                    else -> logger.debug("DeviceType is {}", device.deviceType)
                }
            }
        } else if (resource is OperationResult.Failure) {
            logger.error(resource.error.message)
        }
    }

    /**
     * Assigning to a non-null String makes a null lockId fail here, before the intent is built.
     */
    override fun showKeypadSetup() {
        val lockId: String = lockId
        startActivity(HandingLockActivity.createIntent(requireActivity(), lockId, true))
    }

    /**
     * post waits until layout, so size and screen position are measured by the time it runs. The
     * isAdded and view checks skip the update if the view is already gone. Example: a view at
     * (100, 400) that is 48×40 gives x = 100 + 24 = 124 and y = 400 + 30 = 430, which is centred
     * horizontally and three quarters of the way down.
     */
    fun scheduleIndicatorPosition(indicatorView: View) {
        indicatorView.post {
            if (isAdded && view != null) {
                val location = IntArray(2)
                indicatorView.getLocationOnScreen(location)
                val x = location[0] + indicatorView.width / 2.0f
                val y = (location[1] + indicatorView.height * 0.75).toFloat()
                houseOverlayViewModel.setTooltipOffset(x, y)
            }
        }
    }

    /**
     * Choosing a lock starts the distributor lookup that may end in the lock access prompt.
     */
    override fun onLockChosen(lock: Lock) {
        getDeviceResourceViewModel(lock)
    }

    /**
     * Runs the base handling first. If the dialog is not disabled, the status is CONNECTED, no
     * timer is running and nothing is pending, it starts the force-operation timer and returns.
     * Example: CONNECTED at t=0 and nothing else until t=5s shows the dialog. A second event at
     * t=2s, even another CONNECTED one, sees the timer active and cancels it through
     * onNoConnection.
     */
    override fun onLockStateEvent(lockStatus: Lock.LockStatus, doorState: DoorState, isRemoteEvent: Boolean) {
        super.onLockStateEvent(lockStatus, doorState, isRemoteEvent)
        val job = forceOperationJob
        val isJobActive = job != null && job.isActive
        if (!forceUnlockDialogDisabled && lockStatus == Lock.LockStatus.CONNECTED && !isJobActive && pendingAction == null) {
            // Offer the force operation if nothing else happens within 5 seconds
            forceOperationJob = lifecycleScope.launch(Dispatchers.Main) {
                delay(5000L)
                showForceOperationDialog()
            }
            return
        }
        // Once the timer has finished and the dialog is showing, the job is no longer active, so
        // later events do not close the dialog here.
        if (isJobActive) {
            onNoConnection()
        }
    }

    override fun onHouseLoaded(house: House) {
        // If the house has no lock with this ID, the fragment keeps its current lock.
        val lock = house.houseLocks().firstOrNull { it.getID() == lockId }
        if (lock != null) {
            this.lock = lock
            // bindLock runs before capabilities are attached and before the server refresh, so the
            // view model and metrics already have the lock when its details update.
            bindLock(lock)
            lock.setCapabilities(deviceRepository.local().get(lockId) as LockCapabilities?)
            // The refreshed lock comes back as a LockUpdateSuccess message, which
            // observeLockUpdateMessages handles.
            lockViewModel.updateLockInfo(lock)
        }
    }

    override fun refreshState() {
        // Fetches the lock from the server again, so cached details such as the firmware version
        // catch up; the view model reports the updated lock through its messages.
        lock?.let { lockViewModel.updateLockInfo(it) }
    }

    /**
     * When the new indicator is in use, connectivity goes into the view model. Otherwise the old
     * ImageView is updated directly, and nothing happens while no lock is loaded.
     */
    override fun updateSpinner(connectedRemotely: Boolean) {
        if (lockViewModel.getCurrentUiState().showConnectivityIndicator) {
            connectRemotely(connectedRemotely)
            return
        }
        val lock = this.lock ?: return
        // connectedRemotely chooses between the bridge icon and the Bluetooth icon in seamless
        // mode.
        updateConnectivityIndicator(lock, connectedRemotely)
    }

    /**
     * The checks run in order. A lock with a bridge gets the connectivity tooltip and a snackbar.
     * An owner without a bridge gets the learn-more dialog, which can open the bridge support
     * article. Anyone else gets the permission dialog.
     */
    fun showConnectPrompt(lock: Lock) {
        if (lock.hasBridge()) {
            metrics?.logEvent("ShowedRemoteConnectTooltip")
            houseOverlayViewModel.showConnectivityTooltip()
            Snackbar.make(binding.root).setTextRes(2132019849).setDuration(0).show()
            return
        }
        if (lock.hasOwner(User.currentUser())) {
            metrics?.logEvent("ShowedConnectPromoPopup")
            dialog = dialogs.showLearnMoreDialog(
                { action: DialogAction? -> metrics?.logDialogResponse("ConnectPromoPopupResponse", action) },
                { startActivity(intentFactory.createViewIntent(SupportArticle.PRODUCT_BRIDGE)) }
            )
            return
        }
        metrics?.logEvent("ShowedBluetoothRangePopup")
        dialog = dialogs.showPermissionDialog()
    }

    /**
     * Does nothing if the view is gone. The coroutine runs in the view lifecycle scope, so it
     * stops if the view is destroyed during authentication. On success the original lock action is
     * sent again through the controller with true as its second argument. If there is no
     * controller, the lock button is simply re-enabled.
     */
    override fun onAuthenticationFallback(remoteOperation: AuthenticationOperation.RemoteOperation) {
        if (isAdded && view != null) {
            viewLifecycleOwner.lifecycleScope.launch {
                val result = authenticator.authenticateFragment(this@LockFragmentK, remoteOperation)
                if (result.isSuccess) {
                    if (controller != null) {
                        val action = remoteOperation.lockAction
                        lunaLog.info("Authentication successful. Sending: $action")
                        controller.dispatchLockOperation(action, true)
                    } else {
                        binding.lockButton.isEnabled = true
                    }
                }
                // Every failure re-enables the lock button. If the error is an
                // AuthenticationResult.SuccessResult, the password reset dialog opens first.
                if (result.isFailure) {
                    if (result.error is AuthenticationResult.SuccessResult) {
                        AugustUtils.showPasswordResetDialog(requireActivity(), remoteOperation, null)
                    } else {
                        lunaLog.info("Authentication failed or cancelled.")
                    }
                    binding.lockButton.isEnabled = true
                }
            }
        }
    }

    /**
     * Can be called repeatedly. The metric is recorded only when a force-operation dialog was
     * actually showing. onPause, onLocked and onLockStateEvent all call it.
     */
    override fun onNoConnection() {
        if (forceOperationDialog != null) {
            metrics?.trackForceOperation(null, true)
            forceOperationDialog?.dismiss()
            forceOperationDialog = null
        }
        forceOperationJob?.cancel()
        forceOperationJob = null
    }

    override fun setLockButtonStatus(lockStatus: Lock.LockStatus?) {
        setLockStatus(lockStatus)
    }

    /**
     * Metrics are created only once per fragment. The controller gets the listener only if it
     * exists at that moment.
     */
    fun initMetrics(lock: Lock) {
        if (metrics == null) {
            val newMetrics = LockUsageMetrics(lock)
            metrics = newMetrics
            controller?.setMetricsListener(newMetrics)
        }
    }

    /**
     * Example: LOW at 15 percent shows the percent string for 15, a space, then the LOW label. A
     * null batteryInfo gives a null state and only the default label. Any of the three matched
     * states implies batteryInfo is non-null, which the !! depends on.
     */
    fun updateBatteryIndicator(batteryInfo: BatteryInfo?) {
        val state = batteryInfo?.state
        val batteryIndicatorLabel = binding.batteryIndicatorLabel
        val builder = StringBuilder()
        if (state == BatteryState.CRITICALLY_LOW || state == BatteryState.LOW || state == BatteryState.SUFFICIENT) {
            builder.append(getString(2132020507, batteryInfo!!.percent))
            builder.append(' ')
        }
        batteryIndicatorLabel.text = builder.append(
            getString(if (state != null) BatteryStateUtils.labelRes(state, 2132021524) else 2132021524)
        ).toString()
        binding.batteryIndicatorLabel.setTextColor(BatteryStateUtils.textColor(state, requireContext()))
        binding.batteryIndicator.setBackgroundResource(batteryIconResource(state))
        binding.batteryIndicatorIcon.setImageResource(BatteryStateUtils.iconRes(batteryInfo))
        binding.batteryIndicatorIcon.setColorFilter(BatteryStateUtils.tintColor(state))
    }

    @VisibleForTesting
    fun updateBatteryWarning(lock: Lock) {
        // Does nothing when the view binding is gone.
        if (binding != null) {
            val batteryWarningPopup = lock.batteryWarningPopup
            // The old icon is hidden and the popup skipped if there is no popup, if its user state
            // is not LOW, or if the snooze set by showBatteryWarningPopup has not run out yet.
            if (batteryWarningPopup == null ||
                batteryWarningPopup.state != Lock.BatteryUserState.LOW ||
                System.currentTimeMillis() < BatterySnooze.snoozedUntil(lock)
            ) {
                binding.oldBatteryIcon.visibility = View.GONE
                return
            }
            // The old icon appears only while the new battery banner is off. The popup still shows
            // either way unless it was dismissed during this resume.
            if (!lockViewModel.getCurrentUiState().showBatteryBanner) {
                binding.oldBatteryIcon.visibility = View.VISIBLE
            }
            if (!batteryPopupDismissed) {
                showBatteryWarningPopup(lock, batteryWarningPopup, lock.battery)
            }
        }
    }

    /**
     * Collected only while the view lifecycle is active. distinctUntilChanged writes the flag only
     * when it actually changes.
     */
    fun observeDisableForceUnlockDialog() {
        lockViewModel.getUiStateFlow()
            .map { it.disableForceUnlockDialog }
            .distinctUntilChanged()
            .collectWithLifecycle(viewLifecycleOwner) { disabled ->
                forceUnlockDialogDisabled = disabled
            }
    }

    override fun getDisplayedStatus(): Lock.LockStatus? {
        return currentLockStatus
    }

    /**
     * Only LockUpdateSuccess is handled. It replaces the current lock and checks the battery
     * warning again, using the lock data the server returned.
     */
    fun observeLockUpdateMessages() {
        lockViewModel.getMessages().collectWithLifecycle(viewLifecycleOwner) { message ->
            when (message) {
                is LockViewModel.UiMessage.LockUpdateSuccess -> {
                    this.lock = message.lock
                    updateBatteryWarning(message.lock)
                }
            }
        }
    }

    /**
     * The lock name label is shown only in single-lock mode; otherwise its visibility is left as
     * it is.
     */
    private fun bindLock(lock: Lock) {
        lockViewModel.updateLock(lock)
        initMetrics(lock)
        if (singleLock) {
            binding.lockNameTextview.visibility = View.VISIBLE
            binding.lockNameTextview.text = lock.name
        }
    }

    /**
     * Unlike updateBatteryWarning, this ignores the snooze, the user state and the dismissal flag:
     * any non-null popup is shown. It is the click handler for the old battery icon.
     */
    fun showBatteryWarningIfNeeded() {
        val lock = this.lock
        if (lock != null) {
            val batteryWarningPopup = lock.batteryWarningPopup
            if (batteryWarningPopup != null) {
                showBatteryWarningPopup(this.lock!!, batteryWarningPopup, this.lock?.battery ?: 0.0f)
            }
        }
    }

    private fun openPlayStore() {
        // The app's Play Store listing (market:// with the web page as fallback).
        val activity = activity ?: return
        openPlayStoreListing(activity)
    }

    /**
     * Dismisses whichever popup dialog currently holds, and logs the event only when that popup
     * was showing.
     */
    fun dismissLongLockPopup() {
        val materialDialog = dialog
        if (materialDialog != null && materialDialog.isShowing) {
            dialog?.dismiss()
            metrics?.logEvent("longLockPopUpDismissedByStatusSuccess")
        }
    }

    /**
     * The connection mode is null when there is no controller.
     */
    fun connectRemotely(connectedRemotely: Boolean) {
        lockViewModel.updateConnectivityState(
            mode = controller?.connectionMode,
            connectedRemotely = connectedRemotely
        )
    }

    /**
     * The old icon is shown only for a lock with a bridge that the current user owns. In Seamless
     * mode, a displayed status of CONNECTING or FETCHING_STATUS gets the disconnected icon; any
     * other status gets the bridge icon when isVenus is true, or else the Bluetooth icon. Outside
     * Seamless mode, bridgeMode chooses between two other icons.
     */
    @VisibleForTesting
    fun updateConnectivityIndicator(lock: Lock, isVenus: Boolean) {
        if (lock.hasBridge() && User.currentUser().owns(lock)) {
            binding.oldConnectivityIndicator.visibility = View.VISIBLE
            val controller = this.controller
            if (controller != null && controller.connectionMode == LockConnectionController.ConnectionMode.Seamless) {
                if (getDisplayedStatus() != Lock.LockStatus.CONNECTING &&
                    getDisplayedStatus() != Lock.LockStatus.FETCHING_STATUS
                ) {
                    if (isVenus) {
                        logger.debug("[Circle.seamless] {} bridge_connected", AugustUtils.asIdentity(lock.getID()))
                        binding.oldConnectivityIndicator.setImageResource(2131231282)
                        return
                    }
                    logger.debug("[Circle.seamless] {} bluetooth_connected", AugustUtils.asIdentity(lock.getID()))
                    binding.oldConnectivityIndicator.setImageResource(2131231281)
                    return
                }
                logger.debug("[Circle.seamless] {} disconnected", AugustUtils.asIdentity(lock.getID()))
                binding.oldConnectivityIndicator.setImageResource(2131231283)
                return
            }
            if (bridgeMode) {
                binding.oldConnectivityIndicator.setImageResource(2131231232)
                return
            }
            binding.oldConnectivityIndicator.setImageResource(2131231231)
            return
        }
        binding.oldConnectivityIndicator.visibility = View.GONE
    }

    /**
     * Keeps the status locally for getDisplayedStatus and sends it to the view model for the new
     * indicator.
     */
    fun setLockStatus(lockStatus: Lock.LockStatus?) {
        currentLockStatus = lockStatus
        lockViewModel.updateConnectivityState(lockStatus = lockStatus)
    }

    /**
     * A finished bridge operation starts the distributor lookup that may end in the bridge access
     * prompt.
     */
    override fun onBridgeOperationComplete(bridge: Bridge) {
        getDeviceResourceViewModel(bridge)
    }

    fun setupAccessControl() {
        lockViewModel.getUiStateFlow()
            .map { it.accessControlIntroNotice }
            .distinctUntilChanged()
            .collectWithLifecycle(viewLifecycleOwner) { state ->
                // Hidden is the notice's banner step: the bottom sheet is hidden and the banner shows.
                if (state is BottomSheetState.Hidden) {
                    // The banner content is set again each time the state becomes Hidden.
                    showAccessControlIntroBanner()
                } else {
                    binding.accessControlIntroBanner.visibility = View.GONE
                }
            }
    }

    /**
     * Each satisfaction answer first turns off the prompt flag, then records the rating. ITS_GREAT
     * opens the rate-us dialog, NOT_SO_GREAT opens the feedback dialog, and CLOSE opens neither.
     * The three flags are read separately, so more than one dialog can be composed at once.
     */
    fun setupAppReviewPrompt() {
        binding.appReviewPromptDialog.setContent {
            val state by lockViewModel.getUiStateFlow().collectAsStateWithLifecycle()
            if (state.showAppReviewPrompt) {
                AppReviewPromptDialog(
                    {
                        lockViewModel.setShowSatisfactionPrompt(false)
                        lockViewModel.onAppReviewPromptDismissed(SatisfactionRating.ITS_GREAT)
                        lockViewModel.setShowAppReviewDialog(true)
                    },
                    {
                        lockViewModel.setShowSatisfactionPrompt(false)
                        lockViewModel.onAppReviewPromptDismissed(SatisfactionRating.NOT_SO_GREAT)
                        lockViewModel.setShowFeedbackDialog(true)
                    },
                    {
                        lockViewModel.setShowSatisfactionPrompt(false)
                        lockViewModel.onAppReviewPromptDismissed(SatisfactionRating.CLOSE)
                    }
                )
            }
            if (state.showAppReviewDialog) {
                AppReviewRateUsDialog(
                    { lockViewModel.setShowAppReviewDialog(false) },
                    {
                        lockViewModel.setShowAppReviewDialog(false)
                        openPlayStoreListing(requireActivity())
                    }
                )
            }
            if (state.showFeedbackDialog) {
                OpenNoSoGreatShareFeedback(requireActivity())
            }
        }
    }

    /**
     * The banner, the dialog and the banner's visibility each follow their own UI state field.
     * Both store actions go through openPlayStore, which does nothing once the fragment has no
     * activity.
     */
    fun setupAppUpdate() {
        val appUpdateBanner = binding.appUpdateBanner
        appUpdateBanner.setAppUpdateBanner(
            modifier = Modifier,
            onDismissClick = lockViewModel::onAppUpdateBannerDismiss,
            onOpenStoreClick = ::openPlayStore
        )
        binding.appUpdateDialog.setContent {
            val state by lockViewModel.getUiStateFlow().collectAsStateWithLifecycle()
            if (state.showAppUpdateDialog) {
                AppUpdateDialog(
                    { lockViewModel.onAppUpdateDialogDismissed() },
                    {
                        // The store opens before the dialog's dismissal is recorded.
                        openPlayStore()
                        lockViewModel.onAppUpdateDialogDismissed()
                    }
                )
            }
        }
        lockViewModel.getUiStateFlow()
            .map { it.showAppUpdateBanner }
            .distinctUntilChanged()
            .collectWithLifecycle(viewLifecycleOwner) { show ->
                binding.appUpdateBanner.isVisible = show
            }
    }

    /**
     * combine emits only after each of the three flows has emitted once, then again whenever any
     * of them changes. Collection runs only while RESUMED. Each emission sets a new click
     * listener, so the insight dialog always receives the latest battery info and tips setting. A
     * null lock name becomes an empty string.
     */
    fun setupBattery() {
        binding.oldBatteryIcon.setOnClickListener { showBatteryWarningIfNeeded() }
        val batteryEducationFlowInitialBanner = binding.batteryEducationFlowInitialBanner
        val batteryEducationFlowTooltip = binding.batteryEducationFlowTooltip
        combine(
            lockViewModel.getBatteryInfoFlow().distinctUntilChanged(),
            lockViewModel.getUiStateFlow().map { it.isBatteryIndicatorClickDisabled }.distinctUntilChanged(),
            lockViewModel.batteryNotificationsEnabled().distinctUntilChanged()
        ) { batteryInfo, clickDisabled, showTips ->
            Triple(batteryInfo, clickDisabled, showTips)
        }.collectWithLifecycle(viewLifecycleOwner, Lifecycle.State.RESUMED) { (batteryInfo, clickDisabled, showTips) ->
            updateBatteryIndicator(batteryInfo)
            if (!clickDisabled) {
                binding.batteryIndicator.setOnClickListener {
                    val vibrator: Vibrator = requireContext().getSystemService(Vibrator::class.java)!!
                    vibrator.vibrate()
                    val name = this.lock?.name ?: ""
                    BatteryInsightDialogFragment.newInstance(batteryInfo, name, showTips)
                        .show(parentFragmentManager, "BatteryInsightDialogFragment")
                }
            } else {
                binding.batteryIndicator.setOnClickListener(null)
            }
        }
        // Asks the view model to show the battery education banner; its visibility then follows
        // the observer below.
        lockViewModel.showBatteryEducationBanner()
        lockViewModel.getUiStateFlow()
            .map { it.showBatteryEducationBanner }
            .distinctUntilChanged()
            .collectWithLifecycle(viewLifecycleOwner) { show ->
                batteryEducationFlowInitialBanner.isVisible = show
            }
        lockViewModel.getUiStateFlow()
            .map { it.showBanner }
            .distinctUntilChanged()
            .collectWithLifecycle(viewLifecycleOwner) { show ->
                batteryEducationFlowTooltip.isVisible = show
            }
        // showBatteryBanner controls the new indicator, and updateBatteryWarning uses the same
        // field to decide whether the old icon can appear.
        lockViewModel.getUiStateFlow()
            .map { it.showBatteryBanner }
            .distinctUntilChanged()
            .collectWithLifecycle(viewLifecycleOwner) { visible ->
                binding.batteryIndicator.isVisible = visible
            }
    }

    /**
     * Switches between the Compose indicator and the old ImageView whenever
     * showConnectivityIndicator changes. Even when the old one is chosen,
     * updateConnectivityIndicator still decides whether it is visible.
     */
    fun setupConnectivityStatusIndicator() {
        lockViewModel.getUiStateFlow()
            .map { it.showConnectivityIndicator }
            .distinctUntilChanged()
            .collectWithLifecycle(viewLifecycleOwner) { useNewIndicator ->
                if (useNewIndicator) {
                    setupNewConnectivityIndicator()
                } else {
                    showOldConnectivityIndicator()
                }
            }
    }

    /**
     * The Compose content draws nothing until the connectivity flow emits a value, because its
     * initial value is null. Collection runs only while RESUMED. Tapping gives haptic feedback and
     * toggles the overlay's connectivity popup. The tooltip anchor is then measured after layout.
     */
    fun setupNewConnectivityIndicator() {
        binding.oldConnectivityIndicator.isVisible = false
        binding.connectivityIndicator.isVisible = true
        binding.connectivityIndicator.setContent {
            val connectivityState by lockViewModel.getConnectivityFlow().collectAsStateWithLifecycle(
                initialValue = null,
                minActiveState = Lifecycle.State.RESUMED
            )
            val hapticFeedback = LocalHapticFeedback.current
            val indicatorState = connectivityState
            if (indicatorState != null) {
                LockConnectivityIndicator(
                    connectivityState = indicatorState,
                    onClick = {
                        hapticFeedback.performHapticFeedback(HapticFeedbackType.TextHandleMove)
                        houseOverlayViewModel.toggleConnectivityPopup()
                    }
                )
            }
        }
        scheduleIndicatorPosition(binding.connectivityIndicator)
    }

    /**
     * Ignored unless the fragment is resumed. Locking closes the long-lock popup and any pending
     * force-operation offer.
     */
    override fun onLocked() {
        if (isResumed) {
            dismissLongLockPopup()
            onNoConnection()
        }
    }

    @VisibleForTesting
    fun showOldConnectivityIndicator() {
        binding.connectivityIndicator.isVisible = false
        binding.oldConnectivityIndicator.setOnClickListener { onConnectivityIconClicked() }
    }

    fun showAccessControlIntroBanner() {
        binding.accessControlIntroBanner.visibility = View.VISIBLE
        binding.accessControlIntroBanner.setContent {
            val hapticFeedback = LocalHapticFeedback.current
            val viewModel = lockViewModel
            AccessControlIntroBanner(
                viewModel::dismissAccessControlIntro,
                {
                    hapticFeedback.performHapticFeedback(HapticFeedbackType.TextHandleMove)
                    lockViewModel.onAccessControlLearnMoreClicked()
                }
            )
        }
    }

    /**
     * Shows nothing if the fragment is gone or no lock is loaded. The unlock choice acts only when
     * the lock has an open BL connection; it then records the forced UNLOCK and runs forceUnlock
     * off the main thread. The other choice opens the support contact article.
     */
    fun showForceOperationDialog() {
        if (!AugustUtils.isFragmentGone(this)) {
            lunaLog.info("showing the Force Operation UX")
            metrics?.logForceOperationShown()
            val lock = this.lock
            if (lock != null) {
                val name: String = lock.name
                forceOperationDialog = dialogs.showLockDialog(
                    name,
                    {
                        if (lock.hasOpenBLConnection()) {
                            metrics?.trackForceOperation(LockActionType.UNLOCK, false)
                            lifecycleScope.launch(Dispatchers.IO) {
                                forceUnlock(lock)
                            }
                        }
                    },
                    { startActivity(intentFactory.createViewIntent(SupportArticle.SUPPORT_CONTACT)) }
                )
                return
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reading deviceId here makes a null lockId fail at creation.
        connectionManager.init(deviceId)
    }

    /**
     * Stops the keep-alive, closes the force-operation offer, and allows the battery popup again
     * on the next resume.
     */
    override fun onPause() {
        super.onPause()
        lockViewModel.stopConnectionKeepAlive()
        onNoConnection()
        batteryPopupDismissed = false
    }

    override fun onResume() {
        super.onResume()
        lockViewModel.startConnectionKeepAlive()
        val lock = this.lock
        // Returns early unless the loaded keys are an empty list or needLockFromDb is set. A null
        // lock or null key list counts as not empty, so it does not trigger a reload on its own.
        if (lock?.loadedKeys?.isEmpty() != true && !needLockFromDb) {
            return
        }
        val loadedKeysSize = this.lock?.loadedKeys?.size
        lunaLog.info("Get lock from db. loaded keys size: $loadedKeysSize, needLockFromDb: $needLockFromDb")
        needLockFromDb = false
        this.lock = lockStatusWatcher.getLock(lockId)
    }

    /**
     * These calls need the view, because each one collects flows on viewLifecycleOwner or sets
     * binding content.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupAppUpdate()
        setupAppReviewPrompt()
        setupBattery()
        setupAccessControl()
        observeLockUpdateMessages()
        setupConnectivityStatusIndicator()
        observeDisableForceUnlockDialog()
    }

    /**
     * Snoozing hides the old icon and stores now + 72 hours (259,200,000 ms), which
     * updateBatteryWarning checks before showing anything. Confirming sets batteryPopupDismissed
     * for the rest of this resume. Each outcome is tracked with the battery level.
     */
    @VisibleForTesting
    fun showBatteryWarningPopup(lock: Lock, batteryWarningPopup: Lock.BatteryWarningPopup, batteryLevel: Float) {
        EventTracker.track(LowBatteryEvent.lowBatteryAlertShown(batteryLevel))
        dialogs.showBatteryWarning(
            batteryWarningPopup,
            {
                binding.oldBatteryIcon.visibility = View.GONE
                BatterySnooze.setSnoozedUntil(lock, System.currentTimeMillis() + TimeUnit.HOURS.toMillis(72L))
                EventTracker.track(LowBatteryEvent.lowBatterySnoozed(batteryLevel))
            },
            {
                batteryPopupDismissed = true
                EventTracker.track(LowBatteryEvent.lowBatteryActionOk(batteryLevel))
            }
        )
    }

    /**
     * A failed operation starts the repair prompt chain, but only while resumed and with a lock
     * loaded.
     */
    override fun onOperationFailed() {
        val lock = this.lock
        if (lock != null && isResumed) {
            showRepairFlowPrompt(lock)
        }
    }

    /**
     * A disconnected lock triggers the battery warning check; the popup may appear if the rules in
     * updateBatteryWarning allow it.
     */
    override fun showLockDisconnected(lock: Lock) {
        updateBatteryWarning(lock)
    }

    /**
     * The last step of the repair chain. Its positive action logs the response and opens
     * RepairConnectionActivity for this lock.
     */
    fun showConnectionHelpPopup(lock: Lock) {
        metrics?.logEvent("ShowedGetConnectionHelpPopup")
        FireAnalytics.trackRepairPopupShown(lock)
        dialog = dialogs.showPositiveActionDialog {
            metrics?.logDialogResponse("GetConnectionHelpResponse", DialogAction.POSITIVE)
            metrics?.logRepairConnection()
            startActivity(RepairConnectionActivity.createLockIntent(requireActivity(), lock))
        }
    }

    /**
     * Starts the repair chain; each step replaces dialog. The !! makes a lock with no name fail
     * here. Confirming moves on to showNextToLockPopup.
     */
    fun showRepairFlowPrompt(lock: Lock) {
        lunaLog.info("Showing repair flow prompt.")
        val name = lock.name
        FireAnalytics.trackRepairConnectingPopupShown(lock)
        metrics?.logEvent("ShowedTryingToConnectPopup")
        dialog = dialogs.showLockNameDialog(name!!) {
            metrics?.logDialogResponse("TryingToConnectResponse", DialogAction.POSITIVE)
            showNextToLockPopup(lock, name)
        }
    }

    /**
     * One choice goes to connection help, unless accessChecker shows its not-near-lock prompt and
     * returns true. The other choice falls back to showConnectPrompt. Every response is logged
     * under NextToLockResponse.
     */
    fun showNextToLockPopup(lock: Lock, lockName: String) {
        FireAnalytics.trackRepairNextToDoorPopupShown(lock)
        metrics?.logEvent("ShowedNextToLockPopup")
        dialog = dialogs.showLockPromptDialog(
            lockName,
            { action: DialogAction? -> metrics?.logDialogResponse("NextToLockResponse", action) },
            {
                if (!accessChecker.showNotNearLockPrompt(requireActivity(), lock)) {
                    showConnectionHelpPopup(lock)
                }
            },
            { showConnectPrompt(lock) }
        )
    }
}
