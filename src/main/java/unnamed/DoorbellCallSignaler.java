/*
 * Runs the signaling side of a WebRTC call with one doorbell over a RoutingChannelClient. The
 * public methods queue work on a single-thread executor, which builds JSON messages and sends them
 * through sendMessage. Messages from observeData arrive in handleMessage and are turned into
 * Callbacks calls. A timer restarted by scheduleTimeout asks doorbellRepository to wake the
 * doorbell unless it is cancelled first. start must run before any incoming message is handled,
 * and release ends both subscriptions and the executor.
 */
package unnamed;

import android.text.TextUtils;

import com.bradalia.luna.Luna;
import com.bradalia.luna.model.User;
import com.bradalia.luna.model.doorbell.Doorbell;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.system.notifications.DoorbellNotificationHelper;

import java.util.Collection;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import io.reactivex.CompletableSource;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import javax.inject.Provider;

/**
 * A DoorbellSignaling implementation that exchanges WebRTC signaling messages with a doorbell using {@link RoutingChannelClient}.
 */
public final class DoorbellCallSignaler implements DoorbellSignaling {

    /**
     * Receives every outcome of this class: connection start, incoming SDP, ICE candidates, events
     * and errors.
     */
    public final DoorbellSignaling.Callbacks callbacks;

    public final Doorbell doorbell;

    /**
     * Used only when the timeout fires, to call wakeUp for this doorbell.
     */
    public DoorbellPingService doorbellRepository;

    /**
     * Single thread, so queued sends go out one at a time in the order the public methods were
     * called.
     */
    public ExecutorService executor;

    /**
     * Must be non-null before start or any send; startStream reports a signaling error when it is
     * missing.
     */
    public RoutingChannelClient signalingChannel;
    public Disposable streamSubscription;
    /**
     * Holds the current timer so that cancelTimeout can dispose it; each scheduleTimeout replaces
     * it.
     */
    public Disposable timeoutSubscription;

    public Provider<DoorbellSubscriptionManager> callStateProvider;

    /**
     * Construct a new Doorbell Call Signaler. Signaling work runs on a single background thread and
     * incoming messages are reported to the passed in {@link DoorbellSignaling.Callbacks}.
     *
     * @param callbacks the state callbacks
     * @param doorbell  the connected {@link Doorbell}
     */
    public DoorbellCallSignaler(final DoorbellSignaling.Callbacks callbacks, final Doorbell doorbell) {
        this.callbacks = callbacks;
        this.doorbell = doorbell;
        // Runs before the executor is created; the injected fields above are not assigned anywhere
        // else in this class.
        AppComponent.get().inject(this);
        executor = Executors.newSingleThreadExecutor();
    }


    @Override public void wakeUp(final int restartPingCount) {
        // After release has shut the executor down, this returns quietly instead of handing
        // execute a task that it would reject.
        if (executor.isShutdown()) {
            return;
        }

        executor.execute(new Runnable() {
            @Override public void run() {
                sendWakeup(restartPingCount);
            }
        });
    }


    @SuppressWarnings("MethodOnlyUsedFromInnerClass")
    public final void sendWakeup(final int restartPingCount) {
        JsonObject wakeUpMessage = new JsonObject();
        wakeUpMessage.addProperty("status", "wakeup");
        wakeUpMessage.addProperty("webrtc", "true");
        wakeUpMessage.addProperty("", restartPingCount);

        // sendMessage also stamps the origin field, which is how handleMessage recognises echoes
        // of its own messages.
        sendMessage(wakeUpMessage);
    }


    @Override public void start() {

        executor.execute(new Runnable() {
            @Override public void run() {
                startStream();
            }
        });
    }


    @SuppressWarnings({ "MethodOnlyUsedFromInnerClass", "Duplicates" })
    public final void startStream() {
        // Without a channel, no subscription is made and onConnectionStarted is never called.
        if (signalingChannel == null) {
            callbacks.onSignalingError("No Data Stream");
            return;
        }

        // Starts the short 7 second timer before subscribing, so a doorbell that never answers
        // still gets a wake-up request, unless it supports TCP wakeup.
        scheduleTimeout(true);

        // Under RxJava, stream errors and exceptions thrown inside handleMessage end this
        // subscription and are passed to onStreamError.
        streamSubscription = signalingChannel.observeData(doorbell).subscribe(
                jsonObject -> handleMessage(jsonObject),
                throwable -> onStreamError(throwable));
        callbacks.onConnectionStarted();
    }


    /**
     * Runs on whatever thread observeData emits on, not on the executor, and dispatches on the
     * status field. A missing trickle field or a non-primitive value throws here and so ends the
     * stream.
     */
    @SuppressWarnings("Duplicates")
    public final void handleMessage(JsonObject jsonObject) throws Exception {
        JsonElement statusElement = jsonObject.get("status");

        if (statusElement == null) {
            return; // Ignore empty messages
        }

        String status = statusElement.getAsString();
        String origin = null;
        if (jsonObject.has("origin")) {
            origin = jsonObject.get("origin").getAsString();
        }

        // Drops messages carrying either of these origin values; sendMessage writes the first one
        // on everything this class sends, so echoes never reach the callbacks.
        if (TextUtils.equals(origin, "luna") || TextUtils.equals(origin, "")) {
            // Outgoing message came back :/
            return;
        }

        switch (status) {
            case "doorbell_call_status_online":
            case "doorbell_back_online": {
                // Restart the timeout while waiting for the Doorbell
                scheduleTimeout(false);
                break;
            }
            case "ack": {
                // The sequence from an ack is passed on only when that field is present.
                if (jsonObject.has("")) {
                    int sequence = jsonObject.get("").getAsInt();
                    callbacks.onRequestIdChanged(sequence);
                }
                break;
            }
            case "awake":
            case "webrtcup": {
                // Doorbell is responding, clear the timeout
                cancelTimeout();
                break;
            }
            case "offer": {
                callbacks.onSdpMessage(jsonObject, SessionDescription.Type.OFFER);
                break;
            }
            case "answer": {
                callbacks.onSdpMessage(jsonObject, SessionDescription.Type.ANSWER);
                break;
            }
            case "trickle": {
                // An empty candidate list, such as sendEndOfCandidates sends, adds nothing; each
                // entry must have all three fields or the message fails.
                JsonArray candidateArray = jsonObject.getAsJsonArray("candidates");

                if (candidateArray.size() > 0) {

                    for (final JsonElement jsonElement : candidateArray) {
                        JsonObject candidateObj = jsonElement.getAsJsonObject();

                        String id = candidateObj.get("").getAsString();
                        int label = candidateObj.get("sdpMLineIndex").getAsInt();
                        String candidate = candidateObj.get("candidate").getAsString();
                        IceCandidate iceCandidate = new IceCandidate(id, label, candidate);
                        callbacks.addRemoteCandidate(iceCandidate);
                    }
                }
                break;
            }
            case "doorbell_motion_detected":
            case "imagecapture": {
                callbacks.onMessage(jsonObject);
                break;
            }
            case "hangup": {
                // Clears the call's user; nothing else is torn down here.
                callStateProvider.get().getCall(doorbell)
                        .setUser(null);
                break;
            }
            case "sleep": {
                // A sleeping doorbell restarts the 7 second timer, so a wake-up request follows if
                // nothing cancels it.
                scheduleTimeout(true);
                break;
            }
            case "initiate":
            case "respond": {
                if (jsonObject.has("data")) {
                    JsonObject dataJsonObject = jsonObject.getAsJsonObject("data");

                    if (dataJsonObject.has("userID")) {
                        String userID = dataJsonObject.get("userID").getAsString();
                        // An unknown ID falls back to a placeholder user, so the call always gets
                        // a non-null user.
                        User answeringUser = doorbell.getUser(userID);
                        if (answeringUser == null) {
                            // The user is unknown to this doorbell, so use generic information.
                            answeringUser = new User("Another", "User");
                        }
                        callStateProvider.get()
                                .getCall(doorbell)
                                .setUser(answeringUser);

                        // Objects.equals tolerates null IDs. When the answerer is not the current
                        // user, a notification is shown and DOORBELL_CALL_ANSWERED is sent;
                        // answering it ourselves stays silent.
                        if (!Objects.equals(answeringUser.getUserID(), User.currentUser().getUserID())) {
                            // Another user answered the call.
                            DoorbellNotificationHelper.showAnsweredCallNotification(Luna.getInstance(), answeringUser, doorbell);
                            callbacks.onCustomEvent("DOORBELL_CALL_ANSWERED");
                        }
                    }
                }
                break;
            }
            case "error": {
                callbacks.onRemoteError(jsonObject);
                break;
            }
            // Unknown statuses are dropped without any callback.
            default: {
                // Ignore
            }
        }
    }


    /**
     * Passes on only the throwable's message, which may be null.
     */
    @SuppressWarnings({ "MethodOnlyUsedFromInnerClass", "InstanceMethodNamingConvention" })
    public final void onStreamError(Throwable throwable) throws Exception {
        callbacks.onSignalingError(throwable.getMessage());
    }


    /**
     * The offer rides inside a wakeup message, so one send both wakes the doorbell and carries the
     * SDP under jsep.
     */
    @Override public void offer(final SessionDescription sdp, final int sessionID) {

        executor.execute(new Runnable() {
            @Override public void run() {
                sendOffer(sdp, sessionID);
            }
        });
    }


    @SuppressWarnings({ "SpellCheckingInspection", "MethodOnlyUsedFromInnerClass" })
    public final void sendOffer(SessionDescription sdp, int sessionID) {
        JsonObject offer = new JsonObject();
        offer.addProperty("type", "offer");
        offer.addProperty("", sdp.description);

        JsonObject wakeUpMessage = new JsonObject();
        wakeUpMessage.addProperty("status", "wakeup");
        wakeUpMessage.addProperty("webrtc", "true");
        wakeUpMessage.addProperty("", sessionID);
        wakeUpMessage.add("jsep", offer);

        sendMessage(wakeUpMessage);
    }


    /**
     * Callers pass sessionID then sequence, while sendIceCandidate takes sequence then sessionID.
     */
    @Override public void trickleCandidate(final IceCandidate iceCandidate, final long sessionID, final int sequence) {

        executor.execute(new Runnable() {
            @Override public void run() {
                sendIceCandidate(iceCandidate, sequence, sessionID);
            }
        });
    }


    /**
     * Sends one candidate in the same array shape that sendTrickleCandidates uses: the mid, the
     * line index and the candidate text.
     */
    @SuppressWarnings("MethodOnlyUsedFromInnerClass")
    public final void sendIceCandidate(IceCandidate iceCandidate, int sequence, long sessionID) {
        JsonArray candidatesArray = new JsonArray();

        JsonObject candidate = new JsonObject();
        candidate.addProperty("", iceCandidate.sdpMid);
        candidate.addProperty("sdpMLineIndex", iceCandidate.sdpMLineIndex);
        candidate.addProperty("candidate", iceCandidate.sdp);

        candidatesArray.add(candidate);

        JsonObject trickleMessage = new JsonObject();
        trickleMessage.addProperty("status", "trickle");
        trickleMessage.addProperty("", sequence);
        trickleMessage.addProperty("session_id", sessionID);
        trickleMessage.add("candidates", candidatesArray);

        sendMessage(trickleMessage);
    }


    /**
     * Ends trickling for a session; handleMessage treats an incoming empty list in the same way
     * and adds no candidates.
     */
    @Override public void endOfCandidates(final long sessionID, final int sequence) {

        executor.execute(new Runnable() {
            @Override public void run() {
                sendEndOfCandidates(sequence, sessionID);
            }
        });
    }


    /**
     * Sends a trickle message with an empty candidate list.
     */
    @SuppressWarnings("MethodOnlyUsedFromInnerClass")
    public final void sendEndOfCandidates(int sequence, long sessionID) {
        JsonObject trickleMessage = new JsonObject();
        trickleMessage.addProperty("status", "trickle");
        trickleMessage.addProperty("", sequence);
        trickleMessage.addProperty("session_id", sessionID);
        trickleMessage.add("candidates", new JsonArray());

        sendMessage(trickleMessage);
    }


    /**
     * Also swaps the order of sessionID and sequence when forwarding; the answer SDP is nested
     * under jsep.
     */
    @SuppressWarnings("MethodOnlyUsedFromInnerClass")
    @Override public void answer(final SessionDescription sdp, final long sessionID, final int sequence) {

        executor.execute(new Runnable() {
            @Override public void run() {
                sendAnswer(sdp, sequence, sessionID);
            }
        });
    }


    @SuppressWarnings({ "SpellCheckingInspection", "MethodOnlyUsedFromInnerClass" })
    public final void sendAnswer(SessionDescription sdp, int sequence, long sessionID) {
        JsonObject answer = new JsonObject();
        answer.addProperty("type", "answer");
        answer.addProperty("", sdp.description);

        JsonObject answerMessage = new JsonObject();
        answerMessage.addProperty("status", "answer");
        answerMessage.addProperty("", sequence);
        answerMessage.addProperty("session_id", sessionID);
        answerMessage.add("jsep", answer);

        sendMessage(answerMessage);
    }


    /**
     * Batches candidates into one trickle message; an empty collection produces the same message
     * as endOfCandidates.
     */
    @Override public void trickleCandidates(final Collection<IceCandidate> candidates, final long sessionID, final int sequence) {

        executor.execute(new Runnable() {
            @Override public void run() {
                sendTrickleCandidates(candidates, sequence, sessionID);
            }
        });
    }


    @SuppressWarnings("MethodOnlyUsedFromInnerClass")
    public final void sendTrickleCandidates(Collection<IceCandidate> candidates, int sequence, long sessionID) {
        JsonArray candidatesArray = new JsonArray();
        for (final IceCandidate iceCandidate : candidates) {
            JsonObject candidate = new JsonObject();
            candidate.addProperty("", iceCandidate.sdpMid);
            candidate.addProperty("sdpMLineIndex", iceCandidate.sdpMLineIndex);
            candidate.addProperty("candidate", iceCandidate.sdp);

            candidatesArray.add(candidate);
        }

        JsonObject trickleMessage = new JsonObject();
        trickleMessage.addProperty("status", "trickle");
        trickleMessage.addProperty("", sequence);
        trickleMessage.addProperty("session_id", sessionID);
        trickleMessage.add("candidates", candidatesArray);

        sendMessage(trickleMessage);
    }


    /**
     * Changes the given object by adding origin, so a message passed in is not left as it was;
     * every send in this class runs here on the executor thread.
     */
    @SuppressWarnings({ "MethodOnlyUsedFromInnerClass", "Duplicates" })
    public final void sendMessage(JsonObject message) {
        message.addProperty("origin", "luna");
        signalingChannel.sendData(doorbell, message);
    }


    /**
     * Disposing stops incoming messages and any pending wake-up timer. shutdown still runs tasks
     * that are already queued, so sends queued before release can still go out.
     */
    @Override public void release() {
        AugustUtils.disposeAll(streamSubscription, timeoutSubscription);
        executor.shutdown();
    }


    @SuppressWarnings("Duplicates")
    public final void scheduleTimeout(boolean soonAsPossible) {
        // Cancelling first keeps at most one timer alive, and doorbells with TCP wakeup also lose
        // any earlier timer.
        cancelTimeout();

        if (doorbell.supportsTcpWakeup()) {
            // TCP wakeup won't have a timeout.
            return;
        }

        // Waits 7 seconds when soonAsPossible is true, otherwise 10, then subscribes to
        // fetchDoorbellState's completable; the observer from the API client receives its result.
        Observable.timer(soonAsPossible ? 7 : 10, TimeUnit.SECONDS)
                .doOnSubscribe(disposable -> setTimeoutSubscription(disposable))
                .flatMapCompletable(aLong -> fetchDoorbellState(aLong))
                .subscribe(AugustAPIClient.getCompletableObserver());
    }


    /**
     * Called for awake or webrtcup and before every reschedule.
     */
    public final void cancelTimeout() {
        AugustUtils.disposeQuietly(timeoutSubscription);
    }


    /**
     * Ignores the timer tick and asks doorbellRepository to wake this doorbell with both flags
     * false.
     */
    public final CompletableSource fetchDoorbellState(Long aLong) throws Exception {
        return doorbellRepository.wakeUp(doorbell, false, false);
    }


    /**
     * Called from doOnSubscribe, so the disposable is stored before the timer can fire.
     */
    public final void setTimeoutSubscription(Disposable disposable) throws Exception {
        timeoutSubscription = disposable;
    }
}
