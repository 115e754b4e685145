/*
 * Shows a keypad setup screen with an image, a description and two buttons, plus a close icon in
 * the top bar that asks for quit confirmation. The screen holds one state value: whether the
 * dialog is shown. The three callbacks are passed through. The setup and later buttons call
 * onSetup and onSetupLater directly. onDismissSetup runs only from the dialog's quit action.
 */
package unnamed

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.constraintlayout.compose.ConstraintLayout
import com.bradalia.luna.R as RId
import unnamed.TextLabel.paragraphMediumText

@Composable
fun SetupKeypadScreen(
    onDismissSetup: () -> Unit,
    onSetupLater: () -> Unit,
    onSetup: () -> Unit,
) {
    // remember keeps the flag across recompositions, and it starts false so the dialog is hidden
    // at first. The close icon sets it to true, and the dialog's cancel action sets it back to
    // false.
    val isDialogVisibleState = remember { mutableStateOf(false) }
    // The dialog call sits outside MainTheme and the Scaffold, and it is emitted on each
    // composition while the flag is true.
    if(isDialogVisibleState.value){
        QuitConfirmationAlertDialog.showDialog(
            type = QuitConfirmationAlertDialog.QuitType.QuitDeviceSetup,
            onCancel = { isDialogVisibleState.value = false },
            onQuit = onDismissSetup
        )
    }

    MainTheme {
        Surface(modifier = Modifier.fillMaxSize()) {
            Scaffold(
                topBar = {
                    val title: String = stringResource(RId.string.setup_keypad)
                    AppTopBar(title, null, actionIconRes = IconType.XMARK.resId, onActionClick = { isDialogVisibleState.value = true })
                },
                content = { paddingValues ->
                    ConstraintLayout(
                        modifier = Modifier
                            .padding(paddingValues)
                            .fillMaxSize()
                        ) {
                    // Each of the three references is linked only vertically: the image to the
                    // top, the text below the image and the button dock to the bottom. Their
                    // widths come from fillMaxWidth, since none of them has a horizontal link.
                    val (text, image, buttonGroup) = createRefs()
                    val drawable = painterResource(RId.drawable.ic_keypad_dashboard_empty)
                    Image(
                        painter = drawable,
                        modifier = Modifier
                            .fillMaxWidth()
                            .aspectRatio(1.5f)
                            .constrainAs(image) {
                                top.linkTo(parent.top)
                            },
                        contentScale = ContentScale.FillBounds,
                        contentDescription = stringResource(id = RId.string.keypad_image_description)
                    )
                    paragraphMediumText(
                        modifier = Modifier
                            .fillMaxWidth()
                            .constrainAs(text) {
                                top.linkTo(image.bottom)
                            }
                            .padding(horizontal = AppThemeInstance.dimensions.spacing)
                            .padding(top = AppThemeInstance.dimensions.spacing),
                        text = stringResource(id = RId.string.setup_keypad_description)
                    )
                    PelneTroDoubleButtonDock(
                        modifier = Modifier
                            .fillMaxWidth()
                            .constrainAs(buttonGroup) {
                                bottom.linkTo(parent.bottom)
                            },
                        topButton = {
                            primaryButton(text = stringResource(RId.string.setup_keypad), onClick = onSetup)
                        },
                        botButton = {
                            tertiaryButton(onClick = onSetupLater, text = stringResource(RId.string.setup_keypad_later))
                        }
                    )
                        }
                })
        }
    }
}
