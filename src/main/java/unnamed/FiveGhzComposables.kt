/*
 * Holds composable content that shows PelneTroProgressSpinnerModal.
 */
package unnamed

import androidx.compose.runtime.Composable

object FiveGhzComposables {
    val spinnerContent: @Composable () -> Unit = {
        PelneTroProgressSpinnerModal()
    }
}
