/*
 * Builds the Compose screen shown once an entry code has been created: a product image at the top,
 * an explanatory paragraph below it and a two-button dock at the bottom. These sit in a
 * ConstraintLayout inside a Scaffold, whose top bar comes from CreateEntryCodeCompleteTopBar. The
 * caller's two callbacks are wired straight to the dock's buttons.
 */
package unnamed

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.constraintlayout.compose.ConstraintLayout

/**
 * Both callbacks default to empty lambdas, so the buttons render but do nothing unless the caller
 * supplies handlers.
 */
@Composable
fun CreateEntryCodeCompleteScreen(
    productImageUrl: String,
    onFirstAction: () -> Unit = {},
    onSecondAction: () -> Unit = {}
) {
    MainTheme {
        Surface {
            Scaffold (
                topBar = CreateEntryCodeCompleteTopBar.content
            ) { innerPadding ->
                val padding = AppTheme.spacings.Padding_Screen_Edge
                // Applying innerPadding keeps the content below the top bar, and fillMaxHeight
                // makes the parent's bottom edge the screen bottom, where the dock anchors.
                ConstraintLayout(
                    Modifier
                        .padding(innerPadding    )
                        .fillMaxHeight()
                ) {
                    // Refs are bound by position, so the numbering in the names does not reflect
                    // vertical order: constraintRef1 is the image, constraintRef2 the text and
                    // constraintRef3 the dock.
                    val (constraintRef2, constraintRef3, constraintRef1) = createRefs()

                    ProductImage(
                        Modifier
                            .constrainAs(constraintRef1) {
                                top.linkTo(parent.top)
                            },
                        productImageUrl
                    )

                    PelneTroTextComposables.paragraphMediumText(
                        modifier = Modifier
                            .padding(start = padding, end = padding)
                            .constrainAs(constraintRef2) {
                                // The gap below the image reuses the screen-edge spacing, so it
                                // matches the text's side insets.
                                top.linkTo(constraintRef1.bottom, margin = padding)
                            },
                        stringResource(R.string.smart_res_backup_create_entry_code_complete_body)

                    )

                    // The primary top button calls onFirstAction, and the tertiary "done" button
                    // calls onSecondAction.
                    PelneTroDoubleButtonDock(
                        modifier = Modifier.constrainAs(constraintRef3) {
                            bottom.linkTo(parent.bottom)
                        },
                        topButton = {
                            primaryButton(
                                text = stringResource(R.string.smart_res_backup_create_entry_code_complete_create_entry_code),
                                onClick =onFirstAction
                            )
                        } ,
                        botButton = {
                            tertiaryButton(
                                text = stringResource(R.string.smart_res_common_done),
                                onClick = onSecondAction
                            )
                        }
                    )
                }
                // Registered but disabled, so back presses are not intercepted here
                BackHandler(
                    enabled = false,
                    onBack = {}
                )
            }
        }
    }
}

/** The screen's top bar: the entry code setup's title (no file gives the complete screen its own). */
internal object CreateEntryCodeCompleteTopBar {
    /**
     * Held as a composable lambda value so the Scaffold can take it directly as its topBar slot.
     */
    val content: @Composable () -> Unit = {
        AppTopBar(title = stringResource(R.string.set_entry_code_title))
    }
}
