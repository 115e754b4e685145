/*
 * Two outputs of BarcodeScanViewModel drive the scan: the found-serial result and the message
 * serial. returnSerial decides whether each one ends the activity with the serial or starts
 * another activity on request code 7. onActivityResult hands setup results on 7 to
 * DeviceSetupResultHelper and relaunches the intents that come back on 8. The public factories all
 * go through the private createIntent. Each sets returnSerial to true except createIntent with a
 * CallerSource alone, which sets false, and the createIntentWithFlags overload that passes
 * returnSerial through.
 */
package com.bradalia.luna.ui.setup.reskin

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.Navigation
import com.bradalia.luna.R
import com.bradalia.luna.commons.model.AugDeviceType
import com.bradalia.luna.constants.QrScanResultType
import com.bradalia.luna.framework.BaseActivity
import com.bradalia.luna.model.capability.CapabilitiesInput
import com.bradalia.luna.ui.setup.barcode2.moduleCompatibleLocks.ModuleCompatibleLockActivity
import com.bradalia.luna.ui.setup.issNewDeviceSetup.ISSNewDeviceSetupActivity
import com.bradalia.luna.ui.setup.issNewDeviceSetup.ISSNewDeviceSetupActivity.ISSNewDeviceSetupResultData
import com.bradalia.luna.viewmodel.BarcodeScanViewModel
import com.bradalia.luna.viewmodel.BarcodeScanViewModelFactory
import unnamed.AppComponent
import unnamed.DeviceSetupResultHelper
import unnamed.LockRepository
import unnamed.Logger4
import unnamed.LoggerProvider

/**
 * Hosts the barcode scanner of the setup graph (BarcodeScannerFragmentV2 as start destination).
 * Opened for a result (every form but [createIntent] with a [CallerSource] alone), it returns the
 * scanned serial with RESULT_OK under [EXTRA_RESULT_SERIAL], and 10001 when it is left with back
 * navigation. Opened on its own, it runs the found device's setup as NewDeviceSetupActivity does.
 * A preselected serial is the scan's current code: only codes compatible with it are taken.
 */
class BarcodeScannerActivityV2 : BaseActivity() {

    /** Where a scan for an accessory of an existing device starts. */
    enum class ScanOrigin { LOCK_SETTINGS }

    /** Which flow opened the scanner. */
    enum class CallerSource { KEYCHAIN, SETUP_DEVICE_FLOWS, CHIME_SETUP }

    /**
     * Lazy, so the repository is fetched only when a setup result first needs it.
     */
    private val lockRepository: LockRepository by lazy { AppComponent.get().lockRepository() }

    private lateinit var navController: NavController
    private lateinit var barcodeScanViewModel: BarcodeScanViewModel
    /**
     * Read once from the intent in onCreate. Both observers, onSerialFound and onBackPressed
     * branch on it.
     */
    private var returnSerial = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        returnSerial = intent.getBooleanExtra(EXTRA_RETURN_SERIAL, false)
        LOG.debug("Barcode scan for {}", intent.getSerializableExtra(EXTRA_CALLER))

        barcodeScanViewModel = ViewModelProvider(this, BarcodeScanViewModelFactory())[BarcodeScanViewModel::class.java]
        // Set only when the extra is present; otherwise the view model keeps its own currentCode.
        intent.getStringExtra(EXTRA_CURRENT_CODE)?.let { barcodeScanViewModel.currentCode = it }

        setContentView(R.layout.activity_keychain)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        navController = Navigation.findNavController(this, R.id.nav_host_fragment)
        // Reuses the new-device-setup graph but starts it at the v2 scanner, so its other
        // destinations stay reachable, such as the qrScanResultBottomSheet used below.
        val graph = navController.navInflater.inflate(R.navigation.nav_graph_new_device_setup)
        graph.setStartDestination(R.id.barcode_scanner_fragment_v2)
        // Start-destination arguments: the scanner fragment receives hideDeviceTreeBarcodeScanner,
        // which defaults to false when the extra is missing.
        val args = Bundle()
        args.putBoolean("hideDeviceTreeBarcodeScanner", intent.getBooleanExtra(EXTRA_HIDE_DEVICE_TREE, false))
        navController.setGraph(graph, args)

        // Only the serial, the first of the pair, is used.
        barcodeScanViewModel.getResultLiveData().observe(this) { onSerialFound(it.first) }
        barcodeScanViewModel.getMessages().observe(this) { serial ->
            if (returnSerial) {
                finishWithSerial(serial)
            } else {
                // Without returnSerial, the serial goes to the compatible-lock screen with an
                // empty second argument, and the scanner closes right after the launch.
                startActivityForResult(ModuleCompatibleLockActivity.createIntentWithUniversalId(this, serial, ""), 7)
                finish()
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // When returning a serial, back first pops the scanner's own nav graph. It finishes with
        // 10001 only when nothing is left to pop. Otherwise the default back handling applies.
        if (returnSerial) {
            if (!navController.popBackStack()) {
                setResult(10001)
                finish()
            }
        } else {
            super.onBackPressed()
        }
    }

    private fun onSerialFound(serial: String) {
        if (returnSerial) {
            finishWithSerial(serial)
            return
        }
        // Only the serial is filled. The type is the DEVICES query string and every other field is
        // null.
        val capabilitiesInput = CapabilitiesInput(AugDeviceType.DEVICES.toQueryString(), null, serial, null, null, null, null, null)
        // Launched on 7 so onActivityResult can dispatch the setup outcome.
        startActivityForResult(ISSNewDeviceSetupActivity.buildIntent(this, capabilitiesInput), 7)
    }

    private fun finishWithSerial(serial: String) {
        setResult(Activity.RESULT_OK, Intent().putExtra(EXTRA_RESULT_SERIAL, serial))
        finish()
    }

    /** Setup results come back on 7, the device picker's (opened by the scan result screen) on 8. */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // On 7 only RESULT_OK is dispatched, and any other result code is ignored.
        if (requestCode == 7 && resultCode == Activity.RESULT_OK) {
            // The helper reads the result from data. A null result means nothing to do, and an
            // unknown type is only logged.
            when (val resultData = DeviceSetupResultHelper.getResultData(data)) {
                is ISSNewDeviceSetupResultData.LockSetupData -> DeviceSetupResultHelper.handleLockSetup(this, resultData, lockRepository)
                is ISSNewDeviceSetupResultData.BridgeSetupData -> DeviceSetupResultHelper.handleBridgeSetup(this, resultData, lockRepository)
                is ISSNewDeviceSetupResultData.KeypadSetupData -> DeviceSetupResultHelper.handleKeypadSetup(this, resultData, lockRepository)
                is ISSNewDeviceSetupResultData.ExitDeviceSetup -> DeviceSetupResultHelper.exitDeviceSetup(this)
                is ISSNewDeviceSetupResultData.GetDeviceCapabilitiesFailure -> {
                    // A capabilities failure opens the scan result sheet in its failed state for
                    // the serial that was scanned, and the scanner stays open.
                    val args = Bundle()
                    args.putString("scanned_serial_number", resultData.serialId)
                    args.putSerializable("qr_scan_result_type", QrScanResultType.RESULT_FAILED)
                    navController.navigate(R.id.qrScanResultBottomSheet, args)
                }
                null -> Unit
                else -> LOG.error("Unknown resultData type")
            }
        } else if (requestCode == 8 && (resultCode == 9 || resultCode == 10) && data != null) {
            // On request 8, result codes 9 and 10 both carry an intent that is launched as a setup
            // on 7. Code 10 also closes the scanner.
            startActivityForResult(data, 7)
            if (resultCode == 10) finish()
        }
    }

    companion object {
        private val LOG: Logger4 = LoggerProvider.getLogger(BarcodeScannerActivityV2::class.java)
        /**
         * Public so callers can read the returned serial from the result intent.
         */
        const val EXTRA_RESULT_SERIAL = "com.bradalia.luna.ui.setup.barcode::result.serial"
        private const val EXTRA_CURRENT_CODE = "com.bradalia.luna.ui.setup.barcode::current.code"
        private const val EXTRA_RETURN_SERIAL = "com.bradalia.luna.ui.setup.barcode::return.serial"
        private const val EXTRA_HIDE_DEVICE_TREE = "com.bradalia.luna.ui.setup.barcode::hide.device.tree"
        private const val EXTRA_CALLER = "com.bradalia.luna.ui.setup.barcode::caller"

        /**
         * caller is typed as Enum so either ScanOrigin or CallerSource fits. It is stored as a
         * Serializable extra and only logged in onCreate.
         */
        private fun createIntent(context: Context, currentCode: String?, returnSerial: Boolean, hideDeviceTree: Boolean, caller: Enum<*>): Intent =
            Intent(context, BarcodeScannerActivityV2::class.java)
                .putExtra(EXTRA_CURRENT_CODE, currentCode)
                .putExtra(EXTRA_RETURN_SERIAL, returnSerial)
                .putExtra(EXTRA_HIDE_DEVICE_TREE, hideDeviceTree)
                .putExtra(EXTRA_CALLER, caller)

        /** The scanner on its own: the found device's setup follows. */
        @JvmStatic
        fun createIntent(context: Context, source: CallerSource): Intent = createIntent(context, null, false, false, source)

        /** A scan for an accessory of the device with [serial]; the scanned serial is returned. */
        @JvmStatic
        fun createIntent(context: Context, serial: String?, hideDeviceTree: Boolean, origin: ScanOrigin): Intent =
            createIntent(context, serial, true, hideDeviceTree, origin)

        /**
         * returnSerial is passed through. With false this gives the standalone setup flow, as
         * createIntent with a CallerSource alone does, but it can also hide the device tree.
         */
        @JvmStatic
        fun createIntentWithFlags(context: Context, returnSerial: Boolean, hideDeviceTree: Boolean, source: CallerSource): Intent =
            createIntent(context, null, returnSerial, hideDeviceTree, source)

        /** [preSelectedSerial] (may be null) is the scan's current code; the scanned serial is returned. */
        @JvmStatic
        fun createIntentWithFlags(context: Context, preSelectedSerial: String?, hideDeviceTree: Boolean, source: CallerSource): Intent =
            createIntent(context, preSelectedSerial, true, hideDeviceTree, source)
    }
}
