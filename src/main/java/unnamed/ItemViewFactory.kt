/*
 * Inflates a user menu row, choosing a layout by the UserMenuItem whose ordinal equals viewType.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

internal class ItemViewFactory : ViewFactory {
    override fun createView(context: Context, container: ViewGroup?, viewType: Int): View {
        val inflater = LayoutInflater.from(context)
        // viewType must be an ordinal in range, else IndexOutOfBoundsException; 0 selects the
        // first entry.
        val id = when (UserMenuItem.entries[viewType]) {
            UserMenuItem.INVITE_USER -> 2131624094
            UserMenuItem.SECTION -> 2131624095
            UserMenuItem.USER_INVITED,
            UserMenuItem.USER_OWNER,
            UserMenuItem.USER_GUEST,
            UserMenuItem.USER_PIN_ONLY,
            UserMenuItem.USER_RFID_ONLY,
            UserMenuItem.USER_FINGERPRINT_ONLY -> {
                2131624096
            }
            UserMenuItem.WARNING_BANNER -> 2131624097
        }
        // With attachToRoot false, container only supplies layout parameters; the caller attaches
        // the view.
        return inflater.inflate(id, container, false)
    }
}
