/*
 * Holds one flag that is always true; @Keep keeps it through code shrinking.
 */
package unnamed

import androidx.annotation.Keep

@Keep
internal object FeatureFlags2 {
    val massAcquisitionEnabled: Boolean = true
}
