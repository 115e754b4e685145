/*
 * Matches a notification only when it is a Clear operation on the command's user slot and its data
 * type equals the command's schedule kind mapped through scheduleKindToDataType.
 */
package unnamed

import com.tallevo.device.communication.command.usermanagement.ClearUserScheduleCommand
import com.tallevo.device.communication.notification.usermanagement.UserChangeNotification
import com.tallevo.device.communication.notification.usermanagement.UserChangeNotification.Companion.scheduleKindToDataType

/**
 * Matches the notification that confirms clearing the schedule of [command]'s user slot.
 */
internal class ClearScheduleMatcher(
    private val command: ClearUserScheduleCommand
) {
    /**
     * A clear for another slot or schedule kind returns false.
     */
    operator fun invoke(notification: UserChangeNotification) = notification.operation == UserChangeNotification.Operation.Clear &&
            notification.userSlot == command.userSlot &&
            notification.dataType == command.scheduleKind.scheduleKindToDataType()
}
