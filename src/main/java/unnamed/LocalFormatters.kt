/*
 * Reading this without an enclosing provider throws IllegalStateException.
 */
package unnamed

import androidx.compose.runtime.staticCompositionLocalOf

val LocalFormatters = staticCompositionLocalOf<DisplayDateFormatter> {
    error("LocalFormatters is not provided")
}
