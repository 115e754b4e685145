package unnamed

import android.content.Context
import com.bradalia.luna.model.Lock

/**
 * Turns a lock status and door state into the status line, the combined [LockState] and the
 * animation asset that plays from one state to the next (AbstractLockStatusText, CircleAnimationMapper).
 */
interface LockStatusTextProvider {
    fun getLockStatusText(lockStatus: Lock.LockStatus, doorState: DoorState, context: Context): String

    fun mapLockState(lockStatus: Lock.LockStatus, doorState: DoorState): LockState

    fun getAnimationAsset(startState: LockState, endState: LockState): String
}
