/*
 * Plans the device commands that move a lock credential from one entry-code state to another. Each
 * step is an EntryCodeOperation holding a queue of command/intent pairs plus the credential, lock,
 * user, transport mode and a lock-sync flag. The companion factories decide how many steps a
 * change needs: a new credential gets one load, a PIN or user change becomes a delete of the
 * original followed by a load of the update, and a state-only change is one transition, or two
 * when it passes through LOADED. Every step's commands come from the createCommandPairs begin/end
 * table, which throws IllegalArgumentException for unmapped pairs; the factories turn that into
 * Result.Failure, and isLockSyncRequired sets each flag. Returned lists are ordered, because each
 * later step's commands were built from the state the earlier step ends in.
 */
package unnamed

import androidx.annotation.Size
import androidx.annotation.VisibleForTesting
import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.credential.Credential
import com.bradalia.luna.model.entrycode.EntryCodeState
import com.bradalia.luna.model.entrycode.EntryCodeState.CREATED
import com.bradalia.luna.model.entrycode.EntryCodeState.DELETING
import com.bradalia.luna.model.entrycode.EntryCodeState.DISABLED
import com.bradalia.luna.model.entrycode.EntryCodeState.DISABLING
import com.bradalia.luna.model.entrycode.EntryCodeState.ENABLING
import com.bradalia.luna.model.entrycode.EntryCodeState.LOADED
import com.bradalia.luna.model.entrycode.EntryCodeState.UPDATING
import com.bradalia.luna.model.entrycode.EntryCodeUser
import com.bradalia.luna.utils.Result
import unnamed.CommandIntentPair.COMMANDS.deleteActions
import unnamed.CommandIntentPair.COMMANDS.disableActions
import unnamed.CommandIntentPair.COMMANDS.enableActions
import unnamed.CommandIntentPair.COMMANDS.loadActions
import unnamed.CommandIntentPair.COMMANDS.updateActions
import unnamed.ActionType.DELETE
import unnamed.ActionType.DISABLE
import unnamed.ActionType.ENABLE
import unnamed.ActionType.LOAD
import unnamed.ActionType.LOAD_EXISTING
import unnamed.ActionType.UPDATE
import unnamed.SubmitMode.COMMIT
import java.util.ArrayDeque

/**
 * Represents an operation to commit, constructed for a set of [Credential] models.
 * The companion constructs a range of [CommandIntentPair]s requiring processing
 * in order to successfully persist the code to the device.
 *
 * @property commands the action sequence required to persist the operation to the device; for reference see [CommandIntentPair]
 * @property credential the [Credential] being operated on
 * @property lock the [Lock] that the [credential] should be committed to
 * @property user the entry code user model that was used to set up the [credential]
 * @property lockSyncRequired whether lock event sync needs to be initiated following this operation
 */
data class EntryCodeOperation
/**
 * The constructor is internal, so code outside the module gets operations only from the companion
 * factories. commands is a mutable ArrayDeque that the factories fill head-first in send order. A
 * data-class copy() keeps the same deque instance.
 */
internal constructor(
    val commands: ArrayDeque<CommandIntentPair>,
    val credential: Credential,
    val lock: Lock,
    val user: EntryCodeUser?,
    val lockSyncRequired: Boolean,
    val transportMode: TransportMode,
) {

    // Stateless apart from the logger; every factory derives its result purely from its arguments
    // and the shared COMMANDS lists.
    companion object {
        private val LOGGER = LoggerProvider.getLogger(EntryCodeOperation::class.java)

        /**
         * Determines whether a LOCK_SYNC event needs to be requested based on the state transition.
         * @param original the original [EntryCodeState] or null if creating
         * @param update the new [EntryCodeState]
         */
        @VisibleForTesting
        internal fun isLockSyncRequired(original: EntryCodeState?, update: EntryCodeState): Boolean {
            LOGGER.debug("checking if lock sync required for: $original->$update")
            // The decision depends on the original state first and then, for some states, on the
            // target; for example UPDATING->LOADED gives true and DISABLED->DELETING gives false.
            return when (original) {
                // A null original means the credential is new, so creation always requests sync.
                null -> true // requesting sync on creation
                // From CREATED only the move to LOADED syncs; CREATED->DISABLED, for example,
                // returns false.
                EntryCodeState.CREATED -> update == EntryCodeState.LOADED // loading
                // Any target from these four returns true, including LOADED->LOADED. The schedule
                // and replace paths below always pass LOADED as the original, so their flags are
                // always true.
                EntryCodeState.LOADED,
                EntryCodeState.DISABLING,
                EntryCodeState.UPDATING,
                EntryCodeState.DELETING -> true // all transitions from these states request sync
                // Leaving DISABLED syncs only when the code becomes active again or is updated;
                // DISABLED->DELETING and DISABLED->DISABLING return false.
                EntryCodeState.DISABLED -> when (update) {
                    EntryCodeState.LOADED,
                    EntryCodeState.UPDATING,
                    EntryCodeState.ENABLING -> true // changing lock state back from disabled
                    else -> false
                }
                // ENABLING syncs only when it completes to LOADED; ENABLING->DISABLED returns
                // false.
                EntryCodeState.ENABLING -> update == EntryCodeState.LOADED // completing enabling
                else -> false // all other transitions don't need sync
            }
        }

        /**
         * Returns a LOAD_EXISTING [EntryCodeOperation] for the [target].
         *
         * @param target the [Credential] being operated on
         * @param lock the [Lock] being loaded to
         * @param mode the [TransportMode] to use during the operation
         */
        @Size(max = 1)
        internal fun createLoadExistingOperation(
            target: Credential,
            lock: Lock,
            mode: TransportMode
        ): Result<List<EntryCodeOperation>> {
            // A single LOAD_EXISTING/COMMIT pair, copied into a deque of capacity 1.
            val commandPairs = Array(1) {
                CommandIntentPair(command = LOAD_EXISTING, intention = COMMIT)
            }
            LOGGER.debug("creating LOAD_EXISTING operation for | ${target.slot}")
            // The operation uses the credential's own user rather than a caller-supplied one, and
            // it always requests sync.
            return Result.Success(
                listOf(EntryCodeOperation(ArrayDeque<CommandIntentPair>(1).apply { addAll(commandPairs) }, target, lock, target.user, true, mode))
            )
        }

        /**
         * Returns an [EntryCodeOperation] moving the [original] credential to its completed state
         */
        @Size(max = 1)
        internal fun createCompletedOperation(
            original: Credential,
            lock: Lock,
            user: EntryCodeUser?,
            mode: TransportMode
        ): Result<EntryCodeOperation> {
            // The target is the completed form of the current state. A state without a completed
            // form returns Result.Failure before any commands are built.
            val state = original.state
            val updated = EntryCodeState.asCompletedState(state)
                ?: run {
                    val msg = "the $state do not have the completedState"
                    LOGGER.error(msg)
                    return Result.Failure(IllegalArgumentException(msg))
                }
            // updateState is applied to the result of copy(), not to original. The command lookup
            // below is fed the old state as begin and the completed state as end.
            val update = original.copy().apply { updateState(updated) }
            // isLockSyncRequired and createCommandPairs both run inside the try. An old->completed
            // pair with no table row throws, and the catch returns that exception as
            // Result.Failure.
            return try {
                Result.Success(
                    EntryCodeOperation(
                        createCommandPairs(state, updated),
                        update,
                        lock,
                        user,
                        isLockSyncRequired(state, updated),
                        mode
                    )
                )
            } catch (err: IllegalArgumentException) {
                Result.Failure(err)
            }
        }

        /**
         * Returns a list of appropriate [EntryCodeOperation]s for creating (Override/Update)
         * a code entity on the specified [Lock]
         *
         * @param mode which comm channel to use for this operation
         * @param original the original state of the credential, or null if creating
         * @param update the new state of the credential after editing
         * @param lock the [Lock] to load an operation for
         */
        @Size(min = 1, max = 4)
        internal fun createOperations(
            original: Credential?,
            update: Credential,
            lock: Lock,
            user: EntryCodeUser?,
            mode: TransportMode
        ): Result<List<EntryCodeOperation>> {
            // No original: one operation built directly from loadActions with sync on, whatever
            // update.state is.
            if (original == null) {
                LOGGER.debug("original code was null, creating a new LOAD operation for ${update.slot}")
                return Result.Success(
                    listOf(
                        EntryCodeOperation(
                            ArrayDeque<CommandIntentPair>(loadActions.size).apply { addAll(loadActions) },
                            update,
                            lock,
                            user,
                            true,
                            mode
                        )
                    )
                )
            }
            // Every createCommandPairs call below may throw IllegalArgumentException; the catch at
            // the end maps it to Result.Failure.
            return try {
                val startState = original.state
                var endState = update.state
                // A new PIN or a different user id is handled as a replacement, not an in-place
                // edit. This test runs before the null endState check, so a null update state
                // still reaches createUpdateOperations.
                if (original.pin != update.pin || !isSameUser(original.user, update.user)) {
                    return createUpdateOperations(lock, update, startState, original, user, mode, endState)
                }
                else {
                    // Every path after this needs a concrete target, so a null endState returns
                    // Result.Failure instead of throwing.
                    if (endState == null) {
                        LOGGER.error("the update state is null ,con not create operation")
                        return Result.Failure(IllegalArgumentException("the update state is null ,con not create operation"))
                    }

                    // The PIN and user are unchanged here, but the schedule differs.
                    if (original.schedule != update.schedule){
                        // Only from LOADED or DISABLED is the schedule rewritten in place with
                        // updateActions. Any other start state falls through to the replacement
                        // call at the end of this branch.
                        if (startState == LOADED || startState == DISABLED) {
                            val commands = ArrayDeque<CommandIntentPair>(updateActions.size).apply {
                                addAll(updateActions)
                            }
                            LOGGER.debug("original|update (|${update.slot}) was the same; creating operation")
                            LOGGER.debug("commands are: ${commands.toTypedArray().contentToString()}")
                            // Both allowed start states give true here (LOADED->LOADED and
                            // DISABLED->LOADED), so the schedule operation always requests sync.
                            val isSyncRequired = isLockSyncRequired(startState, LOADED)
                            LOGGER.debug("sync ${if (isSyncRequired) "" else "not"}required for ${update.slot}")
                            // When endState has a completed form, that form replaces endState, so
                            // the optional second step targets it.
                            val completedState = EntryCodeState.asCompletedState(endState)
                            if (completedState != null) {
                                endState = completedState
                            }

                            // Always true, because every transition out of LOADED requests sync.
                            val isSyncRequiredOfLoaded = isLockSyncRequired(LOADED, endState)
                            var commands1: ArrayDeque<CommandIntentPair>? = null
                            // LOADED->LOADED has no row and throws, which here just means no
                            // second step. So endState LOADED yields one operation, while endState
                            // DISABLED adds a second one with disableActions.
                            try {
                                commands1 = createCommandPairs(LOADED, endState)
                            } catch (ignored: IllegalArgumentException) {
                                LOGGER.warn("this last step no need createCommandPairs")
                            }
                            // The schedule update comes first and leaves the credential LOADED,
                            // the begin state the second step's commands were built from. Both
                            // operations carry the same update object.
                            val operations = mutableListOf<EntryCodeOperation>().apply {
                                add(
                                    EntryCodeOperation(
                                        commands,
                                        update,
                                        lock,
                                        user,
                                        isSyncRequired,
                                        mode
                                    )
                                )
                                // The second operation exists only when createCommandPairs found a
                                // LOADED->endState row.
                                if (commands1 != null) {
                                    LOGGER.debug("sync ${if (isSyncRequiredOfLoaded) "" else "not"}required for ${update.slot}")
                                    add(
                                        EntryCodeOperation(
                                            commands1,
                                            update,
                                            lock,
                                            user,
                                            isSyncRequiredOfLoaded,
                                            mode
                                        )
                                    )
                                }
                            }
                            return Result.Success(operations)
                        }

                        // Any other start state with a changed schedule is replaced in full. As
                        // the last expression of this branch, its Result becomes the value of the
                        // try and is what the function returns.
                        createUpdateOperations(lock, update, startState, original, user, mode, endState)
                    }
                    else {

                        // When the original state is UPDATING:
                        //   1. Create an operation to transition from UPDATING to LOADED
                        //   2. Create an operation to move from LOADED to the next state
                        if (startState == UPDATING) {
                            // UPDATING->LOADED maps to a single UPDATE command, so one operation
                            // is enough; sync is always requested.
                            if (endState == LOADED) {
                                // a single operation transitions back from UPDATING
                                LOGGER.debug("updating to loaded")
                                return Result.Success(
                                    listOf(
                                        EntryCodeOperation(
                                            createCommandPairs(startState, endState),
                                            update,
                                            lock,
                                            user,
                                            true,
                                            mode
                                        )
                                    )
                                )
                            }
                            // The first step carries original and completes the pending update to
                            // LOADED; the second carries update and moves from LOADED to endState.
                            // If endState is CREATED or ENABLING, the LOADED row throws and the
                            // whole call returns Result.Failure.
                            val transitions = listOf(
                                EntryCodeOperation(
                                    lockSyncRequired = isLockSyncRequired(UPDATING, LOADED), // Should always be true
                                    // move from UPDATING to LOADED
                                    commands = createCommandPairs(UPDATING, LOADED),
                                    credential = original,
                                    lock = lock,
                                    user = user,
                                    transportMode = mode
                                ),
                                EntryCodeOperation(
                                    lockSyncRequired = isLockSyncRequired(LOADED, endState),
                                    // then move from LOADED to intended state
                                    commands = createCommandPairs(LOADED, endState),
                                    credential = update,
                                    lock = lock,
                                    user = user,
                                    transportMode = mode
                                )
                            )
                            LOGGER.debug("created intermediate UPDATING->LOADED->$endState transition")
                            return Result.Success(transitions)
                        }
                        // Every other start state is a single direct transition, with sync set to
                        // true rather than taken from isLockSyncRequired. A same-state pair with
                        // no row, such as LOADED->LOADED or DISABLED->DISABLED, throws and becomes
                        // Result.Failure.
                        return  Result.Success(
                            listOf(
                                EntryCodeOperation(
                                    createCommandPairs(startState, endState),
                                    update,
                                    lock,
                                    user,
                                    true,
                                    mode,
                                )
                            )
                        )
                    }
                }
            } catch (err: IllegalArgumentException) {
                // Only IllegalArgumentException is caught here, which is how createCommandPairs
                // reports a begin/end pair it has no row for.
                return Result.Failure(err)
            }
        }

        /**
         * Returns the appropriate [EntryCodeOperation]s for replacing a code entity on
         * the specified [Lock].
         * - operations deleting the original credential
         * - a LOAD operation to create the updated credential
         * - if possible, an operation to move from LOADED to the completed form of endState
         *
         * @param mode which comm channel to use for this operation
         * @param original the original [Credential]
         * @param update the new [Credential] after editing
         * @param lock the [Lock] to load an operation for
         * @param endState the final intended state of the reloaded credential
         */
        @Size(min = 1, max = 4)
        internal fun createUpdateOperations(
            lock: Lock,
            update: Credential,
            startState: EntryCodeState?,
            original: Credential,
            user: EntryCodeUser?,
            mode: TransportMode,
            endState: EntryCodeState?,
        ): Result<List<EntryCodeOperation>> {
            return try {
                // The delete half. From UPDATING, the pending update is first completed to LOADED
                // with an UPDATE command, then deleted from LOADED with deleteActions, giving two
                // operations on original. Both operations request sync.
                val originalDelete = if (startState == UPDATING) {
                    val commands2 = createCommandPairs(startState, LOADED)
                    val replace = EntryCodeOperation(
                        commands2,
                        original,
                        lock,
                        user,
                        true,
                        mode
                    )

                    val commands3 = createCommandPairs(LOADED, DELETING)
                    val replace2 = EntryCodeOperation(
                        commands3,
                        original,
                        lock,
                        user,
                        true,
                        mode
                    )
                    Pair(replace,replace2)
                } else {
                    // Any other start state deletes directly. LOADED, DISABLING or DISABLED sends
                    // deleteActions; CREATED, ENABLING or DELETING sends one DELETE. A null
                    // startState has no DELETING row, so it throws and the whole result is
                    // Result.Failure.
                    val commands2 = createCommandPairs(startState, DELETING)
                    val replace = EntryCodeOperation(
                        commands2,
                        original,
                        lock,
                        user,
                        true, // sync should always be requested after a delete
                        mode
                    )
                    Pair(null,replace)
                }

                // Sets slot to -1 on the caller's update object itself. The load operation and the
                // optional move step both carry this same mutated instance, and the caller sees
                // the change.
                update.apply { slot = -1 }
                // The replacement is created as new: null->LOADED always maps to loadActions, so
                // this call never throws.
                val updatedCmds = createCommandPairs(null, LOADED)
                val updatedOp = EntryCodeOperation(
                    updatedCmds,
                    update,
                    lock,
                    user,
                    true,
                    mode
                )

                // Stays null, and requiresSync stays false, when endState is null, so a null
                // target yields only the delete and load operations.
                var moveToCmds: ArrayDeque<CommandIntentPair>? = null
                var requiresSync = false
                if (endState != null) {
                    if (endState == DELETING){
                        // the built list is not used
                        if (startState == UPDATING){
                            if (originalDelete.first != null && originalDelete.second != null){
                                listOf(
                                    originalDelete.first!!,
                                    originalDelete.second!!
                                )
                            }
                        } else {
                            if (originalDelete.second != null) {
                                listOf(
                                    originalDelete.second!!
                                )
                            }
                        }
                    }
                    // The move step targets endState's completed form when it has one, and
                    // otherwise endState itself.
                    val next = EntryCodeState.asCompletedState(endState) ?: endState
                    // Always true, since every transition out of LOADED requests sync.
                    requiresSync = isLockSyncRequired(LOADED, next)
                    // A target of LOADED, CREATED or ENABLING has no LOADED row and throws, which
                    // only means no move step is added. For example, endState LOADED gives delete
                    // and load only, while endState DISABLED adds a step with disableActions.
                    try {
                        moveToCmds = createCommandPairs(LOADED, next)
                    }catch (ignored: IllegalArgumentException){
                        LOGGER.warn("this last step no need createCommandPairs ")
                    }
                }

                // Final order: one or two delete steps, then the load, then the optional move.
                // From UPDATING that is four entries, beyond the initial capacity of 3.
                val operations = ArrayList<EntryCodeOperation>(3).apply {
                    if (startState == UPDATING){
                        if (originalDelete.first != null)
                            add(originalDelete.first!!)
                        if (originalDelete.second != null)
                            add(originalDelete.second!!)
                    } else {
                        if (originalDelete.second != null)
                            add(originalDelete.second!!)
                    }

                    // The load always sits between the delete steps and the move step, because the
                    // move's commands assume the credential was just loaded.
                    add(updatedOp)
                    if (moveToCmds != null) {
                        LOGGER.debug("original|update PIN were different;\n creating three operations")
                        add(EntryCodeOperation(moveToCmds, update, lock, user, requiresSync, mode))
                    } else {
                        LOGGER.debug("original|update PIN were different;\n creating two operations")
                    }
                }
                // Never empty: it always holds at least one delete step and the load.
                Result.Success(operations)
            }catch (err: IllegalArgumentException) {
                // Failure here can only come from the delete half, since the load pair always
                // exists and a missing move row is caught above.
                LOGGER.error("update operation exception $err")
                Result.Failure(err)
            }
        }

        /**
         * determines the [CommandIntentPair]s for a partial operation, using the beginning
         * and target [EntryCodeState]s
         * @param begin the beginning [EntryCodeState] to map commands from
         * @param end the target [EntryCodeState]
         */
        @Size(min = 1, max = 3)
        internal fun createCommandPairs(begin: EntryCodeState?, end: EntryCodeState): ArrayDeque<CommandIntentPair> {
            LOGGER.debug("creating command pairs for: $begin->$end")
            // Looks up commands by begin state, then end state. Each match returns a new deque,
            // filled from a shared COMMANDS list or with one pair using COMMIT intent. An unmapped
            // pair throws IllegalArgumentException, which callers treat either as an error or as
            // no step needed.
            return when (begin) {
                // A null begin means nothing is on the device yet: CREATED or LOADED loads, and
                // DISABLING or DISABLED uses disableActions. null->DELETING throws.
                null -> when (end) {
                    EntryCodeState.CREATED,
                    EntryCodeState.LOADED -> ArrayDeque<CommandIntentPair>(loadActions.size).apply { addAll(loadActions) }
                    EntryCodeState.DISABLING,
                    EntryCodeState.DISABLED -> ArrayDeque<CommandIntentPair>(disableActions.size).apply { addAll(disableActions) }
                    else -> {
                        val msg = "Error - got state: $begin|$end, and that does not have a known transition"
                        throw IllegalArgumentException(msg)
                    }
                }
                // From CREATED: one LOAD for CREATED or LOADED, one DELETE for the disable and
                // delete targets, and the full loadActions for UPDATING or ENABLING.
                CREATED -> when (end) {
                    EntryCodeState.CREATED,
                    EntryCodeState.LOADED -> ArrayDeque<CommandIntentPair>(1).apply {
                        add(CommandIntentPair(command = LOAD, intention = COMMIT)) }
                    EntryCodeState.DISABLING,
                    EntryCodeState.DISABLED,
                    EntryCodeState.DELETING -> ArrayDeque<CommandIntentPair>(1).apply {
                        add(CommandIntentPair(command = DELETE, intention = COMMIT)) }
                    EntryCodeState.UPDATING,
                    EntryCodeState.ENABLING -> ArrayDeque<CommandIntentPair>(loadActions.size).apply { addAll(loadActions) }
                    else -> {
                        val msg = "Error - got state: $begin|$end, and that does not have a known transition"
                        throw IllegalArgumentException(msg)
                    }
                }
                // From LOADED only the four moves away are mapped. LOADED->LOADED, ->CREATED and
                // ->ENABLING throw, which the factories above use to skip a final step.
                LOADED -> when (end) {
                    EntryCodeState.DISABLING,
                    EntryCodeState.DISABLED -> ArrayDeque<CommandIntentPair>(disableActions.size).apply { addAll(disableActions) }
                    EntryCodeState.UPDATING-> ArrayDeque<CommandIntentPair>(updateActions.size).apply { addAll(updateActions) }
                    EntryCodeState.DELETING -> ArrayDeque<CommandIntentPair>(deleteActions.size).apply { addAll(deleteActions) }
                    else -> {
                        val msg = "Error - got state: $begin|$end, and that does not have a known transition"
                        throw IllegalArgumentException(msg)
                    }
                }
                // From DISABLING: DISABLE finishes the disable, enableActions and deleteActions
                // cover re-enabling and removal, and active targets use loadActions.
                DISABLING -> when (end) {
                    EntryCodeState.DISABLED -> ArrayDeque<CommandIntentPair>(1).apply {
                        add(CommandIntentPair(command = DISABLE, intention = COMMIT)) }
                    EntryCodeState.ENABLING -> ArrayDeque<CommandIntentPair>(enableActions.size).apply { addAll(enableActions) }
                    EntryCodeState.DELETING -> ArrayDeque<CommandIntentPair>(deleteActions.size).apply { addAll(deleteActions) }
                    // A repeated DISABLING target sends one DELETE command.
                    EntryCodeState.DISABLING -> ArrayDeque<CommandIntentPair>(1).apply {
                        add(CommandIntentPair(command = DELETE, intention = COMMIT)) }
                    EntryCodeState.CREATED,
                    EntryCodeState.LOADED,
                    EntryCodeState.UPDATING -> ArrayDeque<CommandIntentPair>(loadActions.size).apply { addAll(loadActions) }
                    else -> {
                        val msg = "Error - got state: $begin|$end, and that does not have a known transition"
                        throw IllegalArgumentException(msg)
                    }
                }
                // Every active target from DISABLED uses enableActions and DELETING uses
                // deleteActions. DISABLED->DISABLED and ->DISABLING throw.
                DISABLED -> when (end) {
                    EntryCodeState.CREATED,
                    EntryCodeState.LOADED,
                    EntryCodeState.UPDATING,
                    EntryCodeState.ENABLING ->ArrayDeque<CommandIntentPair>(enableActions.size).apply { addAll(enableActions) }
                    EntryCodeState.DELETING -> ArrayDeque<CommandIntentPair>(deleteActions.size).apply { addAll(deleteActions) }
                    else -> {
                        val msg = "Error - got state: $begin|$end, and that does not have a known transition"
                        throw IllegalArgumentException(msg)
                    }
                }
                // UPDATING ignores end and always yields one UPDATE, so UPDATING->DELETING, for
                // example, also sends UPDATE.
                UPDATING -> ArrayDeque<CommandIntentPair>(1).apply {
                    add(CommandIntentPair(command = UPDATE, intention = COMMIT)) }
                // From ENABLING: one ENABLE completes to CREATED or LOADED; the disable and delete
                // targets each send one DELETE.
                ENABLING -> when (end) {
                    EntryCodeState.CREATED,
                    EntryCodeState.LOADED -> ArrayDeque<CommandIntentPair>(1).apply {
                        add(CommandIntentPair(command = ENABLE, intention = COMMIT)) }
                    EntryCodeState.DISABLING,
                    EntryCodeState.DISABLED -> ArrayDeque<CommandIntentPair>(1).apply {
                        add(CommandIntentPair(command = DELETE, intention = COMMIT)) }
                    // ENABLING->DELETING issues DELETE, as CREATED->DELETING does.
                    EntryCodeState.DELETING -> ArrayDeque<CommandIntentPair>(1).apply {
                        add(CommandIntentPair(command = DELETE, intention = COMMIT)) }
                    else -> {
                        val msg = "Error - got state: $begin|$end, and that does not have a known transition"
                        throw IllegalArgumentException(msg)
                    }
                }
                // From DELETING: loadActions for active targets, disableActions for disabled ones,
                // and one DELETE when the target is DELETING again.
                DELETING -> when (end) {
                    EntryCodeState.CREATED,
                    EntryCodeState.LOADED,
                    EntryCodeState.UPDATING -> ArrayDeque<CommandIntentPair>(loadActions.size).apply { addAll(loadActions) }
                    EntryCodeState.DISABLING,
                    EntryCodeState.DISABLED -> ArrayDeque<CommandIntentPair>(disableActions.size).apply { addAll(disableActions) }
                    EntryCodeState.DELETING -> ArrayDeque<CommandIntentPair>(1).apply {
                        add(CommandIntentPair(command = DELETE, intention = COMMIT))
                    }
                    else -> {
                        val msg = "Error - got state: $begin|$end, and that does not have a known transition"
                        throw IllegalArgumentException(msg)
                    }
                }
                else -> {
                    val msg = "Error - got state: $begin|$end, and that does not have a known transition"
                    throw IllegalArgumentException(msg)
                }
            }

        }

    }

}

/** Same user when both carry the same user id (names and phone may differ between reads). */
private fun isSameUser(original: EntryCodeUser, update: EntryCodeUser): Boolean = original.userId == update.userId
