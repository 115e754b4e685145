/*
 * Reports whether a device's Matter enrollment status is ENROLLED. It waits for
 * matterEnrollmentUseCase to sync the device before reading the MatterEnrollment property from
 * deviceDataProvider, then logs the status. A missing property gives a null status, so the result
 * is false.
 */
package com.bradalia.luna.ui.setup

import com.bradalia.luna.model.MatterEnrollmentStatus
import com.bradalia.luna.model.deviceProperty.MatterEnrollment
import com.tallevo.device.core.model.DeviceId
import unnamed.getDeviceInfo

internal suspend fun SetupLockFlows.matterEnrolledCheck(deviceId: DeviceId): Boolean {
    matterEnrollmentUseCase.awaitDeviceSync(deviceId)
    val device = deviceDataProvider.getDeviceInfo(deviceId)
    val matterEnrollmentStatus = device.properties[MatterEnrollment::class.java]?.status
    SetupLockFlows.logger.y("Matter enrollment status: {}", matterEnrollmentStatus)
    val isEnrolled = matterEnrollmentStatus == MatterEnrollmentStatus.ENROLLED
    return isEnrolled
}
