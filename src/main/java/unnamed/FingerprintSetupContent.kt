package unnamed

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.res.stringResource
import com.bradalia.luna.R

/**
 * The fingerprint name step of the fingerprint invite: one radio row per hand and finger (named as
 * the profile screen names a fingerprint); the active pair is checked, a tap hands the pair on.
 */
@Composable
fun FingerprintSetupContent(
    onBack: () -> Unit,
    activeHand: NavigationSide?,
    activeFinger: FingerprintLabel?,
    onItemSelected: (NavigationSide, FingerprintLabel) -> Unit,
) {
    BackHandler(onBack = onBack)
    Scaffold(
        topBar = {
            AppTopBar(
                title = stringResource(R.string.access_control_invite_fingerprint_page_title),
                navIconRes = IconType.ARROW_LEFT.resId,
                onNavClick = onBack,
            )
        },
    ) { padding ->
        LazyColumn(modifier = Modifier.padding(padding)) {
            NavigationSide.entries.forEach { hand ->
                item { sectionHeader(title = stringResource(handNameRes(hand))) }
                FingerprintLabel.entries.forEach { finger ->
                    item {
                        pelneTroRadioItem(
                            title = stringResource(handNameRes(hand)) + " " + stringResource(fingerNameRes(finger)),
                            checked = hand == activeHand && finger == activeFinger,
                            onCheckedChange = { onItemSelected(hand, finger) },
                        )
                    }
                }
            }
        }
    }
}
