/*
 * Composes the success step: the signed-in user and the activity's house and lock ids become a
 * UserItem, which goes to CreateEntryCodeSuccessScreen together with the lock name and the entered
 * code. deviceName and setupInProgressTag are only read here, so whatever earlier steps left in
 * them is what the screen shows. The screen's back action hands navController to the activity to
 * finish the flow.
 */
package com.bradalia.luna.ui.setup.setupSteps

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavHostController
import com.bradalia.luna.accessControl.model.Schedule
import com.bradalia.luna.model.User
import com.bradalia.luna.ui.accessControl.model.UserItem
import com.tallevo.device.core.model.DeviceId
import com.tallevo.foundation.model.UserId
import unnamed.CreateEntryCodeSuccessScreen
import unnamed.UserRole

/**
 * The saved code, shown to the owner who set it up (always valid on this lock), with its share
 * action. Done continues the flow.
 */
internal class EntryCodeSetupSuccessRoute(
    private val activity: EntryCodeSetupActivity,
    private val navController: NavHostController,
    private val deviceName: MutableState<String>,
    private val setupInProgressTag: MutableState<String>
) {

    @Composable
    fun composeEntryCodeSetupSuccess(scope: AnimatedVisibilityScope) {
        activity.ComposeTrackEntryCodeComposableView("entry_code_success")
        val user = User.currentUser()
        // Role and schedule are fixed values rather than looked up, and the code shown comes from
        // setupInProgressTag. The user is read from User.currentUser() again on every composition.
        CreateEntryCodeSuccessScreen(
            context = LocalContext.current,
            userItem = UserItem(
                userId = UserId(user.userID),
                fullName = user.fullName(),
                houseId = activity.mHouseId,
                lockId = DeviceId.forLock(activity.mLockId),
                itemType = UserRole.Owner,
                schedule = Schedule.Always
            ),
            lockName = deviceName.value,
            deviceSerialNumber = activity.deviceSerialNumber(),
            entryCode = setupInProgressTag.value,
            onBackClick = { activity.proceedToCompletion(navController) }
        )
    }
}
