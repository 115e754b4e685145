/*
 * Builds the list of locks the current user can choose for bridge setup, grouped under house
 * headings, and reports it through LiveData. Loading starts at construction on the given
 * dispatcher. Only houses that have locks and for which user.isCalculatedOwnerOf holds are
 * scanned, and within them only locks the user owns that have no bridge are kept. The outcome is
 * posted as the list, as NoLocks or as a failure, and selectItem later reports tapped lock rows on
 * the same LiveData.
 */
package com.bradalia.luna.ui.setup.bridgeV2.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.bradalia.luna.model.House
import com.bradalia.luna.model.User
import com.bradalia.luna.ui.setup.bridgeV2.model.BridgeSetupType
import com.bradalia.luna.utils.viewmodel.OperationResult

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch

import com.bradalia.luna.ui.setup.bridgeV2.model.AvailableLocksItem
import com.bradalia.luna.ui.setup.bridgeV2.model.HouseTitleItem
import unnamed.BridgeSetupItem

class BridgeSetupChooseLockViewModel(
    private val bridgeSetupType: BridgeSetupType,
    val dispatcher: CoroutineDispatcher
) : ViewModel() {

    sealed class UiState {
        data class AvailableLocks(
            val availableLocks: List<BridgeSetupItem>
        ) : UiState()

        object NoLocks : UiState()
        data class SelectLock(val selectLockId: String, val selected: Boolean) : UiState()
    }

    private val _result = MutableLiveData<OperationResult<UiState>>()
    val result: LiveData<OperationResult<UiState>> get() = _result

    /**
     * Flat list of headings and lock rows in display order, handed as is to AvailableLocks.
     */
    private var items = ArrayList<BridgeSetupItem>()

    init {
        getAvailableLocks()
    }

    fun getAvailableLocks() {
        _result.value =
            OperationResult.Progress.ProgressFactory.newProgress(0.0f)
        viewModelScope.launch(dispatcher) {
            val user = User.currentUser()
            try {
                val houses: List<House> = user.houses
                val allowedHouses = houses
                    .filter { it.hasLocks() }
                    .filter { house -> user.isCalculatedOwnerOf(house) }
                // For example, a house with three locks, one already bridged, adds one heading and
                // then two rows; a house where no lock qualifies adds nothing, so no heading
                // appears without rows.
                allowedHouses.forEach { house ->
                    val filteredLocks = house.houseLocks()
                        .filter { lock ->
                            lock.owners.contains(user) && !lock.hasBridge()
                        }
                    // A house header followed by its locks
                    if (filteredLocks.isNotEmpty()) {
                        items.add(HouseTitleItem(house.name))
                        filteredLocks.forEach { lock ->
                            items.add(AvailableLocksItem(lock.id, lock.name, false))
                        }
                    }
                }
            } catch (e: Exception) {
                // Any exception while reading houses or locks ends the load with a failure and
                // skips the empty check below.
                _result.postValue(OperationResult.Failure.FailureFactory.withMessage(e.message))
                return@launch
            }
            if (items.isEmpty()) {
                _result.postValue(OperationResult.Success.SuccessFactory.newSuccessWithData(UiState.NoLocks))
            } else {
                _result.postValue(OperationResult.Success.SuccessFactory.newSuccessWithData(
                    UiState.AvailableLocks(items)))
            }
        }
    }

    fun selectItem(item: BridgeSetupItem) {
        // Heading taps do nothing; only lock rows post a SelectLock state carrying the row's lock
        // id and selected flag.
        when (item) {
            is HouseTitleItem -> Unit
            is AvailableLocksItem -> _result.postValue(OperationResult.Success.SuccessFactory.newSuccessWithData(
                UiState.SelectLock(item.lockId, item.selected)))
        }
    }
}
