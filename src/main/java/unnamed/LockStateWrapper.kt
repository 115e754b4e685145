package unnamed

import com.bradalia.luna.model.Lock

/** A lock row of the lock chooser: the lock and whether the user has checked it. */
class LockStateWrapper(val lock: Lock) {
    var isChecked: Boolean = false
}
