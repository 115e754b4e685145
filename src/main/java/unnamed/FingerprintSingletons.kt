/*
 * Stores the fingerprint composable as a lambda that callers can pass as content.
 */
package unnamed

import androidx.compose.runtime.Composable

object FingerprintSingletons {
    val fingerprintLambda: @Composable () -> Unit = {
        FingerprintLambda.Content()
    }
}
