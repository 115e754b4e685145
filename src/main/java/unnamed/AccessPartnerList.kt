/*
 * Wraps a list of access partners and returns the first whose name equals "Airbnb" exactly, or
 * null when none matches.
 */
package unnamed

import androidx.compose.runtime.internal.StabilityInferred
import com.bradalia.luna.model.augustaccess.AugustAccessPartner

@StabilityInferred(parameters = 0)
class AccessPartnerList(val mPartnersList: List<AugustAccessPartner>) {
    fun findAirbnbPartner(): AugustAccessPartner? {
        mPartnersList.forEach { partner ->
            if ("Airbnb" == partner.name) {
                return partner
            }
        }
        return null
    }

    companion object
}
