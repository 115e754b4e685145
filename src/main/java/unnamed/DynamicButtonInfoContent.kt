/*
 * Lays out an information screen in a ConstraintLayout with three stacked parts: a header at the
 * top, a scrolling column of message text in the middle, and an optional dock of up to three
 * buttons pinned to the bottom. The header is either caller-supplied content or a product image.
 * The text column stretches from the header's bottom edge to the dock's top edge, or to the screen
 * bottom when no label is given. Which labels are non-null decides which dock is built and where
 * each button sits in it.
 */
package unnamed

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextAlign
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension

@Composable
fun DynamicButtonInfoContent(
    innerPadding: PaddingValues,
    boxContent: @Composable (() -> Unit)?,
    imageUrl: String?,
    hasImage: Boolean,
    imageScale: ContentScale?,
    primaryLabel: String?,
    secondaryLabel: String?,
    tertiaryLabel: String?,
    primaryAction: () -> Unit,
    secondaryAction: () -> Unit,
    tertiaryAction: () -> Unit,
    centerText: Boolean,
    infoMessage: String,
    subInfoMessage: String?,
    primaryTag: String,
    secondaryTag: String,
    tertiaryTag: String,
) {
    // innerPadding is applied before fillMaxSize, so the layout fills only the area inside that
    // padding, and every link to parent below is measured from the padded edges.
    ConstraintLayout(
        modifier = Modifier
            .padding(innerPadding)
            .fillMaxSize(),
    ) {
        // These three references tie the parts together: the column hangs from imageRef and, when
        // any button exists, stops at buttonsRef.
        val (imageRef, contentRef, buttonsRef) = createRefs()

        // Pins the header to the top and both sides with no bottom link, so its height comes from
        // its own content and the text area below grows or shrinks with it.
        val imageModifier = Modifier.constrainAs(imageRef) {
            top.linkTo(parent.top)
            start.linkTo(parent.start)
            end.linkTo(parent.end)
        }
        // A custom header replaces the product image when one is supplied.
        if (boxContent == null && (imageUrl != null || hasImage)) {
            // Reached only when boxContent is null and either a URL is given or hasImage is set,
            // so imageUrl can still be null here when hasImage alone is true. A null imageScale
            // falls back to ContentScale.Fit.
            ProductImage(
                modifier = imageModifier.testTag("productImage"),
                imageUrl = imageUrl,
                scale = imageScale ?: ContentScale.Fit,
            )
        } else {
            // Also taken when there is no header at all. The Box is then empty but still claims
            // imageRef, so the column's top constraint always has an anchor.
            Box(
                modifier = imageModifier,
            ) {
                boxContent?.invoke()
            }
        }

        // One theme spacing value sets the column's side and top padding and the gap between
        // paragraphs. No bottom padding is applied, so the text runs up to the dock's top edge.
        val spacing = AppTheme.dimensions.spacing
        // Remembered so the scroll position of the message text survives recomposition.
        val scrollState = rememberScrollState()
        // A non-null label is what enables each button. The matching action and tag are used only
        // when that label is present.
        val hasPrimary = primaryLabel != null
        val hasSecondary = secondaryLabel != null
        val hasTertiary = tertiaryLabel != null

        Column(
            modifier = Modifier
                .constrainAs(contentRef) {
                    top.linkTo(imageRef.bottom)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                    // Links to buttonsRef only when one of the when branches below will constrain
                    // a dock to it. With no labels, nothing uses buttonsRef, so the column runs to
                    // the parent's bottom instead.
                    if (hasPrimary || hasSecondary || hasTertiary) {
                        bottom.linkTo(buttonsRef.top)
                    } else {
                        bottom.linkTo(parent.bottom)
                    }
                    // Both dimensions fill the space between the constraints, which gives the
                    // column a bounded height. verticalScroll then scrolls any text taller than
                    // the gap between header and dock.
                    width = Dimension.fillToConstraints
                    height = Dimension.fillToConstraints
                }
                .padding(
                    start = spacing,
                    top = spacing,
                    end = spacing,
                )
                .verticalScroll(scrollState),
            verticalArrangement = Arrangement.spacedBy(
                space = spacing,
                alignment = Alignment.Top,
            ),
            horizontalAlignment = if (centerText) Alignment.CenterHorizontally else Alignment.Start,
        ) {
            // With centerText, the text wraps its own width, the column centers it, and
            // TextAlign.Center handles multi-line text. Otherwise it fills the width, and a null
            // textAlign leaves alignment to paragraphMediumText.
            PelneTroTextComposables.paragraphMediumText(
                modifier = if (centerText) {
                    Modifier.testTag("infoMessage")
                } else {
                    Modifier
                        .fillMaxWidth()
                        .testTag("infoMessage")
                },
                text = infoMessage,
                textAlign = if (centerText) {
                    TextAlign.Center
                } else {
                    null
                },
            )
            // An optional second paragraph, styled and tagged the same way. spacedBy places one
            // spacing gap between the two paragraphs.
            if (subInfoMessage != null) {
                PelneTroTextComposables.paragraphMediumText(
                    modifier = if (centerText) {
                        Modifier.testTag("subInfoMessage")
                    } else  {
                        Modifier
                            .fillMaxWidth()
                            .testTag("subInfoMessage")
                    },
                    text = subInfoMessage,
                    textAlign = if (centerText) {
                        TextAlign.Center
                    } else {
                        null
                    },
                )
            }
        }

        when {
            // Branches are tested from most labels to fewest, so the all-three case must come
            // first; with all three labels set, the next branch's condition would also be true.
            // For example, primary and tertiary set with secondary null fails the first two checks
            // and lands in the third.
            hasPrimary && hasSecondary && hasTertiary -> {
                PelneTroTripleButtonDock(
                    modifier = Modifier.constrainAs(buttonsRef) {
                        start.linkTo(parent.start)
                        end.linkTo(parent.end)
                        bottom.linkTo(parent.bottom)
                    },
                    firstText = primaryLabel,
                    firstOnClick = primaryAction,
                    secondText = secondaryLabel,
                    secondOnClick = secondaryAction,
                    thirdText = tertiaryLabel,
                    thirdOnClick = tertiaryAction,
                )
            }

            // In the two-button docks the higher-ranked button goes on top: primary above
            // secondary, primary above tertiary, secondary above tertiary.
            hasPrimary && hasSecondary -> {
                PelneTroDoubleButtonDock(
                    modifier = Modifier.constrainAs(buttonsRef) {
                        start.linkTo(parent.start)
                        end.linkTo(parent.end)
                        bottom.linkTo(parent.bottom)
                    },
                    topButton = {
                        TaggedPrimaryButtonContent(
                            tag = primaryTag,
                            text = primaryLabel,
                            onClick = primaryAction,
                        )
                    },
                    botButton = {
                        TaggedSecondaryButtonContent(
                            tag = secondaryTag,
                            text = secondaryLabel,
                            onClick = secondaryAction,
                        )
                    },
                )
            }

            // The tertiary button is always drawn with TaggedFullWidthButtonA, whether it sits
            // alone or below another button.
            hasPrimary && hasTertiary -> {
                PelneTroDoubleButtonDock(
                    modifier = Modifier.constrainAs(buttonsRef) {
                        start.linkTo(parent.start)
                        end.linkTo(parent.end)
                        bottom.linkTo(parent.bottom)
                    },
                    topButton = {
                        TaggedPrimaryButtonContent(
                            tag = primaryTag,
                            text = primaryLabel,
                            onClick = primaryAction,
                        )
                    },
                    botButton = {
                        TaggedFullWidthButtonA(
                            tag = tertiaryTag,
                            text = tertiaryLabel,
                            onClick = tertiaryAction,
                        )
                    },
                )
            }

            hasSecondary && hasTertiary -> {
                PelneTroDoubleButtonDock(
                    modifier = Modifier.constrainAs(buttonsRef) {
                        start.linkTo(parent.start)
                        end.linkTo(parent.end)
                        bottom.linkTo(parent.bottom)
                    },
                    topButton = {
                        TaggedSecondaryButtonContent(
                            tag = secondaryTag,
                            text = secondaryLabel,
                            onClick = secondaryAction,
                        )
                    },
                    botButton = {
                        TaggedFullWidthButtonA(
                            tag = tertiaryTag,
                            text = tertiaryLabel,
                            onClick = tertiaryAction,
                        )
                    },
                )
            }

            // Single-button cases are reached only when exactly one label is non-null, because
            // every combination of two labels was tested above.
            hasPrimary -> {
                PelneTroButtonDock(
                    modifier = Modifier.constrainAs(buttonsRef) {
                        start.linkTo(parent.start)
                        end.linkTo(parent.end)
                        bottom.linkTo(parent.bottom)
                    },
                    buttons = {
                        TaggedPrimaryButtonContent(
                            tag = primaryTag,
                            text = primaryLabel,
                            onClick = primaryAction,
                        )
                    },
                )
            }

            hasSecondary -> {
                PelneTroButtonDock(
                    modifier = Modifier.constrainAs(buttonsRef) {
                        start.linkTo(parent.start)
                        end.linkTo(parent.end)
                        bottom.linkTo(parent.bottom)
                    },
                    buttons = {
                        TaggedSecondaryButtonContent(
                            tag = secondaryTag,
                            text = secondaryLabel,
                            onClick = secondaryAction,
                        )
                    },
                )
            }

            // When all labels are null, no branch matches and the empty else draws no dock. This
            // agrees with the column's fallback link to the parent bottom.
            hasTertiary -> {
                PelneTroButtonDock(
                    modifier = Modifier.constrainAs(buttonsRef) {
                        start.linkTo(parent.start)
                        end.linkTo(parent.end)
                        bottom.linkTo(parent.bottom)
                    },
                    buttons = {
                        TaggedFullWidthButtonA(
                            tag = tertiaryTag,
                            text = tertiaryLabel,
                            onClick = tertiaryAction,
                        )
                    },
                )
            }

            else -> {}
        }
    }
}
