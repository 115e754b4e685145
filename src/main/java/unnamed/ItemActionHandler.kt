/*
 * Handles a user action on a list item, returning its outcome as LiveData.
 */
package unnamed

import androidx.lifecycle.LiveData

interface ItemActionHandler<K, V> {
  fun handleAction(item: ListItemModel<K, V>, userAction: ListItemAction<K>): LiveData<Pair<Int, Any?>>
}
