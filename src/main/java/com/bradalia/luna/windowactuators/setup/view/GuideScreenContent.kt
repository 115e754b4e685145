/*
 * Lays out one screen of the hub setup guide inside a caller's ConstraintLayoutScope: a column
 * anchored to the top with a header image and step text, and a button bar anchored to the bottom.
 * The HubSetupStep read from stepState picks the texts and buttons, and it is checked once for the
 * column and once for the bar. Text comes from helper functions fed the shared states, and
 * CLOSETED and LINKING also tell the view model they were shown. Each invoke resets the scope
 * first and compares helper hashes last, so onLayoutChanged can ask for another measure.
 */
package com.bradalia.luna.windowactuators.setup.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.constraintlayout.compose.ConstraintLayoutScope
import com.bradalia.bennu.R
import com.bradalia.luna.windowactuators.model.setup.HubSetupStep
import com.bradalia.luna.windowactuators.setup.viewmodel.WindowActuatorSetupHubViewModel
import unnamed.BodyText
import unnamed.BottomButtons
import unnamed.BottomButtonsWithFooter
import unnamed.ButtonBarDefaults
import unnamed.HeadlineText
import unnamed.HeaderImage
import unnamed.LoadingMessage
import unnamed.ParagraphSpacer
import unnamed.PrimaryButton
import unnamed.ProgressSpacer
import unnamed.SectionSpacer
import unnamed.appDimensions

/**
 * Holds every input as a property so invoke takes no arguments; the MutableStates are shared with
 * the caller and only read directly here, though stepState is also handed to the step buttons.
 */
class GuideScreenContent(
    private val scope: ConstraintLayoutScope,
    private val onLayoutChanged: () -> Unit,
    private val stepState: MutableState<HubSetupStep>,
    private val titleState: MutableState<String?>,
    private val rationaleState: MutableState<Boolean>,
    private val dismissState: MutableState<Boolean>,
    private val permissionState: MutableState<Boolean>,
    private val descriptionText: String,
    private val viewModel: WindowActuatorSetupHubViewModel
) {
    @Composable
    operator fun invoke() {
        with(scope) {
            // Captured before reset so the check at the end can tell whether this pass added or
            // removed helpers.
            val __hash: Int = helpersHashCode
            // Clears the references and helpers from the previous composition so createRefs below
            // starts fresh each time.
            reset()
            val __refs = createRefs()
            // Only two references are used: __content anchors the column to the top edge and
            // __buttons pins the button bar to the bottom.
            val (__content, __buttons) = __refs
            Column(
                modifier = Modifier.constrainAs(__content) {
                    top.linkTo(parent.top)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                },
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The header image appears for every step; guideImage picks its painter from the
                // states, scaled to fill the column's width.
                HeaderImage(
                    painter = guideImage(
                        stepState,
                        titleState,
                        rationaleState,
                        dismissState,
                        permissionState
                    ),
                    contentScale = ContentScale.FillWidth
                )
                // Any null text becomes an empty string through orEmpty; for example, a null title
                // in BATTERY, the only step with a headline, gives an empty headline.
                when (currentHubStep(stepState)) {
                    HubSetupStep.BATTERY -> {
                        SectionSpacer()
                        HeadlineText(
                            Modifier.padding(horizontal = appDimensions().horizontalPadding()),
                            titleText(
                                titleState
                            ).orEmpty()
                        )
                        ParagraphSpacer()
                        // Calls the descriptionText function, passing the constructor's
                        // descriptionText string as its first argument alongside the shared
                        // states.
                        BodyText(
                            Modifier.padding(horizontal = appDimensions().horizontalPadding()),
                            descriptionText(
                                descriptionText,
                                stepState,
                                titleState,
                                rationaleState,
                                dismissState,
                                permissionState
                            ).orEmpty()
                        )
                    }

                    // HUB and CLOSETED share the same column content and differ only in the bottom
                    // bar.
                    HubSetupStep.HUB, HubSetupStep.CLOSETED -> {
                        SectionSpacer()
                        BodyText(
                            Modifier.padding(horizontal = appDimensions().horizontalPadding()),
                            descriptionText(
                                descriptionText,
                                stepState,
                                titleState,
                                rationaleState,
                                dismissState,
                                permissionState
                            ).orEmpty()
                        )
                    }

                    // LINKING shows its text as a centered loading message instead of padded body
                    // text.
                    HubSetupStep.LINKING -> {
                        ProgressSpacer()
                        LoadingMessage(
                            Modifier.align(Alignment.CenterHorizontally),
                            descriptionText(
                                descriptionText,
                                stepState,
                                titleState,
                                rationaleState,
                                dismissState,
                                permissionState
                            ).orEmpty()
                        )
                    }

                    else -> {}
                }
            }
            // The step is read again for the bottom bar; steps outside the four listed get only
            // the header image.
            when (currentHubStep(stepState)) {
                HubSetupStep.BATTERY -> {
                    BottomButtons(
                        Modifier.constrainAs(__buttons) {
                            bottom.linkTo(parent.bottom)
                            start.linkTo(parent.start)
                            end.linkTo(parent.end)
                        }
                    ) {
                        // BATTERY and HUB use their own step buttons, each given stepState, rather
                        // than calls to the view model.
                        ContinueRemoveBatteryButton(
                            stepState = stepState
                        )
                    }
                }

                HubSetupStep.HUB -> {
                    BottomButtons(
                        Modifier.constrainAs(__buttons) {
                            bottom.linkTo(parent.bottom)
                            start.linkTo(parent.start)
                            end.linkTo(parent.end)
                        }
                    ) {
                        PressHubContinueButton(
                            stepState = stepState
                        )
                    }
                }

                HubSetupStep.CLOSETED -> {
                    // Keyed on Unit, this effect runs onStepShown once when the branch enters
                    // composition, not on each recomposition; leaving CLOSETED and coming back
                    // runs it again.
                    LaunchedEffect(Unit) {
                        viewModel.onStepShown()
                    }
                    BottomButtonsWithFooter(
                        Modifier.constrainAs(__buttons) {
                            bottom.linkTo(parent.bottom)
                            start.linkTo(parent.start)
                            end.linkTo(parent.end)
                        },
                        {
                            // CLOSETED continues through the view model's onContinueClicked rather
                            // than a step button.
                            PrimaryButton(
                                textPrimary = stringResource(R.string.all_continue),
                                onClick = { viewModel.onContinueClicked() }
                            )
                        },
                        ButtonBarDefaults.footer()
                    )
                }

                // LINKING places no bar, so __buttons stays unconstrained; this branch only
                // reports the step as shown, once per entry.
                HubSetupStep.LINKING -> {
                    LaunchedEffect(Unit) {
                        viewModel.onStepShown()
                    }
                }

                else -> {}
            }
            // Helpers added or removed during composition require a new measure pass
            if (helpersHashCode != __hash) {
                // Fires only when the hash differs from the one captured at the start, so
                // recompositions that keep the same helpers trigger nothing.
                onLayoutChanged()
            }
        }
    }
}
