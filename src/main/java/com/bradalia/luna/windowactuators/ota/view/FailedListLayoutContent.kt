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
import unnamed.AppText
import unnamed.AppTheme
import unnamed.FailedFooter
import unnamed.IconMessage
import unnamed.IconType
import unnamed.PrimaryButton
import unnamed.SecondaryButton

/**
 * Content lambda for a ConstraintLayout: a scrollable failure list above a footer holding the
 * retry and later buttons.
 */
class FailedListLayoutContent(
    private val scope: ConstraintLayoutScope,
    private val onLayoutChanged: () -> Unit,
    private val messages: List<String>,
    private val onTryAgain: () -> Unit,
    private val onUpdateLater: () -> Unit,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Read before reset so the value after composing can be compared; a difference means the
        // helpers changed and onLayoutChanged fires.
        val helpersHashCode = scope.helpersHashCode
        // Clears refs left from an earlier composition, so createRefs below starts from an empty
        // set each time.
        scope.reset()
        with(scope) {
            val (scrollContent, footer) = createRefs()
            LazyColumn(
                modifier = Modifier.constrainAs(ref = scrollContent) {
                    centerHorizontallyTo(parent)
                    top.linkTo(parent.top)
                    bottom.linkTo(footer.top)
                    // Height spans parent top to footer top, so a long list scrolls above the
                    // footer rather than overlapping it.
                    height = Dimension.fillToConstraints
                }
            ) {
                item {
                    AppText(
                        modifier = Modifier.padding(
                            AppTheme.dimens().start,
                            AppTheme.dimens().top,
                            AppTheme.dimens().start,
                            AppTheme.dimens().bottom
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
                // One row per message; with an empty list only the hint shows.
                items(messages) { message ->
                    IconMessage(
                        message = message,
                        icon = IconType.EXCLAMATION_CIRCLE.resId,
                        iconColor = AppTheme.colors().error,
                    )
                }
            }
            FailedFooter(
                modifier = Modifier.constrainAs(
                    ref = footer,
                    constrainBlock = {
                        bottom.linkTo(parent.bottom)
                        start.linkTo(parent.start)
                        end.linkTo(parent.end)
                    }
                ),
                tryAgain = {
                    PrimaryButton(
                        text = stringResource(R.string.try_again),
                        onClick = onTryAgain
                    )
                },
                updateLater = {
                    SecondaryButton(
                        text = stringResource(R.string.all_update_later),
                        onClick = onUpdateLater
                    )
                }
            )
        }
        // Notify when the layout helpers changed during this composition
        if (scope.helpersHashCode != helpersHashCode) {
            onLayoutChanged()
        }
    }
}
