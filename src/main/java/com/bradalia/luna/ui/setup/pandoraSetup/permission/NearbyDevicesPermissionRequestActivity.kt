/*
 * Checks a fixed list of runtime permissions, asks the user for any that are missing, and tells
 * the launching screen whether setup should continue or quit. createIntent packs the setup
 * resources and optional capabilities input as extras; onCreate reads the resources back and quits
 * at once if they are absent, otherwise it draws DrawScreen. DrawScreen keeps a state list of
 * still-missing permissions, which shrinks as permissions are granted through the system prompt or
 * found granted on resume. When that list empties, continueSetup returns RESULT_OK with a continue
 * command; the exit path goes through a confirmation dialog to quitSetup, which returns a quit
 * command.
 */
package com.bradalia.luna.ui.setup.pandoraSetup.permission

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.toMutableStateList
import com.bradalia.luna.framework.BaseActivity
import com.bradalia.luna.model.SetupResourcesResponse
import com.bradalia.luna.model.capability.CapabilitiesInput
import com.bradalia.luna.ui.common.DisposableEffectWithLifecycle
import com.bradalia.luna.utils.hasPermission
import com.bradalia.luna.utils.openAppSettings
import com.bradalia.luna.utils.shouldShowAnyRationale
import unnamed.AnalyticsEvent2
import unnamed.AnalyticsTracker
import unnamed.CompatUtils
import unnamed.LocationPermissionTextProvider
import unnamed.LoggerProvider
import unnamed.MainTheme
import unnamed.PermissionRequestScreen
import unnamed.QuitConfirmationAlertDialog
import unnamed.SetupCommandHandler
import unnamed.EdgeToEdgeSurface

class NearbyDevicesPermissionRequestActivity : BaseActivity(), SetupCommandHandler {

    /**
     * Read lazily on first access and then cached; it is null when the extra is absent, and its
     * key must match the one written in createIntent.
     */
    private val capabilitiesInput: CapabilitiesInput? by lazy {
        CompatUtils.getParcelableIntentExtra(
            intent,
            "capabilitiesInput",
            CapabilitiesInput::class.java
        )
    }

    companion object {
        private val LOG = LoggerProvider.getLogger(NearbyDevicesPermissionRequestActivity::class.java.simpleName)
        /**
         * Evaluated once when the companion is initialised and shared by every instance of the
         * activity.
         */
        private val REQUIRED_PERMISSIONS = CompatUtils.getBluetoothPermissions().toList()

        /**
         * The extra keys here must stay identical to those read by onCreate and by the
         * capabilitiesInput property, or the screen quits at start or loses its capabilities.
         */
        fun createIntent(
            context: Context,
            setupResourcesResponse: SetupResourcesResponse,
            capabilitiesInput: CapabilitiesInput?,
        ): Intent {
            return Intent(context, NearbyDevicesPermissionRequestActivity::class.java)
                .putExtra("Setup_Resource_Response", setupResourcesResponse)
                .putExtra("capabilitiesInput", capabilitiesInput)
        }
    }

    /**
     * Aliases the state's value so a Boolean MutableState reads as a named flag; writes still go
     * through value and so trigger recomposition.
     */
    private var MutableState<Boolean>.granted: Boolean
        get() = value
        set(value) {
            this.value = value
        }

    private var MutableState<Boolean>.isShowDialog : Boolean
        get() = value
        set(value) { this.value = value }

    @Composable
    fun DrawScreen(response: SetupResourcesResponse) {
        // Computed only on the first composition; after that it changes only through remove and
        // removeIf, and as a snapshot state list each change recomposes the screen.
        val notGrantedPermissions = remember {
            REQUIRED_PERMISSIONS.filterNot {
                this@NearbyDevicesPermissionRequestActivity.hasPermission(it)
            }.toMutableStateList()
        }
        // If nothing is missing, the activity finishes straight away, and the early return skips
        // building the rest of the UI.
        if (notGrantedPermissions.isEmpty()) {
            continueSetup()
            return
        }
        LOG.debug("Permissions not granted (${notGrantedPermissions.size}) = ${
            notGrantedPermissions.joinToString(",") }")
        val alertDialog = remember { mutableStateOf(false) }

        // Permissions may have been granted from the app settings while the screen was in the background
        DisposableEffectWithLifecycle(
            onResume = {
                notGrantedPermissions.removeIf {
                    this@NearbyDevicesPermissionRequestActivity.hasPermission(it)
                }
                if (notGrantedPermissions.isEmpty()) {
                    AnalyticsTracker.applyCapabilities(
                        AnalyticsEvent2.AG_PANDORA_KEYPAD_LOCATION_PERMISSIONS_ALREADY_AVAILABLE,
                        capabilitiesInput
                    )
                    continueSetup()
                }
            }
        )

        // Holds the negation of shouldShowAnyRationale over the permissions still missing after
        // the last request. It is passed to PermissionRequestScreen and stays false until a
        // request comes back incomplete.
        val granted = remember { mutableStateOf(false) }

        //Activity Contract to request multiple permission
        val requestMultiplePermissionsLauncher =
            rememberLauncherForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { map: Map<String, Boolean> ->
                map.forEach { (s, b) ->
                    if (b) {
                        LOG.info("permission $s is granted")
                        notGrantedPermissions.remove(s)
                    } else {
                        LOG.info("permission $s is not granted")
                    }

                }
                if (notGrantedPermissions.isEmpty()) {
                    AnalyticsTracker.applyCapabilities(
                        AnalyticsEvent2.AG_PANDORA_KEYPAD_LOCATION_PERMISSIONS_ENABLED,
                        capabilitiesInput
                    )
                    LOG.info("All permissions granted to proceed with device setup")
                    continueSetup()
                } else {
                    granted.granted = !shouldShowAnyRationale(notGrantedPermissions, LOG)
                }
            }

        // Re-evaluated on every recomposition; the request is launched without user action only
        // while no rationale is required.
        val isFirstRequest = !shouldShowAnyRationale(notGrantedPermissions, LOG)

        if (isFirstRequest) {
            // Because the launch is tied to onStart, the system prompt appears each time the
            // activity starts while this condition holds at composition time.
            DisposableEffectWithLifecycle(
                onStart = {
                    requestMultiplePermissionsLauncher.launch(notGrantedPermissions.toTypedArray())
                }
            )
        }

        MainTheme() {
            PermissionRequestScreen(
                LocationPermissionTextProvider(),
                granted.granted,
                response.deviceBrandedImageURL,
                { isOk->
                    if (isOk)
                    {
                        LOG.info("opening app settings")
                        this@NearbyDevicesPermissionRequestActivity.openAppSettings()
                    }
                    else
                    {
                        LOG.info("Requesting permissions ${notGrantedPermissions.joinToString(",")}")
                        requestMultiplePermissionsLauncher.launch(notGrantedPermissions.toTypedArray())
                    }
                },  {
                    // An exit attempt only raises the flag; the dialog below decides between
                    // staying and quitting.
                    LOG.debug("User is trying to exit")
                    alertDialog.isShowDialog = true
                }
            )
            // The dialog is composed only while the flag is set, and cancelling clears it, so it
            // disappears on the next recomposition.
            if (alertDialog.isShowDialog) {
                QuitConfirmationAlertDialog.showDialog(
                    type = QuitConfirmationAlertDialog.QuitType.QuitDeviceSetup,
                    onCancel = {
                        LOG.debug("Quit dialog canceled")
                        alertDialog.isShowDialog  = false
                    },
                    onQuit = {
                        LOG.debug("Quit dialog confirmed.")
                        quitSetup()
                    }
                )
            }
        }
    }

    /**
     * Also reached from onCreate before any content is set, so it must not depend on the UI.
     */
    fun quitSetup() {
        AnalyticsTracker.applyCapabilities(
            AnalyticsEvent2.AG_PANDORA_QUIT_CONFIRMATION_LOCATIONS_PERMISSIONS,
            capabilitiesInput
        )
        // Result code reported to the caller when setup is quit
        setResult(
            2003,
            Intent().withSetupCommand(SetupCommandHandler.SetupCommand.QUIT)
        )
        finish()
    }

    /**
     * Reached from three places: the initial check, the onResume re-check and the permission
     * result callback.
     */
    fun continueSetup() {
        LOG.info("All permissions granted")
        setResult(
            Activity.RESULT_OK,
            Intent().withSetupCommand(SetupCommandHandler.SetupCommand.CONTINUE_SETUP),
        )
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The safe calls mean that a missing extras bundle and a missing value both give null.
        val setupResponse: SetupResourcesResponse? = intent?.extras?.let {
            CompatUtils.getParcelableBundleValue(
                it,
                "Setup_Resource_Response",
                SetupResourcesResponse::class.java
            )
        }
        // DrawScreen needs the resources to show its image, so without them setup is quit and
        // nothing is drawn.
        if (setupResponse == null) {
            LOG.error("Failed to find setup resources")
            quitSetup()
            return
        }
        setComposeContent {
            EdgeToEdgeSurface {
                DrawScreen(setupResponse)
            }
        }
    }
}
