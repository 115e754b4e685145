/*
 * Holds the Airbnb listing the user picked and runs the disconnect flow that deletes the Airbnb
 * auth token. A disconnect click enters handleAirBnbListingViewAction as a view state, which
 * launches the delete call on ioDispatcher. The call's Success or Failure is fed back into the
 * same handler as another view state, which posts an OperationResult to deleteAuthTokenResult.
 * Observers read that result through the read-only deleteAuthTokenResultLiveData.
 */
package com.bradalia.luna.model.workswith

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bradalia.luna.network.http.AugustAPIClientWrapper
import com.bradalia.luna.utils.Result
import com.bradalia.luna.utils.viewmodel.OperationResult
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch

class AirbnbListingViewModel(
    val augustAPIClientWrapper: AugustAPIClientWrapper,
    val ioDispatcher: CoroutineDispatcher
) : ViewModel() {

    val selectedListing = MutableLiveData<AirBnbListing>()
    private val deleteAuthTokenResult =
        MutableLiveData<OperationResult<Unit>>()

    /**
     * Upcasts the mutable holder so observers can watch results but cannot post their own.
     */
    val deleteAuthTokenResultLiveData
        get() = deleteAuthTokenResult as LiveData<OperationResult<Unit>>

    private fun deleteAirbnbAuthToken() {
        viewModelScope.launch(ioDispatcher) {
            // The request runs in viewModelScope, so it is cancelled if the view model is cleared
            // before it returns.
            when (val result = augustAPIClientWrapper.deleteAirbnbAuthTokenSuspended()) {
                is Result.Success -> {
                    handleAirBnbListingViewAction(
                        AirBnbListingViewState.DeleteAuthTokenAPISuccess
                    )
                }

                is Result.Failure -> {
                    handleAirBnbListingViewAction(
                        AirBnbListingViewState.DeleteAuthTokenFailed(
                            result.error
                        )
                    )
                }
            }
        }
    }

    private fun handleAirBnbListingViewAction(viewState: AirBnbListingViewState) {
        when (viewState) {
            is AirBnbListingViewState.DeleteButtonClickedAction -> {
                deleteAirbnbAuthToken()
            }

            is AirBnbListingViewState.DeleteAuthTokenAPISuccess -> {
                // postValue is needed because this branch runs inside the ioDispatcher coroutine,
                // where setValue would throw off the main thread; rapid repeat posts may coalesce
                // into the last one.
                deleteAuthTokenResult.postValue(
                    OperationResult.Success.SuccessFactory.newEventSuccess(Unit)
                )
            }

            is AirBnbListingViewState.DeleteAuthTokenFailed -> {
                // localizedMessage can be null for a throwable without a message, so the failure
                // may carry no text.
                deleteAuthTokenResult.postValue(
                    OperationResult.Failure.FailureFactory.newEventFailure(
                        viewState.e.localizedMessage
                    )
                )
            }
        }
    }

    fun handleAirBnbDisconnectButtonClicked() {
        handleAirBnbListingViewAction(AirBnbListingViewState.DeleteButtonClickedAction)
    }

    fun setSelectedListing(listing: AirBnbListing) {
        // Assigning value directly requires the main thread, unlike the posts above.
        selectedListing.value = listing
    }

    /**
     * One sealed hierarchy holds both the user action and the API outcomes, so the handler's when
     * covers every case without an else branch.
     */
    sealed class AirBnbListingViewState {

        object DeleteButtonClickedAction : AirBnbListingViewState()

        object DeleteAuthTokenAPISuccess : AirBnbListingViewState()

        data class DeleteAuthTokenFailed(var e: Throwable) : AirBnbListingViewState()
    }
}
