/*
 * Turns a lock's status and door position into one combined LockState, then picks the animation
 * file to play when moving from one such state to another. mapLockState maps pending statuses onto
 * the same states as their in-progress counterparts. It maps connection-phase statuses to
 * CONNECTING whatever the door does. getAnimationAsset first looks for an explicit start-to-end
 * pair; when none matches, it logs the miss and falls back to a file chosen from the end state
 * alone. Both methods share the logger and logging helper held in the private companion.
 */
package unnamed

import com.bradalia.luna.model.Lock

open class CircleAnimationMapper : AbstractLockStatusText() {
    /**
     * Door state only splits statuses that have open and closed variants; any doorState other than
     * DoorState.OPEN selects the closed variant. Example: LOCKED with an open door gives
     * DOOR_OPEN_LOCKED, while LOCKED with any other door state gives DOOR_CLOSED_LOCKED.
     */
    public override fun mapLockState(lockStatus: Lock.LockStatus, doorState: DoorState): LockState {
        when (lockStatus) {
            Lock.LockStatus.CONNECTING -> {
                return LockState.CONNECTING;
            }
            Lock.LockStatus.UNLOCKING -> {
                if (doorState === DoorState.OPEN) {
                    return LockState.DOOR_OPEN_UNLOCKING;
                }
                return LockState.DOOR_CLOSED_UNLOCKING;
            }
            Lock.LockStatus.LOCKING -> {
                if (doorState === DoorState.OPEN) {
                    return LockState.DOOR_OPEN_LOCKING;
                }
                return LockState.DOOR_CLOSED_LOCKING;
            }
            Lock.LockStatus.LOCKED -> {
                if (doorState === DoorState.OPEN) {
                    return LockState.DOOR_OPEN_LOCKED;
                }
                return LockState.DOOR_CLOSED_LOCKED;
            }
            Lock.LockStatus.UNLOCKED -> {
                if (doorState === DoorState.OPEN) {
                    return LockState.DOOR_OPEN_UNLOCKED;
                }
                return LockState.DOOR_CLOSED_UNLOCKED;
            }
            // Passage and secure statuses have no open-door LockState, so an open door yields
            // NO_STATE rather than a closed-door state.
            Lock.LockStatus.PASSAGEING -> {
                if (doorState === DoorState.OPEN) {
                    return LockState.NO_STATE;
                }
                return LockState.DOOR_CLOSED_PASSAGEING;
            }
            Lock.LockStatus.SECURE -> {
                if (doorState === DoorState.OPEN) {
                    return LockState.NO_STATE;
                }
                return LockState.DOOR_CLOSED_SECURE;
            }
            Lock.LockStatus.SECUREING -> {
                if (doorState === DoorState.OPEN) {
                    return LockState.NO_STATE;
                }
                return LockState.DOOR_CLOSED_SECUREING;
            }
            Lock.LockStatus.AUTHORIZING, Lock.LockStatus.FETCHING_STATUS -> {
                return LockState.CONNECTING;
            }
            // Pending statuses reuse the in-progress states: PENDING_LOCKED with a closed door
            // gives DOOR_CLOSED_LOCKING, exactly as LOCKING does.
            Lock.LockStatus.PENDING_LOCKED -> {
                if (doorState === DoorState.OPEN) {
                    return LockState.DOOR_OPEN_LOCKING;
                }
                return LockState.DOOR_CLOSED_LOCKING;
            }
            Lock.LockStatus.PENDING_UNLOCKED -> {
                if (doorState === DoorState.OPEN) {
                    return LockState.DOOR_OPEN_UNLOCKING;
                }
                return LockState.DOOR_CLOSED_UNLOCKING;
            }
            Lock.LockStatus.PENDING_SECURE -> {
                if (doorState === DoorState.OPEN) {
                    return LockState.NO_STATE;
                }
                return LockState.DOOR_CLOSED_PENDING_SECURE;
            }
            Lock.LockStatus.CONNECTED -> {
                return LockState.CONNECTING;
            }
            else -> {
                // Any status not listed above ends here as NO_STATE.
                return LockState.NO_STATE;
            }
        }
    }

    /**
     * Returns a file name, not loaded content. Each inner when returns only on a matched pair; an
     * unmatched pair is logged and falls through to the end-state default below, so every input
     * yields some file. Example: DOOR_CLOSED_LOCKED to DOOR_CLOSED_UNLOCKED returns t2.json
     * directly, while DOOR_CLOSED_LOCKING to DOOR_CLOSED_UNLOCKED has no pair entry, is logged,
     * and gets t2.json from the default.
     */
    public override fun getAnimationAsset(startState: LockState, endState: LockState): String {
        logger.C("[Circle.animation] find $startState -> $endState")

        when(startState) {
            LockState.DOOR_OPEN_LOCKING -> {
                when(endState) {
                    LockState.DOOR_OPEN_LOCKED -> return "t3.json"
                    else -> logUnhandledTransition(startState, endState)
                }
            }

            LockState.DOOR_OPEN_LOCKED -> {
                when(endState) {
                    // Closing the door while locked plays t30.json, which differs from the t1.json
                    // the default would give for this end state.
                    LockState.DOOR_CLOSED_LOCKED -> return "t30.json"
                    LockState.DOOR_OPEN_UNLOCKING -> return "r4.json"
                    LockState.DOOR_OPEN_UNLOCKED -> return "t4.json"
                    else -> logUnhandledTransition(startState, endState)
                }
            }

            LockState.DOOR_OPEN_UNLOCKING -> {
                when(endState) {
                    LockState.DOOR_OPEN_UNLOCKED -> return "t4.json"
                    else -> logUnhandledTransition(startState, endState)
                }
            }

            LockState.DOOR_OPEN_UNLOCKED -> {
                when(endState) {
                    LockState.DOOR_OPEN_LOCKING -> return "r3.json"
                    LockState.DOOR_OPEN_LOCKED -> return "t3.json"
                    LockState.DOOR_CLOSED_UNLOCKED -> return "t6.json"
                    else -> logUnhandledTransition(startState, endState)
                }
            }

            LockState.DOOR_CLOSED_LOCKING -> {
                when(endState) {
                    LockState.DOOR_CLOSED_LOCKED -> return "t1.json"
                    else -> logUnhandledTransition(startState, endState)
                }
            }

            LockState.DOOR_CLOSED_LOCKED -> {
                when(endState) {
                    LockState.DOOR_CLOSED_UNLOCKING -> return "r2.json"
                    LockState.DOOR_CLOSED_UNLOCKED -> return "t2.json"
                    // Locked to pending-secure uses i3.json, the same file the default returns for
                    // DOOR_CLOSED_PENDING_SECURE.
                    LockState.DOOR_CLOSED_PENDING_SECURE -> return "i3.json"
                    else -> logUnhandledTransition(startState, endState)
                }
            }

            LockState.DOOR_CLOSED_UNLOCKING -> {
                when(endState) {
                    LockState.DOOR_CLOSED_UNLOCKED -> return "t2.json"
                    else -> logUnhandledTransition(startState, endState)
                }
            }

            LockState.DOOR_CLOSED_UNLOCKED -> {
                when(endState) {
                    LockState.DOOR_CLOSED_LOCKED -> return "t1.json"
                    LockState.DOOR_CLOSED_LOCKING -> return "r1.json"
                    LockState.DOOR_OPEN_UNLOCKED -> return "t5.json"
                    else -> logUnhandledTransition(startState, endState)
                }
            }

            LockState.DOOR_CLOSED_PASSAGEING -> {
                when(endState) {
                    LockState.DOOR_CLOSED_UNLOCKED -> return "s1.json"
                    LockState.DOOR_CLOSED_SECURE -> return "s7.json"
                    else -> logUnhandledTransition(startState, endState)
                }
            }

            LockState.DOOR_CLOSED_SECUREING -> {
                when(endState) {
                    LockState.DOOR_CLOSED_LOCKED -> return "s2.json"
                    LockState.DOOR_CLOSED_SECURE -> return "s7.json"
                    else -> logUnhandledTransition(startState, endState)
                }
            }

            LockState.DOOR_CLOSED_SECURE -> {
                when(endState) {
                    LockState.DOOR_CLOSED_UNLOCKED -> return "s1.json"
                    LockState.DOOR_CLOSED_PASSAGEING -> return "r7.json"
                    else -> logUnhandledTransition(startState, endState)
                }
            }

            LockState.DOOR_CLOSED_PENDING_SECURE -> {
                when(endState) {
                    LockState.DOOR_CLOSED_LOCKED -> return "s2.json"
                    // Pending-secure to secureing reuses r2.json, the file also used for
                    // closed-door unlocking.
                    LockState.DOOR_CLOSED_SECUREING -> return "r2.json"
                    LockState.DOOR_CLOSED_SECURE -> return "s7.json"
                    else -> logUnhandledTransition(startState, endState)
                }
            }

            else -> {
                // Start states without a table, such as CONNECTING or NO_STATE, always go to the
                // end-state default.
                logUnhandledTransition(startState, endState)
            }
        }

        // Reached only when no pair matched, so the choice depends on endState alone. Example:
        // CONNECTING to DOOR_CLOSED_LOCKED gives t1.json. End states without an entry here, such
        // as NO_STATE, DOOR_CLOSED_PASSAGEING or DOOR_CLOSED_SECUREING, get s0.json.
        logger.C("[Circle.animation] Retrieving default: $startState -> $endState")
        return when(endState) {
            LockState.CONNECTING -> "r0.json"
            LockState.DOOR_CLOSED_LOCKED -> "t1.json"
            LockState.DOOR_CLOSED_LOCKING -> "r1.json"
            LockState.DOOR_CLOSED_UNLOCKED -> "t2.json"
            LockState.DOOR_CLOSED_UNLOCKING -> "r2.json"
            LockState.DOOR_OPEN_LOCKED -> "t3.json"
            LockState.DOOR_OPEN_LOCKING -> "r3.json"
            LockState.DOOR_OPEN_UNLOCKED -> "t4.json"
            LockState.DOOR_OPEN_UNLOCKING -> "r4.json"
            LockState.DOOR_CLOSED_PENDING_SECURE -> "i3.json"
            LockState.DOOR_CLOSED_SECURE -> "s7.json"
            else -> "s0.json"
        }
    }

    private companion object {
        private val logger = LoggerProvider.l(CircleAnimationMapper::class.java.simpleName)

        /**
         * Only logs; the caller still continues to the default lookup afterwards.
         */
        private fun logUnhandledTransition(startState: LockState, endState: LockState) {
            logger.D("[Circle.animation] Unhandled state $startState -> $endState")
        }
    }
}
