/*
 * Drives a camera event's playback screen: it resolves the event's recording URL, saves still
 * frames to the gallery, and fetches then downloads an MP4 copy of the clip. Each outcome goes out
 * on its own state flow (playback, snapshot, download), which the screen observes. setEventDetail
 * must be called first, because every other public method reads the lateinit event detail.
 * Playback loading runs in coroutines on the injected dispatcher, while the wait for the download
 * URL is an Rx subscription kept in a bag that onCleared disposes.
 */
package com.bradalia.luna.cameras.videoplayback

import android.graphics.Bitmap
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bradalia.luna.ui.main.house.activitylog.CameraEventDetail
import com.bradalia.luna.utils.Result
import java.io.IOException
import java.util.UUID
import java.util.concurrent.TimeUnit
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import unnamed.DeviceNetworkTable
import unnamed.DeviceOnlineHelper
import unnamed.DoorbellEventDetailRepository
import unnamed.DoorbellRepository
import unnamed.JsonObject as JsonPayload
import unnamed.LoggerProvider
import unnamed.MainScheduler
import unnamed.MediaStoreSaver
import unnamed.RoutingChannelClient
import unnamed.CompositeDisposable as SubscriptionBag
import unnamed.toTitleCase

class CameraVideoPlaybackViewModel(
    private val doorbellEventDetailRepository: DoorbellEventDetailRepository,
    private val doorbellRepository: DoorbellRepository,
    private val dispatcher: CoroutineDispatcher,
    private val dataStreamMediator: RoutingChannelClient,
    private val videoDownloader: CameraVideoDownloader,
    private val cameraSnapshotManager: MediaStoreSaver,
) : ViewModel() {

    /**
     * Set only by setEventDetail; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var cameraEventDetail: CameraEventDetail
    /**
     * Starts in LoadingState so the screen shows a loader before the first fetch finishes.
     */
    private val videoUrlState = MutableStateFlow<VideoPlaybackState>(VideoPlaybackState.LoadingState)
    val videoUrlFlow = videoUrlState.asStateFlow()

    private val snapshotState = MutableStateFlow<SnapshotState>(SnapshotState.Idle)
    val snapshotFlow = snapshotState.asStateFlow()

    /**
     * Null until the first download request; each request sets it to Dismissed before its result
     * arrives.
     */
    private val downloadUrlState = MutableStateFlow<VideoPlaybackState2?>(null)
    val downloadUrlFlow = downloadUrlState.asStateFlow()

    /**
     * Holds the subscriptions made by waitForVideoDownloadUrl so onCleared can cancel a pending
     * wait.
     */
    private val disposables = SubscriptionBag()

    fun setEventDetail(cameraEventDetail: CameraEventDetail) {
        this.cameraEventDetail = cameraEventDetail
        loadEventVideoUrl()
    }

    /**
     * Returns 0 when the event carries no date time.
     */
    fun getEventTimeMillis(): Long {
        return cameraEventDetail.dateTime?.millis ?: 0
    }

    /**
     * Fetches the recording and treats progress 2 as uploaded. Otherwise it shows EmptyState,
     * waits up to 30 seconds for an upload-available status, and fetches again. Only IOException
     * is caught here; other exceptions are not handled by this block.
     */
    fun loadEventVideoUrl() = viewModelScope.launch(dispatcher) {
        videoUrlState.value = VideoPlaybackState.LoadingState
        try {
            var recordingDetail =
                doorbellEventDetailRepository.getDvrRecording(cameraEventDetail.deviceID, cameraEventDetail.eventId)
            if (recordingDetail.progress != 2) {
                videoUrlState.update {
                    LOG.warning("video is not uploaded to cloud yet. ${recordingDetail.progress}")
                    VideoPlaybackState.EmptyState
                }

                // When the wait succeeds, the second fetch is used as it is, without checking
                // progress again.
                if (waitForVideoUploadPubnub(cameraEventDetail.deviceID)) {
                    recordingDetail =
                        doorbellEventDetailRepository.getDvrRecording(cameraEventDetail.deviceID, cameraEventDetail.eventId)
                } else {
                    videoUrlState.update {
                        LOG.error("Video upload not completed before timeout.")
                        VideoPlaybackState.ErrorState(
                            IllegalStateException("Video not uploaded to cloud within timeout.")
                        )
                    }
                    // Leaves the ErrorState in place and skips the URL handling below.
                    return@launch
                }
            }
            videoUrlState.update {
                // A response without a url becomes an ErrorState rather than a LiveState with no
                // source.
                recordingDetail.url?.let { url ->
                    VideoPlaybackState.LiveState(
                        url, recordingDetail.expiration
                    )
                } ?: run {
                    VideoPlaybackState.ErrorState(
                        IllegalStateException("No video url in response when expected.")
                    )
                }
            }
        } catch (e: IOException) {
            videoUrlState.update { VideoPlaybackState.ErrorState(e) }
            LOG.error(e.message)
        }
    }

    /**
     * Runs on the caller's thread. A null bitmap fails at once. Otherwise the bitmap is written
     * under Pictures/Video Playback, and a null result from saveBitmap counts as a failure.
     */
    fun saveSnapshot(bitmap: Bitmap?) {
        snapshotState.update { SnapshotState.Saving }
        if (bitmap == null) {
            snapshotState.update {
                SnapshotState.SnapshotFailed(Exception("No snapshot taken from source"))
            }
            return
        }

        // A fresh random name on each call keeps repeated snapshots from overwriting each other.
        val imageFileName = UUID.randomUUID().toString()
        cameraSnapshotManager.saveBitmap(
            bitmap, "Pictures/${"Video Playback"}", imageFileName
        )?.let { result ->
            snapshotState.update { SnapshotState.SnapshotSaved(result) }
            LOG.info("Successfully saved video snapshot to gallery")
        } ?: run {
            snapshotState.update { SnapshotState.SnapshotFailed(Exception("Error saving camera snapshot")) }
            LOG.error("Error saving video snapshot to gallery")
        }
    }

    /**
     * Requests the doorbell event. On success it only logs the returned value and starts waiting
     * on the device data stream, because the URL itself arrives later through
     * onDownloadUrlResponse.
     */
    fun requestVideoDownloadUrl() = viewModelScope.launch(dispatcher) {
        val result = doorbellRepository.getDoorbellEvent(cameraEventDetail.deviceID, cameraEventDetail.eventId)

        // Runs after the repository call returns, so the previous state stays visible while the
        // request is in flight.
        downloadUrlState.update { VideoPlaybackState2.Dismissed } // clear previous state

        when (result) {
            is Result.Failure -> {
                LOG.error("Error requesting for video download url ", result.error)
                downloadUrlState.update { VideoPlaybackState2.InfoMessage(result.error) }
            }

            is Result.Success -> {
                LOG.info("Video download url requested. Transaction Id: ${result.value}")
                waitForVideoDownloadUrl()
            }
        }
    }

    /**
     * Only a SnapshotSaved state goes back to Idle; Saving and failure states are left for the
     * screen to handle.
     */
    fun resetCameraSnapshotState() = viewModelScope.launch {
        snapshotState.update {
            when (it) {
                is SnapshotState.SnapshotSaved -> SnapshotState.Idle
                else -> it
            }
        }
    }

    /**
     * Publishes Idle with the URL, transaction id and size, then hands the URL to the downloader.
     * A response with no data object becomes an InfoMessage instead.
     */
    private fun onDownloadUrlResponse(response: JsonPayload) {
        if (response.has("data")) {
            val dataObject = response.getAsJsonObject("data")
            val url = dataObject["mp4URL"].asString
            val size = dataObject["size"].asLong
            val txId = dataObject["transactionID"].asString

            downloadUrlState.update { VideoPlaybackState2.Idle(url, txId, size) }
            downloadVideo(url)
            LOG.info("Video download url generated for transaction: $txId. size: $size")
        } else {
            downloadUrlState.update {
                VideoPlaybackState2.InfoMessage(Exception("data object not found"))
            }
        }
    }

    /**
     * Receives both stream errors and the 30-second timeout raised in waitForVideoDownloadUrl.
     */
    private fun onDownloadUrlError(error: Throwable) {
        downloadUrlState.update { VideoPlaybackState2.InfoMessage(error) }
    }

    private fun onWaitStarted(disposable: Any) {
        LOG.debug("Waiting for video download url")
    }

    /**
     * Matches only messages whose status field equals doorbell_video_ready; the filter skips all
     * others.
     */
    private fun isVideoReady(response: JsonPayload): Boolean {
        val status = response.run {
            has("status") && this["status"].asString == "doorbell_video_ready"
        }
        return status
    }

    /**
     * If the doorbell is not in the local store, this only logs, so downloadUrlState stays at
     * Dismissed.
     */
    private fun waitForVideoDownloadUrl() {
        val doorbell = doorbellRepository.getDoorbell(cameraEventDetail.deviceID)
        if (doorbell == null) {
            val message = "waitForVideoDownloadUrl: Error loading device: ${DeviceNetworkTable.deviceIdProperty} from local DB"
            LOG.error(message)
            return
        }

        val dataStream = dataStreamMediator.observeData(doorbell)

        // Takes the first ready message, fails with a timeout after 30 seconds, and delivers the
        // result on the main thread. firstOrError also fails if the stream completes with no
        // match.
        val subscription = dataStream.doOnSubscribe(::onWaitStarted)
            .filter(::isVideoReady)
            .firstOrError()
            .timeout(30, TimeUnit.SECONDS)
            .observeOn(MainScheduler.mainThread())
            .subscribe(::onDownloadUrlResponse, ::onDownloadUrlError)

        disposables.add(subscription)
    }

    /**
     * The listener turns completion into VideoSaved with the saved Uri. Any failure becomes a
     * generic InfoMessage, and the original error is not passed on.
     */
    private fun downloadVideo(url: String) {
        videoDownloader.enqueueDownload(
            url, object : CameraVideoDownloader.DownloadEventListener {
                override fun onDownloadCompleted(uri: Uri) {
                    downloadUrlState.update { VideoPlaybackState2.VideoSaved(uri) }
                }

                override fun onFailure(error: Throwable) {
                    downloadUrlState.update {
                        LOG.error("Error downloading video file")
                        VideoPlaybackState2.InfoMessage(Exception("Error downloading video file"))
                    }
                }
            })
    }

    /**
     * Disposing the bag cancels any pending download-URL wait; viewModelScope coroutines are
     * cancelled by ViewModel itself.
     */
    override fun onCleared() {
        super.onCleared()
        disposables.dispose()
    }

    /**
     * Returns the doorbell name in title case, or an empty string when the device or its name is
     * missing.
     */
    fun getDoorbellName(): String {
        val doorbell = doorbellRepository.getDoorbell(cameraEventDetail.deviceID) ?: run {
            val message = "Error loading device: ${DeviceNetworkTable.deviceIdProperty} from local DB"
            LOG.error(message)
            null
        }

        return doorbell?.name?.toTitleCase().orEmpty()
    }

    /**
     * Returns true only when the helper reports the upload-available status within 30 seconds; a
     * null result means the wait ended without that status.
     */
    private suspend fun waitForVideoUploadPubnub(deviceId: String): Boolean {
        val doorbell = doorbellRepository.getDoorbell(deviceId)
        val deviceOnlineHelper = DeviceOnlineHelper(doorbell)
        val uploadCompeWaitStatus = deviceOnlineHelper.waitForStatus(
            status = "doorbell_video_upload_available", timeout = 30.seconds
        )
        return uploadCompeWaitStatus != null
    }

    companion object {
        private val LOG = LoggerProvider.getLogger(CameraVideoPlaybackViewModel::class.java)
    }
}
