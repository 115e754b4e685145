/*
 * Screen shown during device setup when the device's serial number is already registered. onCreate
 * requires two intent extras, the setup resources and the serial number, and throws if either is
 * missing. It then renders the Compose screen. A remembered Boolean state decides whether the quit
 * confirmation dialog is shown. Both navigation targets look up the house ID by matching the
 * serial number against the keypads on the current user's locks.
 */
package com.bradalia.luna.ui.setup.deviceRegisterd

import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import com.bradalia.luna.R
import com.bradalia.luna.framework.BaseActivity
import com.bradalia.luna.model.SetupResourcesResponse
import com.bradalia.luna.model.User
import unnamed.CompatUtils
import unnamed.DeviceAlreadyRegisteredScreen
import unnamed.HouseNavigator
import unnamed.QuitConfirmationAlertDialog

class DeviceAlreadyRegisteredActivity : BaseActivity() {
    lateinit var serialNumber: String
    private lateinit var setupResourceResponse: SetupResourcesResponse

    // House of the lock whose keypad carries the given serial number
    private fun getHouseId() = User.currentUser().locks()
        .first { it.keypad.serial == serialNumber }
        .houseID

    private fun handleBackPress() {
        finish()
    }

    private fun navigateToHouse() {
        // first throws NoSuchElementException when no lock's keypad has this serial number, so
        // navigation depends on the user data already listing the device.
        val houseId = getHouseId()
        HouseNavigator.createHouseTaskStack(this, houseId).startActivities()
    }

    private fun navigateToHouseSettings() {
        val houseId = getHouseId()
        HouseNavigator.startHouseAsNewTask(this, houseId).startActivities()
    }

    /**
     * Each finish, including a back press, ends with the bottom-motion exit animation instead of
     * the default transition.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.motion_from_bottom, R.anim.noop_slide_up_out)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both extras are read and checked before setComposeContent, so Content never touches an
        // uninitialized lateinit property.
        setupResourceResponse = intent.extras?.let {
            CompatUtils.getParcelableBundleValue(it, KEY_SETUP_RESOURCES, SetupResourcesResponse::class.java)
        } ?: throw IllegalArgumentException("Required value was null.")
        serialNumber = intent.extras?.getString(KEY_DEVICE_SERIAL) ?: throw IllegalArgumentException("Required value was null.")
        setComposeContent {
            Content()
        }
    }

    @Composable
    private fun Content() {
        // remember keeps the flag across recompositions but not across activity recreation, so the
        // dialog closes after, for example, a rotation.
        val quitDialogState = remember { mutableStateOf(false) }
        DeviceAlreadyRegisteredScreen(
            onQuit = { showQuitDialog(quitDialogState) },
            onBackPress = ::handleBackPress,
            deviceImageUrl = setupResourceResponse.deviceBrandedImageURL,
            lockFound = ::navigateToHouseSettings,

        )
        // The dialog is composed only while the flag is true. Cancel sets it back to false, while
        // quit leaves it set and navigates to the house.
        if (quitDialogState.readDialogState())
            QuitConfirmationAlertDialog.showDialog(
                type = QuitConfirmationAlertDialog.QuitType.QuitDeviceSetup,
                onCancel = { hideQuitDialog(quitDialogState) },
                onQuit = ::navigateToHouse,
            )
    }

    private fun MutableState<Boolean>.readDialogState() = value
    private fun MutableState<Boolean>.writeDialogState(state: Boolean) {
        value = state
    }

    private fun showQuitDialog(state: MutableState<Boolean>) = state.writeDialogState(true)
    private fun hideQuitDialog(state: MutableState<Boolean>) = state.writeDialogState(false)

    companion object {
        // Intent keys under which callers must put the serial number string and the parcelable
        // setup resources.
        private const val KEY_DEVICE_SERIAL = "SerialNumber"
        private const val KEY_SETUP_RESOURCES = "DeviceAlreadyRegisterd_SetupResources"
    }
}
