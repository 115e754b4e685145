package com.bradalia.luna.ui.setup.lock.handing.viewmodel

import android.content.Intent
import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bradalia.luna.model.deviceResourceModel.DeviceResourcesResponse
import com.bradalia.luna.ui.setup.lock.handing.model.HandingResult
import com.bradalia.luna.utils.Result
import com.bradalia.luna.utils.viewmodel.OperationResult
import unnamed.BrandUrlBuilder
import unnamed.CoroutineDispatcher
import unnamed.DeviceResourceRepository
import com.bradalia.luna.ui.setup.lock.handing.model.HandingButtonClickType
import unnamed.LockRepository
import unnamed.Logger4
import unnamed.LoggerProvider
import unnamed.SupportArticle
import kotlinx.coroutines.launch

class HandingLockActivityViewModel constructor(
    /**
     * The stored lockId for this viewModel.
     */
    private val mLockId: String,
    /**
     * Indicates if the instructions and subsequent screens has to be shown to the user.
     */
    private val enableBreak: Boolean,
    /**
     * Repository for accessing the locks you own.
     */
    private val mLockRepository: LockRepository,
    /**
     * Creates a URL string from the base URL string.
     */
    private val brandedUrlCreator: BrandUrlBuilder,
    /**
     * Gets the device resources so that we can have the get help link.
     */
    private val deviceResourceRepository: DeviceResourceRepository,
    /**
     * We run asynchronously on a thread managed by this dispather.
     */
    mWorkerDispatcher: CoroutineDispatcher
) : ViewModel() {

    companion object {

        /**
         * Logger object for this class.
         */
        private val LOG: Logger4 = LoggerProvider.getLogger(HandingLockActivityViewModel::class.java.simpleName)
    }

    /**
     * Our state object that will be broadcasted when we have result of an operation.
     */
    sealed class LockHandingState {

        object LoadingState : LockHandingState()

        object ContinueState : LockHandingState()

        data class GetHelp(val intent: Intent) : LockHandingState()

        data class Result(val lockID: String, val result: HandingResult, val enableBreak: Boolean) : LockHandingState()

        object NextState : LockHandingState()

        data class SkipResult(val houseID: String, val lockID: String) : LockHandingState()

        data class RetryResult(val lockID: String) : LockHandingState()

        object FinishState : LockHandingState()
    }

    /**
     * A simple counter to keep track of how many times we attempted the retry button.
     */
    private var retryCount = 0

    /**
     * The house our lock belongs to.
     */
    private lateinit var mHouseId: String

    /**
     * The loaded device resources. Will be null until the repository call returns.
     */
    private var deviceResources: DeviceResourcesResponse? = null

    /**
     * The liveData backing our results.
     */
    private var resultLiveData = MutableLiveData<OperationResult<LockHandingState>>()

    /**
     * The observable liveData for our module.
     */
    val results: LiveData<OperationResult<LockHandingState>>
        get() = resultLiveData

    init {
        // This work runs on the worker dispatcher, so every update goes through postValue. Values
        // posted back to back before the main thread runs can collapse into the last one.
        viewModelScope.launch(mWorkerDispatcher) {
            // Load our lock from our repository.
            val lock = mLockRepository.loadLockById(lockId = mLockId)
            if (lock == null) {
                // Returns before LoadingState, and deviceResources stays null, so GET_HELP falls
                // back to the branded support article.
                resultLiveData.postValue(OperationResult.Failure.FailureFactory.newInitializationFailure(errorMessage = "Lock for lock id $mLockId could not be found"))
                return@launch
            } else {
                // mHouseId is set only here, once the lock is found. onSkip reads it when
                // enableBreak is false; SKIP_FOR_NOW before this line has run posts a failure.
                mHouseId = lock.houseID
            }

            // First we post a begin loading event.
            resultLiveData.postValue(OperationResult.Success.SuccessFactory.newInitializationSuccess(value = LockHandingState.LoadingState))
            // Load our device resources.
            val result = deviceResourceRepository.getDeviceResourcesForSerial(lock.serial)
            // Any non-success result leaves deviceResources null; no failure is posted, and help
            // uses the fallback intent.
            if (result is Result.Success) {
                // Save this off in case the customer asks for it.
                deviceResources = result.value
            }
        }
    }

    /**
     * Post our initial event to the view.
     */
    fun postInitialState() {
        // With enableBreak the flow starts at ContinueState, the same state CONTINUE and
        // skip-in-break-flow produce.
        if(enableBreak){
            // We strip off the beginning screens from the experience
            resultLiveData.postValue(OperationResult.Success.SuccessFactory.newEventSuccess(value = LockHandingState.ContinueState))
        }
        else {
            // Start with the directions screen.
            resultLiveData.postValue(OperationResult.Success.SuccessFactory.newEventSuccess(value = LockHandingState.NextState))
        }
    }

    /**
     * Builds a help intent on demand.
     */
    fun buildHelpIntent(): Intent? {
        // Uses the device resources to determine the intent.
        val urlString = deviceResources?.webUrlsModel?.lockHandingSupportUrl?.takeIf { it.isNotEmpty() }
        // An empty support URL is treated like a missing one and gives null, so the caller picks
        // the fallback.
        val intent = urlString?.let { Intent(Intent.ACTION_VIEW, Uri.parse(urlString)) }
        return intent
    }

    /**
     * Indicates if we are allowed another retry.
     */
    fun hasRetriesLeft(): Boolean {
        // Allows two RETRY results. With failures 1 and 2 the count goes 0→1 and 1→2 and each
        // posts RETRY; failure 3 sees 2 and posts SKIP. Nothing shown resets the count.
        return retryCount < 2
    }

    /**
     * For handling a click event.
     */
    fun handleClick(clickType: HandingButtonClickType) {
        when (clickType) {
            // The simplest event. Send a continue message.
            HandingButtonClickType.CONTINUE ->
                resultLiveData.postValue(OperationResult.Success.SuccessFactory.newEventSuccess(value = LockHandingState.ContinueState))
            // TRY_AGAIN does not touch retryCount; only failed results passed to onHandingResult
            // use up retries.
            HandingButtonClickType.TRY_AGAIN ->
                resultLiveData.postValue(OperationResult.Success.SuccessFactory.newEventSuccess(value = LockHandingState.RetryResult(lockID = mLockId)))
            HandingButtonClickType.SKIP_FOR_NOW -> onSkip()
            HandingButtonClickType.GET_HELP -> {
                // Default web url.
                val intent: Intent = this.buildHelpIntent() ?: brandedUrlCreator.createViewIntent(key = SupportArticle.HANDING_LOCK)
                resultLiveData.postValue(OperationResult.Success.SuccessFactory.newEventSuccess(value = LockHandingState.GetHelp(intent = intent)))
            }

        }
    }

    /**
     * Called when the user finishes the activity.
     */
    fun onFinish() {
        resultLiveData.postValue(OperationResult.Success.SuccessFactory.newEventSuccess(value = LockHandingState.FinishState))
    }

    /**
     * Called when the user completes the handing operation.
     */
    fun onHandingResult(isSuccess: Boolean) {
        when {
            isSuccess -> {
                // Success ignores retryCount, so it is reported even after earlier failures.
                resultLiveData.postValue(OperationResult.Success.SuccessFactory.newEventSuccess(value = LockHandingState.Result(lockID = mLockId, result = HandingResult.SUCCESSFUL, enableBreak = enableBreak)))
            }
            else -> {
                // The count is raised before RETRY is posted, so hasRetriesLeft already reflects
                // this attempt when the view reacts.
                if (hasRetriesLeft()) {
                    retryCount = retryCount.inc()
                    resultLiveData.postValue(OperationResult.Success.SuccessFactory.newEventSuccess(value = LockHandingState.Result(lockID = mLockId, result = HandingResult.RETRY, enableBreak = enableBreak)))
                } else {
                    resultLiveData.postValue(OperationResult.Success.SuccessFactory.newEventSuccess(value = LockHandingState.Result(lockID = mLockId, result = HandingResult.SKIP, enableBreak = enableBreak)))
                }

            }
        }
    }

    /**
     * Handle when somebody clicks skip.
     */
    fun onSkip() {
        // Without a loaded house id (the lock not found, or not loaded yet) a failure is posted,
        // which sends the user to the keychain.
        if (!enableBreak && !this::mHouseId.isInitialized) {
            resultLiveData.postValue(OperationResult.Failure.FailureFactory.newEventFailure(errorMessage = "Lock for lock id $mLockId could not be found"))
            return
        }

        // In the break flow skipping posts ContinueState and never reads mHouseId; only the other
        // branch needs the house ID.
        val state = when (enableBreak) {
            // We are coming from the break flow. Mark this as a success and move up the backstack.
            true -> LockHandingState.ContinueState
            // go to the result screen. Display a scrim.
            else -> LockHandingState.SkipResult(houseID = mHouseId, lockID = mLockId)
        }
        resultLiveData.postValue(OperationResult.Success.SuccessFactory.newEventSuccess(value = state))
    }
}
