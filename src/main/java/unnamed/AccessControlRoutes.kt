package unnamed

import com.bradalia.luna.ui.accessControl.model.UserCredentialItem
import com.bradalia.luna.utils.replaceBooleanPlaceholder
import com.bradalia.luna.utils.replacePlaceholder
import com.bradalia.luna.utils.replaceStringPlaceholder

object AccessControlRoutes {
    fun editEntryCodeRoute() = "editEntryCode"
    fun editUserNameRoute() = "editUserName"
    fun editScheduleRoute() = "editSchedule"
    fun editFingerprintRoute(userCredentialItem: UserCredentialItem) = replacePlaceholder(
        route = "editFingerprint?userCredentialItem={userCredentialItem}",
        placeholder = "userCredentialItem",
        item = userCredentialItem,
    )

    /**
     * Carries the enum constant's name, so renaming a constant changes the route string the
     * receiver must parse.
     */
    fun changeAccessLevelRoute(currentAccessLevel: AccessLevel) = replaceStringPlaceholder(
        route = "changeAccessLevel?currentAccessLevel={currentAccessLevel}",
        placeholder = "currentAccessLevel",
        value = currentAccessLevel.name,
    )

    /**
     * Argument values are filled in by these helpers; the literal route keeps the placeholder in
     * braces.
     */
    fun removeUserRoute(isRemoveAllAccess: Boolean) = replaceBooleanPlaceholder(
        route = "removeUser?isRemoveAllAccess={isRemoveAllAccess}",
        placeholder = "isRemoveAllAccess",
        value = isRemoveAllAccess,
    )

    fun removeSelfRoute() = "removeSelf"
    /**
     * The error type is a path segment, so it is required, unlike the query arguments above.
     */
    fun errorRoute(errorType: AccessErrorReason) = replaceStringPlaceholder(
        route = "error/{errorType}",
        placeholder = "errorType",
        value = errorType.name,
    )
}
