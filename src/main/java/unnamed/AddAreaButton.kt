package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.stringResource
import androidx.navigation.findNavController

/**
 * The alarm system settings list's last row: opens the security areas flow to create an area,
 * through the device-settings graph's global action (the list is shown inside that graph).
 */
@Composable
fun AddAreaButton() {
    val view = LocalView.current
    secondaryButton(
        text = stringResource(R.string.create_area),
        onClick = { view.findNavController().navigate(R.id.action_global_nav_security_areas) },
    )
}
