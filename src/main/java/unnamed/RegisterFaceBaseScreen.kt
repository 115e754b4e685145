/*
 * Builds a face-registration screen in Compose. RegisterFaceBaseScreen wraps the content in the
 * app theme, a Surface and a Scaffold whose top bar can show back and close icons, and passes
 * every other argument on to RegisterFaceContent. RegisterFaceContent collects the view model's
 * state flow and turns Progress, Success and Failure results into two local loading flags. Those
 * flags show spinner modals over a ConstraintLayout that holds a face image, an information
 * message and an optional bottom button dock. The cancel-setup dialog depends only on the caller's
 * showDialog flag, so the caller must change that flag to hide it.
 */
package unnamed

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.lifecycle.viewmodel.compose.viewModel

import com.bradalia.luna.ui.settings.accessManagement.face.viewmodel.RegisterFaceViewModel
import com.bradalia.luna.utils.viewmodel.OperationResult
import unnamed.TextLabel.paragraphMediumText

/**
 * Applied as the height of the box around the face image, not as a width; the box itself fills the
 * available width.
 */
private val RegisterFaceContentWidth = 240.dp

// The face image's size came from the old theme's image size, whose value is not known; this is
// a stand-in that fits inside the 240 dp header box.
private val FaceImageSize = 120.dp

/**
 * Logs only when a Progress result carries a tag that matches neither loading flag.
 */
private val LOGGER = LoggerProvider.getLogger("RegisterFaceScreen")

/**
 * The defaults are resolved during composition: the strings come from stringResource, and
 * viewModel() gets the instance from the nearest ViewModelStoreOwner. Because showDialog defaults
 * to true, the dialog appears unless the caller passes false.
 */
@Composable
fun RegisterFaceBaseScreen(
    title: String = stringResource(R.string.text_set_up_face_app_bar),
    showBack: Boolean = true,
    onBack: () -> Unit = {},
    showClose: Boolean = true,
    onClose: () -> Unit = {},
    informationMessage: String = stringResource(R.string.text_set_up_face_information_messages),
    showBottomButton: Boolean = true,
    bottomButtonText: String = stringResource(R.string.text_set_up_face_information_messages),
    showDialog: Boolean = true,
    onDialogDismiss: () -> Unit = {},
    onDialogConfirm: () -> Unit = {},
    onBottomButtonClick: () -> Unit = {},
    viewModel: RegisterFaceViewModel = viewModel()
) {
    // When showBack is false a null resource id is passed, but onBack is still handed over. The
    // close icon follows the same rule with showClose.
    val icBack = if (showBack) IconType.ARROW_LEFT.resId else null
    val icClose = if (showClose) IconType.XMARK.resId else null

    AppTheme {
        Surface {
            // The Scaffold's paddingValues are applied to the content's modifier so the content
            // sits below the top bar.
            Scaffold(topBar = {
                AppTopBar(
                    title = title,
                    navIconRes = icBack,
                    onNavClick = onBack,
                    actionIconRes = icClose,
                    onActionClick = onClose
                )
            }, content = { paddingValues ->
                RegisterFaceContent(
                    modifier = Modifier.padding(paddingValues),
                    informationMessage = informationMessage,
                    showBottomButton = showBottomButton,
                    bottomButtonText = bottomButtonText,
                    onBottomButtonClick = onBottomButtonClick,
                    showDialog = showDialog,
                    onDialogDismiss = onDialogDismiss,
                    onDialogConfirm = onDialogConfirm,
                    viewModel = viewModel
                )
            })
        }
    }
}

@Composable
fun RegisterFaceContent(
    modifier: Modifier = Modifier,
    informationMessage: String,
    showBottomButton: Boolean,
    bottomButtonText: String,
    onBottomButtonClick: () -> Unit = {},
    showDialog: Boolean,
    onDialogDismiss: () -> Unit = {},
    onDialogConfirm: () -> Unit = {},
    viewModel: RegisterFaceViewModel
) {
    // collectAsState recomposes on each new emission. The two flags are remembered, so they
    // survive recomposition but start again at false if this composable leaves composition and
    // returns.
    val viewState by viewModel.viewStateFlow.collectAsState()
    var isConnectLoading by remember { mutableStateOf(false) }
    var isRegisterFaceLoading by remember { mutableStateOf(false) }

    // Turns on the loading indicator that matches the processing tag
    fun handleProcessing(result: OperationResult.Progress<RegisterFaceViewModel.ViewStateHolder>) {
        // Each tag only sets its own flag to true, and nothing here sets either flag back to
        // false. For example, connect progress followed by register-face progress, with no Success
        // or Failure in between, leaves both flags true at once.
        when (result.tag) {
            LoadingScreenState.SHOW_CONNECT_LOADING -> isConnectLoading = true
            LoadingScreenState.SHOW_REGISTER_FACE_LOADING -> isRegisterFaceLoading = true
            else -> {
                // Any other tag leaves both flags unchanged.
                LOGGER.warn("view state is processing")
            }
        }
    }

    // The key is viewState, so the effect restarts for each new state value and cancels the run
    // for the previous one.
    LaunchedEffect(viewState) {
        when (viewState) {
            is OperationResult.Progress -> {
                // The explicit cast is needed because viewState is a delegated property, which
                // Kotlin does not smart-cast after the is check.
                handleProcessing(viewState as OperationResult.Progress<RegisterFaceViewModel.ViewStateHolder>)
            }

            is OperationResult.Success,
            is OperationResult.Failure -> {
                // Success and Failure clear both flags, whichever tag turned them on.
                isConnectLoading = false
                isRegisterFaceLoading = false
            }
        }
    }

    ConstraintLayout(
        modifier = modifier.fillMaxSize()
    ) {
        // The column is pinned only to the parent's top, and the dock to the bottom, start and
        // end; no constraint links the two to each other.
        val (contentRef, buttonRef) = createRefs()

        Column(
            modifier = Modifier.constrainAs(contentRef) {
                top.linkTo(parent.top)
            }, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start
        ) {
            //1. 人脸-icon展示
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(RegisterFaceContentWidth),
                contentAlignment = Alignment.TopStart
            ) {
                Image(
                    painter = painterResource(R.drawable.ic_face_small),
                    contentDescription = null,
                    modifier = Modifier
                        .align(Alignment.Center)
                        .size(FaceImageSize)
                )
            }

            //2. 消息通知
            Spacer(Modifier.height(AppTheme.spacing.small))
            // Only the message gets the horizontal padding; the image box above spans the full
            // width.
            paragraphMediumText(
                modifier = Modifier.padding(horizontal = AppTheme.dimensions.horizontalPadding),
                text = informationMessage,
            )
        }

        // When this is false no dock is composed and buttonRef stays unconstrained and unused.
        if (showBottomButton) {
            PelneTroButtonDock(
                modifier = Modifier.constrainAs(buttonRef) {
                    bottom.linkTo(parent.bottom)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                }
            ) {
                primaryButton(
                    text = bottomButtonText,
                    onClick = onBottomButtonClick
                )
            }
        }
    }

    // 显示加载状态
    if (isConnectLoading) {
        // Both spinners are composed after the layout, and each depends only on its own flag, so
        // either can show on its own.
        PelneTroProgressSpinnerModal(stringResource(R.string.text_set_up_face_connecting))
    }
    if (isRegisterFaceLoading) {
        PelneTroProgressSpinnerModal(stringResource(R.string.text_set_up_face_registering))
    }
    // The dialog callbacks do not change showDialog themselves, so it stays until the caller
    // recomposes this with false.
    if (showDialog) {
        // Keep going is the right-hand (confirm) button and cancel the left one; closing the
        // dialog any other way counts as cancel.
        PelneTroAlertDialog(
            title = stringResource(R.string.dialog_cancel_setup_face_title),
            text = stringResource(R.string.dialog_cancel_setup_face_text),
            rightButtonText = stringResource(R.string.button_keep_going),
            leftButtonText = stringResource(R.string.button_cancel),
            onLeftClick = onDialogDismiss,
            onDismissRequest = onDialogDismiss,
            onRightClick = onDialogConfirm
        )
    }
}
