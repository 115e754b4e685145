/*
 * Fills the available space with a themed surface and renders a scaffold that lays out a title,
 * optional texts, optional custom content and up to five action callbacks. Button test tags the
 * caller leaves null are replaced with fixed names before the scaffold is built. Every other
 * argument passes straight through, so the order of the positional arguments must match the
 * scaffold's parameter list.
 */
package unnamed

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale

/**
 * Apart from modifier and the three tags, every parameter is forwarded unchanged; optional ones
 * default to null, false, no-op lambdas or ContentScale.Fit.
 */
@Composable
fun DynamicButtonInformationScreen(modifier: Modifier = Modifier, title: String,
                                   content : (@Composable () -> Unit)? = null,
                                   infoMessage: String,
                                   subtitle: String? = null,
                                   showCloseIcon: Boolean = false,
                                   showBackIcon: Boolean = false,
                                   headerText: String?= null,
                                   bodyText: String? = null,
                                   footerText: String? = null,
                                   isDismissible: Boolean = false,
                                   primaryAction: () -> Unit = {},
                                   secondaryAction: () -> Unit = {},
                                   tertiaryAction: () -> Unit = {},
                                   fourthAction: () -> Unit = {},
                                   fifthAction: () -> Unit = {},
                                   footnote: String? = null,
                                    contentScale: ContentScale = ContentScale.Fit,
                                    isCompact :Boolean = false,
                                   primaryButtonTag: String? = null,
                                   secondaryButtonTag: String? = null,
                                   tertiaryButtonTag: String? = null,
) {
    // Each tag falls back through orDefault to a fixed name like "primaryButton", which gives
    // tests a stable handle when the caller passes none.
    val safePrimaryBtnTag = primaryButtonTag.orDefault("primaryButton")
    val safeSecBtnTag = secondaryButtonTag.orDefault("secondaryButton")
    val safeThirdBtnTag = tertiaryButtonTag.orDefault("tertiaryButton")
    MainTheme {
        Surface(modifier = modifier.fillMaxSize()) {
            // Arguments are positional, and secondaryAction comes before primaryAction here, so
            // reordering this list or the scaffold's parameters would silently swap callbacks of
            // the same type.
            DynamicButtonInformationScreenScaffold(
                showCloseIcon,
                showBackIcon,
                title,
                secondaryAction,
                primaryAction,
                content,
                footnote,
                isCompact,
                contentScale,
                headerText,
                bodyText,
                footerText,
                tertiaryAction,
                fourthAction,
                fifthAction,
                isDismissible,
                infoMessage,
                subtitle,
                safePrimaryBtnTag,
                safeSecBtnTag,
                safeThirdBtnTag
            ).Content()
        }
    }
}
