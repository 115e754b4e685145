/*
 * Stores the keypad image composable as a lambda that passes the caller's Modifier straight
 * through.
 */
package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

object KeypadSingletons {
    val keypadLambda: @Composable (Modifier) -> Unit = {
        KeypadLambda.Content(it)
    }
}
