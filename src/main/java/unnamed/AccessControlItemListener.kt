package unnamed

/**
 * Told which access row (HasType item) the user tapped in the access control list
 * (AccessControlItemViewHolder calls it; AccessControlFragmentV2 hands the item to its view model).
 */
interface AccessControlItemListener {
    fun onUserSelected(item: HasType)
}

/** AccessControlAdapter's name for the same listener (it hands it on to AccessControlItemViewHolder). */
typealias AccessControlListener = AccessControlItemListener
