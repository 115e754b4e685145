package com.bradalia.luna.system.bridge;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bradalia.luna.model.Bridge;
import com.bradalia.luna.model.Lock;
import com.bradalia.luna.model.bridge.RemoteLockStatus;
import com.bradalia.luna.model.capability.LockCapabilities;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.network.http.RemoteBridgeException;
import com.bradalia.luna.utils.rx.NetworkConnectivityObserver;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.ApiResponse;
import unnamed.AppSchedulers;
import unnamed.AugustUtils;
import io.reactivex.Flowable;
import io.reactivex.functions.Action;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableSource;
import io.reactivex.disposables.CompositeDisposable;
import unnamed.DoorState;
import unnamed.EventBus;
import io.reactivex.processors.PublishProcessor;
import unnamed.JsonFieldReader;
import com.google.gson.JsonObject;
import unnamed.Logger4;
import unnamed.LoggerProvider;
import unnamed.MainScheduler;
import unnamed.MarkerException;
import io.reactivex.disposables.Disposable;
import okhttp3.ResponseBody;
import unnamed.ChannelClient;
import io.reactivex.Completable;
import java.util.Optional;
import io.reactivex.SingleSource;
import unnamed.RetryConfig;
import org.reactivestreams.Publisher;

// All Bridge API Call and PUBNUB responses are handled by this class and  emit a RemoteLock status observable
//
// This may have different modes of operation for fastbridge and slowbridge.
// There is  ASYNC API CALL-PUBNUB response sequence for faster calls supported on fastbridge.
public class RemoteBridgeConnection {
    public final Logger4 log = LoggerProvider.getLogger(RemoteBridgeConnection.class);
    public final ChannelClient eventSource;
    public Lock lock;
    /**
     * This single builder is shared by the FAST status probe, every command send and every
     * keep-alive, so changing it affects all three.
     */
    public final RetryConfig.Builder retryPolicy = new RetryConfig.Builder(10, 333L, TimeUnit.MILLISECONDS);
    public BridgeMode mode;
    public PublishProcessor<RemoteLockStatus> statusSubject;

    public long operationStartTime;
    public long operationEndTime;

    public RemoteLockStatus lastStatus = null;
    public CompositeDisposable disposables = new CompositeDisposable();
    public Disposable keepAliveTimer = null;
    public AtomicBoolean cancelled = new AtomicBoolean(false);
    public enum BridgeMode {
        SLOW,
        FAST,
        HYPER;  // persistent connection kept alive with a keep-alive timer

        /**
         * This compares declaration order, so reordering the constants changes the result (SLOW <
         * FAST < HYPER).
         */
        public boolean isAtLeast(BridgeMode pMinimum) {
            return this.ordinal() >= pMinimum.ordinal();
        }
    }

    @MainThread
    public RemoteBridgeConnection(@NonNull Lock lock, NetworkConnectivityObserver networkConnectivityObserver, ChannelClient eventSource) {
        this.eventSource=eventSource;
        log.info("creating a new connection for {}", AugustUtils.asIdentity(lock.getID()));
        statusSubject = PublishProcessor.create();

        this.lock = lock;
        // HYPER requires getConcurrentBLE() above 1 and an attached bridge. Every other lock gets
        // FAST, even one without a bridge, and SLOW is never chosen here.
        boolean lockIsWifiCapable = lock.getCapabilities().getConcurrentBLE() > 1;
        boolean hasBridge = (lock.getBridge() != null);
        if (lockIsWifiCapable && hasBridge) {
            mode = BridgeMode.HYPER;
        } else {
            mode = BridgeMode.FAST;
        }
        log.debug("BridgeMode for {} is {}" , AugustUtils.asIdentity(lock.getID()), mode );

        // probe for fastbridge status if the lock has a valid bridge
        if (mode == BridgeMode.FAST && lock.hasBridge()) {

            // This probe runs only for FAST locks with a bridge. The HTTP request is made once
            // connectivity is reported true, and the result goes through emitStatus like any other
            // status.
            log.info("Fetching fastbridge status for {}", AugustUtils.asIdentity(lock.getID()));
            // for fast bridge, just probe once for status.
            networkConnectivityObserver.observeConnectivity()
                    .filter(Boolean::booleanValue)
                    .take(1, TimeUnit.SECONDS)
                    .doOnSubscribe(disposables::add)
                    .flatMapSingle(connected -> requestFastStatus(lock, connected))
                    .firstElement()
                    // Whichever answers first: the HTTP probe or the lock's first remote event
                    // (RxJava 2 has no Observable.startWith(Maybe); the chain goes on as a Maybe).
                    .ambWith(
                            remoteEvents()
                                    .filter(event -> event.has("remoteEvent"))
                                    .take(1)
                                    .firstElement()
                                    .map(event -> new RemoteLockStatus(lock.getID(), event))
                    )
                    .doOnSuccess(this::emitStatus)
                    .subscribe(AugustAPIClient.getMaybeObserver());
        }

        if (mode == BridgeMode.HYPER) {
            // For HYPER locks, the first status is fetched as a full STATUS operation, so it also
            // marks pending and waits for the remote event.
            networkConnectivityObserver.observeConnectivity()
                    .filter(Boolean::booleanValue)
                    .take(1, TimeUnit.SECONDS)
                    .doOnSubscribe(disposables::add)
                    .observeOn(MainScheduler.get())
                    .flatMapCompletable(this::requestStatus)
                    .subscribe(AugustAPIClient.getCompletableObserver());
        }

        // This feed parses every relevant remote event for the lifetime of the connection,
        // independent of any pending operation. It is disposed only by close().
        disposables.add(
                remoteEvents().
                        map(this::mapEvent).
                        filter(Optional::isPresent).
                        subscribe(this::publishStatus, AugustAPIClient.errorLogger)
        );
    }

    /**
     * Returns the last seen lockstatus
     */
    public RemoteLockStatus getLastStatus() {
        // When nothing has been seen yet, a placeholder built from null JSON is stored and
        // returned. This method never returns null.
        if (lastStatus == null) {
            lastStatus = new RemoteLockStatus(lock.getID(), (JsonObject) null);
        }
        return lastStatus;
    }


    /**
     * Takes a lock and door state learned outside the bridge (LunaBridgeController.onLockStatusChanged)
     * into the last seen status, the seed that later bridge events and observeStatus() start from.
     */
    public void updateLockStatus(Lock.LockStatus lockStatus, DoorState doorState) {
        RemoteLockStatus status = getLastStatus();
        status.setLockState(lockStatus);
        status.setDoorState(doorState);
    }

    /**
     * Registers this class as a PubNub subscriber for the given lock.
     * Drops any received events that contain neither a remoteEvent, a status nor a doorState field.
     *
     * @return a filtered stream of subscribed remote events
     */
    public final Flowable<JsonObject> remoteEvents() {
        // Each call opens a new subscription on the event source. Events without remoteEvent,
        // status or doorState are dropped before any caller sees them.
        return eventSource.observeData(lock)
                .subscribeOn(AppSchedulers.background())
                .filter(event -> event.has("remoteEvent") || event.has("status") || event.has("doorState"));
    }

    /**
     * Returns our current BridgeMode.
     *
     * @return The currently reported BridgeMode.
     */
    public BridgeMode getMode() {
        return mode;
    }

    /**
     * Simple check for a specific type of error that we want to ignore
     * @param event the received adapter event
     * @return a boolean indicating whether the error field represents a known error state or not.
     */
    public final boolean isMechPositionError(JsonObject event) {
        // The check returns false when error is present but not an object with a name.
        if (event.has("error")) {
            JsonObject error = event.getAsJsonObject("error");
            if (error != null && error.has("name")) {
                return "ERRNO_MECH_POSITION".equals(error.get("name").getAsString());
            }
        }
        return false;
    }

    /**
     * Start a one-off request for status. This is used when the bridge mode is set to FAST
     */
    public final SingleSource<RemoteLockStatus> requestFastStatus(Lock lock, Boolean v) throws Exception {
        return AugustAPIClient.getRemoteLockStatus(lock).retryWhen(retryPolicy);
    }

    /**
     * Perform a standardized status request and create a completable to represent it. This is used when the bridge mode is set to HYPER
     */
    public final CompletableSource requestStatus(Boolean v) throws Exception {
        return createOperationCompletable(Bridge.BridgeOperation.STATUS, false, true);
    }

    /**
     * Once the pubnub event is received, parse it and discard irrelevant vals or interpret the remote status
     */
    public final Optional<RemoteLockStatus> mapEvent(JsonObject event) throws Exception {
        // Events with only status or doorState go through buildStatus. It merges earlier states
        // only when the door state is invalid or the lock state is UNKNOWN.
        if (event.has("remoteEvent")) {
            return parseRemoteStatus(event);
        } else {
            return buildStatus(event, false);
        }
    }

    /**
     * Boilerplate function that simply emits a successful remote status response.
     */
    public final void publishStatus(Optional<RemoteLockStatus> result) throws Exception {
        // This is reached only after the isPresent filter, so a value is present.
        emitStatus(result.get());
    }

    /**
     * Handle cancellation.
     */
    public final void onCancel(CompletableEmitter emitter) throws Exception {
        // The error is sent only when cancelled is set. It also terminates statusSubject, so every
        // observeStatus subscriber receives the error and no further statuses.
        if (cancelled.get()) {
            log.info("current RemoteBridgeConnection cancel");
            emitter.onError(new MarkerException());
            statusSubject.onError(new MarkerException());
        }
    }

    /**
     * Generates a completable command. This is called by request operations.
     */
    public final void startOperation(Bridge.BridgeOperation operation, boolean skipRemoteEvent, boolean isBridgeTamper, CompletableEmitter emitter) throws Exception {
        // The response-filter string is "wakeup" when skipRemoteEvent is true and "keepalive"
        // otherwise. Statuses from the chain go through emitStatus, so error statuses are stored
        // but not published.
        disposables.add(
                createOperationObservable(operation, skipRemoteEvent ? "wakeup" : "keepalive", isBridgeTamper, emitter::onComplete)
                        .doOnCancel(() -> onCancel(emitter))
                        .subscribe(
                                this::emitStatus,
                                e -> {
                                    AugustAPIClient.errorLogger.accept(e);
                                    // The emitter is completed as soon as the command send
                                    // finishes, so it may already be disposed. A later timeout or
                                    // remote error is then only logged.
                                    if (!emitter.isDisposed()) {
                                        emitter.onError(e);
                                    }
                                }
                        )
        );
    }

    /**
     * Sets the actual lock remote operation state internally when a request starts. This is called by request operations.
     */
    public final void markOperationPending(Bridge.BridgeOperation operation, Disposable disposable) throws Exception {
        setOperationPending(true, operation);
    }

    /**
     * Runs the completion function and logs completion of the given operation.
     */
    public final void runCompletion(Bridge.BridgeOperation operation, Action onOperationCompletion) throws Exception {
        log.debug("Requested Operation: {} on {}", operation, AugustUtils.asIdentity(lock.getID()));
        if (onOperationCompletion != null) {
            onOperationCompletion.run();
        }
    }

    /**
     * Logs an async push update event for a given lock.
     */
    public final void logAsyncUpdate(JsonObject event) throws Exception {
        log.info("async command: received update for lock {}", AugustUtils.asIdentity(lock.getID()));
    }

    /**
     * Filter function for matching events to the requested operation. Specifically used for Bridge operation commands.
     */
    public final boolean matchesOperation(Bridge.BridgeOperation operation, JsonObject event) throws Exception {
        return isRemoteUpdateFor(operation, event);
    }

    /**
     * Parses the remote bridge status for a given operation. This is called by request operations.
     */
    public final Optional<RemoteLockStatus> handleOperationResult(Bridge.BridgeOperation operation, JsonObject event) throws Exception {
        Optional<RemoteLockStatus> result = parseRemoteStatus(event);
        reportMetrics(operation, event, result.isPresent() && result.get().getError() == null);
        return result;
    }

    /**
     * Handles operation completable timeouts for bridge operations. This is called by request operations.
     */
    public final Publisher<RemoteLockStatus> mapTimeoutError(Throwable throwable) throws Exception {
        // Only a TimeoutException from the 95-second limit becomes the 402 error. Other errors
        // pass through unchanged.
        if (throwable instanceof TimeoutException) {
            return Flowable.error(createTimeoutException());
        } else {
            return Flowable.error(throwable);
        }
    }

    /**
     * Boiler-plate timer logging function called by the connecting keep-alive timer. Logged at trace level
     */
    public final void logTimerStart(Disposable disposable) throws Exception {
        log.trace("starting persistent timer for {}", AugustUtils.asIdentity(lock.getID()));
    }

    /**
     * Boilerplate timer "fired" logging function. Logged at trace level
     */
    public final void logTimerFired(long timerStartTime) throws Exception {
        log.trace("timer fired after {}ms", System.currentTimeMillis() - timerStartTime);
    }

    /**
     * Sends an asynchronous hypermode keep alive request.
     */
    public final CompletableSource sendKeepAlive() throws Exception {
        return AugustAPIClient.sendLockCommandAsync(lock, Bridge.BridgeOperation.STATUS, true, "keepalive", false);
    }

    /**
     * Logs a boilerplate keep alive request. Logged at trace level.
     */
    public final void logKeepAliveSent() throws Exception {
        log.trace("Sent timer keep-alive request for {}", AugustUtils.asIdentity(lock.getID()));
    }

    /**
     * Logs a keep alive request failed response.
     */
    public final void logKeepAliveError(Throwable throwable) throws Exception {
        log.error("Error while sending keep-alive request", throwable);
    }

    /**
     * A configurable "merge" function to take missing properties from previous and fill them in with ones that are known.
     * <p>
     * This is mostly used when a status is received from pubnub which may not include ALL data.
     *
     * @param lock                   whose lock status to compare
     * @param racks                  the capabilities to use for detecting if and how to merge
     * @param newLockStatus          the status used to determine if fallbacks are needed and also to fill in
     * @param previousLockStatuses   the statuses to pick up the missing information from
     */
    public final void mergePreviousStates(Lock lock, LockCapabilities racks, RemoteLockStatus newLockStatus, RemoteLockStatus... previousLockStatuses) {
        // The caller passes lastStatus, which may be null, so the array can be a single null
        // entry. Null entries are skipped in both loops.
        if (null == previousLockStatuses || previousLockStatuses.length == 0) {
            // no fallback available
            return;
        }

        // use last known doorstate if the lock has doorsense, but the current
        // state does not have a valid one but the last one did
        for (RemoteLockStatus previousLockStatus : previousLockStatuses) {
            // The door state is copied only if the lock has door sense, the earlier state is valid
            // and the new one is not. The first qualifying entry wins.
            // newLockStatus.getDoorState() must not return null here.
            if (null != previousLockStatus) {
                DoorState prevDoorState = previousLockStatus.getDoorState();
                if (null != prevDoorState
                        && racks.getDoorSense()
                        && prevDoorState.isStateValid()
                        && !newLockStatus.getDoorState().isStateValid()) {
                    log.debug("{} - copying doorstate {} from previously known state:", AugustUtils.asIdentity(lock.getID()), prevDoorState);
                    newLockStatus.setDoorState(prevDoorState);
                    // use door state from the first good previous doorstate
                    break;
                }
            }
        }

        // use last known lock state if the current one is unknown
        for (RemoteLockStatus previousLockStatus : previousLockStatuses) {
            // The lock state is filled in only while the new state is UNKNOWN, from the first
            // entry with a known state.
            if (null != previousLockStatus && Lock.LockStatus.UNKNOWN == newLockStatus.getLockState()) {
                if (previousLockStatus.hasKnownState()) {
                    Lock.LockStatus prevLockState = previousLockStatus.getLockState();
                    log.debug("{} - copying lockstate {} from previously known state", AugustUtils.asIdentity(lock.getID()), prevLockState);
                    newLockStatus.setLockState(prevLockState);
                    break;
                }
            }
        }
    }

    /**
     * Exposes the current status from this connection, if available, immediately to an observer. This does not disconnect from the
     * remote feed, and the subscriber may continue to receive new events as they are available.
     *
     * @return a remote lock status as it was last reported
     */
    public Flowable<RemoteLockStatus> observeStatus() {
        // Only a status with a known state is replayed. New subscribers otherwise wait for the
        // next emission.
        if (lastStatus != null && lastStatus.hasKnownState()) {
            return statusSubject.hide().startWith(lastStatus);
        } else {
            return statusSubject.hide();
        }
    }


    @NonNull
    public final Optional<RemoteLockStatus> buildStatus(JsonObject event, boolean hasError) {
        if (hasError) {
            setOperationPending(false, null);
        }
        RemoteLockStatus newStatus = new RemoteLockStatus(lock.getID(), event);
        if (!newStatus.getDoorState().isStateValid() || newStatus.getLockState() == Lock.LockStatus.UNKNOWN) {
            mergePreviousStates(lock, lock.getCapabilities(), newStatus, lastStatus);
        }
        return Optional.of(newStatus);
    }

    @NonNull
    public final Optional<RemoteLockStatus> parseRemoteStatus(JsonObject event) {
        boolean isEventWithMechError = isMechPositionError(event);
        // An ERRNO_MECH_POSITION error is not treated as a failure. The event falls through to
        // normal parsing, and only there is UNKNOWN accepted as a valid state. Any other error
        // stops the keep-alive timer and does not clear the pending state.
        if (event.has("error") && !isEventWithMechError) {
            stopKeepAliveTimer();
            log.warn("Lock: \t Error from pubnub");
            return Optional.of(new RemoteLockStatus(lock.getID(), extractRemoteError(event)));
        } else {
            setOperationPending(false, null);
            RemoteLockStatus newLockStatus = new RemoteLockStatus(lock.getID(), event, true);

            log.info("received an updated remote status {}", newLockStatus);

            Lock.LockStatus status = newLockStatus.getLockState();
            // LOCKED, UNLOCKED, LOCKING, UNLOCKING, SECURE and NEEDS_CALIBRATION always pass. Any
            // other value, including null, yields an empty result, which the constructor's
            // isPresent filter drops.
            boolean validStatus = (status != null) &&
                    (status == Lock.LockStatus.LOCKED ||
                            status == Lock.LockStatus.UNLOCKED ||
                            status == Lock.LockStatus.LOCKING ||
                            status == Lock.LockStatus.UNLOCKING ||
                            status == Lock.LockStatus.SECURE ||
                            status == Lock.LockStatus.NEEDS_CALIBRATION ||
                            (status == Lock.LockStatus.UNKNOWN && isEventWithMechError)
                    );

            if (!validStatus) {
                // don't emit the invalid status and log it
                log.error("Error for {} - unknown value in status: {}", AugustUtils.asIdentity(lock.getID()), status);
                // The rejected status is still stored as lastStatus even though nothing is
                // emitted. A later merge can still read it, but only its valid door state or known
                // lock state is copied.
                lastStatus = newLockStatus;
                return Optional.empty();
            } else {
                mergePreviousStates(lock, lock.getCapabilities(), newLockStatus, lastStatus);
                return Optional.of(newLockStatus);
            }
        }
    }

    /**
     * Transforms a standard error json response from the PubNub error field into a {@link RemoteBridgeException}.
     *
     * @param event the received adapter event
     * @return a RemoteBridgeException started with parameters from the error field
     */
    public final RemoteBridgeException extractRemoteError(JsonObject event) {
        JsonObject error = event.getAsJsonObject("error");

        // A missing statusCode defaults to 417, and a missing message defaults to "unknown error".
        int statusCode = error.has("statusCode") ? error.get("statusCode").getAsInt() : 417;
        String message = error.has("message") ? error.get("message").getAsString() : "unknown error";
        return new RemoteBridgeException(retrofit2.Response.error(statusCode, ResponseBody.create(null, message)));
    }

    /**
     * Makes final report for a given request including information about the operation
     */
    public final void reportMetrics(Bridge.BridgeOperation operation, JsonObject values, boolean success) {
        JsonObject fields = new JsonObject();

        String bridgeType = "UnknownBridge";
        if (lock.hasBridge()) {
            Bridge bridge = lock.getBridge();
            // Only VENUS and MARS get a named type. Other models keep "UnknownBridge". CALIBRATE
            // leaves RequestType null.
            switch (bridge.getModel()) {
                case VENUS:
                    bridgeType = "ConnectBridge";
                    break;
                case MARS:
                    bridgeType = "DoorbellBridge";
                    break;
            }
        }

        String requestTypeStarter = null;
        switch (operation) {
            case STATUS:
                requestTypeStarter = "StartRequestStatus";
                break;
            case LOCK:
                requestTypeStarter = "StartRequestLock";
                break;
            case SECURE:
                requestTypeStarter = "StartRequestSecure";
                break;
            case UNLOCK:
                requestTypeStarter = "StartRequestUnlock";
                break;
        }

        String modeInput = null;
        switch (mode) {
            case SLOW:
                modeInput = "BridgeModeSlow";
                break;
            case FAST:
                modeInput = "BridgeModeFast";
                break;
            case HYPER:
                modeInput = "BridgeModeHyper";
                break;
        }

        JsonFieldReader mea = new JsonFieldReader(values);

        // An error field takes precedence over the success flag when choosing ErrorCode. Timing
        // fields are written only on success.
        if (values.has("error")) {
            RemoteBridgeException exception = extractRemoteError(values);
            fields.addProperty("ErrorCode", exception.code());
        } else if (!success) {
            fields.addProperty("ErrorCode", "UNKNOWN");
        } else {
            // Both timings are converted from milliseconds to seconds. For example, a start at
            // 10000 and an end at 14200 give 4.2. A totalTime of 3000 gives 3.0, so the delta is
            // 1.2.
            float totalTime = mea.getFloatValue("totalTime") / 1000;
            float requestTimeInterval = (float) (operationEndTime - operationStartTime) / 1000;

            fields.addProperty("RequestTimeInterval", requestTimeInterval);
            fields.addProperty("TotalTimeByACS", totalTime);

            float delta = requestTimeInterval - totalTime;
            fields.addProperty("RequestVsACSTimeDelta", delta);
        }

        fields.addProperty("transactionID", mea.getChild("info").getChild("context").getStringValue("transactionID"));
        fields.addProperty("LockId", lock.getID());
        fields.addProperty("LockSerialNumber", lock.getSerial());
        fields.addProperty("lockId", lock.getID());

        fields.addProperty("BridgeMode", modeInput);
        fields.addProperty("BridgeType", bridgeType);

        fields.addProperty("ConnectedByBLE", Boolean.FALSE);

        fields.addProperty("RequestType", requestTypeStarter);

        fields.addProperty("Success", success);

        JsonObject eventFields = new JsonObject();

        eventFields.addProperty("category", "RemoteLockMetrics");
        eventFields.addProperty("event", "RemoteLockRequest");

        eventFields.add("CompletedRequest", fields);

        EventBus.post(eventFields);
    }

    /**
     * Exposes an Completable interface to allow the completion or failure of the request operation to be propagated
     * when the conditions of the request are met (e.g. receipt of a pubnub response or retry exhaustion).
     * If a status is successfully returned during the operation, it is emitted and the Completable completes.
     * <p>
     * If the bridge operation results in a failure during the operation, such as
     * exhausting retries or a timeout event, the failure is propagated as an error.
     *
     * @param operation the requested operation to perform
     * @param wakeup    should the lock be "woken" to expedite processing
     * @return the completable representing the operation
     */
    public Completable requestOperation(Bridge.BridgeOperation operation,
                                        boolean wakeup) {
        return createOperationCompletable(operation, wakeup, false);
    }

    public final Completable createOperationCompletable(Bridge.BridgeOperation operation, boolean pWakeup, boolean isBridgeTamper) {
        return Completable.create(emitter -> startOperation(operation, pWakeup, isBridgeTamper, emitter));
    }

    public final Flowable<RemoteLockStatus> createOperationObservable(Bridge.BridgeOperation operation,
                                                                      @Nullable String pResponseFilter,
                                                                      boolean pIsBridgeKeepAliveBehavior,
                                                                      @Nullable Action onOperationCompletion) {
        // The chain's order matters. Pending is marked on subscribe, and because retryWhen comes
        // after doOnSubscribe, every retry runs markOperationPending again. That resets
        // operationStartTime and re-emits the pending status. onOperationCompletion runs once the
        // command send completes, not when the bridge answers. Remote events are subscribed only
        // after that, through defer, so an event arriving before the send completes is not seen.
        // The 95-second timeout covers the send, the retries and the wait for the first matching
        // event.
        Flowable<RemoteLockStatus> obs = AugustAPIClient.sendLockCommandAsync(lock,
                        operation,
                        (mode == BridgeMode.HYPER),
                        pResponseFilter,
                        pIsBridgeKeepAliveBehavior)
                .doOnSubscribe(disposable -> markOperationPending(operation, disposable))
                .retryWhen(retryPolicy)
                .doOnComplete(() -> runCompletion(operation, onOperationCompletion))
                .andThen(Flowable.defer(this::remoteEvents))
                .doOnNext(this::logAsyncUpdate)
                .filter(event -> matchesOperation(operation, event))
                .take(1)
                .map(event -> handleOperationResult(operation, event))
                .filter(Optional::isPresent)
                .map(Optional::get)
                .timeout(95, TimeUnit.SECONDS)
                .onErrorResumeNext(this::mapTimeoutError);
            return obs;
    }
    /**
     * Sets the lock and door state of the last status.
     *
     * @param newLockState
     * @param newDoorState
     */
    public void setLockAndDoorState(Lock.LockStatus newLockState, DoorState newDoorState) {
        // lastStatus must already be set, either through getLastStatus or an emitted status.
        lastStatus.setLockState(newLockState);
        lastStatus.setDoorState(newDoorState);
    }

    /**
     * Sets the internal "remote operation pending" flag to control "locking/unlocking" in the latest remote update value..
     *
     * @param isPending     whether an operation is starting or has finished
     * @param operationType the operation to set into the remote lock status
     */
    public final void setOperationPending(boolean isPending, @Nullable Bridge.BridgeOperation operationType) {
        log.trace("{} - setOperationPending: {}", AugustUtils.asIdentity(lock.getID()), isPending);
        // The start time is taken before the switch, so an unrecognised operation still resets it,
        // even though it returns without emitting.
        if (isPending) {
            operationStartTime = System.currentTimeMillis();

            Lock.LockStatus nextLockStatus = null;

            if (operationType != null) {
                switch (operationType) {
                    case STATUS:
                        nextLockStatus = Lock.LockStatus.FETCHING_STATUS;
                        break;
                    case LOCK:
                        nextLockStatus = Lock.LockStatus.PENDING_LOCKED;
                        break;
                    case SECURE:
                        nextLockStatus = Lock.LockStatus.SECUREING;
                        break;
                    case UNLOCK:
                    // CALIBRATE is shown to observers as PENDING_UNLOCKED, the same as UNLOCK.
                    case CALIBRATE:
                        nextLockStatus = Lock.LockStatus.PENDING_UNLOCKED;
                        break;
                    default:
                        log.warn("unknown bridge command");
                        return;
                }
            } else {
                nextLockStatus = Lock.LockStatus.FETCHING_STATUS;
            }
            RemoteLockStatus nextLockState;
            // A STATUS request with a known last state re-emits that same object with its own lock
            // state. Observers do not flicker to FETCHING_STATUS. Any other case emits a copy of
            // the last status with its error cleared, or a fresh empty one.
            if (null != lastStatus
                    && lastStatus.hasKnownState()
                    && operationType == Bridge.BridgeOperation.STATUS) {
                // keep the previous lock state
                nextLockState = lastStatus;
                nextLockStatus = nextLockState.getLockState();

                log.info("Last state is known: {}; not emitting a pending status", nextLockStatus);
            } else {
                if (null != lastStatus) {
                    // the last received status is used as a seed for the pending state, but the error state needs to be cleared
                    nextLockState = new RemoteLockStatus(lastStatus, false);
                } else {
                    // no previously known state -> create one from scratch
                    nextLockState = new RemoteLockStatus(lock.getID(), (JsonObject) null);
                }
            }
            nextLockState.setLockState(nextLockStatus);
            log.info("emitting pending status: {}", nextLockState);

            emitStatus(nextLockState);
        } else {
            operationEndTime = System.currentTimeMillis();
            // The end time recorded here is what reportMetrics uses. handleOperationResult parses
            // before reporting, so it sees the updated value.
            if (mode == BridgeMode.HYPER) {
                startKeepAliveTimer();
            }
        }
    }

    /**
     * Performs a keep-alive request in HYPER mode to maintain an established persistent pubnub/mqtt connection
     * until it is released.
     */
    public final void startKeepAliveTimer() {
        // Any previous timer is disposed first, so at most one keep-alive timer is pending.
        AugustUtils.disposeQuietly(keepAliveTimer);

        long timerStartTime = System.currentTimeMillis();

        // The timer fires once, 25 seconds after it is armed, and then sends a single keep-alive.
        // It is re-armed from setOperationPending(false), which parseRemoteStatus calls for every
        // non-error remote event. So in HYPER mode it keeps cycling while responses arrive, and it
        // stops on an error event or close().
        keepAliveTimer = Completable.timer(25, TimeUnit.SECONDS)
                .doOnSubscribe(this::logTimerStart)
                .doOnComplete(() -> logTimerFired(timerStartTime))
                .andThen(Completable.defer(this::sendKeepAlive))
                .retryWhen(retryPolicy)
                .subscribe(this::logKeepAliveSent, this::logKeepAliveError);
    }

    /**
     * Truncates the keep-alive timer without affecting the connection.
     */
    public final void stopKeepAliveTimer() {
        log.info("stopping persistent timer for {}", AugustUtils.asIdentity(lock.getID()));
        AugustUtils.disposeQuietly(keepAliveTimer);
    }

    /**
     * A boilerplate exception constructor. Generates a {@link RemoteBridgeException} with a code of 402, and the error message "Synthetic 402 error - client timed out"
     *
     * @return a {@link RemoteBridgeException} representing a client side timeout.
     */
    @NonNull
    public final RemoteBridgeException createTimeoutException() {
        ResponseBody body = ResponseBody.create(null, "Synthetic 402 error - client timed out");
        return new RemoteBridgeException(retrofit2.Response.error(402, body));
    }

    /**
     * Removes all listeners from this connection and prepares it for garbage collection. MUST be called to dispose of
     * long-lived, active connections.
     */
    public void close() {
        // The timer is held outside disposables, so it has to be stopped separately.
        stopKeepAliveTimer();
        AugustUtils.disposeQuietly(disposables);
    }

    /**
     * Simple forwarding function to push a {@link RemoteLockStatus} to all subscribers, except when the input contains an error.
     * In both cases the input is stored as the last status.
     *
     * @param remoteLockStatus the status to emit.
     */
    public final void emitStatus(@NonNull RemoteLockStatus remoteLockStatus) {
        // The status is stored even when it carries an error. Such a status is not published but
        // becomes the seed for the next pending state.
        this.lastStatus = remoteLockStatus;
        if (remoteLockStatus.getError() != null) {
              log.info("Remote Lock status error message: {}", remoteLockStatus.getError().getMessage());
              return;
        } else {
              statusSubject.onNext(remoteLockStatus);
        }
    }
    /**
     * STATUS accepts any event with remoteEvent. Commands also require info.action other than
     * "status", so a status reply arriving during a lock or unlock is not taken as that command's
     * result.
     */
    public final boolean isRemoteUpdateFor(Bridge.BridgeOperation operation, JsonObject event) {
        // status event is different from commands events
        if (operation == Bridge.BridgeOperation.STATUS) {
            return event.has("remoteEvent");
        } else {
            // remoteevent field existing means remote event has been delivered
            // info.action is  lock,unlock or status
            return event.has("remoteEvent") && event.has("info") &&
                    event.get("info").getAsJsonObject().has("action") &&
                    !event.get("info").getAsJsonObject().get("action").getAsString().equals("status");
        }
    }
}
