package unnamed

import com.bradalia.luna.model.doorbell.Doorbell
import com.bradalia.luna.network.http.AugustAPIClient
import io.reactivex.Completable
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

/**
 * The record of one doorbell call on the doorbell's AV session (DoorbellCall.startCall/close):
 * open() tells the server the call is taken (a button-push call answers the ring, a live stream
 * starts with a heartbeat), keepAlive() sends the session heartbeat while the call lasts, and
 * release() ends it, so no heartbeat follows.
 */
class InjectableCallRecord(
    private val doorbell: Doorbell,
    private val streamType: DoorbellCall.StreamType
) {
    @Volatile
    private var released = false

    fun open(): Completable =
        if (streamType == DoorbellCall.StreamType.BUTTON_PUSH) {
            AugustAPIClient.respondToCall(doorbell).ignoreElement()
        } else {
            AugustAPIClient.sendDoorbellHeartbeat(doorbell).ignoreElement()
        }

    /** One heartbeat per period until release(); each emission is the server's answer. */
    fun keepAlive(): Observable<Any> =
        Observable.interval(HEARTBEAT_PERIOD_SECONDS, TimeUnit.SECONDS)
            .takeWhile { !released }
            .flatMapSingle { AugustAPIClient.sendDoorbellHeartbeat(doorbell).map { it as Any } }

    fun release() {
        released = true
    }

    private companion object {
        /** The app's keep-alive period for its remote sessions (LockBridgeManager's 25 s). */
        const val HEARTBEAT_PERIOD_SECONDS = 25L
    }
}
