/*
 * Groups the service and characteristic UUID pairs of a device, each tagged with its role, and
 * allows a lookup by role and content-based comparison.
 */
package com.tallevo.ble2

import java.util.UUID

data class  ServiceUUID(
    val servicePairs: Array<ServicePair>
) {
    data class ServicePair(
        val service: UUID,
        val characteristic: UUID,
        val serviceType: ServiceType
    )

    enum class ServiceType {
        WRITE, READ, SECURE_WRITE, SECURE_READ, OTA_COMM, OTA_DATA
    }

    /**
     * Returns the first pair in array order whose type matches, or null when none does, including
     * for an empty array.
     */
    fun findPairByType(serviceType: ServiceType): ServicePair?
    {
        for (servicePair in servicePairs)
        {
            if (servicePair.serviceType == serviceType)
            {
                return servicePair
            }
        }
        return null
    }



    /**
     * The array is compared element by element, not by reference, so two instances with equal
     * pairs in the same order are equal, and hashCode agrees.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ServiceUUID) return false

        if (!servicePairs.contentEquals(other.servicePairs)) return false

        return true
    }

    override fun hashCode(): Int {
        return servicePairs.contentHashCode()
    }
}
