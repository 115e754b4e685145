package com.bradalia.luna.windowactuators.model

import unnamed.ApiFieldName

/**
 * Only serialNumber is required; locationId and deviceName may be null.
 */
data class WAAssociatePayloadDevice (        @ApiFieldName("serialNumber") val serialNumber: String,
                                             @ApiFieldName("locationID") val locationId: String?,
                                             @ApiFieldName("deviceName") val deviceName: String? )
