/*
 * Drives a partner setup screen. It loads a partner's details and the user's link to that partner,
 * works out which actions the screen offers, and publishes each step through one LiveData as an
 * OperationResult wrapping a PartnerSetupState. The init block and refreshRelationship both run
 * loadViewState on the worker dispatcher. That method refreshes the partner with retries, checks
 * the user's apps, picks the action types and caches the result in viewState. The click handlers
 * read that cached state to decide what to do. cancelOAuthSetup, onLearnMoreClick,
 * negativeButtonClick, refreshRelationship and singleActionClick refuse to run while the current
 * value is a Progress, so those events are handled one at a time.
 */
package com.bradalia.luna.ui.setup.augustAccessV2

import android.app.Application
import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bradalia.luna.model.augustaccess.AugustAccessPartner
import com.bradalia.luna.model.augustaccess.PartnersOAuthData
import com.bradalia.luna.model.intermediary.AppFeaturesModel
import com.bradalia.luna.utils.Result
import com.bradalia.luna.utils.extensionsLogger
import com.bradalia.luna.utils.canOpenUrl
import com.bradalia.luna.utils.viewmodel.OperationResult
import com.bradalia.luna.utils.viewmodel.ViewModelException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.AccountActionType
import unnamed.ApiEmpty
import unnamed.ApiFailure
import unnamed.ApiResponse
import unnamed.ApiSuccess
import unnamed.AppLinkSupport
import unnamed.AppUnlinkMode
import unnamed.ErrorCodeMapper
import unnamed.GooglePlayUriWrapper
import unnamed.Logger4
import unnamed.LoggerProvider
import unnamed.NotificationKind
import unnamed.PartnersRepository
import unnamed.RetryFailure
import java.util.Locale
import java.util.concurrent.CancellationException

/**
 * mPartner is a var because loadViewState replaces it with the refreshed copy from the repository.
 * oauthUrl is optional; when it is non-blank it makes the learn-more control visible, and it is
 * the target of the specially tagged learn-more request. Every background block here is launched
 * on mWorkerDispatcher inside viewModelScope, so clearing the view model cancels that work.
 */
class WorksWithPartnerViewModel constructor(
    private val application: Application,
    private var mPartner: AugustAccessPartner,
    private val mPartnersRepository: PartnersRepository,
    private val oauthUrl: String?,
    private val mWorkerDispatcher: CoroutineDispatcher,
) : ViewModel() {

    companion object {
        /**
         * One logger is shared by all instances and named after the class's simple name.
         */
        private val logger: Logger4 = LoggerProvider.getLogger(WorksWithPartnerViewModel::class.java.simpleName)
    }

    @Volatile
    private var viewState: PartnerSetupState.PartnerViewState? = null

    /**
     * The single source of screen state. Main-thread code writes it with value/setValue, so the
     * Progress guard takes effect at once. Worker code uses postValue, which hands the value to
     * the main thread later; if several posts happen before the main thread runs, observers
     * receive only the last one.
     */
    private val stateData = MutableLiveData<OperationResult<PartnerSetupState>>()

    /**
     * The initial Progress is set synchronously, so any guarded handler called before the first
     * load finishes sees Progress and is rejected.
     */
    init {
        stateData.value = OperationResult.Progress.newInitializationProgress(0f)
        loadViewState()
    }

    /**
     * Exposed only as read-only LiveData, so only this class can change the state.
     */
    fun getViewState(): LiveData<OperationResult<PartnerSetupState>> = stateData

    /**
     * Compared against a fixed id. When the user is already linked to a partner with this id,
     * loadViewState emits PartnerSetupState.Success instead of an action layout.
     */
    private fun isPrimaryPartnerId() = "579a5dfaf1a1227b4049a2af" == mPartner.id

    /**
     * A partner with this id gets the app-to-app link or unlink actions, but only when
     * AppFeaturesModel enables app-to-app linking.
     */
    private fun isAppToAppPartnerId() = "579a92a5e33fc1c6719a4951" == mPartner.id

    /**
     * Will submit command to perform a cancellation.
     *
     * @param tag Associated with command.
     */
    fun cancelOAuthSetup(success: Boolean, tag: Any): Boolean {
        // Returns false without starting any work while another operation is in Progress.
        // Otherwise it marks the event as in progress with the tag and returns true at once; the
        // outcome arrives later through stateData.
        if (stateData.value is OperationResult.Progress) {
            logEventRejected("Could not process cancellation request")
            return false
        }

        // Set synchronously on the main thread, so a second call made before the background work
        // posts its result is rejected by the guard above.
        stateData.value = OperationResult.Progress.newEventProgressStart(tag)

        viewModelScope.launch(mWorkerDispatcher) {

            // The setup counts as completed only if the user's app list now contains an entry
            // whose partnerId equals this partner's id.
            val response = mPartnersRepository.fetchMyApps()

            // Every response shape, and any exception thrown while mapping it, is folded into an
            // OperationResult<Boolean>. The code below then only has to reduce it to one flag.
            val result: OperationResult<Boolean> = try {
                when (response) {
                    is ApiEmpty -> {
                        val errorCode = ErrorCodeMapper(NullPointerException("Response body is empty"))
                        OperationResult.Failure(
                            ViewModelException(
                                NotificationKind.EVENT,
                                "Response body is null",
                                errorCode,
                                null
                            )
                        )
                    }

                    is ApiSuccess -> {
                        val wasPartnerOAuthSuccessful = response.body.firstOrNull() {
                            it.partnerId == mPartner.id
                        }

                        OperationResult.Success(
                            NotificationKind.EVENT,
                            wasPartnerOAuthSuccessful != null,
                            null
                        )

                    }

                    is ApiFailure -> {
                        // The cause prefers the error carried by the response, then the text of
                        // errorBody, then a fixed message.
                        val cause = response.error ?: RuntimeException(
                            response.errorBody?.toString() ?: "Unknown API Error"
                        )
                        val errorCode = ErrorCodeMapper(cause)
                        OperationResult.Failure(
                            ViewModelException(
                                NotificationKind.EVENT,
                                cause,
                                errorCode,
                                null
                            )
                        )
                    }

                    else -> {
                        val cause =
                            IllegalStateException("Unknown ApiResponseType found: $response")
                        LoggerProvider.getLogger(ViewModelException::class.java.simpleName)
                            .a(cause.message, cause)
                        val errorCode = ErrorCodeMapper(cause)
                        OperationResult.Failure(
                            ViewModelException(
                                NotificationKind.EVENT,
                                cause,
                                errorCode,
                                null
                            )
                        )
                    }
                }
            } catch (error: Exception) {
                val errorCode = ErrorCodeMapper(error)
                OperationResult.Failure(
                    ViewModelException(
                        NotificationKind.EVENT,
                        error,
                        errorCode,
                        null
                    )
                )
            }

            // Every Failure reduces to false, which leads to the Closed state rather than a
            // reload.
            val isCompleted = when (result) {
                is OperationResult.Success -> result.value
                is OperationResult.Progress -> result.value!!
                is OperationResult.Failure -> false
            }

            // Switches to the main thread so stateData.value can be set directly. Example:
            // success=true and the partner found runs loadViewState again; because viewState is
            // already set, it posts an event progress before rebuilding. success=false, or no
            // matching app, emits Closed with the tag.
            withContext(Dispatchers.Main) {
                if (isCompleted && success) {
                    loadViewState()
                } else {
                    stateData.value = OperationResult.Success.of(
                        PartnerSetupState.Closed, tag
                    )
                }
            }
        }
        return true
    }

    /**
     * Uses the same Progress guard as the other handlers but never enters Progress itself. It
     * emits Follow with the tag straight away, so the screen opens the chosen url.
     */
    fun onLearnMoreClick(tag: Any): Boolean {
        if (stateData.value is OperationResult.Progress) {
            logEventRejected("Could not process learn more button click event")
            return false
        }
        // This literal tag selects oauthUrl instead of the partner's learn-more url. With no
        // oauthUrl it returns false and leaves the state unchanged.
        if (tag == "connect_as_airbnb_guest") {
            if (null == oauthUrl) return false
            stateData.value = OperationResult.Success.of(
                PartnerSetupState.Follow(oauthUrl),
                tag
            )
            return true
        }

        val url = mPartner.learnMoreUrl!!

        // The tag travels with the Follow state, so the observer can tell which control caused it.
        stateData.value = OperationResult.Success.of(
            PartnerSetupState.Follow(url), tag
        )
        return true
    }

    /**
     * Neither checks nor sets Progress. A null or empty code is only logged. Otherwise the code is
     * submitted on the worker: success posts PartnerSetupState.Success, and failure posts an event
     * failure carrying the error's message and the tag.
     */
    fun linkToAlexa(alexaAuthCode: String?, tag: String) {
        if (alexaAuthCode.isNullOrEmpty()) {
            logger.error("alexa code is null")
            return
        }
        viewModelScope.launch(mWorkerDispatcher) {
            val result = mPartnersRepository.submitAuthorizationCode(alexaAuthCode)
            when (result) {
                is Result.Success -> {
                    stateData.postValue(OperationResult.Success.create(PartnerSetupState.Success))
                }

                is Result.Failure -> {
                    stateData.postValue(
                        OperationResult.Failure.newEventFailure(
                            result.error.message,
                            tag = tag
                        )
                    )
                }
            }
        }
    }

    /**
     * Builds the screen state in three stages on the worker: refresh the partner, check whether
     * the user already has it among their apps, then choose the single and negative action types.
     * The display fields come from the partner as it was when the block started, while the action
     * choice uses the refreshed mPartner. A normal run ends by posting a Success with a new
     * PartnerViewState, a Failure from the connection check, or PartnerSetupState.Success for a
     * linked primary partner.
     */
    private fun loadViewState() {
        viewModelScope.launch(mWorkerDispatcher) {
            // View state values are taken from the partner as it was before the refresh below
            val title = mPartner.name
            // The joint tagline wins unless it is null or blank; otherwise the partner tagline is
            // used, which may itself be null. Example: jointTagline "  " and partnerTagline "T"
            // give "T".
            val tagLine = (mPartner.jointTagline.takeUnless { it.isNullOrBlank() }
                ?: mPartner.partnerTagline)
            val coverArtUrl = mPartner.heroImageUrl
            // Each visibility flag is true only for non-blank text, so an empty string hides its
            // view just as null does.
            val isCoverArtVisible = !coverArtUrl.isNullOrBlank()
            val partnerDescription = mPartner.partnerDescription
            val isPartnerDescriptionVisible = !partnerDescription.isNullOrBlank()
            val description = mPartner.jointDescription
            val isDescriptionVisible = !description.isNullOrBlank()

            val partnerLearnMoreUrl = mPartner.learnMoreUrl
            // Learn-more shows if either url is non-blank. These match the two targets that
            // onLearnMoreClick can follow.
            val isLearnMoreVisible =
                !partnerLearnMoreUrl.isNullOrBlank() || !oauthUrl.isNullOrBlank()

            // On the first load this publishes a partial state with both action types set to NONE,
            // so the screen can draw the text and image while the network calls run. Later loads
            // keep the previous viewState and only signal an event in progress.
            if (viewState == null) {
                val initialState = PartnerSetupState.PartnerViewState(
                    partnerName = title,
                    heroImageUrl = coverArtUrl,
                    heroContentDescription = tagLine,
                    heroImageVisibility = isCoverArtVisible,
                    partnerDescription = partnerDescription,
                    partnerDescriptionVisibility = isPartnerDescriptionVisible,
                    jointDescription = description,
                    jointDescriptionVisibility = isDescriptionVisible,
                    learnMoreVisibility = isLearnMoreVisible,
                    singleActionType = AccountActionType.NONE,
                    negativeActionType = AppUnlinkMode.NONE
                )
                // Caching it here lets later runs tell the first load from a refresh.
                viewState = initialState
                stateData.postValue(OperationResult.Progress.newInitializationProgressWithValue(initialState, null))
            } else {
                stateData.postValue(OperationResult.Progress.newEventProgressStart())
            }

            // The delay is skipped after the last attempt. A full run of failures therefore waits
            // at most 4 × 2000 = 8000 ms in delays, plus the time of the five requests.
            val attempts = 5
            val retryDelayMs = 2000L

            // Refresh the partner, retrying until a success or the attempts run out
            var partnerResult: OperationResult<AugustAccessPartner>? = null
            var lastError: Throwable? = null
            var attempt = 0
            // The loop breaks only on Success. A Failure result is kept and the loop tries again,
            // so after five failed fetches partnerResult holds the last Failure rather than null.
            while (attempt < attempts) {
                try {
                    // getPartner sits outside the inner try. An exception from it reaches the
                    // outer catch, is logged and stored in lastError, and leaves partnerResult as
                    // it was.
                    val fetchPartner = mPartnersRepository.getPartner(mPartner.id)
                    partnerResult = try {
                        when (fetchPartner) {
                            is Result.Success -> OperationResult.Success(
                                NotificationKind.INITIALIZATION,
                                fetchPartner.value as AugustAccessPartner,
                                null
                            )

                            is Result.Failure -> OperationResult.Failure(
                                ViewModelException(
                                    NotificationKind.INITIALIZATION,
                                    fetchPartner.error,
                                    ErrorCodeMapper(fetchPartner.error),
                                    null
                                )
                            )
                        }
                    } catch (error: Exception) {
                        OperationResult.Failure(
                            ViewModelException(
                                NotificationKind.INITIALIZATION,
                                error,
                                ErrorCodeMapper(error),
                                null
                            )
                        )
                    }
                    if (partnerResult is OperationResult.Success) break
                } catch (err: CancellationException) {
                    throw err
                } catch (err: InterruptedException) {
                    throw err
                } catch (err: Exception) {
                    extensionsLogger().p("Execution Failed", err)
                    lastError = err
                }
                attempt++
                if (attempt < attempts && retryDelayMs > 0L) delay(retryDelayMs)
            }
            // Throws only when no attempt produced any result, which means every getPartner call
            // threw; the RetryFailure carries the last exception.
            val result = partnerResult
                ?: throw RetryFailure.of(lastError, "Execution failed after $attempts attempts")

            // A failed partner fetch is logged and the current partner is kept, so the screen
            // still loads from the older data.
            val updatedPartner = when (result) {
                is OperationResult.Success -> result.value
                is OperationResult.Progress -> result.value!!
                is OperationResult.Failure -> {
                    logger.u("Partner not found", result)
                    mPartner
                }
            }

            // Uses AugustAccessPartner's equality; mPartner is replaced only when the fetched copy
            // differs.
            if (mPartner != updatedPartner) {
                logger.C("Partner updated.")
                mPartner = updatedPartner
            } else {
                logger.C("Partner not updated")
            }

            // Check whether the partner is among the user's apps, with the same retries
            var connectionResult: OperationResult<Boolean>? = null
            var connectionError: Throwable? = null
            var connectionAttempt = 0
            // Uses the same attempt count and delay as the partner refresh, with its own counters
            // and last error.
            while (connectionAttempt < attempts) {
                try {
                    val response = mPartnersRepository.fetchMyApps()
                    connectionResult = try {
                        when (response) {
                            is ApiEmpty -> {
                                val errorCode = ErrorCodeMapper(NullPointerException("Response body is empty"))
                                OperationResult.Failure(
                                    ViewModelException(
                                        NotificationKind.INITIALIZATION,
                                        "Response body is null",
                                        errorCode,
                                        null
                                    )
                                )
                            }

                            is ApiSuccess -> {
                                // Matches against mPartner.id after the refresh above.
                                val myApp = response.body.firstOrNull {
                                    it.partnerId == mPartner.id
                                }
                                OperationResult.Success(
                                    NotificationKind.INITIALIZATION,
                                    myApp != null,
                                    null
                                )
                            }

                            is ApiFailure -> {
                                val cause = response.error ?: RuntimeException(
                                    response.errorBody?.toString() ?: "Unknown API Error"
                                )
                                val errorCode = ErrorCodeMapper(cause)
                                OperationResult.Failure(
                                    ViewModelException(
                                        NotificationKind.INITIALIZATION,
                                        cause,
                                        errorCode,
                                        null
                                    )
                                )
                            }

                            else -> {
                                val cause =
                                    IllegalStateException("Unknown ApiResponseType found: $response")
                                LoggerProvider.getLogger(ViewModelException::class.java.simpleName)
                                    .a(cause.message, cause)
                                val errorCode = ErrorCodeMapper(cause)
                                OperationResult.Failure(
                                    ViewModelException(
                                        NotificationKind.INITIALIZATION,
                                        cause,
                                        errorCode,
                                        null
                                    )
                                )
                            }
                        }
                    } catch (error: Exception) {
                        val errorCode = ErrorCodeMapper(error)
                        OperationResult.Failure(
                            ViewModelException(
                                NotificationKind.INITIALIZATION,
                                error,
                                errorCode,
                                null
                            )
                        )
                    }
                    if (connectionResult is OperationResult.Success) break
                } catch (err: CancellationException) {
                    throw err
                } catch (err: InterruptedException) {
                    throw err
                } catch (err: Exception) {
                    extensionsLogger().p("Execution Failed", err)
                    connectionError = err
                }
                connectionAttempt++
                if (connectionAttempt < attempts && retryDelayMs > 0L) delay(retryDelayMs)
            }
            val connection = connectionResult
                ?: throw RetryFailure.of(connectionError, "Execution failed after $attempts attempts")

            // Unlike a partner fetch failure, a failed connection check ends the load here. The
            // failure is posted and viewState keeps its initial or previous value, so the action
            // types stay as they were.
            val isConnected = when (connection) {
                is OperationResult.Success -> connection.value
                is OperationResult.Progress -> connection.value!!
                is OperationResult.Failure -> {
                    stateData.postValue(connection)
                    return@launch
                }
            }

            val manageSettingsUrl = mPartner.manageSettingsUrl
            // A null url counts as not openable; otherwise canOpenUrl decides with the application
            // context.
            val canManageSettings = if (manageSettingsUrl != null) {
                canOpenUrl(application, manageSettingsUrl)
            } else {
                false
            }
            val appStoreUrl = mPartner.appStoreUrl
            val canOpenAppStore = if (appStoreUrl != null) {
                canOpenUrl(application, appStoreUrl)
            } else {
                false
            }

            var singleActionType = AccountActionType.NONE
            var negativeActionType = AppUnlinkMode.NONE

            // Precedence: the app-to-app branch is checked first and ignores isConnected; after
            // that, linked partners get manage actions and all others get setup actions.
            if (AppFeaturesModel.supportAppToAppLink() && isAppToAppPartnerId()) {
                when (val alexaResult = mPartnersRepository.fetchAlexaData()) {
                    is Result.Success -> {
                        // Only a successful fetch whose message equals "success" gives an unlink
                        // option. Any other message, or a failure, offers linking instead.
                        if (alexaResult.value.message == "success") {
                            negativeActionType = AppUnlinkMode.UNLINK_APP
                        } else {
                            singleActionType = AccountActionType.LINK_APP
                        }
                    }

                    is Result.Failure -> {
                        singleActionType = AccountActionType.LINK_APP
                    }
                }
            } else if (isConnected) {
                // A linked primary partner posts PartnerSetupState.Success and returns, leaving
                // viewState at its earlier value.
                if (isPrimaryPartnerId()) {
                    stateData.postValue(OperationResult.Success.newEventSuccess(PartnerSetupState.Success))
                    return@launch
                }
                // An openable settings url is preferred over the store url. Example: linked,
                // settings url openable and appIdTokenName non-blank gives
                // MANAGE_ACCOUNT_TOKENIZED. Settings url not openable, store url openable and the
                // app installed gives MANAGE_ACCOUNT_THROUGH_INSTALLED_APP.
                singleActionType = when {
                    canManageSettings -> {
                        if (!mPartner.appIdTokenName.isNullOrBlank()) {
                            AccountActionType.MANAGE_ACCOUNT_TOKENIZED
                        } else {
                            AccountActionType.MANAGE_ACCOUNT
                        }
                    }

                    canOpenAppStore -> {
                        // appStoreUrl is non-null here, because canOpenAppStore is true only for a
                        // non-null url.
                        if (GooglePlayUriWrapper(mPartner.appStoreUrl!!).isInstalled(application)) {
                            AccountActionType.MANAGE_ACCOUNT_THROUGH_INSTALLED_APP
                        } else {
                            AccountActionType.MANAGE_ACCOUNT_BY_DOWNLOADING_APP
                        }
                    }

                    else -> {
                        logger.D("No ability to manage settings.")
                        AccountActionType.NONE
                    }
                }
            } else {
                // Without a partner url, setup is only offered when OAuth data is available
                var canSetup = true
                if (mPartner.partnerUrl.isNullOrBlank()) {
                    // The OAuth data itself is discarded: only whether the response is ApiSuccess
                    // matters, and singleActionClick fetches it again when the button is pressed.
                    val oauthData = mPartnersRepository.fetchPartnerOAuthData(mPartner.id)
                    if (oauthData !is ApiSuccess) {
                        singleActionType = AccountActionType.NONE
                        canSetup = false
                    }
                }
                if (canSetup) {
                    val setupProperties = mPartner.setupProperties
                    // A disabled setup wins over the name check, and missing setupProperties count
                    // as enabled. The name is compared exactly, including case.
                    singleActionType = if (setupProperties != null && !setupProperties.setupEnabled) {
                        AccountActionType.SETUP_ACCOUNT_DISABLED
                    } else if (mPartner.name == "Airbnb") {
                        AccountActionType.AIRBNB_SETUP_ACCOUNT_OWNER
                    } else {
                        AccountActionType.SETUP_ACCOUNT
                    }
                }
            }

            logger.C("SingleActionType: $singleActionType\uff0cNegativeActionType: $negativeActionType")

            // The final state reuses the display fields computed at the start and adds the chosen
            // action types.
            val dialogState = PartnerSetupState.PartnerViewState(
                partnerName = title,
                heroImageUrl = coverArtUrl,
                heroContentDescription = tagLine,
                heroImageVisibility = isCoverArtVisible,
                partnerDescription = partnerDescription,
                partnerDescriptionVisibility = isPartnerDescriptionVisible,
                jointDescription = description,
                jointDescriptionVisibility = isDescriptionVisible,
                learnMoreVisibility = isLearnMoreVisible,
                singleActionType = singleActionType,
                negativeActionType = negativeActionType
            )
            // viewState is updated before the post, so the click handlers see the new action types
            // by the time the Success reaches the main thread.
            viewState = dialogState
            stateData.postValue(OperationResult.Success.create(dialogState))
        }
    }

    private fun logEventRejected(msg: String) {
        // Adds the current state to the debug message, showing which operation blocked the event.
        logger.D("$msg. Currently processing event ${stateData.value.toString()}")
    }

    fun negativeButtonClick(tag: Any): Boolean {
        // Does not enter Progress itself. It throws IllegalStateException if no load has produced
        // viewState yet.
        if (stateData.value is OperationResult.Progress) {
            logEventRejected("Could not process learn more button click event")
            return false
        }

        val safeState = viewState
            ?: throw IllegalStateException("View State data has not been initialized.  This should never happen")

        viewModelScope.launch(mWorkerDispatcher) {
            // Only UNLINK_APP leads to Idle with the tag; any other type posts a tagged failure.
            // No unlink request is made here.
            val state = when (safeState.negativeActionType) {
                AppUnlinkMode.UNLINK_APP -> {
                    OperationResult.Success.of(PartnerSetupState.Idle, tag)
                }

                else -> {
                    OperationResult.Failure.newFailure(tag)
                }
            }

            stateData.postValue(state)
        }

        return true
    }

    /**
     * Converts a non-success OAuth response into a tagged, logged event Failure for
     * singleActionClick, whose callers pass only ApiFailure or ApiEmpty. The ApiSuccess branch
     * throws an Error, which is not an Exception and so is not caught by the catch below.
     */
    private fun mapResponseToState(response: ApiResponse<PartnersOAuthData>, tag: Any): OperationResult<PartnerSetupState> {
        return try {
            when (response) {
                is ApiEmpty -> {
                    val errorCode = ErrorCodeMapper(NullPointerException("Response body is empty"))
                    val result = ViewModelException(
                        NotificationKind.EVENT,
                        "Response body is null",
                        errorCode,
                        tag
                    )
                    logger.p(result.message, result)
                    OperationResult.Failure(result)
                }

                is ApiSuccess -> {
                    throw Error("We'll never get here")
                }

                is ApiFailure -> {
                    // The cause prefers the thrown error, then the text of errorBody, then a fixed
                    // message.
                    val cause = response.error ?: RuntimeException(response.errorBody?.toString() ?: "Unknown API Error")
                    val errorCode = ErrorCodeMapper(cause)
                    val result = ViewModelException(
                        NotificationKind.EVENT,
                        cause,
                        errorCode,
                        tag
                    )
                    logger.p(result.message, result)
                    OperationResult.Failure(result)
                }

                else -> {
                    val cause = IllegalStateException("Unknown ApiResponseType found: $response")
                    LoggerProvider.getLogger(ViewModelException::class.java.simpleName).a(cause.message, cause)
                    val errorCode = ErrorCodeMapper(cause)
                    val result = ViewModelException(
                        NotificationKind.EVENT,
                        cause,
                        errorCode,
                        tag
                    )
                    logger.p(result.message, result)
                    OperationResult.Failure(result)
                }
            }
        } catch (error: Exception) {
            // Any exception thrown while building the failure is itself wrapped as a tagged event
            // Failure.
            val errorCode = ErrorCodeMapper(error)
            val result = ViewModelException(
                NotificationKind.EVENT,
                error,
                errorCode,
                tag
            )
            logger.p(result.message, result)
            OperationResult.Failure(result)
        }
    }

    /**
     * Responsible for bootstrapping the View model state
     */
    fun refreshRelationship(): Boolean {
        // Returns false and does nothing while in Progress. Otherwise it sets Progress
        // synchronously before launching, so the guard blocks the other handlers until
        // loadViewState posts its final state.
        return if (stateData.value is OperationResult.Progress) {
            logger.D("Operation in progress.  Refresh command not submitted.")
            false
        } else {
            logger.C("Refreshing partner-user relationship")
            stateData.value = OperationResult.Progress.newProgress(0f)
            loadViewState()
            true
        }
    }

    /**
     * Acts on the singleActionType cached by the last load. Returns false while in Progress and
     * throws if viewState is null. Otherwise it marks the event as in progress with the tag,
     * returns true, and posts the chosen PartnerSetupState later.
     */
    fun singleActionClick(tag: Any): Boolean {
        if (stateData.value is OperationResult.Progress) {
            logEventRejected("Could not process single action click event")
            return false
        }

        val safeState = viewState
            ?: throw IllegalStateException("View State data has not been initialized.  This should never happen")

        stateData.setValue(OperationResult.Progress.newEventProgressStart(tag))

        viewModelScope.launch(mWorkerDispatcher) {
            // Each AccountActionType value has its own branch, and every branch yields a result
            // that is posted once at the end.
            val state: OperationResult<PartnerSetupState> = when (safeState.singleActionType) {

                AccountActionType.NONE -> {
                    OperationResult.Failure.newFailure(tag)
                }

                AccountActionType.SETUP_ACCOUNT -> {
                    // The OAuth data is fetched again here; the copy checked during the load was
                    // not kept.
                    val fetchPartnerOAuthData = mPartnersRepository.fetchPartnerOAuthData(mPartner.id)
                    when (fetchPartnerOAuthData) {
                        is ApiSuccess -> {
                            OperationResult.Success.of(
                                PartnerSetupState.Follow(fetchPartnerOAuthData.body.url), tag
                            )
                        }

                        is ApiFailure -> {
                            logger.p("Failed partner oauth", fetchPartnerOAuthData.error)
                            // When the OAuth fetch fails but the partner has a url, that url is
                            // followed instead. The failure is reported only when there is no
                            // partner url.
                            mPartner.partnerUrl?.let {
                                logger.D("Following Partner url instead")
                                OperationResult.Success.of(PartnerSetupState.Follow(it), tag)
                            } ?: mapResponseToState(fetchPartnerOAuthData, tag)
                        }

                        is ApiEmpty -> {
                            logger.error("Unexpected Empty Response")
                            mapResponseToState(fetchPartnerOAuthData, tag)
                        }
                    }
                }

                AccountActionType.SETUP_ACCOUNT_DISABLED -> {
                    // loadViewState chose this type only for non-null setupProperties whose setup
                    // is disabled.
                    val errorTitle = mPartner.setupProperties!!.errorTitle
                    val errorMessage = mPartner.setupProperties!!.errorMessage
                    // Error title and error message must both be present to show the error
                    if (!errorTitle.isNullOrBlank() && !errorMessage.isNullOrBlank()) {
                        OperationResult.Success.of(
                            PartnerSetupState.CannotSetupWithPartner(errorTitle, errorMessage), tag
                        )
                    } else {
                        // Re-emits the cached state with the tag, which clears Progress without
                        // changing the screen.
                        OperationResult.Success.of(viewState!!, tag)
                    }
                }

                AccountActionType.MANAGE_ACCOUNT_TOKENIZED -> {
                    // loadViewState chose this type only when appIdTokenName is non-blank.
                    val response = mPartnersRepository.fetchPartnerToken(mPartner.appIdTokenName!!)
                    try {
                        when (response) {
                            is ApiEmpty -> {
                                val errorCode = ErrorCodeMapper(NullPointerException("Response body is empty"))
                                OperationResult.Failure(
                                    ViewModelException(
                                        NotificationKind.EVENT,
                                        "Response body is null",
                                        errorCode,
                                        tag
                                    )
                                )
                            }

                            is ApiSuccess -> {
                                val token = response.body
                                // Example: settings url S, token name n and token value "a b" give
                                // "S?n-token=a%20b&brand=" followed by the fixed brand value. Only
                                // the token is escaped by Uri.encode; the url and the name are
                                // inserted as they are. Locale.US keeps the formatting independent
                                // of the device locale.
                                val url = String.format(
                                    Locale.US,
                                    "%s?%s-token=%s&brand=%s",
                                    mPartner.manageSettingsUrl,
                                    mPartner.appIdTokenName,
                                    Uri.encode(token.value),
                                    "examplebrand"
                                )
                                OperationResult.Success(
                                    NotificationKind.EVENT,
                                    PartnerSetupState.Follow(url),
                                    tag
                                )
                            }

                            is ApiFailure -> {
                                val cause = response.error ?: RuntimeException(
                                    response.errorBody?.toString() ?: "Unknown API Error"
                                )
                                val errorCode = ErrorCodeMapper(cause)
                                OperationResult.Failure(
                                    ViewModelException(
                                        NotificationKind.EVENT,
                                        cause,
                                        errorCode,
                                        tag
                                    )
                                )
                            }

                            else -> {
                                val cause =
                                    IllegalStateException("Unknown ApiResponseType found: $response")
                                LoggerProvider.getLogger(ViewModelException::class.java.simpleName)
                                    .a(cause.message, cause)
                                val errorCode = ErrorCodeMapper(cause)
                                OperationResult.Failure(
                                    ViewModelException(
                                        NotificationKind.EVENT,
                                        cause,
                                        errorCode,
                                        tag
                                    )
                                )
                            }
                        }
                    } catch (error: Exception) {
                        val errorCode = ErrorCodeMapper(error)
                        OperationResult.Failure(
                            ViewModelException(
                                NotificationKind.EVENT,
                                error,
                                errorCode,
                                tag
                            )
                        )
                    }
                }

                AccountActionType.MANAGE_ACCOUNT -> {
                    // loadViewState chose this type only when manageSettingsUrl was non-null and
                    // openable.
                    val uri = mPartner.manageSettingsUrl!!
                    OperationResult.Success.of(
                        PartnerSetupState.Follow(uri), tag
                    )
                }

                AccountActionType.MANAGE_ACCOUNT_THROUGH_INSTALLED_APP,
                AccountActionType.MANAGE_ACCOUNT_BY_DOWNLOADING_APP -> {
                    // Both app-based manage types wrap the same store url here; the installed or
                    // not-installed distinction made during the load does not change the result.
                    val uri = GooglePlayUriWrapper(mPartner.appStoreUrl!!)

                    OperationResult.Success.of(
                        PartnerSetupState.OpenApplication(uri), tag
                    )
                }

                AccountActionType.LINK_APP -> {
                    val linkingUrls = mPartner.appToAppLinkingURLs
                    if (linkingUrls != null) {
                        // AppLinkSupport decides between the main and the fallback linking url.
                        val uri = if (AppLinkSupport.isSupported(application)) {
                            linkingUrls.main
                        } else {
                            linkingUrls.fallback
                        }
                        OperationResult.Success.of(
                            PartnerSetupState.AppLinks(uri), tag
                        )
                    } else {
                        logger.error("Unexpected Empty AppToAppLinkingURLs")
                        // Unlike the other branches, this failure carries no tag.
                        OperationResult.Failure.withMessage(
                            "AppToAppLinkingURLs is empty"
                        )
                    }
                }

                AccountActionType.AIRBNB_SETUP_ACCOUNT_OWNER -> {
                    // Wraps partnerUrl for OpenApplication. This type is chosen during the load by
                    // the partner's name.
                    val uri = GooglePlayUriWrapper(mPartner.partnerUrl!!)

                    OperationResult.Success.of(
                        PartnerSetupState.OpenApplication(uri), tag
                    )
                }
            }

            // Posted from the worker; when it reaches the main thread it replaces the Progress set
            // above.
            stateData.postValue(state)
        }

        return true
    }

    /**
     * Has no Progress guard. Success posts Closed, and the fetched value is not inspected; failure
     * posts an event failure with no message and the tag.
     */
    fun unlinkAlexa(tag: String) {
        viewModelScope.launch(mWorkerDispatcher) {
            when (mPartnersRepository.fetchAlexaDataForAccount()) {
                is Result.Success -> {
                    stateData.postValue(OperationResult.Success.create(PartnerSetupState.Closed))
                }
                is Result.Failure -> {
                    stateData.postValue(
                        OperationResult.Failure.newEventFailure(
                            null,
                            tag = tag
                        )
                    )
                }
            }
        }
    }

}
