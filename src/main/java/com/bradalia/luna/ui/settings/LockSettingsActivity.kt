/*
 * Backs the lock settings screen for its base class, turning coroutine checks and flows into the
 * Rx values the base class asks for: Matter support, whether Matter is configured, Matter
 * enrollment status and locking-schedule availability. A device stream from deviceDataProvider
 * becomes an enrollment status that drives the Matter banner and the entry-code row. View-model
 * state drives the battery rows, and the connection manager's available connection types decide
 * which Wi-Fi signal row is shown. Injection in onCreate must happen before any injected field is
 * read. onStart asks for a Matter sync on a private IO scope, and onDestroy cancels that scope.
 */
package com.bradalia.luna.ui.settings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.compose.ui.platform.ComposeView
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.bradalia.luna.R
import com.bradalia.luna.model.BatteryState
import com.bradalia.luna.model.Bridge
import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.MatterEnrollmentStatus
import com.bradalia.luna.model.deviceProperty.MatterEnrollment
import com.bradalia.luna.ui.settings.battery.BatteryInsightsActivity
import com.bradalia.luna.ui.settings.matter.settings.MatterSettingsActivity
import com.bradalia.luna.ui.settings.matter.settings.MatterSettingsFlowParams
import com.bradalia.luna.ui.settings.matter.setup.MatterSetupActivity
import com.bradalia.luna.ui.settings.matter.setup.MatterSetupFlowParams
import com.bradalia.luna.ui.setup.lock.handing.HandingLockActivity
import com.bradalia.luna.ui.signalStrength.testConnection.TestSignalStrengthActivity
import com.tallevo.device.communication.command.ExtModuleCommand
import com.tallevo.device.core.model.DeviceId
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.rx3.asObservable
import kotlinx.coroutines.rx3.rxObservable
import kotlinx.coroutines.rx3.rxSingle
import unnamed.AppFeatureRepository
import unnamed.FeatureFlags
import unnamed.AppInjector
import unnamed.ConnectionType
import unnamed.DeviceConnectionService
import unnamed.DeviceDataProvider
import unnamed.DeviceSyncService
import unnamed.DeviceVendor
import unnamed.EnrollmentUseCase
import unnamed.ConnectivityType2
import unnamed.ExtModuleMode
import unnamed.LockingScheduleManager
import unnamed.MatterTaskGroup
import unnamed.collectWithLifecycle
import unnamed.getSeamlessConnectionOf
import unnamed.LoggerProvider
import unnamed.BatteryStateUtils
import unnamed.AugustUtils
import unnamed.success
import unnamed.getOrNull
import unnamed.getOrThrow

class LockSettingsActivity : LockSettingsActivityJ() {

  @Inject
  lateinit var deviceDataProvider: DeviceDataProvider

  @Inject
  lateinit var deviceConnectionService: DeviceConnectionService

  @Inject
  lateinit var deviceSyncService: DeviceSyncService

  @Inject
  lateinit var matterEnrollmentUseCase: EnrollmentUseCase

  @Inject
  lateinit var lockingScheduleManager: LockingScheduleManager

  @Inject
  lateinit var appFeatureRepository: AppFeatureRepository

  /**
   * This scope is not tied to the lifecycle. A sync launched in onStart keeps running through
   * onStop and ends only when onDestroy cancels it.
   */
  private val coroutineScope = CoroutineScope(Dispatchers.IO)

  lateinit var matterConnectedBannerView: ComposeView

  /**
   * Created lazily on first access, so deviceId from the base class must be available by then. The
   * activity is also the saved-state owner.
   */
  private val viewModel: LockSettingsViewModel by viewModels {
    LockSettingsViewModel.Factory(deviceId, savedStateRegistryOwner = this)
  }

  /**
   * runBlocking holds the calling thread until the suspend check returns, so the base class gets a
   * plain Boolean.
   */
  override fun isMatterSupported(lockId: DeviceId): Boolean = runBlocking {
    matterEnrollmentUseCase.isEnrollmentSupported(lockId)
  }

  /**
   * Sends one GetStatus request over the seamless connection and emits a single result. A failed
   * status is logged first and then rethrown by getOrThrow, so the Single ends with an error.
   */
  override fun observeIsMatterConfiguredRx(lockId: DeviceId): Single<Boolean> = rxSingle {
    val module = deviceConnectionService.getSeamlessConnectionOf(lockId)
    val statusResult = module.send(10) { ExtModuleCommand(ExtModuleCommand.ExtModuleAction.GetStatus) }
    if (statusResult.isFailure) {
      logger.error("Can't get module status", statusResult.error)
    }
    // a successful status becomes whether the module is a joined Matter module
    val configuredResult = if (statusResult.isSuccess) {
      // A successful result carries a value, so the non-null assertion holds on this branch.
      val notification = statusResult.value!!
      success(
        notification.moduleType == ConnectivityType2.MATTER &&
          notification.moduleStatus == ExtModuleMode.JOINED,
      )
    } else {
      statusResult
    }
    // For example, a MATTER module in JOINED mode gives true, while a MATTER module in any other
    // mode, or a JOINED module of another type, gives false.
    configuredResult.getOrThrow() as Boolean
  }

  /**
   * If locking schedules are not allowed, this emits a single false and completes. Otherwise it
   * keeps collecting connection types and emits only when Wi-Fi presence changes. For example,
   * {BLE} then {BLE, WIFI} emits false, then the Google Home linking result.
   */
  override fun observeLockingScheduleAvailableRx(): Observable<Boolean> = flow {
    if (lockingScheduleManager.isLockingScheduleAllowed()) {
      deviceConnectionService.getConnectionManager(deviceId)
        .availableConnectionTypes
        .map { ConnectionType.WIFI in it }
        .distinctUntilChanged()
        .collect { isWifiConnection ->
          if (!isWifiConnection) {
            emit(false)
          } else {
            val linkingStatus = lockingScheduleManager.getGoogleHomeLinkingStatus(deviceId)
            if (linkingStatus.isSuccess) {
              logger.info("Google Home linking status: ${linkingStatus.value}")
            }
            if (linkingStatus.isFailure) {
              logger.error("Can't determine Google Home linking status", linkingStatus.error)
            }
            // A failed lookup or a null value counts as not available.
            emit(linkingStatus.getOrNull() ?: false)
          }
        }
    } else {
      emit(false)
    }
  }.asObservable()

  /**
   * Each enrollment status from the flow is forwarded to the Rx subscriber, and disposing the
   * subscription cancels the collection.
   */
  override fun observeMatterEnrollmentStatusRx(lockId: DeviceId): Observable<MatterEnrollmentStatus> = rxObservable {
    observeMatterEnrollmentStatus(lockId).collect { send(it) }
  }

  override fun onLockSetupReady(lock: Lock) {
    viewModel.updateLock(lock)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // This must run before the lines below, which read the injected fields.
    AppInjector.component().inject(this)
    // apply content to the inflated compose view and observe matter enrollment status
    matterConnectedBannerView = requireViewById(R.id.matter_connected_banner_view)
    matterConnectedBannerView.setContent {
      MatterConnectedBanner()
    }
    // Only ENROLLED shows the banner. NONE, or any other status, hides it. Every distinct status
    // also updates the hide-entry-code row.
    observeMatterEnrollmentStatus(deviceId).collectWithLifecycle(this) { status ->
      updateHideEntryCodeVisibility(status)
      matterConnectedBannerView.isVisible = status == MatterEnrollmentStatus.ENROLLED
    }
    // battery section rows
    observeBatteryState()
    bindWifiSignalSection()
  }

  override fun onStart() {
    super.onStart()
    coroutineScope.launch {
      // This runs on each onStart, so returning to the screen asks for the sync again for locks
      // that support Matter.
      if (matterEnrollmentUseCase.isEnrollmentSupported(deviceId)) {
        deviceSyncService.requestSync(
          deviceId,
          MatterTaskGroup.DEFAULT,
        )
      }
    }
  }

  override fun onDestroy() {
    coroutineScope.cancel()
    super.onDestroy()
  }

  override fun refreshLockUi() {
    super.refreshLockUi()
    // When the Matter flag is on, the older signal row is always hidden. Otherwise that row shows
    // only while the integrated bridge is in use.
    when {
      isMatterFeatureEnabled() -> {
        binding.lockSettingsWifiSignalContainer.visibility = View.GONE
        lifecycleScope.launch {
          // first() reads only the current set of connection types. A Wi-Fi link that appears
          // later does not change this row until refreshLockUi runs again.
          val isWifiConnection = deviceConnectionService.getConnectionManager(deviceId)
            .availableConnectionTypes.first()
            .contains(ConnectionType.WIFI)
          binding.lockSettingsTestWifiStrengthContainer.isVisible = isWifiConnection
        }
      }
      lock.isIntegratedBridgeInUse() -> binding.lockSettingsWifiSignalContainer.visibility = View.VISIBLE
      else -> binding.lockSettingsWifiSignalContainer.visibility = View.GONE
    }
  }

  /**
   * Null devices are dropped, so nothing is emitted until the device is known. A device without a
   * MatterEnrollment property maps to NONE. Repeated statuses are suppressed, so the UI updates
   * only on real changes.
   */
  fun observeMatterEnrollmentStatus(lockId: DeviceId): Flow<MatterEnrollmentStatus> =
    deviceDataProvider
      .observeDevice(lockId)
      .filterNotNull()
      .map { device ->
        device
          .properties
          .get(MatterEnrollment::class.java)?.status
          ?: MatterEnrollmentStatus.NONE
      }
      .distinctUntilChanged()

  private fun isMatterFeatureEnabled(): Boolean = appFeatureRepository.get(FeatureFlags.enableMatterSetup)

  /**
   * This picks the same branch as refreshLockUi, so the click handler is attached to
   * whichever row that method leaves visible.
   */
  private fun bindWifiSignalSection() {
    when {
      isMatterFeatureEnabled() -> bindTestWifiStrengthClick()
      else -> bindWifiSignalClick()
    }
  }

  private fun bindWifiSignalClick() {
    binding.lockSettingsWifiSignalContainer.setOnClickListener {
      // Signal strength is measured only for a lock whose bridge model is LOCK, keeping a
      // persistent telemetry connection. Every other lock just logs its identity.
      if (lock.hasBridge() && lock.bridge.model == Bridge.Model.LOCK) {
        signalStrengthViewModel.getSignalStrength(
          lock = lock,
          bridgeOperation = Bridge.BridgeOperation.TELEMETRY,
          keepPersistentConnection = true,
          isSetup = false,
        )
      } else {
        logger.debug("This setting items should be shown for lock:- ", AugustUtils.asIdentity(lock.id))
      }
    }
  }

  private fun bindTestWifiStrengthClick() {
    binding.lockSettingsTestWifiStrengthContainer.setOnClickListener {
      startActivity(TestSignalStrengthActivity.createIntent(this, deviceId.id))
    }
  }

  private fun observeBatteryState() {
    // The notifications row and the insights row always appear and disappear together.
    viewModel.viewState.map { it.showBatterySection }.distinctUntilChanged().collectWithLifecycle(this) { showState ->
      binding.lockSettingsBatteryNotifications.isVisible = showState
      binding.lockSettingsBatteryInsights.isVisible = showState
    }

    viewModel.viewState.map { it.batteryInfo }.distinctUntilChanged().collectWithLifecycle(this) { batteryInfo ->
      val batteryState = batteryInfo?.state ?: BatteryState.UNKNOWN
      // An UNKNOWN or missing battery state uses resource id 0, which leaves the icon without an
      // image. The label and colours still come from BatteryStateUtils.
      val batteryDrawable = if (batteryState != BatteryState.UNKNOWN) BatteryStateUtils.iconRes(batteryInfo) else 0
      binding.batteryLevelIcon.setImageResource(batteryDrawable)
      binding.batteryLevelIcon.setColorFilter(BatteryStateUtils.textColor(batteryState, this@LockSettingsActivity, R.color.ok_green))
      binding.batteryLevel.text = getString(BatteryStateUtils.labelRes(batteryState, R.string.ok_green))
      binding.batteryLevel.setTextColor(BatteryStateUtils.textColor(batteryState, this@LockSettingsActivity, R.color.ok_green))
    }

    // The click listener is replaced whenever the lock name, battery info or low-warning flag
    // changes, so a click always opens insights with the latest values. A null name is passed as
    // an empty string.
    viewModel.viewState.map { state ->
      Triple(
        state.lock?.name,
        state.batteryInfo,
        state.batteryLowWarningEnabled,
      )
    }.distinctUntilChanged().collectWithLifecycle(this) { (lockName, battery, batteryLowWarningEnabled) ->
      binding.lockSettingsBatteryInsights.setOnClickListener {
        startActivity(
          BatteryInsightsActivity.createIntent(
            this@LockSettingsActivity,
            lockName ?: "",
            battery,
            batteryLowWarningEnabled,
          ),
        )
      }
    }
  }

  override fun startHandingCalibration(lockId: String) =
    startActivity(HandingLockActivity.createIntent(this, lockId, enableBreak = true))

  override fun manageMatterEnrollment() {
    // The vendor comes from the lock serial and chooses the flow type. startMatterSetup derives it
    // the same way.
    val vendor = DeviceVendor.fromDeviceSerial(lock.serial)
    val settingsParams = MatterSettingsFlowParams(
      flowType = vendor,
      origin = MatterSettingsFlowParams.Origin.DeviceSettings,
    )
    startActivity(MatterSettingsActivity.createIntent(this, deviceId, settingsParams))
  }

  override fun startMatterSetup() {
    val vendor = DeviceVendor.fromDeviceSerial(lock.serial)
    val setupParams = MatterSetupFlowParams(
      flowType = vendor,
      origin = MatterSetupFlowParams.Origin.DeviceSettings,
    )
    startActivity(MatterSetupActivity.newIntent(this, deviceId, setupParams))
  }

  companion object {
    /**
     * Held in the companion, so all instances and the Rx bridges above share one logger.
     */
    private val logger = LoggerProvider.getLogger("LockSettingsActivity")

    /**
     * Both factories write the lock id under the same extra key. This one takes it from a Lock,
     * and createIntentForLockId takes a raw id string.
     */
    fun createIntent(context: Context, lock: Lock): Intent {
      return Intent(context, LockSettingsActivity::class.java)
        .putExtra("com.bradalia.lock_extras_key", lock.id)
    }

    fun createIntentForLockId(context: Context, lockId: String): Intent {
      return Intent(context, LockSettingsActivity::class.java)
        .putExtra("com.bradalia.lock_extras_key", lockId)
    }
  }
}
