/*
 * Shows a modal bottom sheet that introduces battery insights, with a cropped header image, a
 * title, a description and a close button. The caller controls it through isVisible, and a
 * LaunchedEffect shows or hides the sheet state to match. Every way of closing reports back
 * through onDismiss. The two buttons hide the sheet in a coroutine and call onDismiss at once,
 * while swipes or scrim taps are caught by watching the sheet's current value.
 */
package unnamed

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch
import unnamed.TextLabel.headerSmallResText
import unnamed.TextLabel.paragraphMediumResText

/**
 * A 28dp translucent white circle with a 24dp xmark icon centred in it; clip comes before
 * clickable, so the ripple stays inside the circle.
 */
@Composable
fun CloseButton(onClick: () -> Unit, modifier: Modifier = Modifier) {
    Box(
        modifier
            .size(28.dp)
            .clip(CircleShape)
            .background(Color.White.copy(alpha = 0.25f))
            .clickable(role = Role.Button, onClick = onClick),
        contentAlignment = Alignment.Center
    ) { PelneTroIcon(Modifier.size(24.dp), IconType.XMARK, AppTheme.colors.surface) }
}

@Composable
fun Header(onClose: () -> Unit) {
    // The height follows the width at a 1.5 ratio, so a 360dp-wide sheet gets a 240dp header; the
    // top corners are clipped to match the sheet shape.
    Box(
        Modifier.fillMaxWidth()
            .aspectRatio(1.5f)
            .clip(RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp)),
        contentAlignment = Alignment.TopStart
    ) {
        Image(
            painter = painterResource(id = R.drawable.bi_introducing_battery_insights_header),
            contentDescription = null,
            modifier = Modifier.fillMaxSize().aspectRatio(1.5f),
            contentScale = ContentScale.Crop
        )
        // Drawn after the image so it stacks on top of it; its own TopEnd alignment overrides the
        // box's TopStart default.
        CloseButton(onClose, Modifier.align(Alignment.TopEnd).padding(all = 10.dp))
    }
}

@Composable private fun showHeader(onClose: () -> Unit) { Header(onClose = onClose) }

@Composable
fun IntroducingBatteryInsightsBottomSheet(isVisible: Boolean, onDismiss: () -> Unit) {
    val scope = rememberCoroutineScope()
    // Because half-expanded is skipped, show() goes straight to Expanded.
    val state = rememberModalBottomSheetState(
        initialValue = ModalBottomSheetValue.Hidden,
        skipHalfExpanded = true
    )
    // Runs again only when isVisible changes, so recompositions with the same value do not repeat
    // show or hide.
    LaunchedEffect(isVisible) { if (isVisible) state.show() else state.hide() }
    val sheetShape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp)
    ModalBottomSheetLayout(
        sheetState = state,
        sheetBackgroundColor = AppTheme.colors.surface,
        scrimColor = Color.Black.copy(alpha = 0.5f),
        sheetShape = sheetShape,
        sheetContent = {
            Column(
                Modifier.fillMaxWidth().wrapContentHeight().padding(bottom = 16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // onDismiss runs right after the hide animation is launched, not after it
                // finishes.
                showHeader(onClose = { scope.launch { state.hide() }; onDismiss() })
                headerSmallResText(
                    Modifier.padding(start = 16.dp, top = 24.dp, end = 16.dp),
                    R.string.bi_introducing_battery_insights_title
                )
                paragraphMediumResText(
                    Modifier.padding(start = 16.dp, top = 8.dp, end = 16.dp),
                    R.string.bi_introducing_battery_insights_desc
                )
                // The 112dp top padding sets the button apart from the text, and
                // navigationBarsPadding keeps it above the system navigation bar, plus 4dp more.
                secondaryButton(
                    Modifier
                        .fillMaxWidth()
                        .padding(start = 16.dp, top = 112.dp, end = 16.dp)
                        .navigationBarsPadding()
                        .padding(bottom = 4.dp),
                    stringResource(R.string.bi_introducing_battery_insights_close_button),
                    onClick = { scope.launch { state.hide() }; onDismiss() }
                )
            }
        }
    ) {}
    // Report dismissal once the sheet has been hidden, e.g. by swiping or tapping the scrim.
    val wasShown = remember { mutableStateOf(false) }
    LaunchedEffect(state.currentValue) {
        if (state.currentValue != ModalBottomSheetValue.Hidden) wasShown.value = true
        else if (wasShown.value) { wasShown.value = false; if (isVisible) onDismiss() }
    }
}
