/*
 * Drives the doorbell event detail screen. start fetches the doorbell and its premium status and
 * fills in the video view, while a separate coroutine polls the data source for the DVR recording.
 * That recording's progress code, together with paid status, is mapped to a DisplayState. Both
 * coroutines run in one scope whose parentJob is cancelled by stop, and they share the mutable
 * doorbell, isPaid, dvrEvent and displayState fields. applyDisplayState stores the new state
 * before its helpers run, because showStateMessage and showVideoStatus read the field rather than
 * a parameter.
 */
package com.bradalia.luna.ui.main.house.activitylog.doorbelleventdetail

import android.text.TextUtils
import com.bradalia.luna.R
import com.bradalia.luna.model.doorbell.Doorbell
import com.bradalia.luna.ui.main.house.activitylog.doorbelleventdetail.DoorbellEventDetailFragment.DisplayState
import dagger.internal.Preconditions
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.joda.time.DateTime
import org.joda.time.Days
import org.joda.time.Duration
import org.joda.time.Minutes
import unnamed.DvrVideoEvent
import unnamed.FireAnalytics
import unnamed.LoggerProvider
import unnamed.PremiumDoorbellSource
import unnamed.ResourceStrings
import unnamed.ScanController

internal class DoorbellEventDetailPresenter(
        private val eventDetail: DoorbellEventDetail,
        dataSource: PremiumDoorbellSource,
        view: DoorbellEventDetailView,
        private val uiDispatcher: CoroutineDispatcher,
        private val ioDispatcher: CoroutineDispatcher
) : ScanController {

    private var doorbell: Doorbell? = null
    private var isPaid: Boolean = false
    private var displayState: DisplayState? = null
    private var dvrEvent: DvrVideoEvent? = null

    /**
     * The polling job is a child of parentJob, so cancelling the scope in stop ends it as well as
     * cancelPolling does.
     */
    private var pollingJob: Job? = null

    private val parentJob = Job()
    /**
     * The scope defaults to ioDispatcher, but both launches in this class add uiDispatcher, so
     * their bodies start on the UI dispatcher.
     */
    private val coroutineScope = CoroutineScope(ioDispatcher + parentJob)

    private val dataSource: PremiumDoorbellSource = Preconditions.checkNotNull(dataSource)
    private val view: DoorbellEventDetailView = Preconditions.checkNotNull(view)

    init {
        // The presenter registers itself with the view on construction, before any lifecycle call.
        this.view.setPresenter(this)
    }

    override fun start() {
        // call this using launch to make it fire and forget
        val exceptionHandler = ExceptionLoggingHandler(CoroutineExceptionHandler)

        // Polling is launched before the doorbell fetch. An attempt that runs while doorbell is
        // still null sets dvrEvent to null, and the next attempt retries after its delay.
        pollForDvrUpdate()

        coroutineScope.launch(uiDispatcher + exceptionHandler) {

            doorbell = eventDetail.doorbellId?.let { fetchDoorbell(it) }
            isPaid = isPremium()
            loadThumbnailAndAction()
            // This branch runs only if a poll already stored a recording before the fetch
            // finished. Otherwise the next successful poll updates the display.
            if (dvrEvent != null) {
                updateDisplayState()
            }
        }
    }

    override fun pause() {
        // dvrEvent may still be null here, in which case the view gets a null DVR URL.
        view.showThumbnails(eventDetail.videoUrl, dvrEvent?.url)
    }

    override fun start2() {
        view.showDoorbellEvent(eventDetail)
    }

    override fun stop() {
        cancelPolling()
        // Once parentJob is cancelled, any later launch in this scope starts already cancelled, so
        // this instance cannot be restarted.
        coroutineScope.coroutineContext.cancel() // cancel all jobs using this scope
    }

    private fun cancelPolling() {
        pollingJob?.cancel()
        pollingJob = null
    }

    suspend fun fetchDoorbell(doorbellId: String): Doorbell? {
        return withContext(ioDispatcher) {
            dataSource.getDoorbell(doorbellId)
        }
    }

    private suspend fun isPremium(): Boolean {
        return withContext(ioDispatcher) {
            // The result is true only when some active subscription's deviceID equals the fetched
            // doorbell's ID. It is false when the doorbell is null, so doorbell must be set before
            // this runs.
            doorbell?.let { keyDoorbell ->
                dataSource.getPremiumSubscriptions().any { sub ->
                    sub.deviceID == keyDoorbell.getID() && sub.isActive
                }
            } ?: false
        }
    }

    private suspend fun loadThumbnailAndAction() {
        val initialVideoEvent = eventDetail.dvrVideoUrl
        withContext(uiDispatcher) {
            // size the video view only when both dimensions are known
            val width = eventDetail.videoWidth
            val height = eventDetail.videoHeight
            if (width > 0 && height > 0) {
                view.setVideoSize(width, height)
            }
            eventDetail.subtitle?.let { view.setSubtitle(it) }
            view.showDvrVideo(initialVideoEvent)
            eventDetail.videoUrl?.let { view.loadVideo(it) }
        }
    }

    // polls up to 30 times, waiting one second longer after each attempt
    private fun pollForDvrUpdate() {

        pollingJob = coroutineScope.launch(uiDispatcher) {
            // The waits grow by one second each time, so all 30 attempts span 1+2+…+30 = 465
            // seconds.
            for (i in 1L..30L) {
                try {
                    pollForDvrUpdateOnce()
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    LOG.log("poll for updates failed: $e")
                }
                delay(TimeUnit.SECONDS.toMillis(i))
            }
        }
    }

    private suspend fun pollForDvrUpdateOnce() {
        LOG.log("poll for updates called")

        eventDetail.run {

            // progress values 2, -1 and 3 are final, so polling stops
            if (dvrEvent?.progress == 2
                || dvrEvent?.progress == -1
                || dvrEvent?.progress == 3) {
                // This cancels the job the code is running in, so the following delay throws
                // CancellationException, which the loop rethrows, ending it.
                cancelPolling()
                return
            }

            val doorbell = doorbell
            val doorbellId = doorbell?.getID()
            // Inside run, dvrId is eventDetail.dvrId. If either ID is missing, dvrEvent is
            // cleared, which also skips tracking and the display update below.
            dvrEvent = if (doorbellId != null && dvrId != null) {
                withContext(ioDispatcher) { dataSource.getDvrRecording(doorbellId, dvrId) }
            } else {
                null
            }
        }

        dvrEvent?.let {
            trackDvrEvent(doorbell, eventDetail.dvrId, it, eventDetail.eventTime)
        }

        dvrEvent?.run {
            if (progress != 1) {
                return@run
            }

            // an upload still pending after five minutes is treated as an error
            if (eventDetail.uploadStatus == "videoUploadProgress" || eventDetail.uploadStatus == "not_started") {
                val diff = Minutes.minutesBetween(eventDetail.eventTime, DateTime.now())
                // Example: an event 7 minutes old gives diff 7, which is over 5, so progress
                // becomes -1 while the URL and expiration are kept. An event time in the future
                // gives a negative diff and is skipped.
                if (diff.getValue(0) > 0 && diff.isGreaterThan(Minutes.minutes(5))) {
                    dvrEvent = DvrVideoEvent(-1, url, expiration)
                }
            }
        }

        dvrEvent?.let {
            updateDisplayState()
        }
    }

    private suspend fun updateDisplayState() {
        // The caller must ensure dvrEvent is non-null. Progress codes other than -1 to 4 change
        // nothing.
        when (dvrEvent!!.progress) {
            -1 -> applyDisplayState(if (isPaid) DisplayState.Paid_VideoError else DisplayState.Unpaid_VideoError, dvrEvent, doorbell)
            1 -> applyDisplayState(if (isPaid) DisplayState.Paid_VideoProgress else DisplayState.Unpaid_VideoProgress, dvrEvent, doorbell)
            2 -> {
                val state = when {
                    isPaid -> DisplayState.Paid_VideoAvailable
                    // For an unpaid, available video, doorbell must already be fetched, or this
                    // dereference throws.
                    doorbell!!.doorbellType == Doorbell.DoorbellType.Hydra -> DisplayState.Unpaid_VideoAvailable
                    else -> DisplayState.Unpaid_VideoAvailable_Grandfathered
                }
                applyDisplayState(state, dvrEvent, doorbell)
            }
            // Code 3 maps to the unpaid expired state whether or not the user is paid.
            3 -> applyDisplayState(DisplayState.Unpaid_VideoExpired, dvrEvent, doorbell)
            4 -> applyDisplayState(if (isPaid) DisplayState.Paid_VideoExpired else DisplayState.Unpaid_VideoExpired, dvrEvent, doorbell)
        }
    }

    suspend fun setDvrContent() {
        val doorbellId = eventDetail.doorbellId
        val dvrId      = eventDetail.dvrId
        if(doorbellId == null || dvrId == null) {
            return
        }
        // The recording is fetched again without switching to ioDispatcher. When called from
        // applyDisplayState, it runs on uiDispatcher and replaces dvrEvent with the fresh result.
        val dvrEvent = dataSource.getDvrRecording(doorbellId, dvrId)
        dvrEvent.url?.let { view.loadImage(it) }

        this.dvrEvent = dvrEvent
    }

    private suspend fun applyDisplayState(updatedState: DisplayState?, dvrVideoEvent: DvrVideoEvent?, doorbell: Doorbell?) {
        // The state is stored first because showStateMessage and showVideoStatus read displayState
        // rather than taking it as a parameter.
        displayState = updatedState

        withContext(uiDispatcher) {
            LOG.logFormatted("updating display state to: {}", updatedState)

            // Both the event and the doorbell must be non-null here.
            view.showEventState(updatedState, dvrVideoEvent!!, doorbell!!)

            when (updatedState) {
                DisplayState.Paid_VideoProgress,
                DisplayState.Paid_VideoError,
                DisplayState.Paid_VideoExpired,
                DisplayState.Unpaid_VideoExpired -> {
                    showStateMessage(dvrVideoEvent)
                    view.clearContent()
                }
                DisplayState.Unpaid_VideoProgress,
                DisplayState.Unpaid_VideoError -> {
                    showStateMessage(dvrVideoEvent)
                    showVideoStatus(dvrVideoEvent)
                    view.clearContent()
                }
                DisplayState.Unpaid_VideoAvailable,
                DisplayState.Unpaid_VideoAvailable_Grandfathered -> {
                    setDvrContent()
                    showVideoStatus(dvrVideoEvent)
                    showLoading()
                }
                DisplayState.Paid_VideoAvailable -> {
                    setDvrContent()
                    showLoading()
                }
                null -> {
                }
            }
        }
    }

    private fun showStateMessage(dvrVideoEvent: DvrVideoEvent) {
        var messageId = 0
        when (displayState) {
            DisplayState.Paid_VideoExpired -> messageId = R.string.expired_subscription_event
            DisplayState.Unpaid_VideoExpired -> {
                val daysSinceEvent = Days.daysBetween(dvrVideoEvent.expiration, DateTime.now()).days
                // Example: expired 10 days ago gives 10 ≤ 30, so the no30 message is used. Expired
                // 45 days ago gives the general expired message. An expiration still in the future
                // gives negative days and also picks no30.
                messageId = if (daysSinceEvent <= 30) R.string.expired_subscription_no30 else R.string.expired_subscription_event
            }
            DisplayState.Paid_VideoProgress,
            DisplayState.Unpaid_VideoProgress -> messageId = R.string.error_pending
            DisplayState.Paid_VideoError,
            DisplayState.Unpaid_VideoError -> messageId = R.string.error_general

            else -> {
            }
        }

        val strings = ResourceStrings(view.viewContext)
        view.setHeaderText(strings.getText(messageId))
    }

    private fun showLoading() {
        view.setLoadingVisible(true)
    }

    private fun showVideoStatus(dvrVideoEvent: DvrVideoEvent) {
        if (displayState == DisplayState.Unpaid_VideoError) {
            view.setFooterVisible(false)
            return
        }

        view.setFooterVisible(true)

        // determine how much time is left
        if (dvrVideoEvent.expiration.isAfterNow) {
            val duration = Duration(DateTime.now(), dvrVideoEvent.expiration)
            val durationText: String
            // Example: 50 hours left gives standardDays 2 and the plural days text. 5 hours left
            // gives 0 days, so the formatted duration is used instead.
            if (duration.standardDays >= 1) {
                durationText = ResourceStrings(view.viewContext).getPluralText(R.plurals.n_days, duration.standardDays.toInt())
            } else {
                durationText = ResourceStrings(view.viewContext).formatDuration(duration)
            }
            view.setDescription(ResourceStrings(view.viewContext).getFormattedText(R.string.expiring_in_x, durationText))
        } else {
            view.setDescription(ResourceStrings(view.viewContext).getText(R.string.expired))
        }
    }

    private fun trackDvrEvent(doorbell: Doorbell?, dvrId: String?, dvrEvent: DvrVideoEvent, eventTime: DateTime?) {
        // A null or empty URL counts as unavailable. A passed expiration overrides either value
        // with "expired".
        val availability = if (TextUtils.isEmpty(dvrEvent.url)) "unavailable" else "available"
        FireAnalytics.buildVideoEventPayload(
                doorbell,
                dvrId,
                if (dvrEvent.expiration.isBeforeNow) "expired" else availability,
                eventTime,
                DateTime.now()
        )
    }

    companion object {
        // Log
        private val LOG = LoggerProvider.getLogger(DoorbellEventDetailPresenter::class.java)
    }
}
