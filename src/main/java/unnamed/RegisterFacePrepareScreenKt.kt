/*
 * Shows the face-registration preparation step by configuring RegisterFaceBaseScreen with a back
 * button, no close button and no dialog; the bottom button, labelled with the take-photo string,
 * calls the view model's connectLock.
 */
package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.bradalia.luna.R
import com.bradalia.luna.ui.settings.accessManagement.face.viewmodel.RegisterFaceViewModel

@Composable
public fun RegisterFacePrepareScreen(viewModel: RegisterFaceViewModel, onBack: () -> Unit = { }) {
    val ui_settings_access_register_face_action_takePhoto =
        R.string.ui_settings_access_register_face_action_takePhoto
    RegisterFaceBaseScreen(
        showBack = true,
        onBack = onBack,
        showClose = false,
        bottomButtonText = stringResource(ui_settings_access_register_face_action_takePhoto),
        showDialog = false,
        onBottomButtonClick = viewModel::connectLock,
        viewModel = viewModel
    )
}
