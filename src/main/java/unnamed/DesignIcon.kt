package unnamed

import androidx.annotation.DrawableRes

/**
 * Icons the window actuator settings screens name. The window actuator devices have no drawable of
 * their own in res: their entries show the tree's generic connected-device icon.
 */
enum class DesignIcon(@DrawableRes val resId: Int) {
    ARROW_LEFT(AppIcon.ARROW_LEFT.resId),
    DEVICE_WA_HUB(AppIcon.DEVICE_CONNECT.resId),
    DEVICE_WA_REMOTE(AppIcon.DEVICE_CONNECT.resId),
    DEVICE_WA_CLOSED(AppIcon.DEVICE_CONNECT.resId),
    DEVICE_WA_REMOTE_GROUP_1(AppIcon.DEVICE_CONNECT.resId),
    DEVICE_WA_REMOTE_GROUP_2(AppIcon.DEVICE_CONNECT.resId),
    DEVICE_WA_REMOTE_GROUP_3(AppIcon.DEVICE_CONNECT.resId),
    DEVICE_WA_REMOTE_GROUP_4(AppIcon.DEVICE_CONNECT.resId),
    COG(AppIcon.COG.resId),
}
