/*
 * Lays out the location list above a two-button dock inside a ConstraintLayout scope that the
 * caller supplies. TopConstraintBlock holds the dock's reference and stretches the list between
 * the parent's top and that edge. BottomConstraintBlock pins the dock to the parent's bottom.
 * Selection, the enabled flag and the click handlers pass through unchanged to the list, to
 * ActionButtonContent and to SecondaryButtonContent.
 */
package unnamed

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.constraintlayout.compose.ConstraintLayoutScope
import com.bradalia.luna.model.UniversalDeviceLocation

class ConstrainedContentLambda(
    private val scope: ConstraintLayoutScope,
    private val locations: List<UniversalDeviceLocation>,
    private val selectedLocation: UniversalDeviceLocation?,
    private val onLocationSelected: (UniversalDeviceLocation) -> Unit,
    private val onActionClick: () -> Unit,
    private val onSecondaryClick: () -> Unit,
    private val isActionEnabled: Boolean
) {
    @Composable
    operator fun invoke() {
        // Both references are created together so the list's constraint can name the dock's
        // reference even though the dock is composed after the list.
        val (locationListRef, bottomBarRef) = scope.createRefs()

        // The list fills the space between the top of the parent and the button dock.
        with(TopConstraintBlock(bottomBarRef)) {

            // constrainAs is a member extension of ConstraintLayoutScope, so it is reachable only
            // inside with(scope). The outer with supplies linkTopAndBottom to the constrain block.
            with(scope) {
                LocationListContent(
                    modifier = Modifier
                        .fillMaxWidth()
                        .constrainAs(
                            locationListRef,
                            constrainBlock = {

                                linkTopAndBottom(this@constrainAs)
                            }
                        ),
                    locations = locations,
                    selectedLocation = selectedLocation,
                    onLocationSelected = onLocationSelected
                )

            }
        }

        // The object receiver makes linkBottomToParent callable inside the dock's constrain block.
        with(BottomConstraintBlock) {

            with(scope) {
                // The dock wraps its own height, so its measured size decides how much vertical
                // room remains for the list above it. The top slot holds the save button and the
                // bottom slot holds the cancel button.
                PelneTroDoubleButtonDock(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .constrainAs(
                            bottomBarRef,
                            constrainBlock = {

                                linkBottomToParent(this@constrainAs)
                            }
                        ),
                    topButton = {

                        ActionButtonContent(
                            isEnabled = isActionEnabled,
                            onClick = onActionClick
                        ).Content()

                        },
                    botButton = {

                        SecondaryButtonContent(
                            onClick = onSecondaryClick
                        ).Content()

                    }
                )

            }
        }
    }

}
