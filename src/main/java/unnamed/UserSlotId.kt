package unnamed

/** A lock user's slot and the unique id the lock gave the user in that slot. */
data class UserSlotId(val slot: Int, val slotUniqueId: Int)
