/*
 * A suspend predicate comparing a notification with one fixed schedule command.
 */
package unnamed

import com.tallevo.device.communication.command.usermanagement.SetUserScheduleCommand
import com.tallevo.device.communication.notification.usermanagement.UserChangeNotification
import com.tallevo.device.communication.notification.usermanagement.UserChangeNotification.Companion.scheduleKindToDataType

/**
 * Matches the creation notification that answers [command].
 */
public class UserScheduleMatchPredicate(
    private val command: SetUserScheduleCommand
) : suspend (UserChangeNotification) -> Boolean {
    override suspend operator fun invoke(notification: UserChangeNotification): Boolean {
        // The operation must be Create rather than one taken from the command, slots must be
        // equal, and the data type must be what scheduleKindToDataType gives for the schedule's
        // kind.
        return notification.operation == UserChangeNotification.Operation.Create &&
            notification.userSlot == command.userSlot &&
            notification.dataType == command.schedule.kind.scheduleKindToDataType()
    }
}
