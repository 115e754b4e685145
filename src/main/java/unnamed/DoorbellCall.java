/*
 * Runs one live video call to a doorbell. create builds the call with ICE servers read from stored
 * preferences and a WebRTC controller. attach must then supply the Android context, start marks
 * the call active, and endCall, shutdown and close wind the call down. The controller reports back
 * through the Callback methods, which forward to the optional CallListener until close clears it.
 * Snapshot URLs flow through snapshotSubject into the stream from createSnapshotStream, while
 * startCall keeps a call record open; analytics are logged and posted at each state change.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.IntRange;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import com.bradalia.luna.commons.model.AugDeviceType;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.bradalia.luna.model.User;
import com.bradalia.luna.model.doorbell.Doorbell;
import com.bradalia.luna.model.doorbell.Telemetry;
import com.bradalia.luna.model.intermediary.AppFeaturesModel;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.ui.main.doorbell.TextureViewRenderer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.webrtc.PeerConnection;
import org.webrtc.RTCStatsReport;
import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;
import retrofit2.Response;

public final class DoorbellCall implements CallController.Callback
{

    public static final Logger4 LOG = LoggerProvider.getLogger(DoorbellCall.class);
    /**
     * Carries snapshot URLs parsed in onSnapshotData. A PublishSubject does not replay, so only
     * subscribers present when a URL arrives receive it; shutdown completes it.
     */
    public final PublishSubject<String> snapshotSubject = PublishSubject.create();
    public CallController callController;
    public Context context;
    @Nullable
    public CallListener listener;
    public Doorbell doorbell;
    /**
     * Keep-alive subscription created by startCall. Together with callRecord it marks an open
     * record, and close disposes it.
     */
    public Disposable subscription = null;
    public User user;
    /**
     * Set by start and zeroed by close; endCall measures against it to tell a failure from a user
     * cancel.
     */
    public long startTimeMillis;
    public boolean callActive;
    public InjectableCallRecord callRecord = null;
    public DoorbellRepository telemetryHelper;

    public static DoorbellCall create(Doorbell doorbell)
    {
        // The call object is passed as the controller's callback, so every controller event lands
        // in the Callback methods below.
        DoorbellCall call = new DoorbellCall(doorbell);
        List<PeerConnection.IceServer> iceServers = call.buildIceServers();
        WebRtcClient webRtcClient = new WebRtcClient();
        CallController controller = new WebRtcCallController(call, doorbell, iceServers, webRtcClient);

        call.setCallController(controller);
        return call;
    }

    public DoorbellCall(Doorbell doorbell)
    {
        AppComponent.get().inject(this);
        this.doorbell = doorbell;
    }

    public void setUser(User user)
    {
        this.user = user;
    }

    public void setCallController(CallController callController)
    {
        this.callController = callController;
    }

    /**
     * Must run before start and reportVideoFailure, because both read the context stored here. It
     * posts an "Unknown" call state with zero duration before attaching the controller.
     */
    public void attach(Doorbell doorbell, Context context)
    {
        this.doorbell = doorbell;
        this.context = context;
        DoorbellAnalytics.logCallState("Unknown", doorbell, null);
        EventBus.post(DoorbellAnalytics.createCallStateMetrics("Unknown", doorbell, 0L, context).getPayload());
        callController.attach(context);
    }

    /**
     * The listener is stored and the start time stamped before the controller starts. A callback
     * fired while starting therefore already finds the listener, and endCall's 5-second rule has a
     * start time to measure against.
     */
    public void start(CallListener listener)
    {
        this.listener = listener;
        DoorbellAnalytics.logCallState("Initialized", doorbell, null);
        EventBus.post(DoorbellAnalytics.createCallStateMetrics("Initialized", doorbell, 0L, context).getPayload());
        AppPreferences.incrementDoorbellCallCount(doorbell);
        callActive = true;
        startTimeMillis = System.currentTimeMillis();
        callController.start();
    }

    /**
     * Picks one of four statuses, and each is logged, posted on the event bus and sent as a Vulcan
     * event. Connected gives Success, and it wins even when isVideoFailure is also true. Otherwise
     * a video failure gives Audio Success plus a device report, and anything else gives Failure or
     * User Cancel depending on elapsed time.
     */
    public void endCall(boolean isConnected, boolean isVideoFailure)
    {
        long callDuration = callController.getElapsedTime();

        if (isConnected) {
            DoorbellAnalytics.logCallEnd("Success", doorbell, callDuration);
            EventBus.post(DoorbellAnalytics.createCallEnd("Success", doorbell, callDuration).getPayload());
            LOG.info("Ending Call Status: {}", "Success");
            new LunaEvent ("Vulcan").put("EndCallStatus", "Success").send();
            // Only a success reached in fewer than two controller attempts counts as an operation;
            // an attempt count of 1 counts, 2 does not.
            if (callController.getAttemptCount() < 2) {
                AppPreferences.incrementOperationCount(AugDeviceType.DOORBELL, doorbell);
            }
        } else if (isVideoFailure) {
            DoorbellAnalytics.logCallEnd("Audio Success", doorbell, callDuration);
            EventBus.post(DoorbellAnalytics.createCallEnd("Audio Success", doorbell, callDuration).getPayload());
            LOG.info("Ending Call Status: {}", "Audio Success");
            new LunaEvent ("Vulcan").put("EndCallStatus", "Audio Success").send();
            reportVideoFailure();
        } else {
            // Failure needs the call still active and at least 5000 ms since start. Ending 3 s
            // after start, or after close has cleared callActive, reports User Cancel instead, so
            // endCall has to run before close for a Failure to be recorded.
            if (callActive && System.currentTimeMillis() - startTimeMillis >= 5000) {
                DoorbellAnalytics.logCallEnd("Failure", doorbell, callDuration);
                EventBus.post(DoorbellAnalytics.createCallEnd("Failure", doorbell, callDuration).getPayload());
                LOG.info("Ending Call Status: {}", "Failure");
                new LunaEvent ("Vulcan").put("EndCallStatus", "Failure").send();
            } else {
                DoorbellAnalytics.logCallEnd("User Cancel", doorbell, callDuration);
                EventBus.post(DoorbellAnalytics.createCallEnd("User Cancel", doorbell, callDuration).getPayload());
                LOG.info("Ending Call Status: {}", "User Cancel");
                new LunaEvent ("Vulcan").put("EndCallStatus", "User Cancel").send();
            }
        }
    }
    /**
     * Describes the device from its manufacturer and model, the transport of the active network,
     * and the carrier name when the telephony service reports a non-empty one, then sends that as
     * a Vulcan event. Any service, network or capabilities lookup that returns null just leaves
     * its part out.
     */
    public final void reportVideoFailure()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("");
        sb.append(Build.MANUFACTURER);
        sb.append("");
        sb.append(Build.MODEL);
        ConnectivityManager connectivityManager = context.getSystemService(ConnectivityManager.class);
        if (connectivityManager != null) {
            Network activeNetwork = connectivityManager.getActiveNetwork();
            if (activeNetwork != null) {
                NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
                if (networkCapabilities != null) {
                    if (networkCapabilities.hasTransport(1)) {
                        sb.append("");
                    } else if (networkCapabilities.hasTransport(0)) {
                        sb.append(" Cellular");
                    } else if (networkCapabilities.hasTransport(4)) {
                        sb.append("");
                    }
                }
            }
        }
        TelephonyManager telephonyManager = context.getSystemService(TelephonyManager.class);
        if (telephonyManager != null) {
            String networkOperator = telephonyManager.getNetworkOperatorName();
            if (!TextUtils.isEmpty(networkOperator)) {
                sb.append(" Carrier: ").append(networkOperator);
            }
        }
        new LunaEvent ("Vulcan").put("Video Failure", sb.toString()).send();
    }

    /**
     * The metric is tagged with the controller's elapsed call time at the moment of reporting, not
     * at the moment the telemetry was produced.
     */
    public void reportTelemetry(String value, @Nullable Telemetry telemetry, long delta)
    {
        long now = callController.getElapsedTime();
        DoorbellAnalytics.logWatchLiveUserAttempt(value, doorbell, now, delta, telemetry);
        EventBus.post(DoorbellAnalytics.createWatchLiveMetrics(doorbell, now, value, delta, telemetry).getPayload());
    }

    /**
     * Both times are made relative to callTime, logged in milliseconds and posted in seconds. For
     * example, callTime 1000, time 3500 and totalDuration 6000 give 2500 ms and 5000 ms, posted as
     * 2.5 and 5.0.
     */
    public void reportTimings(long callTime, long time, long totalDuration)
    {
        long now = callController.getElapsedTime();
        long timeMs = time - callTime;
        long durationMs = totalDuration - callTime;
        DoorbellAnalytics.logWatchLiveUserExperience(timeMs, durationMs, doorbell, now);
        EventBus.post(DoorbellAnalytics.createWatchLiveExperienceMetrics(doorbell, now, timeMs / 1000.0f, durationMs / 1000.0f).getPayload());
    }

    public void setMicrophoneMuted(boolean muted)
    {
        callController.setMicrophoneMuted(muted);
    }

    public void setAudioEnabled(boolean enabled)
    {
        callController.setAudioEnabled(enabled);
    }

    public void setVideoEnabled(boolean enabled)
    {
        callController.setVideoEnabled(enabled);
    }

    public void setRemoteRenderer(TextureViewRenderer remoteRendererG)
    {
        callController.setRemoteRenderer(remoteRendererG);
    }

    @Override
    public void onError(final String error)
    {
        // Each callback reads the listener into a local once, so close clearing the field cannot
        // cause a null dereference between the check and the call. Events that arrive after close
        // reach no listener.
        CallListener callListener = listener;
        if (callListener != null) {
            callListener.onFailure(error);
        }
    }

    @Override
    public void onText(final String text)
    {
        CallListener callListener = listener;
        if (callListener != null) {
            callListener.onTextReceived(text);
        }
    }

    @Override
    public void onStreamState(String streamToken, boolean ready)
    {
        CallListener callListener = listener;
        if (callListener != null) {
            callListener.onRemoteStateChanged(streamToken, ready);
        }
    }

    /**
     * Looks for data.result first and then data.image, and emits that object's secure_url string
     * to snapshotSubject. Any other shape, including a missing secure_url, is logged as a parse
     * error and emits nothing.
     */
    @Override
    public void onSnapshotData(JsonObject json)
    {
        JsonObject result = null;

        if (json.has("data")) {
            JsonObject data = json.getAsJsonObject("data");
            if (data.has("result")) {
                result = data.getAsJsonObject("result");
            } else if (data.has("image")) {
                result = data.getAsJsonObject("image");
            }
            if (result != null) {
                if (result.has("secure_url")) {
                    JsonElement secureUrlElement = result.get("secure_url");
                    String url = secureUrlElement.getAsString();
                    snapshotSubject.onNext(url);
                    return;
                } else if (result.has("secure_url")) {
                    JsonElement secureUrlElement = result.get("secure_url");
                    String url = secureUrlElement.getAsString();
                    snapshotSubject.onNext(url);
                    return;
                }
            }
        }
        LOG.error("error - parsing Image Snapshot failed! " + json);
    }

    @Override
    public void onConnected()
    {
        CallListener callListener = listener;
        if (callListener != null) {
            callListener.onRemoteConnected();
        }
    }

    @Override
    public void onStats(RTCStatsReport report)
    {
        CallListener callListener = listener;
        if (callListener != null) {
            callListener.onStatsReport(report);
        }
    }

    @Override
    public void onHangUpRequested()
    {
        CallListener callListener = listener;
        if (callListener != null) {
            callListener.onHangUp();
        }
    }

    @Override
    public void onDisconnected()
    {
        CallListener callListener = listener;
        if (callListener != null) {
            callListener.onRemoteDisconnect();
        }
    }

    /**
     * Completing the subject ends every stream from createSnapshotStream, and later onNext calls
     * on it are ignored.
     */
    public void shutdown()
    {
        callController.shutdown();
        snapshotSubject.onComplete();
    }

    /**
     * The active flag and listener are cleared before the controller closes, so late controller
     * callbacks reach no listener. The duration is read while the controller is still open.
     * Releasing and nulling callRecord lets a later startCall pass its guard and open a new
     * record.
     */
    public void close()
    {
        callActive = false;
        startTimeMillis = 0;
        listener = null;
        long callDuration = callController.getElapsedTime();
        DoorbellAnalytics.logCallState("Closing", doorbell, callDuration);
        callController.close();
        if (callRecord != null) {
            callRecord.release();
            callRecord = null;
        }
        AugustUtils.disposeQuietly(subscription);
    }

    /**
     * Reads the TURN credentials and the TURN and STUN host sets from preferences. TURN entries
     * are added only when both username and password are non-empty; STUN entries are always added.
     * Each host gets its scheme prefix, so a stored "host:3478" under TURN_SERVERS becomes
     * "turn:host:3478". The result is empty when the preferences are unavailable, and because the
     * hosts come from a HashSet, server order is not fixed.
     */
    public List<PeerConnection.IceServer> buildIceServers()
    {
        List<PeerConnection.IceServer> iceServers = new ArrayList<>();
        SharedPreferences sharedPreferences = VulcanPrefs.getPreferences();
        if (sharedPreferences != null) {
            String turnUsername = sharedPreferences.getString("TURN_USERNAME", null);
            String turnPassword = sharedPreferences.getString("TURN_PASSWORD", null);

            Set<String> defaultSet = new HashSet<>();
            Set<String> turnServers = new HashSet(sharedPreferences.getStringSet("TURN_SERVERS", defaultSet));
            Set<String> stunServers = new HashSet(sharedPreferences.getStringSet("STUN_SERVERS", defaultSet));

            if (!TextUtils.isEmpty(turnUsername) && !TextUtils.isEmpty(turnPassword)) {
                for (String turnServer : turnServers) {
                    String prefixedUrl = "turn:" + turnServer;
                    List<String> list = Collections.singletonList(prefixedUrl);
                    PeerConnection.IceServer iceServer = PeerConnection.IceServer.builder(list)
                            .setUsername(turnUsername)
                            .setPassword(turnPassword)
                            .createIceServer();
                    iceServers.add(iceServer);
                }
            }

            for (String stunServer : stunServers) {
                String prefixedUrl = "stun:" + stunServer;
                List<String> list = Collections.singletonList(prefixedUrl);
                PeerConnection.IceServer iceServer = PeerConnection.IceServer.builder(list).createIceServer();
                iceServers.add(iceServer);
            }
        }

        return iceServers;
    }
    public User getUser()
    {
        return user;
    }

    public void setBitrate(long bitrate)
    {
        callController.setBitrate(bitrate);
    }

    public boolean isActive()
    {
        return callActive;
    }

    /**
     * Ignores the request while both a record and its subscription exist. Otherwise it opens a
     * record for the stream type and, once open completes, chains the keep-alive, logging each
     * item and sending errors to the API client's error logger.
     */
    public void startCall(StreamType streamType)
    {
        if (callRecord != null && subscription != null) {
            LOG.error("We already have a call record - ignoring this");
            return;
        }

        callRecord = new InjectableCallRecord(doorbell, streamType);
        subscription = callRecord.open()
                .andThen(callRecord.keepAlive())
                .subscribe(o -> LOG.debug("Ongoing call"), AugustAPIClient.errorLogger);
    }

    /**
     * Returns an empty Optional when the doorbell has no recent image URL, and the snapshot stream
     * filters that case out.
     */
    public final Optional fetchRecentImage () throws Exception {
        return Optional.ofNullable(doorbell.getRecentImage().url);
    }

    /**
     * Logs the response code and always completes, so any config response counts as a finished
     * wakeup.
     */
    public final CompletableSource handleTcpWakeup(Response<?> res) throws Exception {
        LOG.debug("aggressive TCP wakeup response: {} for {}", res.code(), AugustUtils.asIdentity(doorbell.getID()));
        return Completable.complete();
    }

    /**
     * concat subscribes to each source only after the previous one completes. snapshotSubject is
     * therefore reached only after the refresh finishes, and URLs emitted before then are lost.
     */
    public Observable<String> createSnapshotStream() {
        // recent image url already known for the doorbell, if any
        Observable observable = Observable.fromCallable(this::fetchRecentImage)
                .filter(Optional::isPresent)
                .map(Optional::get);
        // then the url from a refreshed copy of the doorbell
        return Observable.concat(observable,
                telemetryHelper.refreshDoorbell(doorbell).filter(refreshed -> refreshed.getRecentImage().url != null).map(refreshed -> refreshed.getRecentImage().url).toObservable(),
                // finally the urls parsed from incoming snapshot data
                snapshotSubject
        );
    }

    public void sendData(String data)
    {
        callController.sendData(data);
    }

    /**
     * Requests the doorbell config to trigger a wakeup, failing with a timeout after the
     * app-configured number of milliseconds. The result is observed on the main thread, and the
     * subscription is bound to the given lifecycle owner.
     */
    public void subscribeTcpWakeup(LifecycleOwner observableLifecycle)
    {
        AugustAPIClient.getDoorbellConfig(doorbell)
                .flatMapCompletable(this::handleTcpWakeup)
                .timeout(AppFeaturesModel.getTcpWakeupTimeout(), TimeUnit.MILLISECONDS)
                .observeOn(AppSchedulers.main())
                .as(LifecycleBinder.bind(observableLifecycle))
                .subscribe(AugustAPIClient.getCompletableObserver());
    }

    /**
     * Receives the controller events that the Callback methods forward. It is optional and is set
     * only by start.
     */
    public interface CallListener
    {
        void onFailure(String msg);
        void onHangUp();
        void onRemoteConnected();
        void onRemoteDisconnect();
        void onStatsReport(RTCStatsReport report);
        void onTextReceived(String msg);
        void onRemoteStateChanged(String streamId, boolean state);
    }

    public enum StreamType
    {
        LIVE_STREAM,
        BUTTON_PUSH;

        /**
         * 0 maps to LIVE_STREAM; every other code, inside or outside the annotated range, maps to
         * BUTTON_PUSH.
         */
        public static StreamType from(@IntRange(from = 0, to = 1) int code)
        {
            if (code == 0)
                return LIVE_STREAM;
            return BUTTON_PUSH;
        }

        public static final String EXTRA_TYPE = "extra.streamType";
    }
}
