/*
 * A suspend predicate that compares a notification with one fixed command's fields.
 */
package unnamed

import com.tallevo.device.communication.command.usermanagement.SetUserCredentialCommand
import com.tallevo.device.communication.notification.usermanagement.UserChangeNotification

/**
 * Matches the PIN change notification that answers [command].
 */
public class UserCredentialMatchPredicate(
    private val command: SetUserCredentialCommand
) : suspend (UserChangeNotification) -> Boolean {
    override suspend operator fun invoke(notification: UserChangeNotification): Boolean {
        // All three checks must hold: commandOperation equals the command's operation, the slots
        // are equal, and the data type is Pin.
        return notification.operation.commandOperation == command.operation &&
            notification.userSlot == command.userSlot &&
            notification.dataType == UserChangeNotification.DataType.Pin
    }
}
