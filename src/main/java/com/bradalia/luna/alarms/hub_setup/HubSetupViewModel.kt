/*
 * Holds hub setup state as three state flows, each starting as an initialization-progress result;
 * of these, only onlineState is written here. waitForHubOnline resets onlineState to progress,
 * then subscribes to an Rx stream for the given hub with a timeout, writing success or failure
 * into it. observeOnlineState shares that flow within viewModelScope. The Rx subscriptions are
 * kept in a CompositeDisposable that onCleared clears.
 */
package com.bradalia.luna.alarms.hub_setup

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bradalia.luna.alarms.model.AlarmHub
import com.bradalia.luna.utils.viewmodel.OperationResult
import io.reactivex.disposables.CompositeDisposable
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.shareIn
import unnamed.AlarmHubService
import unnamed.DeviceOnlineHelper
import unnamed.LoggerProvider
import unnamed.MessageResponse

class HubSetupViewModel(
    private val repository: AlarmHubService,
    private val dispatcher: CoroutineDispatcher,
    private val deviceOnlineHelper: DeviceOnlineHelper,
) : ViewModel() {

    companion object {
        private val LOG = LoggerProvider.k(HubSetupViewModel::class.java)
    }

    /**
     * Collects each subscription made by waitForHubOnline so they can be disposed together.
     */
    private val subscriptions = CompositeDisposable()

    val createdHubState = MutableStateFlow<OperationResult<AlarmHub>>(
        OperationResult.Progress.newInitializationProgressWithValue()
    )

    val onlineState = MutableStateFlow<OperationResult<Boolean>>(
        OperationResult.Progress.newInitializationProgressWithValue()
    )

    val deviceState = MutableStateFlow<OperationResult<MessageResponse>>(
        OperationResult.Progress.newInitializationProgressWithValue()
    )

    override fun onCleared() {
        super.onCleared()
        // Disposes every collected subscription, so no listener writes to onlineState once the
        // view model is cleared.
        subscriptions.clear()
    }

    /** Shares the online state while subscribed, replaying the latest value. */
    public fun observeOnlineState(): SharedFlow<OperationResult<Boolean>> =
        onlineState.shareIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(),
            replay = 1
        )

    /**
     * The timeout is in seconds. For example, with the default 30, if the hub emits nothing for 30
     * seconds, the stream errors and onlineState becomes a Failure carrying the error's message.
     */
    fun waitForHubOnline(newlyCreatedHub: AlarmHub, timeout: Long = 30) {
        // First change the state to loading
        // Setting the "progress" value tells subscribers that we're waiting for a new value
        with(onlineState) {
            // The compare-and-set retries if another writer changed the value between the read and
            // the swap, so the reset to progress is not lost.
            do {
                val previousValue = value
                val newValue = OperationResult.Progress.newInitializationProgressWithValue<Boolean>()
            } while (!compareAndSet(previousValue, newValue))
        }

        // Each emitted item overwrites onlineState with Success. Both upstream errors and the
        // timeout error pass through doOnError.
        deviceOnlineHelper.listenAlarmHubOnline(newlyCreatedHub)
            .timeout(timeout, TimeUnit.SECONDS)
            .doOnError { error ->
                onlineState.value = OperationResult.Failure.newInitializationFailure(error.message)
            }
            .subscribe({ isOnline ->
                onlineState.value = OperationResult.Success.newInitializationSuccess(isOnline)
            }, {
                // onlineState already holds the failure set in doOnError
            }).also {
                // Registering the subscription lets onCleared dispose it.
                subscriptions.add(it)
            }
    }
}
