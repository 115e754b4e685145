/*
 * Exposes five device colour values as Long, marked Stable for Compose.
 */
package unnamed

import androidx.compose.runtime.Stable

@Stable
interface DeviceColors {
    val backgroundColor: Long
    val foregroundColor: Long
    val borderColor: Long
    val accentColor: Long
    val textColor: Long
}
