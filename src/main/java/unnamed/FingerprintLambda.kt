/*
 * Holds an empty composable that draws nothing when called.
 */
package unnamed

import androidx.compose.runtime.Composable

object FingerprintLambda {
    @Composable
    fun Content() {
    }
}
