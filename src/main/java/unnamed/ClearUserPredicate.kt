/*
 * Decides whether a user change notification confirms a clear-user command. It returns true only
 * for a Clear operation on the command's user slot with the UserIndex data type.
 */
package unnamed

import com.tallevo.device.communication.command.usermanagement.ClearUserCommand
import com.tallevo.device.communication.notification.usermanagement.UserChangeNotification

class ClearUserPredicate(
    private val command: ClearUserCommand,
) {

    suspend operator fun invoke(notification: UserChangeNotification): Boolean {
        return notification.operation == UserChangeNotification.Operation.Clear &&
            notification.userSlot == command.userSlot &&
            notification.dataType == UserChangeNotification.DataType.UserIndex
    }
}
