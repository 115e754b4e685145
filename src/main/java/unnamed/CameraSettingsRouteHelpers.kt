package unnamed

import android.content.Context
import androidx.compose.runtime.MutableState
import com.bradalia.luna.model.doorbell.Doorbell

/**
 * Hides the camera settings' two banners (the saved/failed banner and the dialog banner): the helper
 * that the settings destinations' dismiss actions call with the two flags they hold.
 */
fun dismissBanners(showBanner: MutableState<Boolean>, showDialog: MutableState<Boolean>) {
    showBanner.value = false
    showDialog.value = false
}

/**
 * Opens the help page on removing this camera (the remove screen's help link), for the camera the
 * holder has when tapped.
 */
fun onRemoveDeviceHelpClicked(doorbellState: MutableState<Doorbell>, context: Context) {
    launchInstallHelp(context, doorbellState.value.doorbellType, GuideType.RemoveCameraGuide)
}
