/*
 * Builds the step inside a Scaffold whose top bar's arrow calls onBack and whose mark calls
 * onClose; the body is one vertically scrolling column, so the action button scrolls with the
 * texts rather than staying pinned. Only Emphasized items are rebuilt as a semi-bold annotated
 * string; the other two kinds pass their text through unchanged.
 */
package unnamed

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle

/**
 * One troubleshooting step: the step label, a subtitle, the step's texts in list order (Emphasized
 * ones in semi-bold; Linked ones carry their own link annotations) and the action button at the
 * end. Back and close are separate callbacks.
 */
@Composable
internal fun OptionsScreen(
    title: String,
    stepText: String,
    subTitle: String,
    textList: List<StyledText>,
    actionButtonText: String,
    onActionButtonClickListener: () -> Unit,
    onBack: () -> Unit,
    onClose: () -> Unit,
) {
    // The Scaffold's padding is applied before the scroll, keeping content below the top bar, and
    // the horizontal padding after it, inside the scrolled content.
    Scaffold(
        topBar = {
            AppTopBar(
                title = title,
                navIconRes = IconType.ARROW_LEFT.resId,
                onNavClick = onBack,
                actionIconRes = IconType.XMARK.resId,
                onActionClick = onClose,
            )
        },
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = AppDimens.current.horizontalPadding),
        ) {
            verticalSpacer16()
            TextLabel.labelSmallText(text = stepText)
            verticalSpacer8()
            TextLabel.headerSmallText(text = subTitle)
            // Each item's 16 spacer comes before it, so an empty list leaves the subtitle followed
            // straight by the 32 spacer and the button.
            textList.forEach { item ->
                verticalSpacer16()
                TextLabel.paragraphMediumAnnotatedText(
                    text = when (item) {
                        is StyledText.Emphasized -> buildAnnotatedString {
                            // The semi-bold style spans the whole item text.
                            withStyle(SpanStyle(fontWeight = FontWeight.SemiBold)) { append(item.text) }
                        }
                        is StyledText.Regular, is StyledText.Linked -> item.text
                    },
                )
            }
            verticalSpacer32()
            primaryButton(text = actionButtonText, onClick = onActionButtonClickListener)
            verticalSpacer16()
        }
    }
}
