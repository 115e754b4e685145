/*
 * Closed base type for items with an optional icon and an appearance.
 */
package unnamed

import android.graphics.drawable.Drawable

sealed class ItemDescriptor {

    abstract val icon: Drawable?

    abstract val appearance: ItemAppearance
}
