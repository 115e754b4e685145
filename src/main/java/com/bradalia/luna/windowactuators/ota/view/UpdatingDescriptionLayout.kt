/*
 * Places an updating screen inside a caller's ConstraintLayout scope. A description paragraph is
 * anchored at the top, a progress spinner showing the given title is centered in the parent, and a
 * dock holding a continue button sits at the bottom. Each child is tied to its reference through
 * this package's shared constraint objects. The invoke call must run inside the scope's content,
 * because it resets the scope and creates the references itself.
 */
package com.bradalia.luna.windowactuators.ota.view

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.constraintlayout.compose.ConstraintLayoutScope
import com.bradalia.bennu.R
import unnamed.AppTheme
import unnamed.PelneTroButtonDock
import unnamed.PelneTroProgressSpinner
import unnamed.TextLabel

class UpdatingDescriptionLayout(
    private val scope: ConstraintLayoutScope,
    val onLayoutChanged: () -> Unit,
    private val title : String,
    val onContinue: () -> Unit
)
{

    @Composable
    operator fun invoke() {
        // Resetting first keeps the references created below the same on each recomposition
        // instead of accumulating new ones.
        scope.reset()

        // headlineRef is attached to the description paragraph, descriptionRef to the spinner, and
        // continueButtonRef to the dock.
        val (headlineRef, descriptionRef, continueButtonRef) = scope.createRefs()

        val description = stringResource(R.string.wa_ota_update_updating_description)

        with(scope) {
            TextLabel.paragraphMediumText(
                modifier =
                Modifier.padding(
                    horizontal =
                    AppTheme.dimens.horizontalPadding
                ).padding(
                    top =
                    AppTheme.dimens.topPadding
                ).constrainAs(
                    headlineRef,
                    TopToParentConstraint
                ),
                text =
                description
            )

            PelneTroProgressSpinner(
                Modifier.constrainAs(
                    descriptionRef,
                    EdgesToParentConstraint
                ),
                title
            )


            PelneTroButtonDock(
                Modifier.constrainAs(
                    continueButtonRef,
                    BottomSidesConstraint
                ),
                buttons = { ContinueButtonContent(onContinue)() }
            )
        }
    }
}
