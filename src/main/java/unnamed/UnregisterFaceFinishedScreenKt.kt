/*
 * Shows a full-screen message after a face is unregistered: an image, a text and a bottom button
 * dock. They are laid out with ConstraintLayout inside the theme, a surface and a scaffold whose
 * top bar is empty. The only interaction is the continue button, which calls onNavigateBack, and
 * the screen keeps no state of its own.
 */
package unnamed

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import unnamed.TextLabel.paragraphMediumText

/**
 * Gap from the layout's top edge to the image, while ReferenceSpacing below separates the image's
 * bottom from the message.
 */
private val TopSpacing = 80.0.dp
private val ReferenceSpacing = 90.0.dp

@Composable
fun UnregisterFaceFinishedScreen(
    onNavigateBack: () -> Unit,
) {
    MainTheme {
        Surface {
            Scaffold(
                topBar = {},
            ) { paddingValues ->
                ConstraintLayout(modifier = Modifier
                    .padding(paddingValues)
                    .fillMaxSize()
                ) {
                    // The message is anchored to the image's bottom rather than to the parent, so
                    // a taller image pushes the message further down.
                    val (faceImage, message, button) = createRefs()

                    Image(
                        modifier = Modifier.constrainAs(faceImage) {
                            top.linkTo(anchor = parent.top, margin = TopSpacing)
                            // Linking both start and end to the parent centres the image
                            // horizontally, and the message and dock use the same pair.
                            start.linkTo(anchor = parent.start)
                            end.linkTo(anchor = parent.end)
                        },
                        painter = painterResource(id = R.drawable.ic_smartrack),
                        contentDescription = null,
                    )

                    paragraphMediumText(
                        modifier = Modifier.constrainAs(message) {
                            top.linkTo(anchor = faceImage.bottom, margin = ReferenceSpacing)
                            start.linkTo(anchor = parent.start)
                            end.linkTo(anchor = parent.end)
                        },
                        text = stringResource(R.string.face_is_unregistered)
                    )

                    PelneTroButtonDock(
                        modifier = Modifier.constrainAs(button) {
                            // Only the bottom edge is constrained vertically, so the dock stays
                            // pinned to the bottom of the padded area whatever sits above it.
                            bottom.linkTo(anchor = parent.bottom)
                            start.linkTo(anchor = parent.start)
                            end.linkTo(anchor = parent.end)
                        }
                    ) {
                        // The click just forwards to onNavigateBack with no arguments, which
                        // leaves the actual navigation to the caller.
                        primaryButton(
                            text = stringResource(R.string.continue_text),
                            onClick = { onNavigateBack() }
                        )
                    }
                }
            }
        }
    }
}
