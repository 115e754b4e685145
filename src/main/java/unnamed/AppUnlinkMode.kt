/*
 * Unlink modes, each carrying whether its action is visible.
 */
package unnamed

enum class AppUnlinkMode(val isActionVisible: Boolean) {
    NONE(false),
    UNLINK_APP(true);
}
