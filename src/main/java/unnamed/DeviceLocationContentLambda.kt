/*
 * Wraps the device location top bar in a class, holding the back and help handlers and the
 * isEditable flag and passing them straight through.
 */
package unnamed

import androidx.compose.runtime.Composable

class DeviceLocationContentLambda(
    private val onBackClick: () -> Unit,
    private val onHelpClick: () -> Unit,
    private val isEditable: Boolean
) {
    @Composable
    fun Content() {
        DeviceLocationTopBarContent(
            onBackClick = onBackClick,
            onHelpClick = onHelpClick,
            isEditable = isEditable
        )
    }

}
