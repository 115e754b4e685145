/*
 * Shows the result of the lock handing step: a tinted icon, a message, a primary button and, only
 * for RETRY, a get-help button. The icon, message, tint and primary button text, tag and click
 * type come from a HandingLockResultState built from the result, context and theme colors. The
 * title and get-help label are read straight from resultType. The system back press and the close
 * action both go through reportAndDismiss, which logs a navigation event before calling onBack.
 */
package unnamed

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.bradalia.luna.ui.setup.lock.handing.model.HandingButtonClickType
import com.bradalia.luna.ui.setup.lock.handing.model.HandingResult

@Composable
fun HandingLockResultScreen(
    resultType: HandingResult,
    fromBack: Boolean,
    onButtonClick: (HandingButtonClickType) -> Unit,
    onBack: () -> Unit
) {
    val context = LocalContext.current
    val primaryColor = AppTheme.colors.primary
    val secondaryColor = AppTheme.colors.secondary
    // Keyed on resultType, context and the theme colors, so a change to any of them rebuilds this
    // state, in step with the title, secondary button and isError, which read the current
    // resultType.
    val state = remember(resultType, context, primaryColor, secondaryColor) {
        mutableStateOf(
            HandingLockResultState.fromHandingResult(
                resultType, context, primaryColor, secondaryColor
            )
        )
    }

    // The when has no else branch, so it must cover every HandingResult case; SKIP and RETRY share
    // the failed title.
    val titleTextRes = when (resultType) {
        HandingResult.SUCCESSFUL -> R.string.handing_lock_title_successful
        HandingResult.SKIP -> R.string.handing_lock_title_failed
        HandingResult.RETRY -> R.string.handing_lock_title_failed
    }

    // Null for SUCCESSFUL and SKIP; only RETRY supplies a label for the get-help button.
    val secondaryButtonText = if (resultType == HandingResult.RETRY) {
        stringResource(id = R.string.ls_action_get_help)
    } else null

    // Always enabled, so the system back press is intercepted and logged exactly like the close
    // action rather than popping directly.
    BackHandler(enabled = true) { handleBackPress(fromBack, onBack) }

    DynamicButtonInformationScreen(
        title = stringResource(id = titleTextRes),
        content = {
            val maxHeight = dimensionResource(id = R.dimen.lock_side_image_max_height)
            Column(
                modifier = Modifier.heightIn(max = maxHeight).aspectRatio(1.25f),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The icon reuses the state's message text as its content description, and the
                // same iconSize dimension sets both its size and its bottom padding.
                Image(
                    painter = painterResource(id = state.value.handingResultIcon),
                    contentDescription = state.value.handingMessageText,
                    modifier = Modifier
                        .testTag("handing_result_icon")
                        .padding(top = AppTheme.dimens.spaceTop, bottom = AppTheme.dimens.iconSize)
                        .size(AppTheme.dimens.iconSize),
                    colorFilter = ColorFilter.tint(state.value.imageTint)
                )
            }
        },
        infoMessage = state.value.handingMessageText,
        headerText = state.value.primaryButtonText,
        bodyText = secondaryButtonText,
        primaryButtonTag = state.value.primaryButtonResIdentifier,
        secondaryAction = { onBackCallback(fromBack, onBack) },
        tertiaryAction = { onPrimaryButtonClick(onButtonClick, state) },
        fourthAction = { onSecondaryButtonClick(onButtonClick) },
        secondaryButtonTag = "handing_get_help_button"
    )
}

private fun getState(state: MutableState<HandingLockResultState>) = state.value

private fun handleBackPress(fromBack: Boolean, onDismiss: () -> Unit) =
    reportAndDismiss(fromBack, onDismiss)

private fun reportAndDismiss(fromBack: Boolean, onDismiss: () -> Unit) {
    // For example, fromBack = true logs button "handing_lock_result_back_tapped", otherwise
    // "handing_lock_result_close_tapped". Logging runs before onDismiss, so the event is recorded
    // before the dismiss callback runs.
    FireAnalytics.trackNavigation(
        currentScreen = "handing_lock_result",
        button = "handing_lock_result" + (if (fromBack) "_back_tapped" else "_close_tapped")
    )
    onDismiss()
}

/**
 * Reads the state at click time, so the click type comes from the state as of the latest
 * recomposition rather than from the value captured when the lambda was made.
 */
private fun invokeButtonAction(
    onButtonClick: (HandingButtonClickType) -> Unit,
    state: MutableState<HandingLockResultState>
) = onButtonClick(getState(state).primaryButtonClickType)

/**
 * Always sends GET_HELP, whatever the current state holds.
 */
private fun onGetHelpClick(onButtonClick: (HandingButtonClickType) -> Unit) =
    onButtonClick(HandingButtonClickType.GET_HELP)

private fun onBackCallback(fromBack: Boolean, onBack: () -> Unit) = reportAndDismiss(fromBack, onBack)
private fun onPrimaryButtonClick(onButtonClick: (HandingButtonClickType) -> Unit, state: MutableState<HandingLockResultState>) = invokeButtonAction(onButtonClick, state)
private fun onSecondaryButtonClick(onButtonClick: (HandingButtonClickType) -> Unit) = onGetHelpClick(onButtonClick)
