/*
 * Declares one hook that takes a Context and a Bundle of extras and returns a Boolean.
 */
package unnamed

import android.content.Context
import android.os.Bundle

interface ExtrasHandler {
    fun handleExtras(context: Context, extras: Bundle): Boolean
}
