package unnamed

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import org.joda.time.DateTime

/**
 * The onConfirm callback drives the primary button and onDetails the secondary, which is labelled
 * with the details title.
 */
@Composable
fun EarlyRemoteFactoryResetRequestDenied(
    modifier: Modifier = Modifier,
    imageUrl: String?,
    onDismiss: () -> Unit = {},
    onConfirm: () -> Unit = {},
    onDetails: () -> Unit = {}
): Unit = DynamicButtonInformationScreen(
    modifier = modifier,
    title = stringResource(R.string.f_reset_request_denied_title),
    description = stringResource(R.string.f_reset_request_denied_body),
    isMergeDescription = true,
    isContentScrollable = true,
    detailsText = stringResource(R.string.button_details_title),
    onPrimaryClick = onConfirm,
    onSecondaryClick = onDetails,
    onDismiss = onDismiss,
    imageUrl = imageUrl
)

/**
 * Screen shown when the device to be factory reset is owned by another user.
 *
 * @param modifier Modifier to be applied to the root composable.
 * @param imageUrl URL of the device image.
 */
@Composable
fun EarlyRemoteFactoryResetOwnedByOtherUser(
    modifier: Modifier = Modifier,
    imageUrl: String?,
    onConfirm: () -> Unit = {},
    onCancel: () -> Unit = {},
    onAcknowledge: () -> Unit = {},
    onDismiss: () -> Unit = {}
): Unit = DynamicButtonInformationScreen(
    modifier = modifier,
    title = stringResource(R.string.text_factory_reset),
    description = stringResource(R.string.f_reset_owned_by_other_user_text1),
    secondaryDescription = stringResource(R.string.f_reset_owned_by_other_user_text2),
    isMergeDescription = true,
    isContentScrollable = true,
    footnote = stringResource(R.string.f_reset_request_body),
    confirmText = stringResource(R.string.button_confirm),
    onPrimaryClick = onAcknowledge,
    onSecondaryClick = onDismiss,
    onTertiaryClick = onConfirm,
    onClose = onCancel,
    imageUrl = imageUrl
)

/**
 * Screen shown when the early remote factory reset request failed.
 * @param modifier [Modifier] to apply to the layout to customize its appearance and layout.
 * @param onBack Callback registered with a disabled [BackHandler]. Defaults to [onRetry].
 */
@Composable
fun EarlyRemoteFactoryResetRequestError(
    modifier: Modifier = Modifier,
    onDismiss: () -> Unit = {},
    onRetry: () -> Unit = {},
    onBack: () -> Unit = onRetry
) {
    // Retry is the primary action and dismiss the secondary. The failure message is split across
    // two strings, one shown as the title and one as the reference id.
    errorScreen(
        modifier = modifier,
        title = stringResource(R.string.f_reset_request_failed_message_text1),
        description = stringResource(R.string.disqualification_reason),
        isMergeTitle = true,
        isScrollable = false,
        isPelneTro = false,
        includeDynamicGraphicTrailer = false,
        referenceId = stringResource(R.string.f_reset_request_failed_message_text2),
        primaryActionCallback = onRetry,
        secondaryActionCallback = onDismiss
    )
    // With enabled set to false this handler never intercepts back, so onBack (which defaults to
    // onRetry) is not called on a system back press, and the press goes to the next handler in the
    // dispatcher.
    BackHandler(false, onBack)
}

/**
 * Screen shown while an early remote factory reset request is pending.
 *
 * It shows the date and time of the factory reset and offers a close icon, a back icon
 * and two buttons at the bottom.
 *
 * @param modifier Modifier to be applied to the layout.
 * @param resetDateTime The date and time of the factory reset.
 * @param onCancel Callback invoked when the top-bar close icon is clicked.
 * @param onRetry Callback invoked when the top-bar back icon is clicked.
 * @param onCheck Callback invoked when the primary button is pressed.
 * @param onDetails Callback invoked when the details button is pressed.
 * @param imageUrl Optional URL for the device image to be displayed at the top.
 */
@Composable
fun EarlyRemoteFactoryResetRequestPending(
    modifier: Modifier = Modifier,
    resetDateTime: DateTime,
    onCancel: () -> Unit = {},
    onRetry: () -> Unit = {},
    onCheck: () -> Unit = {},
    onDetails: () -> Unit = {},
    imageUrl: String? = null
) {
    // The context is read here in composition because formatTime needs a Context, and LocalContext
    // can only be read inside a composable.
    val context = LocalContext.current
    MainTheme {
        Surface(modifier = modifier.fillMaxSize()) {
            // The Scaffold's padding values are applied to the ConstraintLayout below, so the
            // image starts under the top bar.
            Scaffold(
                topBar = {
                    PelneTroTopBar(
                        title = stringResource(R.string.f_reset_request_pending_title),
                        navIcon = IconType.ARROW_LEFT.resId,
                        navOnClick = onRetry,
                        actionIcon = IconType.XMARK.resId,
                        actionOnClick = onCancel
                    )
                }
            ) { paddingValues ->
                ConstraintLayout(
                    modifier = Modifier
                        .padding(paddingValues)
                        .fillMaxSize()
                ) {
                    // These are three references for the image, the text column and the button
                    // dock, used to chain them top to bottom.
                    val (imageRef, contentRef, buttonsRef) = createRefs()
                    ProductImage(
                        modifier = Modifier.constrainAs(imageRef) {
                            // Only the top edge is linked; the image sets where the text column
                            // begins.
                            top.linkTo(parent.top)
                        },
                        imageUrl = imageUrl,
                        contentScale = ContentScale.Fit
                    )
                    // One value serves as the start, top and end padding and as the gap between
                    // paragraphs; there is no bottom padding because the column ends at the dock.
                    val spacing = AppTheme.dimensions.medium
                    // This state holds the column's vertical scroll position and survives
                    // recomposition.
                    val state = rememberScrollState()
                    Column(
                        modifier = Modifier
                            .constrainAs(contentRef) {
                                top.linkTo(imageRef.bottom)
                                start.linkTo(parent.start)
                                end.linkTo(parent.end)
                                // The bottom edge is tied to the dock rather than the parent,
                                // which keeps the paragraphs above the buttons.
                                bottom.linkTo(buttonsRef.top)
                                // The column's height is the space between the image bottom and
                                // the button dock top, so the text area shrinks or grows with the
                                // image and dock heights rather than overlapping the dock.
                                height = Dimension.fillToConstraints
                            }
                            .padding(start = spacing, top = spacing, end = spacing)
                            .verticalScroll(state),
                        verticalArrangement = Arrangement.spacedBy(spacing, Alignment.Top),
                        horizontalAlignment = Alignment.Start
                    ) {
                        paragraphMediumText(
                            modifier = Modifier.fillMaxWidth(),
                            text = stringResource(R.string.f_reset_request_pending_text)
                        )
                        // The resource takes two format arguments in order, the short date first
                        // and the time second, so its placeholders must match that order.
                        labelMediumText(
                            modifier = Modifier.fillMaxWidth(),
                            text = stringResource(
                                R.string.f_group_pending_reset_time_date_text,
                                DateTimeUtils.formatShortDate(resetDateTime),
                                DateTimeUtils.formatTime(context, resetDateTime)
                            ),
                            textAlign = TextAlign.Center
                        )
                        paragraphMediumText(
                            modifier = Modifier.fillMaxWidth(),
                            text = stringResource(R.string.f_reset_request_pending_callback)
                        )
                    }
                    // Pinned to the parent bottom; its measured height decides where the text
                    // column ends.
                    PelneTroDoubleButtonDock(
                        modifier = Modifier.constrainAs(buttonsRef) {
                            bottom.linkTo(parent.bottom)
                            start.linkTo(parent.start)
                            end.linkTo(parent.end)
                        },
                        primaryButton = {
                            primaryButton(
                                text = stringResource(R.string.button_check_my_quote),
                                onClick = onCheck
                            )
                        },
                        secondaryButton = {
                            tertiaryButton(
                                text = stringResource(R.string.button_details_title),
                                onClick = onDetails
                            )
                        }
                    )
                }
            }
        }
    }
}

/**
 * Progress screen shown while an early remote factory reset request is being created
 * or an existing request is being canceled.
 *
 * The [isCreate] flag determines which localized string is used to describe
 * the action: creation vs. cancellation.
 *
 * @param isCreate `true` while a reset request is being created;
 *            `false` while an existing request is being canceled.
 * @param imageUrl Optional image URL; an empty string is passed on when it is null.
 */
@Composable
fun EarlyRemoteFactoryResetLoading(
    isCreate: Boolean,
    imageUrl: String?,
    onCancel: () -> Unit = {},
    onBack: () -> Unit = {}
): Unit = ProgressScreen(
    title = stringResource(R.string.text_factory_reset),
    description = stringResource(if (isCreate) R.string.future_device_reset_request_in_progress_text else R.string.f_reset_cancel_in_progress_text),
    isTrailer = true,
    isContentScrollable = true,
    primaryActionCallback = onCancel,
    secondaryActionCallback = onBack,
    referenceId = imageUrl ?: ""
)
