/*
 * Loads the candidate owners for the lock or doorbell being set up, then adds the chosen users to
 * that device one by one. getOwnersToAdd gathers owners from every lock and doorbell in the
 * device's house. The add methods run on ioDispatcher, post one Result per owner into a fresh
 * LiveData, and count the calls that have finished. Both add methods share ownersAdded, which
 * signalIfComplete sets to true once that count equals the number selected. A caller therefore
 * watches getOwnersAdded for completion and each returned LiveData for each owner's outcome.
 */
package com.bradalia.luna.ui.setup.common.deviceSetupAddOwners

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.bradalia.luna.model.User
import com.bradalia.luna.utils.Result

import java.util.HashSet

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch

import unnamed.AccessLevel2
import unnamed.ApiEmpty
import unnamed.ApiFailure
import unnamed.ApiSuccess
import unnamed.DeviceOwnerRepository
import unnamed.DoorbellRepository
import unnamed.LockRepository
import unnamed.orDefault

class DeviceSetupAddOwnersViewModel(
    private val deviceOwnerRepository: DeviceOwnerRepository,
    private val lockRepository: LockRepository,
    private val doorbellRepository: DoorbellRepository,
    private val lockId: String?,
    private val doorbellId: String?,
    private val ioDispatcher: CoroutineDispatcher
) : ViewModel() {

    /**
     * Shared completion flag for both add methods; it is only ever posted true and never reset, so
     * a later run on the same view model starts with it already true.
     */
    private val ownersAdded: MutableLiveData<Boolean> = MutableLiveData()

    fun addSelectedOwnersToDoorbell(
        selectedOwners: HashSet<User>
    ): LiveData<Result<String>> {
        // A new LiveData is made per call; results arrive later through postValue from the IO
        // coroutine, and posts made in quick succession may reach an observer only as the latest
        // one.
        val statusLiveData = MutableLiveData<Result<String>>()
        viewModelScope.launch(ioDispatcher) {
            // Initialize progress at the start.
            var progress = 0
            // Checking before any work makes an empty selection complete at once: size 0 equals
            // progress 0, so ownersAdded turns true even if the doorbell then fails to load.
            signalIfComplete(progress, selectedOwners.size)
            // If the doorbell cannot be found, the coroutine ends without posting any Result, and
            // for a non-empty selection ownersAdded is never set.
            val doorbell = doorbellRepository.getDoorbell(doorbellId) ?: return@launch

            // Every outcome advances progress by one, so with three owners the completion signal
            // fires only after the third call returns, and before that owner's Result is posted.
            for (owner in selectedOwners) {
                val updateResult = deviceOwnerRepository.addOwnerToDoorbell(doorbell, owner)
                when (updateResult) {
                    is ApiEmpty -> {
                        // Nothing to report for an empty response.
                        progress++
                        signalIfComplete(progress, selectedOwners.size)
                    }

                    is ApiSuccess -> {
                        progress++
                        signalIfComplete(progress, selectedOwners.size)
                        // Check if the response indicates success.
                        if (updateResult.body.message.contains("success")) {
                            // Success is judged by the response message containing "success"; any
                            // other message becomes a failure that names the owner.
                            statusLiveData.postValue(Result.Success(owner.fullName()))
                        } else {
                            statusLiveData.postValue(
                                Result.Failure(Throwable("Failed to add Owner ${owner.fullName()}"))
                            )
                        }
                    }

                    is ApiFailure -> {
                        progress++
                        signalIfComplete(progress, selectedOwners.size)
                        // Post a failure, using a default message when no error is given.
                        statusLiveData.postValue(
                            Result.Failure(updateResult.error.orDefault("Unknown error when adding owner to doorbell"))
                        )
                    }
                }
            }
        }
        return statusLiveData
    }

    fun addSelectedOwnersToLock(selectedOwners: HashSet<User>): LiveData<Result<String>> {
        val statusLiveData = MutableLiveData<Result<String>>()
        viewModelScope.launch(ioDispatcher) {
            var progress = 0
            signalIfComplete(progress, selectedOwners.size)
            // This follows the same flow as the doorbell path, and a lock that cannot be loaded
            // likewise ends the run with nothing posted.
            val lock = lockRepository.loadLockById(lockId) ?: return@launch

            for (owner in selectedOwners) {
                // Every selected user is added with the OWNER access level.
                val updateResult = deviceOwnerRepository.addOwnerToLock(owner, lock, AccessLevel2.OWNER.level)
                when (updateResult) {
                    is ApiEmpty -> {
                        // Nothing to report for an empty response.
                        progress++
                        signalIfComplete(progress, selectedOwners.size)
                    }

                    is ApiSuccess -> {
                        progress++
                        signalIfComplete(progress, selectedOwners.size)
                        if (updateResult.body.message.contains("success")) {
                            statusLiveData.postValue(Result.Success(owner.fullName()))
                        } else {
                            statusLiveData.postValue(Result.Failure(Throwable("Failed to add Owner ${owner.fullName()}")))
                        }
                    }

                    is ApiFailure -> {
                        progress++
                        signalIfComplete(progress, selectedOwners.size)
                        statusLiveData.postValue(
                            Result.Failure(updateResult.error.orDefault("Unknown error when adding owner to lock"))
                        )
                    }
                }
            }
        }
        return statusLiveData
    }

    /**
     * This runs synchronously on the calling thread and sets the value directly, so it must be
     * called from the main thread; the returned LiveData already holds the set, which is empty
     * when no house is found.
     */
    fun getOwnersToAdd(): LiveData<HashSet<User>> {
        // A non-empty lockId takes precedence over doorbellId; the house comes from whichever
        // device loads.
        val houseId = when {
            !lockId.isNullOrEmpty() -> lockRepository.loadLockById(lockId)?.houseID
            !doorbellId.isNullOrEmpty() -> doorbellRepository.getDoorbell(doorbellId)?.houseID
            else -> null
        }

        val owners = HashSet<User>()
        val ownersListLiveData = MutableLiveData<HashSet<User>>()

        houseId?.let {
            val locksOnHouse = deviceOwnerRepository.getHouseLocks(it)
            val doorbellsOnHouse = deviceOwnerRepository.getHouseDoorbells(it)

            // Process Locks
            locksOnHouse?.forEach { lock ->
                val relatedUsers = lock.allUsers
                // Lock users count only when they are owners of that lock, and the current user is
                // left out so they are not offered themselves.
                relatedUsers.forEach { user ->
                    if (user != deviceOwnerRepository.getCurrentUser() && user.isOwnerForLock(lock) && !owners.contains(
                            user
                        )
                    ) {
                        owners.add(user)
                    }
                }
            }

            // Process Doorbells
            doorbellsOnHouse?.forEach { doorbell ->
                val relatedUsers = doorbell.getAllOwners()
                // Doorbell owners are taken without a further owner check, again excluding the
                // current user; users already added from a lock are not duplicated, based on User
                // equality.
                relatedUsers.forEach { user ->
                    if (user != deviceOwnerRepository.getCurrentUser() && !owners.contains(user)) {
                        owners.add(user)
                    }
                }
            }
        }

        ownersListLiveData.value = owners
        return ownersListLiveData
    }

    fun getOwnersAdded(): MutableLiveData<Boolean> {
        return ownersAdded
    }

    /**
     * This uses equality rather than >=, so it posts at most once per run, when the last owner's
     * call has returned.
     */
    private fun signalIfComplete(addedOwnerCount: Int, selectedOwnersSize: Int) {
        if (addedOwnerCount == selectedOwnersSize) {
            ownersAdded.postValue(true)
        }
    }
}
