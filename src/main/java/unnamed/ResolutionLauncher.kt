/*
 * Single-method callback, usable as a lambda, that launches a given IntentSender.
 */
package unnamed

import android.content.IntentSender

fun interface ResolutionLauncher {
    fun launch(intentSender: IntentSender)
}
