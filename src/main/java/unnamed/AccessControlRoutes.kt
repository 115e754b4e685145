/*
 * Produces navigation route strings for access-control screens: fixed names for screens without
 * arguments, and for the others a template whose brace placeholder is handed to replacePlaceholder
 * along with the argument.
 */
package unnamed

import com.bradalia.luna.ui.accessControl.model.UserCredentialItem
import com.bradalia.luna.utils.replacePlaceholder

object AccessControlRoutes {
    fun editEntryCodeRoute() = "editEntryCode"
    fun editUserNameRoute() = "editUserName"
    fun editScheduleRoute() = "editSchedule"
    fun editFingerprintRoute(userCredentialItem: UserCredentialItem) = "editFingerprint?userCredentialItem={userCredentialItem}".replacePlaceholder(
        placeholder = "userCredentialItem",
        value = userCredentialItem,
    )

    /**
     * AccessLevel and AccessErrorReason arguments are passed as their constant's name string,
     * while the Boolean and UserCredentialItem arguments are passed to replacePlaceholder as the
     * values themselves.
     */
    fun changeAccessLevelRoute(currentAccessLevel: AccessLevel) = "changeAccessLevel?currentAccessLevel={currentAccessLevel}".replacePlaceholder(
        placeholder = "currentAccessLevel",
        value = currentAccessLevel.name,
    )

    fun removeUserRoute(isRemoveAllAccess: Boolean) = "removeUser?isRemoveAllAccess={isRemoveAllAccess}".replacePlaceholder(
        placeholder = "isRemoveAllAccess",
        value = isRemoveAllAccess,
    )

    fun removeSelfRoute() = "removeSelf"
    fun errorRoute(errorType: AccessErrorReason) = "error/{errorType}".replacePlaceholder(
        placeholder = "errorType",
        value = errorType.name,
    )
}
