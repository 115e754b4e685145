/*
 * Hosts the bridge setup wizard: it reads a BridgeSetupType from the launching intent, creates a
 * view model for it and starts a navigation graph whose start arguments come from the permission
 * fragment's args builder. Each step fragment reports back through one of the listener interfaces
 * below, and the activity passes only the step types it accepts to the view model's
 * onStepCompleted. The view model's setup-step LiveData then drives navigateToStep, which replaces
 * the shown screen, opens a link, shows the exit dialog or ends the activity. Image resource
 * results decide whether the toolbar-retitling destination listener is attached and what the exit
 * dialog says.
 */
package com.bradalia.luna.ui.setup.bridgeV2

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.addCallback
import androidx.appcompat.content.res.AppCompatResources
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.Navigation
import com.afollestad.materialdialogs.MaterialDialog
import com.bradalia.luna.R
import com.bradalia.luna.databinding.ActivityBridgeSetUpBinding
import com.bradalia.luna.framework.BaseActivity
import com.bradalia.luna.ui.setup.DeviceInstallationWebviewActivity
import com.bradalia.luna.ui.setup.bridgeV2.model.BridgeSetupStep
import com.bradalia.luna.ui.setup.bridgeV2.model.BridgeSetupType
import com.bradalia.luna.ui.setup.bridgeV2.view.BluetoothTestSignalFragment
import com.bradalia.luna.ui.setup.bridgeV2.view.BluetoothTestSignalFragmentArgs
import com.bradalia.luna.ui.setup.bridgeV2.view.BridgeHandleErrorFragment
import com.bradalia.luna.ui.setup.bridgeV2.view.BridgeHandleErrorFragmentArgs
import com.bradalia.luna.ui.setup.bridgeV2.view.BridgePermissionFragment
import com.bradalia.luna.ui.setup.bridgeV2.view.BridgePermissionFragmentArgs
import com.bradalia.luna.ui.setup.bridgeV2.view.BridgeSetupChooseLockFragment
import com.bradalia.luna.ui.setup.bridgeV2.view.BridgeSetupChooseLockFragmentArgs
import com.bradalia.luna.ui.setup.bridgeV2.view.BridgeSetupGetHelpFragment
import com.bradalia.luna.ui.setup.bridgeV2.view.BridgeSetupGetHelpFragmentArgs
import com.bradalia.luna.ui.setup.bridgeV2.view.BridgeSetupInstallInstructionFragment
import com.bradalia.luna.ui.setup.bridgeV2.view.BridgeSetupInstallInstructionFragmentArgs
import com.bradalia.luna.ui.setup.bridgeV2.view.BridgeSetupIntroFragment
import com.bradalia.luna.ui.setup.bridgeV2.view.BridgeSetupIntroFragmentArgs
import com.bradalia.luna.ui.setup.bridgeV2.view.BridgeSetupProvisioningFragment
import com.bradalia.luna.ui.setup.bridgeV2.view.BridgeSetupProvisioningFragmentArgs
import com.bradalia.luna.ui.setup.bridgeV2.view.BridgeSetupRegisterFragment
import com.bradalia.luna.ui.setup.bridgeV2.view.BridgeSetupRegisterFragmentArgs
import com.bradalia.luna.ui.setup.bridgeV2.view.BridgeSetupScanDevicesFragment
import com.bradalia.luna.ui.setup.bridgeV2.view.BridgeSetupScanDevicesFragmentArgs
import com.bradalia.luna.ui.setup.bridgeV2.viewmodel.BridgeSetupActivityViewModel
import com.bradalia.luna.ui.setup.bridgeV2.viewmodel.BridgeSetupActivityViewModelFactory
import com.bradalia.luna.utils.viewmodel.OperationResult
import unnamed.LoggerProvider

/**
 * Bridge set up screen host.
 */
class BridgeSetupActivity :
    BaseActivity(),
    BridgeSetupIntroFragment.Navigator,
    BridgePermissionFragment.StepListener,
    BridgeSetupInstallInstructionFragment.StepListener,
    BridgeSetupProvisioningFragment.ProvisionListener,
    BridgeSetupScanDevicesFragment.Listener,
    BridgeHandleErrorFragment.ErrorStepListener,
    BridgeSetupChooseLockFragment.BridgeSetupStepListener,
    BridgeSetupRegisterFragment.StepListener,
    BridgeSetupGetHelpFragment.Listener,
    BluetoothTestSignalFragment.Listener {

    /**
     * Assigned in onCreate only after the setup-type extra is found; every listener callback below
     * forwards accepted steps through it.
     */
    lateinit var bridgeSetupViewModel: BridgeSetupActivityViewModel
    lateinit var navController: NavController
    lateinit var binding: ActivityBridgeSetUpBinding
    /**
     * Built at the end of onCreate but not attached there; applyDeviceResource attaches it for a
     * RemoteResource and detaches it for a VenusResource.
     */
    lateinit var listener: NavController.OnDestinationChangedListener

    /**
     * Lazy, so the dialog is built on first use; onDestroy's dismiss call builds it even if it was
     * never shown.
     */
    val exitDialog: MaterialDialog by lazy { buildExitDialog() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityBridgeSetUpBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Back does not pop the navigation stack; it reports Cancel to the view model, and only a
        // step the view model emits in response changes the screen.
        onBackPressedDispatcher.addCallback(this) {
            bridgeSetupViewModel.onStepCompleted(BridgeSetupStep.Cancel)
        }

        val bundle = intent.extras
        if (bundle == null ||
            bundle.get("bridgeSetupType") == null
        ) {
            // without a bridge setup type in the extras there is nothing to set up,
            // so just finish the activity and bail.
            finish()
            return
        }

        // bundle.get is untyped, so this cast relies on the extra having been written under the
        // same key by createIntent.
        val bridgeSetupType = bundle.get("bridgeSetupType") as BridgeSetupType
        // ViewModelProvider keeps the view model across configuration changes; the factory and its
        // setup type are only used when no view model exists yet for this activity.
        bridgeSetupViewModel = ViewModelProvider(
            this,
            BridgeSetupActivityViewModelFactory(
                application,
                bridgeSetupType
            )
        ).get(BridgeSetupActivityViewModel::class.java)

        // The graph starts with the setup type and true for the permission args' second flag,
        // which CheckPermission steps fill from isEmbedded.
        navController = Navigation.findNavController(this, R.id.navHostFragment)
        navController.setGraph(
            R.navigation.graph_bridge_setup,
            BridgePermissionFragmentArgs.Builder(bridgeSetupType, true)
                .build().toBundle()
        )

        // The toolbar close button behaves exactly like the back press above.
        binding.bridgeSetupToolbarToolbar.setNavigationOnClickListener {
            bridgeSetupViewModel.onStepCompleted(BridgeSetupStep.Cancel)
        }

        // Configure image resources as they become available
        bridgeSetupViewModel.observeImageResource().observe(this) {
            // Progress is ignored and failures are only logged, so a failed lookup leaves the
            // toolbar title and dialog text at their defaults.
            when (it) {
                is OperationResult.Progress -> Unit
                is OperationResult.Success -> applyDeviceResource(it.value)
                is OperationResult.Failure -> logger.C("wifi set up intro get image resource fail: ${it.error.message}")
            }
        }

        // navigate to next step when current step is completed
        bridgeSetupViewModel.observeSetupStep().observe(this) {
            // Success is the only branch that moves the wizard; Progress and Failure are just
            // logged.
            when (it) {
                is OperationResult.Progress -> logger.C("bridge set up processing")
                is OperationResult.Success -> navigateToStep(it.value)
                is OperationResult.Failure -> logger.error("bridge set up error ${it.error}")
            }
        }

        // Sets the toolbar title to the destination's label on every navigation, and decides
        // whether the close icon follows resource loading or is always shown.
        listener =
            NavController.OnDestinationChangedListener { _, destination, _ ->
                with(binding) {
                    bridgeSetupToolbarToolbar.title = destination.label
                    if (destination.id == R.id.bridgeHandleErrorFragment) {
                        // on the error page the close icon is hidden while resources are loading
                        bridgeSetupViewModel.observeResourceLoading().removeObservers(this@BridgeSetupActivity)
                        bridgeSetupViewModel.observeResourceLoading().observe(
                            this@BridgeSetupActivity
                        ) {
                            // While loading is true the icon is removed, so the user cannot
                            // trigger Cancel mid-load; false or null shows the close drawable
                            // again.
                            bridgeSetupToolbarToolbar.navigationIcon = when (it) {
                                true -> null
                                else -> AppCompatResources.getDrawable(
                                    this@BridgeSetupActivity,
                                    R.drawable.ic_x
                                )
                            }
                        }
                    } else {
                        // Leaving the error page drops the loading observer so later loading
                        // changes cannot hide the icon on other pages.
                        bridgeSetupViewModel.observeResourceLoading().removeObservers(this@BridgeSetupActivity)
                        bridgeSetupToolbarToolbar.navigationIcon =
                            AppCompatResources.getDrawable(this@BridgeSetupActivity, R.drawable.ic_x)
                    }
                }
            }
    }

    override fun onDestroy() {
        // Dismissing before destruction avoids a leaked dialog window if it is still showing.
        exitDialog.dismiss()
        super.onDestroy()
    }

    /**
     * Maps each emitted step to an action. Most screen steps pop the current destination before
     * navigating, so the new screen replaces the old one instead of stacking on it.
     */
    fun navigateToStep(bridgeSetupStep: BridgeSetupStep) {
        when (bridgeSetupStep) {
            is BridgeSetupStep.CheckPermission -> {
                // The only screen branch that does not pop first, so the permission screen is
                // pushed on top of the current destination.
                navController.navigate(
                    R.id.bridgeCheckPermissionFragment,
                    BridgePermissionFragmentArgs.Builder(
                        bridgeSetupStep.bridgeSetupType,
                        bridgeSetupStep.isEmbedded
                    ).build().toBundle()
                )
            }
            is BridgeSetupStep.BridgeBluetoothTestSignal -> {
                navController.popBackStack()
                navController.navigate(
                    R.id.bluetoothTestSignalFragment,
                    BluetoothTestSignalFragmentArgs.Builder(
                        bridgeSetupStep.bridgeSetupType
                    ).build().toBundle()
                )
            }
            is BridgeSetupStep.BridgeSetupChooseLock -> {
                navController.popBackStack()
                navController.navigate(
                    R.id.bridgeSetupChooseLockFragment,
                    BridgeSetupChooseLockFragmentArgs.Builder(
                        bridgeSetupStep.bridgeSetupType
                    ).build().toBundle()
                )
            }
            is BridgeSetupStep.BridgeSetupInstallInstruction -> {
                navController.popBackStack()
                navController.navigate(
                    R.id.bridgeSetupInstallInstructionFragment,
                    BridgeSetupInstallInstructionFragmentArgs.Builder(
                        bridgeSetupStep.bridgeSetupType
                    ).build().toBundle()
                )
            }
            is BridgeSetupStep.BridgeSetupIntro -> {
                navController.popBackStack()
                navController.navigate(
                    R.id.bridgeSetupIntroFragment,
                    BridgeSetupIntroFragmentArgs.Builder(
                        bridgeSetupStep.bridgeSetupType
                    ).build().toBundle()
                )
            }
            is BridgeSetupStep.BridgeSetupProvision -> {
                navController.popBackStack()
                navController.navigate(
                    R.id.bridgeSetupProvisioningFragment,
                    BridgeSetupProvisioningFragmentArgs.Builder(
                        bridgeSetupStep.bridgeSetupType
                    ).build().toBundle()
                )
            }
            is BridgeSetupStep.BridgeSetupRegister -> {
                navController.popBackStack()
                navController.navigate(
                    R.id.bridgeSetupRegisterFragment,
                    BridgeSetupRegisterFragmentArgs.Builder(
                        bridgeSetupStep.bridgeSetupType
                    ).build().toBundle()
                )
            }
            is BridgeSetupStep.BridgeSetupScanDevices -> {
                navController.popBackStack()
                navController.navigate(
                    R.id.bridgeSetupScanDevicesFragment,
                    BridgeSetupScanDevicesFragmentArgs.Builder(
                        bridgeSetupStep.bridgeSetupType
                    ).build().toBundle()
                )
            }
            is BridgeSetupStep.ErrorState -> {
                navController.popBackStack()
                navController.navigate(
                    R.id.bridgeHandleErrorFragment,
                    BridgeHandleErrorFragmentArgs.Builder(
                        bridgeSetupStep.bridgeSetupType,
                        bridgeSetupStep.error
                    ).build().toBundle()
                )
            }

            is BridgeSetupStep.Finish -> when (bridgeSetupStep.bridgeSetupType) {
                is BridgeSetupType.SetupNewBridge -> {
                    // finish the activity and return the result code & setup type
                    val result = Intent().putExtra(
                        "bridgeSetup:result",
                        bridgeSetupStep.bridgeSetupType
                    )
                    // Returns result code 10001 with the new-bridge setup type under
                    // "bridgeSetup:result", so the caller can read back the type it started with.
                    setResult(10001, result)
                    finish()
                }
                is BridgeSetupType.SetupExistBridge -> {
                    // Empty
                }
            }
            is BridgeSetupStep.Canceled -> {
                // Canceled ends the wizard at once with RESULT_CANCELED, without asking through
                // the exit dialog.
                cancelAndFinish()
            }
            // Cancel is only the request sent to the view model from back or the close button, so
            // nothing happens here.
            BridgeSetupStep.Cancel -> Unit
            is BridgeSetupStep.OpenLink -> this.startActivity(
                DeviceInstallationWebviewActivity.createIntentForPath(
                    this,
                    bridgeSetupStep.url,
                    229
                )
            )
            is BridgeSetupStep.CancellationRequested -> exitDialog.show()
            is BridgeSetupStep.NoDeviceCoronadoGetHelp -> {
                navController.popBackStack()
                navController.navigate(
                    R.id.bridgeSetupGetHelpFragment,
                    BridgeSetupGetHelpFragmentArgs.Builder(
                        bridgeSetupStep.bridgeSetupType
                    ).build().toBundle()
                )
            }
        }
    }

    /**
     * Only a BridgeSetupChooseLock step is forwarded; any other step is silently dropped.
     */
    override fun onStep(currentStep: BridgeSetupStep) {
        if (currentStep is BridgeSetupStep.BridgeSetupChooseLock) {
            bridgeSetupViewModel.onStepCompleted(currentStep)
        }
    }

    /**
     * Accepts two step types; for example, a BridgeSetupProvision step is forwarded while an
     * ErrorState step passed here is dropped.
     */
    override fun onStepChosen(currentStep: BridgeSetupStep) {
        if (currentStep is BridgeSetupStep.BridgeSetupInstallInstruction ||
            currentStep is BridgeSetupStep.BridgeSetupProvision
        ) {
            bridgeSetupViewModel.onStepCompleted(currentStep)
        }
    }

    /**
     * Only CheckPermission is forwarded; other steps are ignored.
     */
    override fun onSetupStep(currentStep: BridgeSetupStep) {
        if (currentStep is BridgeSetupStep.CheckPermission) {
            bridgeSetupViewModel.onStepCompleted(currentStep)
        }
    }

    /**
     * Forwards an ErrorState or a BridgeSetupProvision step; anything else is ignored.
     */
    override fun onErrorStep(currentStep: BridgeSetupStep) {
        if (currentStep is BridgeSetupStep.ErrorState ||
            currentStep is BridgeSetupStep.BridgeSetupProvision
        ) {
            bridgeSetupViewModel.onStepCompleted(currentStep)
        }
    }

    /**
     * Forwards only BridgeSetupProvision steps.
     */
    override fun onNextStep(currentStep: BridgeSetupStep) {
        if (currentStep is BridgeSetupStep.BridgeSetupProvision) {
            bridgeSetupViewModel.onStepCompleted(currentStep)
        }
    }

    /**
     * Same filter as onNextStep: only BridgeSetupProvision reaches the view model.
     */
    override fun goToStep(currentStep: BridgeSetupStep) {
        if (currentStep is BridgeSetupStep.BridgeSetupProvision) {
            bridgeSetupViewModel.onStepCompleted(currentStep)
        }
    }

    /**
     * Forwards only BridgeSetupScanDevices steps.
     */
    override fun onSetupStepChanged(currentStep: BridgeSetupStep) {
        if (currentStep is BridgeSetupStep.BridgeSetupScanDevices) {
            bridgeSetupViewModel.onStepCompleted(currentStep)
        }
    }

    /**
     * Forwards only BridgeSetupRegister steps.
     */
    override fun onStepChanged(currentStep: BridgeSetupStep) {
        if (currentStep is BridgeSetupStep.BridgeSetupRegister) {
            bridgeSetupViewModel.onStepCompleted(currentStep)
        }
    }

    /**
     * Forwards only BridgeSetupIntro steps.
     */
    override fun onNavigateTo(currentStep: BridgeSetupStep) {
        if (currentStep is BridgeSetupStep.BridgeSetupIntro) {
            bridgeSetupViewModel.onStepCompleted(currentStep)
        }
    }

    /**
     * Skips the view model and ends with RESULT_OK, unlike a Finish step for a new bridge, which
     * returns 10001 with the setup type.
     */
    override fun onTestComplete() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    /**
     * Besides the image, the resource kind sets toolbar behaviour and exit dialog text; a
     * LocalResource leaves the destination listener as it was.
     */
    fun applyDeviceResource(deviceResource: BridgeSetupActivityViewModel.ImageResource) {
        when (deviceResource) {
            is BridgeSetupActivityViewModel.ImageResource.VenusResource -> {
                // Detached, so later navigation no longer changes the title or close icon, and the
                // fixed add-bridge title set next stays.
                navController.removeOnDestinationChangedListener(listener)
                binding.bridgeSetupToolbarToolbar.title =
                    getString(R.string.btn_add_bridge)
            }
            is BridgeSetupActivityViewModel.ImageResource.RemoteResource -> {
                // NavController calls a newly added listener at once for the current destination,
                // so the title and icon update immediately, not only on the next navigation.
                navController.addOnDestinationChangedListener(listener)
                // Replaces the default content set in buildExitDialog.
                exitDialog.setContent(deviceResource.exitMaterialDialogContent)
            }
            is BridgeSetupActivityViewModel.ImageResource.LocalResource -> {
                exitDialog.setContent(deviceResource.exitMaterialDialogContent)
            }
        }
    }

    private fun buildExitDialog(): MaterialDialog {
        // Not cancelable, so tapping outside cannot close the dialog; the user must pick exit or
        // continue.
        return MaterialDialog.Builder(this).apply {
            title(R.string.exit_bridge_setup_dialog_title)
            content(R.string.exit_bridge_setup_dialog_content)
            cancelable(false)
            positiveText(R.string.exit_bridge_setup_dialog_exit)
            negativeText(R.string.exit_bridge_setup_dialog_continue)
            onPositive { _, _ ->
                cancelAndFinish()
            }
            // Continue only closes the dialog; the wizard stays on its current step.
            onNegative { dialog, _ ->
                dialog.cancel()
            }
        }.build()
    }

    /**
     * Shared by the dialog's exit button and the Canceled step; dismissing first keeps the dialog
     * from outliving the finishing activity.
     */
    private fun cancelAndFinish() {
        logger.debug("Clean up spot..")
        exitDialog.dismiss()
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    /**
     * Holds the logger and intent builders; createIntent writes the setup type under the same
     * "bridgeSetupType" key onCreate reads.
     */
    companion object IntentFactory {
        private val logger = LoggerProvider.getLogger(BridgeSetupActivity::class.java.simpleName)

        fun createIntent(
            context: Context,
            bridgeSetupType: BridgeSetupType
        ): Intent = Intent(
            context,
            BridgeSetupActivity::class.java
        ).putExtra("bridgeSetupType", bridgeSetupType)

        /**
         * JvmStatic lets Java callers use this without the companion name; the three ids go into
         * SetupExistBridge in the same order.
         */
        @JvmStatic
        fun createExistBridgeIntent(
            context: Context,
            serialNumber: String?,
            lockID: String?,
            bridgeId: String?
        ): Intent {
            return createIntent(
                context,
                BridgeSetupType.SetupExistBridge(
                    serialNumber,
                    lockID,
                    bridgeId
                )
            )
        }

        /**
         * The three middle constructor arguments are always null here, and universalDeviceID goes
         * into the last position.
         */
        @JvmStatic
        fun createNewBridgeIntent(
            context: Context,
            serialNumber: String?,
            lockID: String?,
            universalDeviceID: String?
        ): Intent {
            return createIntent(
                context,
                BridgeSetupType.SetupNewBridge(
                    serialNumber,
                    lockID,
                    null,
                    null,
                    null,
                    universalDeviceID
                )
            )
        }
    }
}
