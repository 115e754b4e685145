/*
 * Decides whether a user change notification confirms a clear-credential command. It returns true
 * only for a Clear operation on the command's user slot with the Pin data type.
 */
package unnamed

import com.tallevo.device.communication.command.usermanagement.ClearUserCredentialCommand
import com.tallevo.device.communication.notification.usermanagement.UserChangeNotification

class ClearUserCredentialPredicate(
    private val command: ClearUserCredentialCommand,
) {

    suspend operator fun invoke(notification: UserChangeNotification): Boolean {
        return notification.operation == UserChangeNotification.Operation.Clear &&
            notification.userSlot == command.userSlot &&
            notification.dataType == UserChangeNotification.DataType.Pin
    }
}
