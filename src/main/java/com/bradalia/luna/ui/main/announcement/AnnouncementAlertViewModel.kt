/*
 * Fetches an announcement alert and turns it into dialog content for a screen to observe.
 * checkAnnouncementAlert launches the fetch in viewModelScope on the given dispatcher, picks a
 * positive (linked) and a neutral button from the response, and posts the result into a private
 * LiveData that getState exposes. Failures are logged locally and, when a user ID exists, reported
 * through AnnouncementAnalytics; nothing is posted for them.
 */
package com.bradalia.luna.ui.main.announcement

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bradalia.luna.model.announcement.AnnouncementAlertResponse
import com.bradalia.luna.utils.Result
import com.bradalia.luna.utils.viewmodel.OperationResult
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import unnamed.AnnouncementAlertUseCase
import unnamed.AnnouncementAnalytics
import unnamed.Logger4
import unnamed.LoggerProvider
import unnamed.ResultStatus
import unnamed.replaceEscapedNewlines

class AnnouncementAlertViewModel(
    private val repository: AnnouncementAlertUseCase,
    private val dispatcher: CoroutineDispatcher,
    private val userID: String?,
    private val houseId: String?,
) : ViewModel() {

    /**
     * Only one variant exists; besides the display texts it carries the user and house IDs and the
     * whole response, so an observer has them without asking the ViewModel again.
     */
    sealed class DialogContent {
        data class Announcement(
            val title: String,
            val message: String,
            val neutralText: String? = null,
            val positiveText: String? = null,
            val neutralLink: String? = null,
            val positiveLink: String? = null,
            val userID: String? = null,
            val houseId: String? = null,
            val announcementAlertResponse: AnnouncementAlertResponse? = null,
        ) : DialogContent()
    }

    companion object {
        private val logger: Logger4 = LoggerProvider.getLogger(AnnouncementAlertViewModel::class.java.simpleName)
    }

    // Reports a failed announcement alert fetch to remote
    private fun logFailureToRemote() {
        // With no user ID nothing is sent; the case is only warned about locally.
        userID?.let {
            AnnouncementAnalytics.logAnnouncementAlert(it, null, houseId, ResultStatus.FAILURE)
        } ?: logger.warn("User ID is null.  Cannot log to remote.")
    }

    /**
     * Returns true once the fetch is launched, not when an alert is shown; it returns false only
     * when userID is null, and then no request is made.
     */
    fun checkAnnouncementAlert(): Boolean {
        userID?.let {
            logger.info("Launching Announcement Alert Check")
            // postValue is used below because this block runs on the given dispatcher, not
            // necessarily the main thread.
            viewModelScope.launch(dispatcher) {
                val result = repository.fetchAnnouncementAlert()
                when (result) {
                    is Result.Success -> {
                        logger.debug("Get announcement alert from server successfully.")
                        // A null dialog or an empty button list posts nothing, so observers keep
                        // whatever value state held before.
                        result.value.dialog?.let {
                            val buttons = it.buttons
                            if (buttons.isNullOrEmpty()) {
                                logger.trace("no buttons, not need to show the announcement alert.")
                            } else {
                                val resultWithLink = buttons.firstOrNull { !it.linkAndroid.isNullOrBlank() }
                                // The neutral button is the first one whose text differs from the linked button
                                val resultWithoutLink = buttons.firstOrNull { resultWithLink == null || it.text != resultWithLink.text }
                                state.postValue(
                                    OperationResult.Success.create(
                                        DialogContent.Announcement(
                                            title = it.title,
                                            message = replaceEscapedNewlines(it.message),
                                            neutralText = resultWithoutLink?.text,
                                            positiveText = resultWithLink?.text,
                                            neutralLink = resultWithoutLink?.linkAndroid,
                                            positiveLink = resultWithLink?.linkAndroid,
                                            userID = userID,
                                            houseId = houseId,
                                            announcementAlertResponse = result.value,
                                        )
                                    )
                                )
                            }
                        } ?: logger.trace("Not need to show the announcement alert.")
                    }
                    is Result.Failure -> {
                        // No state is posted here, so the screen gets no dialog.
                        logFailureToRemote()
                        logger.error("Get announcement alert from server fail, the error info is '${result.error.message}'", result.error)
                    }
                }
            }
        } ?: logger.warn("No user id : No announcement to make").also {
            return false
        }
        return true
    }

    private val state =
        MutableLiveData<OperationResult<DialogContent>>()

    /**
     * Callers get a read-only view, so only this ViewModel can post to state.
     */
    fun getState(): LiveData<OperationResult<DialogContent>> {
        return state
    }
}
