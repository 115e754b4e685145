/*
 * Implements HouseInfo by holding one fixed house name string.
 */
package unnamed

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 1)
class HouseNameHolder(
    override val houseName: String
) : HouseInfo
