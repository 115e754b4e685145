/*
 * Builds the update-failed screen inside an existing ConstraintLayout scope as a scrolling list
 * above a two-button footer. On each composition the scope is reset, two references are created,
 * and the list is constrained from the parent top down to the footer's top so the two never
 * overlap. The list starts with a centred hint paragraph followed by one error-tinted row per
 * message. The footer's buttons pass clicks straight to the retry and update-later callbacks
 * supplied by the caller.
 */
package com.bradalia.luna.windowactuators.ota.view

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.Dimension
import com.bradalia.bennu.R
import unnamed.TextLabel
import unnamed.AppTheme
import unnamed.PelneTroDoubleButtonDock
import unnamed.pelneTroListItemWithIcon
import unnamed.IconType
import unnamed.primaryButton
import unnamed.secondaryButton

class FailedListLayoutContent(
    private val scope: ConstraintLayoutScope,
    private val onLayoutChanged: () -> Unit,
    private val messages: List<String>,
    private val onTryAgain: () -> Unit,
    private val onUpdateLater: () -> Unit,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Clears references and constraints left in the scope from an earlier composition, so the
        // createRefs call below starts from a fresh set.
        scope.reset()
        with(scope) {
            val (scrollContent, footer) = createRefs()
            LazyColumn(
                modifier = Modifier.constrainAs(ref = scrollContent) {
                    centerHorizontallyTo(parent)
                    top.linkTo(parent.top)
                    bottom.linkTo(footer.top)
                    // Stretches the list's height to the span between the parent top and the
                    // footer top, so the list scrolls within that space above the buttons.
                    height = Dimension.fillToConstraints
                }
            ) {
                item {
                    TextLabel.paragraphMediumText(
                        modifier = Modifier.padding(
                            AppTheme.dimens.horizontalPadding,
                            AppTheme.dimens.top,
                            AppTheme.dimens.horizontalPadding,
                            AppTheme.dimens.bottom
                        ).constrainAs(
                            ref = scrollContent,
                            constrainBlock = {
                                top.linkTo(parent.top)
                            }
                        ),
                        text = stringResource(R.string.wa_ota_update_failed_list_hint),
                        textAlign = TextAlign.Center
                    )
                }
                // One row per message, in list order; with an empty list only the hint paragraph
                // is shown.
                items(messages) { message ->
                    pelneTroListItemWithIcon(
                        title = message,
                        icon = IconType.EXCLAMATION_CIRCLE.resId,
                        iconTint = AppTheme.colors.error,
                    )
                }
            }
            // Pinned to the bottom and spanning the parent's width; its top edge is the anchor
            // that the list's bottom links to.
            PelneTroDoubleButtonDock(
                modifier = Modifier.constrainAs(
                    ref = footer,
                    constrainBlock = {
                        bottom.linkTo(parent.bottom)
                        start.linkTo(parent.start)
                        end.linkTo(parent.end)
                    }
                ),
                topButton = {
                    primaryButton(
                        text = stringResource(R.string.try_again),
                        onClick = onTryAgain
                    )
                },
                botButton = {
                    secondaryButton(
                        text = stringResource(R.string.all_update_later),
                        onClick = onUpdateLater
                    )
                }
            )
        }
    }
}
