/*
 * Runs the new-device setup step after a device is identified: it reads a CapabilitiesInput, an
 * optional onboarding type and an optional lock id from the launch intent, then asks
 * ISSNewDeviceSetupViewModel which SetupFlowType applies and starts the matching handler. Lock
 * flows fetch capabilities, then device resources (preloading their images with Glide), before
 * SetupLockFlows runs. The other handlers get an Rx chain from a router, subscribe it and finish
 * on success or error. Each subscription goes into one CompositeDisposable that onDestroy
 * disposes. The outcome goes back to the caller as an ISSNewDeviceSetupResultData parcel stored
 * under "resultData" in the result bundle.
 */
package com.bradalia.luna.ui.setup.issNewDeviceSetup

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import android.os.Parcel
import android.os.Parcelable
import androidx.activity.viewModels
import androidx.lifecycle.ViewModelProvider
import butterknife.ButterKnife
import com.bradalia.luna.R
import com.bradalia.luna.commons.model.AugDeviceType
import com.bradalia.luna.framework.BaseActivity
import com.bradalia.luna.model.capability.CapabilitiesInput
import com.bradalia.luna.model.capability.LockCapabilities
import com.bradalia.luna.model.deviceResourceModel.DeviceResourceViewModel
import com.bradalia.luna.model.deviceResourceModel.DeviceResourceViewModelFactory
import com.bradalia.luna.model.deviceResourceModel.DeviceResourcesResponse
import com.bradalia.luna.model.doorbell.Doorbell
import com.bradalia.luna.model.intermediary.AppFeaturesModel
import com.bradalia.luna.ui.setup.SetupLockFlows
import com.bradalia.luna.ui.setup.barcode2.moduleCompatibleLocks.ModuleCompatibleLockActivity
import com.bradalia.luna.ui.setup.pandoraSetup.setupFlows.KeypadSetupActivity
import com.bradalia.luna.utils.Result
import com.bradalia.luna.utils.viewmodel.OperationResult
import com.bumptech.glide.Glide
import io.reactivex.Completable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import unnamed.AppComponent
import unnamed.AppFeatureRepository
import unnamed.AugustDeviceDataProvider
import unnamed.AugustUtils
import unnamed.Logger4
import unnamed.LoggerProvider
import unnamed.SetupResultHandler
import unnamed.DeviceSetupNavigator
import unnamed.DoorbellRepository
import unnamed.DoorbellSetupRouter
import unnamed.EnrollmentUseCase
import unnamed.HouseNavigator
import unnamed.HouseRepository
import unnamed.LockCapabilitiesRepository
import unnamed.LockHardwareType
import unnamed.LockRepository
import unnamed.ParsableBitArrayHolder
import unnamed.SetupFlowRouter
import unnamed.SetupFlowType

class ISSNewDeviceSetupActivity : BaseActivity() {
    companion object {
        private val LOG: Logger4 = LoggerProvider.getLogger(ISSNewDeviceSetupActivity::class.java)

        /**
         * Only this builder puts "ONBOARDINGTYPE". With the other builders, onCreate's getInt gets
         * the Bundle default of 0.
         */
        fun buildIntentWithOnboarding(
            context: Context,
            onboardingType: Int,
            capabilitiesInput: CapabilitiesInput,
        ): Intent {
            return Intent(context, ISSNewDeviceSetupActivity::class.java)
                .putExtra("ONBOARDINGTYPE", onboardingType)
                .putExtra("CAPABILITIES_INPUT", capabilitiesInput)
        }

        /**
         * Carries no lock id, so onCreate's getString for the lock key returns null.
         */
        fun buildIntent(context: Context?, capabilitiesInput: CapabilitiesInput): Intent {
            return Intent(context, ISSNewDeviceSetupActivity::class.java)
                .putExtra("CAPABILITIES_INPUT", capabilitiesInput)
        }

        /**
         * The input is nullable here, but onCreate applies !! to the "CAPABILITIES_INPUT" extra,
         * so a null input makes onCreate throw a NullPointerException.
         */
        fun buildLockIntent(context: Context?, capabilitiesInput: CapabilitiesInput?, lockId: String?): Intent {
            return Intent(context, ISSNewDeviceSetupActivity::class.java)
                .putExtra("CAPABILITIES_INPUT", capabilitiesInput)
                .putExtra("com.bradalia.lock_extras_key", lockId)

        }
    }

    /**
     * These repositories are read by the setup handlers and are expected to be filled by the
     * AppComponent inject call in onCreate. Reading one before assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var houseRepository: HouseRepository
    lateinit var doorbellRepository: DoorbellRepository
    lateinit var resourceRepository: LockCapabilitiesRepository
    lateinit var appFeatureRepository: AppFeatureRepository
    lateinit var matterEnrollmentUseCase: EnrollmentUseCase
    lateinit var deviceDataProvider: AugustDeviceDataProvider
    /**
     * Assigned in onCreate from the intent extras. The lock branch of the flow observer sets its
     * deviceType to "lock" before the capabilities fetch.
     */
    lateinit var capabilitiesInput: CapabilitiesInput
    lateinit var setupDeviceFlow: SetupFlowRouter
    lateinit var viewModel: ISSNewDeviceSetupViewModel
    /**
     * One step holder is shared by DoorbellSetupRouter and every SetupLockFlows built here. It is
     * reset before the doorbell router and before the flows built in loadDeviceResources, but not
     * in startLockSetup.
     */
    lateinit var setupStep: ParsableBitArrayHolder
    lateinit var lockRepository: LockRepository

    /**
     * Glide preloads each image at 500 x 500 pixels.
     */
    private val imageWidth = 500
    private val imageHeight = 500
    /**
     * Stays -1 only until onCreate overwrites it with getInt("issExtraCode"), which yields 0 when
     * that key is absent. setLockSetupResult copies it into the result bundle.
     */
    private var setupExtraCode : Int = -1

    /**
     * Every handler's subscription is added here, so disposing it in onDestroy stops callbacks on
     * a destroyed activity. RxJava disposes anything added after that at once.
     */
    private val disposables = CompositeDisposable()

    /**
     * Starts as an already completed Completable. The bridge, chime and non-Pandora keypad
     * handlers replace it with their chain just before subscribing.
     */
    private var pendingCompletable: Completable = Completable.complete()

    /**
     * The viewModels delegate creates this lazily on its first access in loadDeviceResources,
     * scoped to this activity.
     */
    private val deviceResourceViewModel by viewModels<DeviceResourceViewModel> {
        DeviceResourceViewModelFactory()
    }

    /**
     * Request code for ModuleCompatibleLockActivity. Any result for it reaches onActivityResult,
     * which hands it to SetupResultHandler.
     */
    private val moduleLockRequestCode: Int = 7

    private fun openModuleCompatibleLock(universalDeviceId: String) {

        startActivityForResult(ModuleCompatibleLockActivity.createIntentWithUniversalId(this,"",universalDeviceId), moduleLockRequestCode)
    }

    /**
     * Reads the doorbell synchronously and navigates at once. It returns a completed Completable
     * so it can end a flatMapCompletable chain. A null context throws at the !!.
     */
    fun openDoorbellSetup(context: Context?, deviceId: String?): Completable {
        val doorbell = doorbellRepository.getDoorbell(deviceId)
        launchDoorbellHome(context!!, doorbell)
        return Completable.complete()
    }

    /**
     * preload only fetches into Glide's cache at the fixed size. Nothing is displayed here.
     */
    private fun loadImage(imageUrl: String?) {
        Glide.with(this)
            .load(imageUrl).preload(imageWidth,imageHeight)
    }

    /**
     * Preloads the background, the product image, each calibration image that is present and the
     * settings icon, in that order. If calibrationImageUrl is null, the whole calibration block is
     * skipped.
     */
    private fun loadDeviceImages(deviceResourcesResponse: DeviceResourcesResponse) {
        loadImage(deviceResourcesResponse.backgroundImage)
        loadImage(deviceResourcesResponse.mainImageUrls.productImage)

        if (deviceResourcesResponse.calibrationImageUrl != null) {
            deviceResourcesResponse.calibrationImageUrl.calibrationStart?.let {
                loadImage(
                    it.image
                )
            }
            deviceResourcesResponse.calibrationImageUrl.calibrationClosedLocked?.let {
                loadImage(
                    it.image
                )
            }
            deviceResourcesResponse.calibrationImageUrl.calibrationClosedUnlocked?.let {
                loadImage(
                    it.image
                )
            }
            deviceResourcesResponse.calibrationImageUrl.calibrationAjarUnlocked?.let {
                loadImage(
                    it.image
                )
            }
        }
        loadImage(deviceResourcesResponse.mainImageUrls.settingsIcon)
    }
    /**
     * Puts LockSetupData under "resultData" plus setupExtraCode under "issExtraCode" into the
     * result with RESULT_OK. It does not finish, because the caller's subscribe does that. A null
     * lockId throws at the !!.
     */
    fun setLockSetupResult(lockId: String?) {
        val result = Intent()
        val bundle = Bundle(2)
        ISSNewDeviceSetupResultData.LockSetupData(lockId!!).toBundle(bundle)
        bundle.putInt("issExtraCode",setupExtraCode)
        setResult(Activity.RESULT_OK, result.putExtras(bundle))
    }

    /**
     * Runs the router's Venus flow for this serial. Its emitted pair holds the activity and either
     * a device id or a cancel marker.
     */
    fun startBridgeSetup(serialNumber: String?) {
        pendingCompletable = setupDeviceFlow.startVenusSetup(this, null, serialNumber)
            .flatMapCompletable { pair: Pair<Activity, String> ->
                if ("VENUS_SETUP_CANCELED" != pair.second) {
                    DeviceSetupNavigator.onBridgeSetupComplete(this, pair.second)
                }
                Completable.complete()
            }
        // Success and error both end with finish(). Only the error is logged.
        val pw: Disposable = pendingCompletable.subscribe(
            { this.finish() },
            { e: Throwable ->
                LOG.error("Setup Bridge failed", e)
                finish()
            }
        )
        disposables.add(pw)
    }

    /**
     * Used for CHIME_SETUP_FLOW. It prompts for the bundled accessory, then opens the doorbell or
     * keychain screen using the emitted activity's application context and id.
     */
    fun startCompatibleLockSetup() {
        pendingCompletable = setupDeviceFlow.promptBundledAccessory(this, false, null,capabilitiesInput.serialNumber)
            .flatMapCompletable { pair: Pair<Activity, String?> -> openDoorbellSetup(pair.first.applicationContext, pair.second) }
        val pw: Disposable = pendingCompletable.subscribe(
            { this.finish() },
            { _: Throwable -> finish() }
        )
        disposables.add(pw)
    }

    /**
     * Fetches capabilities, then runs startLockSetup for an existing lock. When lockId is null, a
     * successful fetch starts nothing and the activity stays open. A failed fetch returns
     * GetDeviceCapabilitiesFailure.
     */
    fun observeCompatibleLocks(capabilitiesInput: CapabilitiesInput, lockId: String?) {
        viewModel.fetchCapabilities(capabilitiesInput).observe(this
        ) { result ->
            when (result) {
                is Result.Success -> {
                    if (lockId != null) {
                        startLockSetup(capabilitiesInput, lockId, result.value as LockCapabilities)
                    }
                }
                is Result.Failure -> {
                    LOG.error("Error fetching Device Capabilities for Compatible Locks")
                    finishWithCapabilitiesFailure()
                }
            }
        }
    }

    /**
     * Maps the doorbell flow to the onboarding code given to DoorbellSetupRouter. For example,
     * DOORBELL_D2_SETUP_FLOW gives 222, and any other type is logged and falls back to 220.
     */
    fun startDoorbellSetup(setupFlowType: SetupFlowType) {
        val onboardingType: Int

        when (setupFlowType) {
            SetupFlowType.DOORBELL_D1_SETUP_FLOW -> onboardingType = 221
            SetupFlowType.DOORBELL_D2_SETUP_FLOW -> onboardingType = 222
            SetupFlowType.DOORBELL_D3_SETUP_FLOW -> onboardingType = 223
            else -> {
                LOG.error("Invalid Doorbell Type $setupFlowType")
                onboardingType = 220
            }
        }
        // Cleared so the router starts from a fresh step state instead of one left by an earlier
        // flow.
        setupStep.reset()
        // The router emits an Activity when setup ends. Both that and an error finish this screen.
        val disposable: Disposable = DoorbellSetupRouter(
            this,
            setupStep,
            onboardingType,
            doorbellRepository,
            capabilitiesInput.serialNumber
        )
            .setupRouterForNoDoorbell()
            .subscribe(
                { _: Activity -> finish() },
                { _: Throwable ->
                    LOG.error("Error Starting Doorbell Setup")
                    finish()
                }
            )
        disposables.add(disposable)
    }

    /**
     * Takes the Pandora path when the feature flag is on or the caller forces it, as
     * PANDORA_KEYPAD_SETUP_FLOW does. Otherwise it runs the Mercury flow through setupDeviceFlow.
     */
    fun startKeypadSetup(forcePandoraSetup: Boolean = false) {
        if (AppFeaturesModel.isPandoraSetupEnabled() || forcePandoraSetup) {
            // Builds a fresh input with the KEYPAD type and keeps only the serial number and
            // universal device id from the current input.
            val capabilitiesInputForPandora = CapabilitiesInput(
                AugDeviceType.KEYPAD.toString(),
                serialNumber = capabilitiesInput.serialNumber,
                universalDeviceID = capabilitiesInput.universalDeviceID,
            )
            val deviceSetupIntent = KeypadSetupActivity.createIntent(this, capabilitiesInput = capabilitiesInputForPandora)
            // This activity is not finished here. The result for request 1000 comes back through
            // onActivityResult.
            startActivityForResult(deviceSetupIntent, 1000)

        } else {
            // Mercury path: passes the emitted id to the navigator, then finishes on completion or
            // error.
            pendingCompletable = setupDeviceFlow.startMercurySetup(this, capabilitiesInput.serialNumber)
                .flatMapCompletable { pair: Pair<Activity, String> ->
                    DeviceSetupNavigator.onKeypadSetupComplete(this, pair.second)
                    Completable.complete()
                }
            val pw: Disposable = pendingCompletable.subscribe(
                { this.finish() },
                { e: Throwable ->
                    LOG.error("Setup Keypad failed", e)
                    finish()
                }
            )

            disposables.add(pw)
        }
    }

    /**
     * Result payloads for the caller. The base writeToParcel writes nothing, and each subtype
     * writes its one field after calling super. Each CREATOR reads back the same field in the same
     * order, so adding a field means changing both sides together.
     */
    sealed class ISSNewDeviceSetupResultData : Parcelable {

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {}

        fun toBundle(bundle: Bundle): Bundle {
            return ResultDataBundler.putResultData(this, bundle)
        }

        object ResultDataBundler {

            fun putResultData(resultData: ISSNewDeviceSetupResultData, bundle: Bundle): Bundle {
                bundle.putParcelable("resultData", resultData)
                return bundle
            }

            /**
             * Returns null when "resultData" is absent. The generic cast is unchecked, so asking
             * for the wrong subtype fails with ClassCastException where the value is used.
             */
            fun <T : ISSNewDeviceSetupResultData> getResultData(bundle: Bundle): T? {
                return bundle.getParcelable<T>("resultData")
            }
        }

        /**
         * Writes a single int marker. createFromParcel consumes it and returns the same singleton,
         * so identity checks still hold after unparceling.
         */
        object ExitDeviceSetup : ISSNewDeviceSetupResultData() {
            @JvmField
            val CREATOR = object : Parcelable.Creator<ExitDeviceSetup> {
                override fun createFromParcel(`in`: Parcel) = ExitDeviceSetup.also { `in`.readInt() }
                override fun newArray(size: Int) = arrayOfNulls<ExitDeviceSetup?>(size)
            }

            override fun writeToParcel(dest: Parcel, flags: Int) {
                super.writeToParcel(dest, flags)
                dest.writeInt(1)
            }
        }

        /**
         * lockId is non-null, so the string written is never null and the !! on read holds.
         */
        data class LockSetupData(val lockId: String) : ISSNewDeviceSetupResultData() {
            companion object {
                @JvmField
                val CREATOR = object : Parcelable.Creator<LockSetupData> {
                    override fun createFromParcel(`in`: Parcel) = LockSetupData(`in`.readString()!!)
                    override fun newArray(size: Int) = arrayOfNulls<LockSetupData?>(size)
                }
            }

            override fun writeToParcel(dest: Parcel, flags: Int) {
                super.writeToParcel(dest, flags)
                dest.writeString(lockId)
            }
        }

        /**
         * Same parcel layout as LockSetupData: a single string.
         */
        data class BridgeSetupData(val lockId: String) : ISSNewDeviceSetupResultData() {
            companion object {
                @JvmField
                val CREATOR = object : Parcelable.Creator<BridgeSetupData> {
                    override fun createFromParcel(`in`: Parcel) = BridgeSetupData(`in`.readString()!!
                    )
                    override fun newArray(size: Int) = arrayOfNulls<BridgeSetupData?>(size)
                }
            }

            override fun writeToParcel(dest: Parcel, flags: Int) {
                super.writeToParcel(dest, flags)
                dest.writeString(lockId)
            }
        }

        /**
         * Same single-string layout. A null read would throw at the !!.
         */
        data class KeypadSetupData(val lockId: String) : ISSNewDeviceSetupResultData() {
            companion object {
                @JvmField
                val CREATOR = object : Parcelable.Creator<KeypadSetupData> {
                    override fun createFromParcel(`in`: Parcel) = KeypadSetupData(
                        `in`.readString()!!
                    )
                    override fun newArray(size: Int) = arrayOfNulls<KeypadSetupData?>(size)
                }
            }

            override fun writeToParcel(dest: Parcel, flags: Int) {
                super.writeToParcel(dest, flags)
                dest.writeString(lockId)
            }
        }

        /**
         * The serial may be null. createFromParcel passes readString's result straight through, so
         * null survives the round trip.
         */
        data class GetDeviceCapabilitiesFailure(val serialId: String?) : ISSNewDeviceSetupResultData() {
            companion object {
                @JvmField
                val CREATOR = object : Parcelable.Creator<GetDeviceCapabilitiesFailure> {
                    override fun createFromParcel(`in`: Parcel) =
                        GetDeviceCapabilitiesFailure(`in`.readString())
                    override fun newArray(size: Int) = arrayOfNulls<GetDeviceCapabilitiesFailure?>(size)
                }
            }

            override fun writeToParcel(dest: Parcel, flags: Int) {
                super.writeToParcel(dest, flags)
                dest.writeString(serialId)
            }
        }
    }

    /**
     * Every request code, including 7 and 1000, is handed to SetupResultHandler after the base
     * class handles it.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        SetupResultHandler.onActivityResult(this, requestCode, resultCode, data)
    }

    // region android pipeline
    override fun onCreate(savedInstanceState: Bundle?) {
        // Order matters here: the layout and injection come first, then the extras, then the
        // router and view model, and only then the flow observer that reads all of them.
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_iss_new_device_setup)
        // Must run before the observer below calls any handler that reads the lateinit
        // repositories or setupStep.
        AppComponent.get().inject(this)
        ButterKnife.bind(this)
        setSupportActionBar(findViewById<Toolbar>(R.id.avt_toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // A launch without extras fails immediately instead of running a flow with no input.
        val extras = intent.extras ?: throw IllegalStateException("Activity not called without createIntent(...)")
        // A missing "CAPABILITIES_INPUT" throws at the !!, and a different Parcelable type throws
        // at the cast.
        capabilitiesInput = extras.getParcelable<Parcelable>("CAPABILITIES_INPUT")!! as CapabilitiesInput
        val onboardingType = extras.getInt("ONBOARDINGTYPE")
        val lockId = extras.getString("com.bradalia.lock_extras_key")
        // Read from the launching intent, and copied into the lock setup result later.
        setupExtraCode = extras.getInt("issExtraCode")

        // One router is shared by the bridge, chime and keypad handlers.
        setupDeviceFlow = SetupFlowRouter(200,null,null)
        viewModel = ViewModelProvider(this, ISSNewDeviceSetupViewModelFactory())[ISSNewDeviceSetupViewModel::class.java]
        // The observer is tied to this activity's lifecycle. Each emitted flow type starts exactly
        // one handler.
        viewModel.deviceSetupFlowDeterminator(capabilitiesInput, onboardingType, lockId).observe(this) { setupFlowType ->
            when (setupFlowType) {
                SetupFlowType.LOCK_SETUP_FLOW -> {
                    // For the M5 module hardware id, setup moves to ModuleCompatibleLockActivity
                    // and this screen finishes right after launching it.
                    if (capabilitiesInput.universalDeviceID == LockHardwareType.M5MODULE.value) {
                        val universalDeviceID = capabilitiesInput.universalDeviceID!!
                        openModuleCompatibleLock(universalDeviceID)
                        finish()
                    } else {
                        // Forces the lock device type on the shared input before the capabilities
                        // fetch and every later step that reads it.
                        capabilitiesInput.deviceType = "lock"
                        observeLockCapabilities(capabilitiesInput)
                    }
                }
                SetupFlowType.CHIME_SETUP_FLOW -> startCompatibleLockSetup()
                SetupFlowType.BRIDGE_SETUP_FLOW -> startBridgeSetup(capabilitiesInput.serialNumber)
                SetupFlowType.KEYPAD_SETUP_FLOW -> startKeypadSetup()
                SetupFlowType.PANDORA_KEYPAD_SETUP_FLOW -> startKeypadSetup(true)
                SetupFlowType.DOORBELL_D1_SETUP_FLOW -> startDoorbellSetup(SetupFlowType.DOORBELL_D1_SETUP_FLOW)
                SetupFlowType.DOORBELL_D2_SETUP_FLOW -> startDoorbellSetup(SetupFlowType.DOORBELL_D2_SETUP_FLOW)
                SetupFlowType.DOORBELL_D3_SETUP_FLOW -> startDoorbellSetup(SetupFlowType.DOORBELL_D3_SETUP_FLOW)
                SetupFlowType.COMPATIBLE_LOCK_FLOW -> observeCompatibleLocks(capabilitiesInput, lockId)
                else -> {
                    // Any other flow type is treated as unsupported. The serial passes through
                    // AugustUtils.asIdentity before logging, and the caller gets
                    // GetDeviceCapabilitiesFailure.
                    LOG.error(
                        "This device is unsupported at the moment " +
                            AugustUtils.asIdentity(capabilitiesInput.serialNumber)
                    )
                    finishWithCapabilitiesFailure()
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing after super.onDestroy cancels any router chain still running.
        disposables.dispose()
    }
    //endregion

    // region capabilities lookup
    fun observeLockCapabilities(capabilitiesInput: CapabilitiesInput) {
        // A successful fetch moves on to the device resource lookup. A failure logs only the
        // exception message and returns the failure result.
        viewModel.fetchCapabilities(capabilitiesInput).observe(this) { result ->
            when (result) {
                is Result.Success -> loadDeviceResources(capabilitiesInput, result.value as LockCapabilities)
                is Result.Failure -> {
                    LOG.debug("Error in getting capabilities due to " + result.exception.message)
                    finishWithCapabilitiesFailure()
                }
            }
        }
    }

    /** The caller's scan result screen shows the failure for this serial (GetDeviceCapabilitiesFailure). */
    private fun finishWithCapabilitiesFailure() {
        // Uses RESULT_OK even on failure, so the caller tells outcomes apart by the ResultData
        // subtype rather than by the result code.
        val bundle = ISSNewDeviceSetupResultData.GetDeviceCapabilitiesFailure(capabilitiesInput.serialNumber).toBundle(Bundle(1))
        setResult(Activity.RESULT_OK, Intent().putExtras(bundle))
        finish()
    }
    // endregion

    // region device resources

    fun loadDeviceResources(
        capabilitiesInput: CapabilitiesInput,
        lockCapabilities: LockCapabilities
    ) {
        // Looks up resources by universal device id or serial number. Progress emissions are
        // ignored, so only Success or Failure moves the flow on.
        deviceResourceViewModel.getResourceByUDIDorSerialNumber(
            capabilitiesInput.universalDeviceID,
            capabilitiesInput.serialNumber
        ).observe(this) { result ->
            when (result) {
                is OperationResult.Success -> {
                    setupStep.reset()
                    // The lock flows get the shared step holder, the injected repositories and the
                    // onboarding code 230.
                    val setupLockFlows = SetupLockFlows(
                        setupStep,
                        lockCapabilities,
                        lockRepository,
                        houseRepository,
                        appFeatureRepository,
                        deviceDataProvider,
                        matterEnrollmentUseCase,
                        capabilitiesInput.universalDeviceID,
                        230,
                        capabilitiesInput.serialNumber
                    )
                    // Image preloading starts before the setup chain is subscribed.
                    loadDeviceImages(result.value as DeviceResourcesResponse)
                    val completable = setupLockFlows.startSetup(this)
                        .flatMapCompletable { pair: Pair<Activity, String> ->
                            if (pair.second == "exitDeviceSetup") {
                                DeviceSetupNavigator.exitDeviceSetup(pair.first)
                            } else {
                                setLockSetupResult(pair.second)
                            }
                            Completable.complete()
                        }
                    val pw: Disposable = completable.subscribe(
                        { this.finish() },
                        { e: Throwable ->
                            LOG.error("Get Device Resources failed", e)
                            finish()
                        }
                    )
                    disposables.add(pw)
                }
                is OperationResult.Failure -> {
                    LOG.error("Error getting Device Resources due to " + result.error)
                    finishWithCapabilitiesFailure()
                }
                is OperationResult.Progress -> {}
            }
        }
    }

    // endregion

    // region setup

    fun launchDoorbellHome(context: Context, doorbell: Doorbell?) {
        // With a known doorbell it opens that house's task stack, and a null houseID throws at the
        // !!. With no doorbell it opens the keychain screen.
        if (doorbell != null) {
            HouseNavigator.createHouseOnlyTaskStack(
                context,
                doorbell.houseID!!
            ).startActivities()
            return
        }
        startActivity(HouseNavigator.createKeychainIntent(context))
    }

    fun startLockSetup(
        capabilitiesInput: CapabilitiesInput,
        lockId: String,
        lockCapabilities: LockCapabilities
    ) {
        // Same chain as loadDeviceResources, but for an existing lockId through startSetupForLock.
        // There is no resource lookup, no image preload and no setupStep reset.
        val completable = SetupLockFlows(
            setupStep,
            lockCapabilities,
            lockRepository,
            houseRepository,
            appFeatureRepository,
            deviceDataProvider,
            matterEnrollmentUseCase,
            capabilitiesInput.universalDeviceID,
            230,
            capabilitiesInput.serialNumber
        )
            .startSetupForLock(this, lockId)
            .flatMapCompletable { pair: Pair<Activity, String> ->
                if (pair.second == "exitDeviceSetup") {
                    DeviceSetupNavigator.exitDeviceSetup(pair.first)
                } else {
                    setLockSetupResult(pair.second)
                }
                Completable.complete()
            }
        val pw: Disposable = completable.subscribe(
            { this.finish() },
            { e: Throwable ->
                LOG.error("Get Device Resources failed", e)
                finish()
            }
        )
        disposables.add(pw)
    }
}
// endregion
