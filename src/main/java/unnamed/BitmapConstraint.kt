/*
 * Constraint made from a list of combined-bits descriptors.
 */
package unnamed

import com.google.home.annotation.HomeExperimentalApi

@HomeExperimentalApi
data class BitmapConstraint(val combinedBits: List<CombinedBitsDescriptor>) : Constraint
