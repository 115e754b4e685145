/*
 * Builds the scrollable body of the Matter pairing screen. It shows the pairing code, a copy
 * button and paragraphs from HTML string resources, and deviceHasMatterQrCode picks between two
 * layouts. MatterConnectContent is the entry point. Its copy callback writes the code to the
 * clipboard and then calls the caller's onPairingCodeCopied. CopyPairingCode keeps its own copied
 * flag, which swaps the button for a confirmation for three seconds through AnimatedContent.
 */
package unnamed

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.fromHtml
import androidx.compose.ui.unit.dp
import com.bradalia.luna.ui.settings.matter.setup.connect.MatterConnectData
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import unnamed.TextLabel.paragraphMediumAnnotatedText
import unnamed.TextLabel.paragraphSmallAnnotatedText

/**
 * Layout used when the device has a Matter QR code: the explanatory paragraph comes first, then
 * the code, then the copy button.
 */
@Composable
internal fun ColumnScope.ContentForLockWithMatterQr(
    pairingCode: String,
    onPairingCodeCopied: () -> Unit
) {
    val paragraphText = AnnotatedString.fromHtml(
        htmlString = stringResource(id = R.string.matter_connect_copy_1)
    )

    paragraphMediumAnnotatedText(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                top = AppTheme.spacing.medium,
                bottom = AppTheme.spacing.large
            )
            .padding(horizontal = AppTheme.spacing.small),
        text = paragraphText
    )

    MatterCode(pairingCode)

    Spacer(modifier = Modifier.height(AppTheme.spacing.medium))

    CopyPairingCode(
        onPairingCodeCopied = onPairingCodeCopied
    )
}

/**
 * Layout used without a QR code: after a fixed 68.dp top gap, the code and copy button come first,
 * and the paragraph follows a 56.dp gap.
 */
@Composable
internal fun ColumnScope.ContentForLockWithoutMatterQr(
    pairingCode: String,
    onPairingCodeCopied: () -> Unit
) {
    Spacer(modifier = Modifier.height(68.dp))

    MatterCode(pairingCode)

    Spacer(modifier = Modifier.height(AppTheme.spacing.medium))

    CopyPairingCode(
        onPairingCodeCopied = onPairingCodeCopied
    )

    Spacer(modifier = Modifier.height(56.dp))

    val paragraphText = AnnotatedString.fromHtml(
        htmlString = stringResource(id = R.string.matter_connect_copy_2)
    )

    paragraphMediumAnnotatedText(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                top = AppTheme.spacing.small
            )
            .padding(horizontal = AppTheme.spacing.small),
        text = paragraphText
    )
}

/**
 * Tertiary-coloured button with an icon and a bold label; the copy and confirmation states share
 * it and differ only in painter and text.
 */
@Composable
internal fun CopyButton(
    onClick: () -> Unit,
    painter: Painter,
    text: String
) {
    Button(
        onClick = onClick,
        colors = tertiaryColors(),
        contentPadding = PaddingValues(
            start = AppTheme.spacing.small,
            top = AppTheme.spacing.secondarySmall,
            end = AppTheme.spacing.medium,
            bottom = AppTheme.spacing.secondarySmall
        )
    ) {
        // A null contentDescription marks the icon as decorative, so accessibility services read
        // only the label.
        Icon(
            painter = painter,
            contentDescription = null
        )

        Text(
            modifier = Modifier
                .padding(
                    start = 10.dp
                ),
            text = text,
            style = AppTheme.typography.bodyBold
        )
    }
}

@Composable
private fun CopyPairingCode(
    onPairingCodeCopied: () -> Unit,
) {
    // Kept with remember rather than rememberSaveable, so the flag resets to false whenever this
    // composable re-enters composition.
    var copied by remember {
        mutableStateOf(false)
    }
    // The scope is tied to this composable's composition, so a pending revert is cancelled if the
    // button leaves the screen before the three seconds end.
    val coroutineScope = rememberCoroutineScope()

    AnimatedContent(
        targetState = copied,
        transitionSpec = {
            fadeIn() togetherWith fadeOut()
        }
    ) {
        // it is the target state being shown. Both branches share the same click logic: every
        // click copies again, but only a click made while copied is false starts the timer. For
        // example, a click at 0s sets copied and schedules the revert at 3s; a click at 1s copies
        // again but launches nothing, so the revert still happens at 3s.
        if (it) {
            CopyButton(
                onClick = {
                    onPairingCodeCopied()
                    if (!copied) {
                        copied = true
                        // Revert to the copy button after three seconds
                        coroutineScope.launch {
                            delay(3000)
                            copied = false
                        }
                    }
                },
                painter = IconType.CHECK.painterResource,
                text = stringResource(id = R.string.matter_connect_code_copied)
            )
        } else {
            CopyButton(
                onClick = {
                    onPairingCodeCopied()
                    if (!copied) {
                        copied = true
                        // Revert to the copy button after three seconds
                        coroutineScope.launch {
                            delay(3000)
                            copied = false
                        }
                    }
                },
                painter = painterResource(id = R.drawable.ic_copy),
                text = stringResource(id = R.string.matter_connect_copy_code)
            )
        }
    }
}

@Composable
internal fun ColumnScope.MatterConnectContent(
    matterData: MatterConnectData,
    contentParams: MatterConnectContentParams,
    manager: ClipboardManager = LocalClipboardManager.current,
    onPairingCodeCopied: () -> Unit
) {
    // Remembered so the scroll position survives recomposition.
    val state = rememberScrollState()

    // weight(1f) needs a parent Column, which is why this function extends ColumnScope. The column
    // takes the height left over by its siblings and scrolls when the content is taller.
    Column(
        modifier = Modifier
            .weight(1f)
            .fillMaxWidth()
            .verticalScroll(state),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        if (contentParams.deviceHasMatterQrCode) {
            // Both layouts get the same wrapper, which puts the pairing code on the clipboard
            // before calling the caller's callback. Callers can therefore rely on the clipboard
            // already holding the code when onPairingCodeCopied runs.
            ContentForLockWithMatterQr(
                pairingCode = matterData.pairingCode,
                onPairingCodeCopied = {
                    manager.setText(
                        AnnotatedString(matterData.pairingCode)
                    )
                    onPairingCodeCopied()
                }
            )
        } else {
            ContentForLockWithoutMatterQr(
                pairingCode = matterData.pairingCode,
                onPairingCodeCopied = {
                    manager.setText(
                        AnnotatedString(matterData.pairingCode)
                    )
                    onPairingCodeCopied()
                }
            )
        }

        // This paragraph is added below whichever layout was chosen above, so it can appear with
        // or without the QR layout.
        if (contentParams.recommendGoogleHome) {
            val paragraphText = AnnotatedString.fromHtml(
                htmlString = stringResource(id = R.string.matter_connect_copy_3)
            )

            paragraphSmallAnnotatedText(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        top = AppTheme.spacing.medium
                    )
                    .padding(horizontal = AppTheme.spacing.small),
                text = paragraphText
            )
        }
    }
}
