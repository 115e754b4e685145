/*
 * Calls loadUsers and then loadDeviceIcon for the device, and after both sets the invite-new-user
 * flag to true.
 */
package com.bradalia.luna.ui.accessControl.mainView.owner

import androidx.compose.runtime.MutableState
import com.tallevo.device.core.model.DeviceId

suspend fun OwnerScreenEffect(
    model: OwnerAccessControlViewModel,
    deviceId: DeviceId,
    inviteNewUserSelected: MutableState<Boolean>
) {
    model.loadUsers(deviceId)
    model.loadDeviceIcon(deviceId)
    inviteNewUserSelected.value = true
}
