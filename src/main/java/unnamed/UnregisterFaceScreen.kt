/*
 * Runs the screen for removing a registered face, from confirmation through to reporting the
 * result. UnregisterFaceScreen collects the view model's operation state and turns each Progress,
 * Success or Failure value into loading and banner flags, which it hands to UnregisterFaceContent.
 * The content draws an image, a description and a button; the button opens a confirm dialog, and
 * only the dialog's right button calls viewModel.unregisterFace(). The result of that call comes
 * back through operationStateFlow, so the two composables share state only through the view model
 * and the flags passed down.
 */
package unnamed

import androidx.annotation.ColorInt
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import com.bradalia.luna.ui.settings.accessManagement.face.model.UnregisterFaceError
import com.bradalia.luna.ui.settings.accessManagement.face.viewmodel.UnregisterFaceViewModel
import com.bradalia.luna.utils.viewmodel.OperationResult
import com.pelnetro.design.composables.banner.PelneTroNegativeBanner

/**
 * Vertical spacing for the constraint layout: the image sits this far below the parent's top, and
 * titleSpacing is the gap between the image's bottom and the description's top.
 */
private val imageTopMargin = 90.dp
private val titleSpacing = 44.dp
private val logger = AppLoggerFactory.getLogger("UnregisterFaceScreen")

@Composable
fun UnregisterFaceContent(
    @ColorInt bannerColor: Int,
    viewModel: UnregisterFaceViewModel,
    onNavigateBack: () -> Unit,
    isLoading: Boolean,
    showBanner: Boolean,
    onBannerDismissClick: (Boolean) -> Unit,
) {
    // Dialog visibility lives only in this composable, so it outlives recompositions but not this
    // composable leaving the composition, and the view model never sees it.
    val showDialog = remember { mutableStateOf(false) }

    AppTheme {
        Surface {
            // Because the banner is composed after the Scaffold inside this Box, it is drawn over
            // the scaffold content, starting from the top left.
            Box(contentAlignment = Alignment.TopStart) {
                Scaffold(
                    topBar = {
                        AppTopBar(
                            title = stringResource(R.string.unregister_face_title),
                            navIconRes = IconType.ARROW_LEFT.resId,
                            onNavClick = onNavigateBack
                        )
                    }
                ) {
                    // padding(it) applies the Scaffold's inner padding, so the layout starts below
                    // the top bar rather than behind it.
                    ConstraintLayout(
                        modifier = Modifier
                            .padding(it)
                            .fillMaxSize()
                    ) {
                        val (image, title, button) = createRefs()

                        // Linking both start and end to the parent centres the image horizontally.
                        Image(
                            modifier = Modifier
                                .constrainAs(image) {
                                    start.linkTo(parent.start)
                                    end.linkTo(parent.end)
                                    top.linkTo(parent.top, margin = imageTopMargin)
                                },
                            painter = painterResource(id = R.drawable.ic_delete_face),
                            contentDescription = null
                        )

                        TextLabel.paragraphMediumText(
                            modifier = Modifier
                                .constrainAs(title) {
                                    start.linkTo(parent.start)
                                    end.linkTo(parent.end)
                                    // The description is anchored to the image's bottom, so
                                    // changing imageTopMargin moves the text as well.
                                    top.linkTo(image.bottom, margin = titleSpacing)
                                },
                            text = stringResource(R.string.unregister_face_desc)
                        )

                        PelneTroButtonDock(
                            modifier = Modifier.constrainAs(button) {
                                start.linkTo(parent.start)
                                end.linkTo(parent.end)
                                // The button dock is pinned to the bottom edge, independent of the
                                // image and text above it.
                                bottom.linkTo(parent.bottom)
                            },
                        ) {
                            // Tapping here only opens the confirm dialog; no deletion starts until
                            // the dialog's right button is pressed.
                            tertiaryButton(
                                text = stringResource(id = R.string.unregister_face_btn),
                                onClick = {
                                    showDialog.value = true
                                }
                            )
                        }
                    }

                    if (showDialog.value) {
                        val title = stringResource(R.string.unregister_dialog_title)
                        val primary = stringResource(id = R.string.unregister_dialog_primary)
                        val secondary = stringResource(id = R.string.unregister_dialog_secondary)
                        val cancel = stringResource(id = R.string.lockly_common_cancel)
                        // The right button closes the dialog before calling unregisterFace(), so
                        // the dialog is gone by the time a Progress state turns on the spinner.
                        PelneTroAlertDialog(
                            title = title,
                            text = primary,
                            leftButtonText = cancel,
                            rightButtonText = secondary,
                            onLeftClick = {
                                showDialog.value = false
                            },
                            onRightClick = {
                                showDialog.value = false
                                viewModel.unregisterFace()
                            },
                        )
                    }
                    // The spinner modal is composed after the layout and dialog, and only while
                    // the screen reports isLoading.
                    if (isLoading) PelneTroProgressSpinnerModal(stringResource(R.string.unregister_face_loading))

                }

                // The banner is composed on every pass; whether it shows is controlled by
                // isVisible, and dismissal is forwarded to the caller.
                PelneTroNegativeBanner(
                    text = stringResource(R.string.pin_code_removed_error_description),
                    isVisible = showBanner,
                    backgroundColor = Color(bannerColor),
                    onDismiss = onBannerDismissClick,
                )
            }
        }
    }
}

@Composable
fun UnregisterFaceScreen(
    viewModel: UnregisterFaceViewModel,
    @ColorInt bannerColor: Int,
    onNavigateBack: () -> Unit,
) {
    val result by viewModel.operationStateFlow.collectAsState()
    var showBanner by remember { mutableStateOf(false) }
    var isLoading by remember { mutableStateOf(false) }
    // The effect restarts each time result changes, so each new operation state is handled once; a
    // value equal to the previous one does not restart it.
    LaunchedEffect(result) {
        when (result) {
            is OperationResult.Progress -> isLoading = true
            is OperationResult.Success -> {
                isLoading = false
                // An explicit cast is needed because result is a delegated property, which Kotlin
                // cannot smart-cast.
                handleDeleteResult((result as OperationResult.Success<UnregisterFaceViewModel.ViewState>).value)
            }
            is OperationResult.Failure -> {
                logger.error("Failed to delete face")
                isLoading = false
                // Bluetooth and network causes are only logged and show no banner; any other
                // cause, including a null one, falls to the else branch.
                when ((result as OperationResult.Failure).error.cause) {
                    is UnregisterFaceError.BLEConnectionError -> {
                        logger.error("Bluetooth connection failed")
                    }
                    is UnregisterFaceError.NetworkError -> {
                        logger.error("Network connection failed")
                    }
                    else -> {
                        // The banner stays up until the dismiss callback clears showBanner.
                        showBanner = true
                    }
                }
            }
        }
    }

    // The dismiss lambda ignores its Boolean argument and always hides the banner.
    UnregisterFaceContent(
        bannerColor = bannerColor,
        viewModel = viewModel,
        onNavigateBack = onNavigateBack,
        isLoading = isLoading,
        showBanner = showBanner,
        onBannerDismissClick = { showBanner = false }
    )
}

/**
 * For Idle this does nothing, and for Deleted it only logs; it changes no UI state and does not
 * navigate away.
 */
fun handleDeleteResult(result: UnregisterFaceViewModel.ViewState) {
    when (result) {
        UnregisterFaceViewModel.ViewState.Idle -> {}
        is UnregisterFaceViewModel.ViewState.Deleted ->
            logger.info("Delete face successfully")
    }
}
