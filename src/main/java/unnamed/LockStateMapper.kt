/*
 * Maps device lock states to StatusCodeMapper UI states.
 */
package unnamed

import com.tallevo.device.communication.model.LockState

/**
 * The four named states map one to one. Any other state becomes Other, which carries the state's
 * name.
 */
fun LockState.toLockUiState(): StatusCodeMapper {
    return when (this) {
        LockState.Locked -> StatusCodeMapper.Locked
        LockState.Unlocked -> StatusCodeMapper.Unlocked
        LockState.Locking -> StatusCodeMapper.Locking
        LockState.Unlocking -> StatusCodeMapper.Unlocking
        else -> StatusCodeMapper.Other(name)
    }
}
