/*
 * Maps a lock's relay count to a list of relay indices, and a relay id with a relay count to a
 * single number.
 */
package unnamed

import com.bradalia.luna.model.Lock

class LockRelays {
    companion object {
        fun indicesOf(lock: Lock): List<Int> {
            // Null capabilities or hardware info, or any count other than 1 or 2, give an empty
            // list.
            return when (lock.capabilities?.hostHardwareLockInfo?.numberOfRelays) {
                1 -> listOf(0)
                2 -> listOf(0, 1)
                else -> emptyList()
            }
        }

        fun indexFor(relayId: Int, numberOfRelays: Int): Int {
            return if (numberOfRelays == 2) {
                // For example, indexFor(0, 2) is 1, indexFor(1, 2) is 2 and indexFor(0, 1) is 3.
                if (relayId == 0) 1 else 2
            } else {
                3
            }
        }
    }
}
