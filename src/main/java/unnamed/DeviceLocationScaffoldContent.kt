/*
 * Chooses the scaffold body for the device location screen from the isEmpty flag. While the flag
 * is true, the body is a centered progress spinner, and otherwise it is the constrained
 * list-and-buttons layout. Content receives the scaffold's inner padding and applies it first in
 * both branches, so content stays inside the area the scaffold leaves free. List data and
 * callbacks are held as constructor values and forwarded unchanged.
 */
package unnamed

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.constraintlayout.compose.ConstraintLayout
import com.bradalia.luna.model.UniversalDeviceLocation

class DeviceLocationScaffoldContent(
    private val isEmpty: Boolean,
    private val locations: List<UniversalDeviceLocation>,
    private val selectedLocation: UniversalDeviceLocation?,
    private val onLocationSelected: (UniversalDeviceLocation) -> Unit,
    private val isActionEnabled: Boolean,
    private val onActionClick: () -> Unit,
    private val onSecondaryClick: () -> Unit
) {
    @Composable
    fun Content(paddingValues: PaddingValues) {
        // When isEmpty is true only the spinner is composed, so neither the list nor either button
        // appears.
        if (isEmpty) {
            Column(
                modifier = Modifier
                    .padding(paddingValues)
                    .fillMaxSize(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {

                PelneTroProgressSpinner()
            }

        } else {
            // Scaffold padding is applied before fillMaxSize and the theme's top padding after it,
            // so the extra top gap lies inside the filled area rather than outside it.
            val modifier = Modifier
                .padding(paddingValues)
                .fillMaxSize()
                .padding(
                    top = AppTheme.dimensions.topPadding
                )

            ConstraintLayout(modifier = modifier) {

                // The layout's own scope is passed in, so the refs and constraints created there
                // belong to this ConstraintLayout.
                ConstrainedContentLambda(
                    scope = this,
                    locations = locations,
                    selectedLocation = selectedLocation,
                    onLocationSelected = onLocationSelected,
                    isActionEnabled = isActionEnabled,
                    onActionClick = onActionClick,
                    onSecondaryClick = onSecondaryClick
                ).invoke()

            }

        }
    }

}
