package com.bradalia.luna.windowactuators.model.setup

import unnamed.ApiFieldName

/**
 * Only userType and hubStatus may be null; the other nine fields are non-null Strings, and
 * data-class equality compares all eleven.
 */
data class WASystemData(
    @ApiFieldName("systemID") val systemId: String,
    @ApiFieldName("userType") val userType: WaSystemUserType?,
    @ApiFieldName("hubStatus") val hubStatus: WaHubStatus?,
    @ApiFieldName("houseID") val houseId: String,
    @ApiFieldName("houseName") val houseName: String,
    @ApiFieldName("hubID") val hubId: String,
    @ApiFieldName("hubSerialNumber") val hubSerialNumber: String,
    @ApiFieldName("hubName") val hubName: String,
    @ApiFieldName("hubZigbeeMacAddress") val hubZigbeeMacAddress: String,
    @ApiFieldName("hubWifiStaMacAddress") val hubWifiStaMacAddress: String,
    @ApiFieldName("hubWifiApMacAddress") val hubWifiApMacAddress: String
)
