/*
 * Shows the button configuration types a user can pick from and passes the chosen type back to the
 * caller. The composable wraps everything in MainTheme and a full-size Surface. A Scaffold takes
 * its top bar from MountYourDeviceButtonSingletons, and ConstraintLayout places a header label
 * above a LazyColumn. Rows come from listButtonTypes, and the screen keeps no state of its own.
 */
package unnamed

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.constraintlayout.compose.ConstraintLayout

@Composable
fun MountYourDeviceButtonConfigurationScreen(
    onButtonTypeClick: (ButtonConfigType) -> Unit,
) {

    MainTheme {
        Surface(modifier = Modifier.fillMaxSize()) {

            // paddingsValues holds the space the Scaffold reserves for its top bar; applying it
            // keeps the content from drawing underneath.
            Scaffold(topBar = MountYourDeviceButtonSingletons.buttonTextLambda, content = { paddingsValues ->
                ConstraintLayout(
                    modifier = Modifier
                        .padding(paddingsValues)
                        .fillMaxSize(),
                ) {
                    // Two references let the list be anchored relative to the label.
                    val (buttonText, list) = createRefs()

                    val horizontal = AppTheme.dimens.horizontal
                    val vertical = AppTheme.dimens.vertical

                    TextLabel.paragraphMediumResText(
                        modifier = Modifier.Companion
                            .padding(horizontal = horizontal)
                            .constrainAs(buttonText) {
                                top.linkTo(parent.top, margin = vertical)
                            },
                        textResId = R.string.list_button_types
                    )

                    LazyColumn(
                        modifier = Modifier.Companion
                            .constrainAs(list) {
                                // The list is tied to the label's bottom, so it always starts
                                // below the header; the gap uses the horizontal dimension.
                                top.linkTo(buttonText.bottom, margin = horizontal)
                            }
                    ) {
                        // Each click closure captures its own buttonType, so the callback receives
                        // the tapped entry.
                        items(listButtonTypes) { buttonType ->
                            pelneTroListItemWithIcon(
                                title = stringResource(buttonType.typeTitle),
                                subtitle = stringResource(buttonType.typeDescription),
                                onClick = { onButtonTypeClick(buttonType) }
                            )
                        }
                    }
                }

            })
        }
    }
}

/**
 * A getter, so each read builds a fresh two-element list; panic button first, doorbell second,
 * sets the on-screen order.
 */
val listButtonTypes: List<ButtonConfigType>
    get() = listOf(ButtonConfigType.PANIC_BUTTON, ButtonConfigType.DOORBELL_BUTTON)
