/*
 * Runs the full-screen doorbell call screen. It reads a stream type and doorbell id from the
 * launching intent, builds a DoorbellCall through the injected factory, and then either rings and
 * waits for an answer (button push) or connects straight away (live view). Call callbacks are
 * re-posted to the UI thread and move the screen through ringing, connecting, connected and
 * rendering states, which are tracked in shared boolean flags that most methods read. Once a call
 * is answered it manages audio routing, microphone mute, a floodlight panel, a zoomed-view
 * overview thumbnail and, when a bridge lock is linked, lock control behind device credentials.
 * endStream is the common teardown path: it reports the end and status once, closes the call and
 * finishes the activity.
 */
package com.bradalia.luna.ui.main.doorbell;

import android.Manifest;
import android.app.Activity;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.Vibrator;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Pair;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Group;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.lifecycle.Lifecycle;

import butterknife.BindDrawable;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.bradalia.luna.Luna;
import com.bradalia.luna.R;
import com.bradalia.luna.autounlock.AutoUnlockForegroundService;
import com.bradalia.luna.model.Bridge;
import com.bradalia.luna.model.House;
import com.bradalia.luna.model.Lock;
import com.bradalia.luna.model.bridge.RemoteLockStatus;
import com.bradalia.luna.model.doorbell.Doorbell;
import com.bradalia.luna.model.doorbell.Telemetry;
import com.bradalia.luna.model.doorbell.settings.IDoorbellSettings;
import com.bradalia.luna.model.doorbell.settings.Mars2Settings;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.system.bridge.LunaBridgeController;
import com.bradalia.luna.system.notifications.DoorbellNotificationHelper;
import com.bradalia.luna.system.videostream.DoorbellAudioManager;
import com.bradalia.luna.ui.animation.LottieLockView;
import com.bradalia.luna.ui.widgets.Mars2FloodlightModal;
import com.bumptech.glide.Glide;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.webrtc.RTCStats;
import org.webrtc.RTCStatsReport;

import unnamed.AppComponent;
import unnamed.AppLogger;
import unnamed.AppLoggerFactory;
import unnamed.AppSchedulers;
import unnamed.AppSettingsRepositoryCompat;
import unnamed.AugustUtils;
import io.reactivex.Flowable;
import unnamed.BulletTextBuilder;
import unnamed.DeviceCapabilityDao;
import io.reactivex.disposables.Disposable;
import unnamed.DoorbellCall;
import unnamed.DoorbellRepository;
import unnamed.DoorbellSubscriptionManager;
import unnamed.HouseRepository;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import unnamed.LifecycleBinder;
import unnamed.LockRepository;
import unnamed.LunaEvent;
import unnamed.MainScheduler;
import unnamed.OnZoomChangedListener;
import java.util.Optional;
import unnamed.PreferenceKeys;
import unnamed.RetryConfig;
import unnamed.ZoomTransformation;
import io.reactivex.Completable;

/**
 * The activity is itself the listener for the call, the render surface's zoom and
 * DoorbellAudioManager's volume changes, so all three report directly here. Call and stats
 * callbacks are wrapped in runOnUiThread before any view is touched.
 */
public class DoorbellStreamActivity extends AppCompatActivity
        implements DoorbellCall.CallListener, OnZoomChangedListener, DoorbellAudioManager.VolumeListener {
    public static final AppLogger LOG = AppLoggerFactory.getLogger(DoorbellStreamActivity.class);

    /**
     * Request code for the confirm-credential screen; onActivityResult matches on it to continue
     * the lock flow after the user unlocks the device.
     */
    private static final int RC_DEVICE_UNLOCK = 8438;
    /**
     * Extra keys shared by createIntent, createNotificationIntent, readIntentExtras and
     * onNewIntent. The stream type is sent as the enum ordinal and decoded with StreamType.from,
     * so reordering the StreamType constants changes what pending intents decode to.
     */
    private static final String EXTRA_STREAMTYPE = "extra.streamType";
    private static final String INTENT_DOORBELL = "com.bradalia.luna.extras.doorbell";
    private static final String INTENT_USER_ANSWERED = "userAnsweredCall";

    /**
     * Current call. It is null before startStream and after endStream or resetStreamViews, and
     * onNewIntent replaces it when a different doorbell or an inactive stream comes in.
     */
    public DoorbellCall stream;
    /**
     * Created with the call in startStream; releaseAndFinish and resetStreamViews restore the
     * audio and null it.
     */
    public DoorbellAudioManager audioManager;
    /**
     * Non-null only while the ringtone loops; stopRingtone stops it, releases it and clears the
     * reference.
     */
    public MediaPlayer ringtonePlayer;

    /**
     * True once the user answered here or the intent said the call was already answered. It
     * decides whether requestStream starts the call, whether audio and mic are enabled, and
     * whether lock controls may appear.
     */
    public boolean userAnswered = false;
    /**
     * Set by the VIDEO_RENDERING signal. It picks the success or videoCancel status in endStream
     * and decides whether the end is reported on remote drops and end dialogs.
     */
    public boolean videoRendering;
    /**
     * True from onVideoConnected until the first rendered frame. It is passed to endCall and holds
     * off zoom handling until video shows.
     */
    public boolean connecting;
    /**
     * True while the session is connected; ICE disconnect, remote drop, showConnecting and both
     * teardown paths clear it.
     */
    public boolean sessionActive;
    /**
     * Once-only guards: endCall, the telemetry status and the watch-live timings are each sent at
     * most once per activity instance.
     */
    public boolean endReported;
    public boolean telemetryReported;
    public boolean watchLiveReported; //The watch live event only been reported once
    /**
     * NAT type is logged once per side; both flags are cleared when CLEAR_DEBUG_MESSAGES reaches
     * logDebug in debug mode.
     */
    public boolean mobileNatLogged;
    public boolean doorbellNatLogged;
    /**
     * Pending timers. ringTimeout finishes an unanswered ring after 30 s, connectTimeout shows the
     * audio-only warning 5 s after connecting, and stopTimeout ends the stream 10 s after onStop.
     */
    public Disposable ringTimeout = null;
    public Disposable connectTimeout = null;
    public Disposable stopTimeout = null;
    public boolean debugEnabled;
    public String lastDebugMessage = null;
    /**
     * Candidate ids taken from succeeded candidate pairs in stats reports. The set is kept across
     * reports, so a candidate seen before its pair is still matched on a later report.
     */
    public Set<String> natCandidateIds = new HashSet<>(10);

    // used for zoom/pan events
    public final Bitmap scratchBitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
    /**
     * Copy of scratchBitmap taken before anything is captured into it; captureFrame compares each
     * capture with it to skip empty frames.
     */
    public final Bitmap blankBitmap = Bitmap.createBitmap(this.scratchBitmap);
    /**
     * Holds the latest surface size and offset from onZoomChanged and is applied as a Glide
     * transform to every overview frame.
     */
    public final ZoomTransformation zoomState = new ZoomTransformation();

    /**
     * Fed every touch from dispatchTouchEvent; it only watches for single taps that should dismiss
     * the floodlight panel.
     */
    public GestureDetector gestureDetector;

    /**
     * Decoded from the intent. BUTTON_PUSH rings, shows over the lock screen and waits for an
     * answer; LIVE_STREAM starts the call right away in requestStream.
     */
    public DoorbellCall.StreamType streamType;

    /**
     * ButterKnife fills these views in onCreate; none of them can be used before setContentView
     * and ButterKnife.bind have run.
     */
    @BindView(R.id.incoming_call_avatar_lottie) LottieAnimationView connectingSpinner;
    @BindView(R.id.incoming_call_connect_text) TextView connectingText;
    @BindView(R.id.ringing_buttons) Group ringingButtons;

    @BindView(R.id.inbound_video_text) TextView inboundVideoTextView;
    @BindView(R.id.track_video_text) TextView trackVideoTextView;

    /**
     * Icons for the lock button on a locked device: the fingerprint icon when hardware and
     * enrolled prints exist, otherwise the device-locked icon.
     */
    @BindDrawable(R.drawable.ic_fingerprint_24dp) Drawable fingerprintDrawable;
    @BindDrawable(R.drawable.ic_device_locked_24dp) Drawable deviceLockedDrawable;

    @BindView(R.id.incoming_call_answer_button) FloatingActionButton answerCallButton;
    @BindView(R.id.incoming_call_hangup_button_while_ringing) FloatingActionButton declineCallButton;
    @BindView(R.id.incoming_call_hangup_button_while_session) FloatingActionButton sessionButton;
    @BindView(R.id.fingerprint_button) FloatingActionButton fingerprintButton;
    @BindView(R.id.lock_letter) TextView lockStateText;
    @BindView(R.id.lock_operate_anim) LottieLockView operateLockLottie;

    @BindView(R.id.mic_on_button) FloatingActionButton micOnButton;
    @BindView(R.id.mic_off_button) FloatingActionButton micOffButton;
    @BindView(R.id.microphone_permission_banner) TextView audioPermissionBanner;

    @BindView(R.id.rtc_surface) TextureViewRenderer rtcSurface;
    @BindView(R.id.mars2_floodlight_modal) Mars2FloodlightModal floodlightModal;
    @BindView(R.id.iv_surface_overview) ImageView surfaceOverview;
    @BindView(R.id.iv_snapshot) ImageView snapshotView;
    @BindView(R.id.audio_only_message) RelativeLayout audioOnlyWarning;

    @BindView(R.id.doorbell_call_debug_text) TextView debugText;
    @BindView(R.id.streaming_frame) FrameLayout ivStreamFrameControls;

    @BindView(R.id.top_constraint_layout)  ConstraintLayout topConstrainLayout;

    @BindView(R.id.header_doorbell_name) TextView headerDoorbellName;
    @BindView(R.id.header_house_name) TextView headerHouseName;

    @BindView(R.id.debug_stats_container) TableLayout statsContainter;

    /**
     * Filled by AppComponent.get().inject(this) early in onCreate, before any repository or flag
     * is read.
     */
    @Inject public AppSettingsRepositoryCompat featureFlags;
    @Inject public DeviceCapabilityDao capabilityChecker;
    @Inject public DoorbellSubscriptionManager streamFactory;
    @Inject public DoorbellRepository doorbellRepository;
    @Inject public HouseRepository houseRepository;
    @Inject public LockRepository lockRepository;

    /**
     * Partial wake lock, acquired with a 60 s timeout in onCreate and released in
     * releaseAndFinish.
     */
    public PowerManager.WakeLock wakeLock;
    /**
     * Read from KEY_STARTED_FROM_NOTIFICATION. Together with Android 12 or later it makes
     * sendRespondBroadcast send its broadcast.
     */
    public boolean startedFromNotification = false;
    /**
     * Obtained only when a bridge lock is found in startStream, so any code that uses it must run
     * behind the hasBridgeLock check.
     */
    public KeyguardManager keyguardManager;
    public boolean hasBridgeLock; //this Vulcan device has an August Bridge as its lock
    public Lock bridgeLock; //the doorbell has a corresponding lock accessible through an August Bridge
    public Doorbell doorbell;

    //Telemetry info
    public static void setTelemetry(Telemetry newTelemetry) {
        // Static, so the value is shared by every instance and stays until it is replaced.
        // reportStreamStatus sends whatever is stored at that moment, which may be null.
        telemetry = newTelemetry;
    }
    @Nullable
    public static Telemetry telemetry = null;
    /**
     * Watch-live and awake times come from the intent and default to the time it is read. Render
     * start is stamped on the first frame, and all three go to reportTimings.
     */
    public long watchLiveTimestamp;
    public long awakeTimestamp;
    public long renderStartTimestamp;

    /**
     * Request code 111 is matched in onRequestPermissionsResult, which re-runs
     * checkAudioPermission to update the banner and mic button.
     */
    private void requestRecordAudioPermission() {
        ActivityCompat.requestPermissions(
                this,
                new String[]{ Manifest.permission.RECORD_AUDIO },
                111);
    }

    @Override
    public void onVolumeNormal() {
        // The field is read once into a local, so the null check and the call see the same object
        // even if teardown clears the field. Normal volume turns remote audio on; onVolumeLow
        // below turns it off.
        DoorbellCall stream = this.stream;
        if (stream != null) {
            stream.setAudioEnabled(true);
        }
    }

    @Override
    public void onVolumeLow() {
        DoorbellCall stream = this.stream;
        if (stream != null) {
            stream.setAudioEnabled(false);
        }
    }

    /**
     * Launch intent for in-app use. The doorbell is passed only by id and reloaded from
     * DoorbellRepository in readIntentExtras.
     */
    public static Intent createIntent(
            Context ctx, DoorbellCall.StreamType streamType,
            Doorbell doorbell, boolean answer) {
      return new Intent(ctx, DoorbellStreamActivity.class)
              .putExtra(EXTRA_STREAMTYPE, streamType.ordinal())
              .putExtra(INTENT_DOORBELL, doorbell.getID())
              .putExtra(INTENT_USER_ANSWERED, answer);
    }

    /**
     * Used when calls are being answered via notification.
     *
     * @param context - Application Context
     * @param streamType - Tye of Stream
     * @param doorbell - The Doorbell involved.
     * @param answer - If the call has been answered.
     * @param startedFromNotification - If we're launching from the Notification.
     * @return the Intent.
     */
    public static Intent createNotificationIntent(
            Context context, DoorbellCall.StreamType streamType,
            Doorbell doorbell, boolean answer, boolean startedFromNotification) {
        // Same extras as createIntent plus the notification flag that sendRespondBroadcast checks.
        return new Intent(context, DoorbellStreamActivity.class)
                .putExtra(EXTRA_STREAMTYPE, streamType.ordinal())
                .putExtra(INTENT_DOORBELL, doorbell.getID())
                .putExtra(INTENT_USER_ANSWERED, answer)
                .putExtra("KEY_STARTED_FROM_NOTIFICATION", startedFromNotification);
    }

    /**
     * Click handlers wired in onCreate and checkAudioPermission; each one only forwards to its
     * action method.
     */
    private void onAnswerClicked(View view) {
        answerCall();
    }

    private void onDeclineClicked(View view) {
        declineCall();
    }

    private void onSessionClicked(View view) {
        endStream();
    }

    private void onFingerprintClicked(View view) {
        requestDeviceUnlock();
    }

    private void onLockClicked(View view) {
        operateLock();
    }

    /**
     * The mic-on button is visible while the mic is live, so tapping it mutes; the mic-off button
     * does the reverse.
     */
    private void onMicOnClicked(View view) {
        muteMic();
    }

    public final void onMicOffClicked(View view) {
        unmuteMic();
    }

    /**
     * Bound to the mic-off button only when RECORD_AUDIO is granted; onMicPermissionClicked takes
     * its place while the permission is missing.
     */
    public final void onMicOffAllowedClicked(View view) {
        unmuteMic();
    }

    public final void onPermissionBannerClicked(View view) {
        requestRecordAudioPermission();
    }

    public final void onMicPermissionClicked(View view) {
        requestRecordAudioPermission();
    }

    @Override
    public void onTextReceived(final String data) {
        // Data-channel text from the call goes to onEventSignal on the UI thread, which acts on
        // known signal names and logs every message.
        runOnUiThread(() -> onEventSignal(data));
    }

    public final void postDebugMessage(final String data) {
        logDebug(data);
    }

    /**
     * Does nothing if the activity is already finishing. Users see a generic reason with the
     * doorbell name, while debug mode shows the raw message. The end is reported here only when
     * video rendered and the dialog will finish the activity.
     */
    public final void showEndDialog(String msg, boolean finish) {
        logDebug(msg);
        if (!isFinishing()) {
            if (videoRendering && finish) reportStreamEnd();
            String title = getString(R.string.stream_ended);
            msg = !debugEnabled
                    ? getString(R.string.call_reason_ended) + " " + doorbell.getName()
                    : msg;
            showDialog(title, msg, finish);
        }
    }

    public final void hideSurfaceOverview() {
        AugustUtils.fadeOutDefault(surfaceOverview);
    }

    public final void showSurfaceOverview() {
        AugustUtils.fadeIn(surfaceOverview);
    }

    public final void postStats(RTCStatsReport data) {
        updateStats(data);
    }

    /**
     * Acts only on the first drop of an active session. If video had been rendering it reports the
     * end and sends "remote drop" over the call; otherwise it only marks the session inactive.
     */
    public final void onRemoteDrop() {
        if (sessionActive && !isFinishing()) {
            sessionActive = false;
            if (videoRendering) {
                reportStreamEnd();
                stream.sendData("remote drop");
            }
        }
    }

    /**
     * Each snapshot cross-fades into snapshotView, which stays visible until the first video frame
     * hides it.
     */
    public final void loadSnapshot(String url) throws Exception {
        Glide.with(this)
                .load(url)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(snapshotView);
    }

    @Override
    public void onHangUp() {
        // A remote hang-up sends the screen back to the connecting state instead of closing it.
        runOnUiThread(this::showConnecting);
    }

    public final void showAudioOnlyWarning() throws Exception {
        // Fired by the 5 s connect timer. A frame may have rendered after the timer was set, so
        // the rendering flag is checked again before the warning is shown.
        if (videoRendering) {
            // don't show audio only warning if we learned video is rendering we can reach here if there is a delay to show the message
            // showConnecting() hides that message we show it again here.
            return;
        }

        AugustUtils.fadeIn(audioOnlyWarning);
    }

    /**
     * Reached only from showFloodlightIfCapable after the capability check; the settings are cast
     * to Mars2Settings to read the brightness level the panel starts with.
     */
    public final void showFloodlight(IDoorbellSettings settings) throws Exception {
        AugustUtils.fadeInWithDuration(floodlightModal, 200);
        floodlightModal.setup(((Mars2Settings) settings).getFlashBrightnessLevel(), doorbell);
    }

    public final void onRemoteLockStatus(RemoteLockStatus remoteLockStatus) throws Exception {
        LOG.info("Got a lock status to display from the bridge service.");
        showLockStatus(remoteLockStatus);
    }

    @Override
    public void onRemoteStateChanged(final String msg, final boolean finish) {
        runOnUiThread(() -> showEndDialog(msg, finish));
    }

    public final void onEndDialogDismissed(boolean finish, DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
        // The OK button closes the dialog. For dialogs marked to finish, it then tears everything
        // down through endStream.
        if (finish && !isFinishing()) {
            endStream();
        }
    }

    public final void startOverviewUpdates() {
        // Polls the render surface every 100 ms for the overview thumbnail. Ticks are dropped when
        // work falls behind, capture runs on a background scheduler, and Glide is called back on
        // the main thread. The subscription ends at ON_PAUSE and onResume starts a new one, so
        // only one poll runs while the screen is visible.
        Flowable.interval(100, TimeUnit.MILLISECONDS, AppSchedulers.computation())
                .onBackpressureDrop()
                .observeOn(AppSchedulers.background())
                .filter(index -> hasRenderer(index))
                .map(index -> captureFrame(index))
                .filter(data -> data.isPresent() && data.get().second != null)
                .observeOn(MainScheduler.mainThread())
                .map(Optional::get)
                .compose(LifecycleBinder.bindUntilEvent(this, Lifecycle.Event.ON_PAUSE))
                .subscribe(data -> showOverviewFrame(data));
    }

    public final boolean hasRenderer(Long index) throws Exception {
        return rtcSurface != null;
    }

    public final Optional<Pair<Drawable, Bitmap>> captureFrame(Long index) throws Exception {
        // Captures the surface using scratchBitmap, which is reused on every tick. The result is
        // copied before it is handed on, so the next capture cannot overwrite a frame Glide is
        // still loading.
        Bitmap bitmap = rtcSurface.getBitmap(scratchBitmap);
        // do nothing if this is a blank frame
        if (bitmap.sameAs(blankBitmap))
            return Optional.empty();
        Bitmap snapshotEveryone = Bitmap.createBitmap(bitmap);
        // The overview's current drawable is paired with the new frame and used as the Glide
        // placeholder, so the thumbnail keeps the previous frame while the new one loads.
        return Optional.of(
                Pair.create(surfaceOverview.getDrawable(), snapshotEveryone)
        );
    }

    public final void showOverviewFrame(Pair<Drawable, Bitmap> rtcSnapshot) throws Exception {
        // zoomState is applied as a transform, so the thumbnail reflects the zoom and pan last
        // stored by onZoomChanged.
        Glide.with(surfaceOverview)
                .load(rtcSnapshot.second)
                .placeholder(rtcSnapshot.first)
                .transform(zoomState)
                .into(surfaceOverview);
    }

    public final void muteMic() {
        // Mutes the call's microphone and swaps the buttons so the mic-off button is shown.
        stream.setMicrophoneMuted(true);
        micOffButton.show();
        micOnButton.hide();
    }

    public final void unmuteMic() {
        stream.setMicrophoneMuted(false);
        micOnButton.show();
        micOffButton.hide();
        // Also unmutes through DoorbellAudioManager, which updateSessionButton mutes for
        // unanswered push previews.
        audioManager.setMicrophoneMuted(false);
    }

    public void requestDeviceUnlock() {
        // Only button-push calls ask for credentials here, since those run over the lock screen;
        // taps during a live stream do nothing. The result returns to onActivityResult under
        // RC_DEVICE_UNLOCK.
        if (streamType == DoorbellCall.StreamType.BUTTON_PUSH) {
            startActivityForResult(
                    keyguardManager.createConfirmDeviceCredentialIntent(
                            getString(R.string.unlock_device_title),
                            getString(R.string.unlock_device_description)), RC_DEVICE_UNLOCK);
        }
    }

    @Override
    public void onStatsReport(RTCStatsReport report) {
        runOnUiThread(() -> postStats(report));
    }

    public void operateLock() {
        // Without a bridge-linked lock the tap is only logged.
        if (bridgeLock == null) {
            LOG.info("Warning: user clicked lock button, but there's no bridge-associated lock!");
            return;
        }

        RemoteLockStatus status = LunaBridgeController.getInstance().getRemoteLockStatus(bridgeLock);
        Bridge.BridgeOperation operation;

        // Chooses the command from the last known remote state: LOCKED sends UNLOCK, UNLOCKED
        // sends LOCK, SECURE sends SECURE, and any other state only asks for STATUS.
        switch(status.getLockState()) {
            case LOCKED:
                operation = Bridge.BridgeOperation.UNLOCK;
                break;
            case UNLOCKED:
                operation = Bridge.BridgeOperation.LOCK;
                break;
            case SECURE:
                operation = Bridge.BridgeOperation.SECURE;
                break;
            default:
                LOG.info("User attempted to operate lock in state: " + status.getLockState());
                operation = Bridge.BridgeOperation.STATUS;
        }

        // Only the first reply is shown, and the subscription is dropped when the activity is
        // destroyed.
        LunaBridgeController.getInstance()
                .sendCommand(bridgeLock, operation)
                .take(1)
                .observeOn(MainScheduler.mainThread())
                .compose(LifecycleBinder.bindUntilEvent(this, Lifecycle.Event.ON_DESTROY))
                .subscribe(this::showLockStatus, AugustAPIClient.errorLogger);
    }

    public final void startStream() {
        // Must run after readIntentExtras because it builds the call for the loaded doorbell. The
        // call is attached with this activity as its listener, and snapshot updates are followed
        // until the activity is destroyed.
        stream = streamFactory.createCall(doorbell);
        stream.attach(doorbell, this);
        audioManager = new DoorbellAudioManager(this);

        stream.createSnapshotStream()
                .observeOn(MainScheduler.mainThread())
                .compose(LifecycleBinder.bindUntilEvent(this, Lifecycle.Event.ON_DESTROY))
                .subscribe(this::loadSnapshot, e -> LOG.warn("Error updating snapshot {}", e.getMessage()));

        // if there's a bridge lock associated with the doorbell's house, enable fingerprint camera unlock
        hasBridgeLock = false;
        // hasBridgeLock is cleared just above so a restarted stream for a doorbell without a lock
        // does not keep the earlier value. It becomes true only when the lock loads and reports a
        // bridge.
        if (doorbell != null && doorbell.hasLock()) {
            bridgeLock = lockRepository.loadLockById(doorbell.getLockId());
            hasBridgeLock = bridgeLock != null && bridgeLock.hasBridge();
        }
        if (hasBridgeLock)
            keyguardManager = getSystemService(KeyguardManager.class);
    }

    public final void showConnecting() {
        // Brings back the snapshot with the spinner and text, hides the floodlight panel and the
        // audio-only warning, and hides the live surface.
        sessionActive = false;

        AugustUtils.fadeIn(this.connectingText);
        AugustUtils.fadeIn(this.connectingSpinner);

        this.snapshotView.setVisibility(View.VISIBLE);
        AugustUtils.fadeOutWithDuration(floodlightModal, 200);
        AugustUtils.fadeOutDefault(audioOnlyWarning);

        this.rtcSurface.setVisibility(View.INVISIBLE);
    }

    public final void releaseAndFinish() {
        // Teardown step reached from endStream. Fields are nulled and finish is guarded by
        // isFinishing, so a second endStream (from onBackPressed and then onDestroy) does not
        // restore audio again or call finish again.
        stopRingtone();

        if (audioManager != null) {
            audioManager.restoreAudio();
            audioManager = null;
        }

        if(rtcSurface != null) {
            rtcSurface.release();
        }

        releaseWakeLock();
        // Stops the stop and ring timers so neither one fires after teardown.
        AugustUtils.disposeAll(stopTimeout, ringTimeout);
        if (!isFinishing()) {
            finish();
        }
    }

    public final void releaseWakeLock() {
        if(wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    @Override
    public void onZoomChanged(
            float videoWidth, float videoHeight, float surfaceWidth,
            float surfaceHeight, float surfaceOffsetX, float surfaceOfftsetY) {
        // Ignored until the session is up and video is rendering. A surface of 0.5 by 0.5 at
        // offset 0,0 counts as the unzoomed view and hides the overview; any other value shows it.
        if (sessionActive && !connecting) {
            if(surfaceWidth == 0.5f && surfaceHeight == 0.5f
                    && surfaceOffsetX == 0.0f && surfaceOfftsetY == 0.0f) {
                if (surfaceOverview.getVisibility() != View.GONE) {
                    AugustUtils.runIfActive(this, this::hideSurfaceOverview);
                }
            }
            else {
                if (surfaceOverview.getVisibility() != View.VISIBLE) {
                    AugustUtils.runIfActive(this, this::showSurfaceOverview);
                }
            }

            // Keeps the overview box at the video's aspect ratio by resizing the side across the
            // longer dimension. Example: a 1280x720 video with a box height of 90 px gives a width
            // of 90*1280/720 = 160 px.
            if(videoWidth > videoHeight)
                this.surfaceOverview.getLayoutParams().width =
                        (int)(this.surfaceOverview.getLayoutParams().height * videoWidth / videoHeight);
            else
                this.surfaceOverview.getLayoutParams().height =
                        (int)(this.surfaceOverview.getLayoutParams().width * videoHeight / videoWidth);
            this.surfaceOverview.invalidate();

            // Stored for the next overview frame, which applies it through the Glide transform.
            zoomState.surfaceWidth = surfaceWidth;
            zoomState.surfaceHeight = surfaceHeight;

            zoomState.offsetX = surfaceOffsetX;
            zoomState.offsetY = surfaceOfftsetY;
        }
    }

    @SuppressWarnings("deprecation")
    public final void playRingtone() {
        // In priority-only or total-silence Do Not Disturb there is neither sound nor vibration.
        if (isDoNotDisturbOn(getSystemService(NotificationManager.class))) {
            LOG.trace("Do not disturb turned on.");
            return;
        }

        Vibrator vibrator = getSystemService(Vibrator.class);
        if (vibrator != null) {
            // The pattern waits 500 ms and then vibrates 300 ms. Repeat index 0 loops the whole
            // pattern until stopRingtone cancels the vibration.
            vibrator.vibrate(new long[] {500, 300}, 0);
        }

        // Loops until stopRingtone stops and releases the player.
        ringtonePlayer = MediaPlayer.create(this, R.raw.attention_ringtone);
        ringtonePlayer.setLooping(true);
        ringtonePlayer.start();
    }

    public final void startConnectTimeout() {
        // Any earlier timer is cancelled first so only one is pending. If no frame renders within
        // 5 s the audio-only warning fades in; onVideoRendering cancels the timer.
        cancelConnectTimeout();
        connectTimeout = Completable.timer(5, TimeUnit.SECONDS)
                .observeOn(MainScheduler.mainThread())
                .subscribe(this::showAudioOnlyWarning, AugustAPIClient.errorLogger);
    }

    public final void cancelConnectTimeout() {
        AugustUtils.disposeQuietly(connectTimeout);
    }

    @Override
    public void onRemoteConnected() {
        runOnUiThread(this::onVideoConnected);
    }

    public final void sendRespondBroadcast() {
        // Only when the screen was opened from a notification on Android 12 or later. The
        // broadcast carries the doorbell id and is limited to this app's package; without a
        // doorbell the activity finishes.
        if (!startedFromNotification || Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            LOG.debug("The target sdk version is {} higher than Android 12 or do not start from tap notification {}. So don't need to send CallRecordAction.RESPOND.", Build.VERSION.SDK_INT, startedFromNotification);
            return;
        }

        if (doorbell != null) {
            LOG.debug("Send CallRecordAction.RESPOND broadcast to clear missed call timeout on Android 12 and higher when receive door bell notification.");
            sendBroadcast(
                    new Intent("respond")
                            .putExtra(INTENT_DOORBELL, doorbell.getID())
                            .setPackage(getPackageName()));
        } else {
            LOG.info("No Doorbell found");
            finish();
        }
    }

    public final void onVideoConnected() {
        // Connected but not yet rendering: connecting stays true until VIDEO_RENDERING arrives.
        // The connect timer starts here, and the remote renderer is attached only after the
        // session button has set up audio.
        sessionActive = true;
        connecting = true;
        showFloodlightIfCapable();

        AugustUtils.fadeInWithDuration(this.connectingText, 200);
        AugustUtils.fadeInWithDuration(this.connectingSpinner, 200);

        updateSessionButton();
        startConnectTimeout();
        stream.setRemoteRenderer(rtcSurface);

        // Debug mode sets the bitrate to 1 and fades in the stats table that updateStats fills.
        if (debugEnabled) {
            stream.setBitrate(1L);
            AugustUtils.fadeInWithDuration(statsContainter, 1500);
        }
    }

    public void showLockStatus(RemoteLockStatus remoteLockStatus) {
        // The remote status is fed into the lock animation first, and the label is then built from
        // the lock and door state the animation reports back.
        operateLockLottie.setStatusFromRemote(remoteLockStatus);
        lockStateText.setText(
                operateLockLottie.getLockAndDoorStateAnimationFinder()
                    .getLockStatusText(
                            operateLockLottie.getLockStatus(),
                            operateLockLottie.getDoorState(),
                            operateLockLottie.getContext()
                    )
        );
    }

    public final void acquireWakeLock() {
        // The lock object is created once and reused. The 60,000 ms timeout frees it even if
        // teardown never runs, and turning off reference counting means a single release frees it
        // no matter how often it was acquired.
        if(wakeLock == null) {
            PowerManager powerManager = getSystemService(PowerManager.class);
            if (powerManager != null) {
                wakeLock = powerManager.newWakeLock(
                        PowerManager.PARTIAL_WAKE_LOCK,
                        AutoUnlockForegroundService.class.getSimpleName());
            }
        }

        if(!wakeLock.isHeld()) {
            wakeLock.acquire(60 * 1000L);
            wakeLock.setReferenceCounted(false);
        }
    }

    @Override
    public void onFailure(String message) {
        runOnUiThread(() -> postDebugMessage(message));
    }

    public final void answerCall() {
        // Stops ringing and the 30 s ring timeout, announces the answer within this package, hides
        // the ringing UI and starts the call.
        userAnswered = true;
        stopRingtone();

        AugustUtils.disposeQuietly(ringTimeout);
        // Notify clients that we have answered the call
        sendBroadcast(new Intent("DOORBELL_ACTIVITY_NOTIFICATION_ANSWERED")
                .setPackage(getPackageName()));
        AugustUtils.fadeOutDefault(ringingButtons);
        AugustUtils.fadeOutDefault(headerDoorbellName);
        AugustUtils.fadeOutDefault(headerHouseName);
        stream.startCall(streamType);

        // If the session is already connected, audio is enabled now. Otherwise onVideoConnected
        // later calls updateSessionButton, which starts audio because userAnswered is set.
        if (sessionActive) {
            stream.setAudioEnabled(true);
        }

        updateSessionButton();
        // A call that is not active yet is started through requestStream, which goes ahead now
        // that userAnswered is true.
        if (!stream.isActive()) {
            requestStream();
        }
    }

    public final void onVideoRendering() {
        // On the first frame it clears connecting, cancels the audio-only timer, stamps the render
        // start for reportWatchLive and swaps the snapshot for the live surface.
        videoRendering = true;
        connecting = false;
        cancelConnectTimeout();
        renderStartTimestamp = System.currentTimeMillis();
        reportWatchLive();
        AugustUtils.fadeInWithDuration(this.rtcSurface, 200);
        AugustUtils.fadeOutDefault(this.audioOnlyWarning);
        this.snapshotView.setVisibility(View.INVISIBLE);
    }

    public final void updateFingerprintUi() {
        // If there's a bridge lock, enable fingerprint lock unlock button
        if (hasBridgeLock && sessionActive && (userAnswered || streamType == DoorbellCall.StreamType.LIVE_STREAM)) {
            AugustUtils.fadeIn(lockStateText);
            // On a locked device the animation is hidden and a button asks for credentials;
            // otherwise the lock status is fetched directly.
            if(isDeviceLocked()) {
                FingerprintManagerCompat mgr = FingerprintManagerCompat.from(this);
                boolean hasFingerprint = false;
                try {
                    // Any exception from the fingerprint queries is logged and counts as no
                    // fingerprint, which falls back to the device-locked icon.
                    hasFingerprint = mgr.isHardwareDetected() && mgr.hasEnrolledFingerprints();
                } catch(Exception e) {
                    LOG.error("Error obtaining Fingerprint hardware", e);
                }
                fingerprintButton.setImageDrawable(hasFingerprint ? fingerprintDrawable : deviceLockedDrawable);
                fingerprintButton.setBackgroundColor(0xff000000);
                fingerprintButton.show();

                operateLockLottie.setVisibility(View.GONE);
                lockStateText.setText(getString(R.string.device_locked_title));
            }
            else {
                requestDeviceCredentialUnlock();
            }
        }
    }

    public final boolean isDeviceLocked() {
        // keyguardManager exists only with a bridge lock; the callers reach this through
        // updateFingerprintUi, which checks hasBridgeLock first.
        return keyguardManager.isDeviceLocked();
    }

    public void requestDeviceCredentialUnlock() {
        // Shows the lock animation with a placeholder label. It then asks the bridge for STATUS
        // and, once that first reply completes, fetches the status again; each result updates the
        // display through onRemoteLockStatus.
        operateLockLottie.setVisibility(View.VISIBLE);
        fingerprintButton.hide();
        lockStateText.setText(R.string.label_locking);
        LunaBridgeController controller = LunaBridgeController.getInstance();
        controller
            .sendCommand(bridgeLock, Bridge.BridgeOperation.STATUS)
            .take(1)
            .concatWith(controller.fetchStatus(bridgeLock))
            .observeOn(MainScheduler.mainThread())
            .compose(LifecycleBinder.bindUntilEvent(this, Lifecycle.Event.ON_DESTROY))
            .subscribe(this::onRemoteLockStatus, AugustAPIClient.errorLogger);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the device-unlock request is handled. A successful credential check goes straight
        // on to the lock status fetch; a cancel is only logged and the lock button stays.
        if (requestCode == RC_DEVICE_UNLOCK) {
            if (resultCode == Activity.RESULT_OK) {
                requestDeviceCredentialUnlock();
            } else {
                LOG.info("User did not unlock their device");
            }
        }
    }

    public final void showFloodlightIfCapable() {
        // For floodlight-capable doorbells the settings are refreshed with a retry configuration
        // of 3 and 500 ms, and then the panel opens. Otherwise the panel is faded out.
        if(capabilityChecker.getCapability(doorbell).getDoorbellCapability().hasFloodlight()) {
            doorbellRepository
                    .refreshDoorbell(doorbell)
                    .map(Doorbell::getDoorbellSettings)
                    .retryWhen(new RetryConfig(3, 500L, TimeUnit.MILLISECONDS))
                    .observeOn(MainScheduler.mainThread())
                    .compose(LifecycleBinder.bindToLifecycle(this))
                    .subscribe(this::showFloodlight, AugustAPIClient.errorLogger);
        }
        else {
            AugustUtils.fadeOutDefault(floodlightModal);
        }
    }

    @Override
    public void onBackPressed() {
        // endStream tears down and finishes before the default back handling runs.
        endStream();
        super.onBackPressed();
    }

    public final void showDialog(final String title, final String message, final boolean finish) {
        // The dialog cannot be cancelled, so back presses and outside taps cannot skip
        // onEndDialogDismissed.
        final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setNeutralButton(R.string.label_ok, (dialogInterface, i) -> onEndDialogDismissed(finish, dialogInterface, i))
                .create();
        if (!isFinishing()) {
            dialog.show();
        }
    }

    @Override
    public void onRemoteDisconnect() {
        runOnUiThread(this::onRemoteDrop);
    }

    /**
     * Runs for each stats report. NAT logging works in two steps: succeeded candidate pairs add
     * their ids to natCandidateIds, and a local or remote candidate whose id is in the set logs
     * its candidateType once per side.
     */
    public final void updateStats(RTCStatsReport stats) {
        // New builders are made for each report, so the track and inbound RTP text shows only the
        // latest report's counters.
        StringBuilder videoInboundSb = new StringBuilder();
        StringBuilder videoTrackSb = new StringBuilder();

        Map<String, RTCStats> statsMap = stats.getStatsMap();

        for (Map.Entry<String,RTCStats> pair : statsMap.entrySet()) {
            RTCStats stat = pair.getValue();
            Map<String, Object> values = stat.getMembers();

            if (stat.getType().equals("candidate-pair")) {
                if (TextUtils.equals((String)values.get("state"), "succeeded")) {
                    if (values.containsKey("localCandidateId")) {
                        natCandidateIds.add((String)values.get("localCandidateId"));
                    }

                    if (values.containsKey("remoteCandidateId")) {
                        natCandidateIds.add((String)values.get("remoteCandidateId"));
                    }
                }
            } else if (!mobileNatLogged && stat.getType().equals("local-candidate")) {
                // Map iteration order is not fixed, so a candidate may be visited before its pair;
                // the persistent id set lets it match on a later report.
                if (natCandidateIds.contains(stat.getId())) {
                    logDebug("NAT Traversal (Mobile): " + (String) values.get("candidateType"));
                    mobileNatLogged = true;
                }
            } else if (!doorbellNatLogged && stat.getType().equals("remote-candidate")) {
                if (natCandidateIds.contains(stat.getId())) {
                    logDebug("NAT Traversal (Doorbell): " + (String) values.get("candidateType"));
                    doorbellNatLogged = true;
                }
            } else if (stat.getType().equals("track")) {
                // Only video tracks are shown; audio track stats are skipped.
                if (TextUtils.equals((String)values.get("kind"), "video")) {
                    if (values.containsKey("framesReceived")) {
                        videoTrackSb.append("Frames Received:    ");
                        videoTrackSb.append(values.get("framesReceived").toString());
                        videoTrackSb.append("\n");
                    }

                    if (values.containsKey("framesDecoded")) {
                        videoTrackSb.append("Frames Decoded:    ");
                        videoTrackSb.append(values.get("framesDecoded").toString());
                        videoTrackSb.append("\n");
                    }

                    if (values.containsKey("framesDropped")) {
                        videoTrackSb.append("Frames Dropped:    ");
                        videoTrackSb.append(values.get("framesDropped").toString());
                        videoTrackSb.append("\n");
                    }

                    if (values.containsKey("framesPerSecond")) {
                        videoTrackSb.append("FPS:    ");
                        videoTrackSb.append(values.get("framesPerSecond").toString());
                        videoTrackSb.append("\n");
                    }

                    trackVideoTextView.setText(videoTrackSb.toString());
                }
            } else if (stat.getType().equals("inbound-rtp")) {
                // Inbound RTP counters for video only: packets, losses, discards, NACK/PLI/FIR
                // counts and jitter, each added only if present.
                if (TextUtils.equals((String)values.get("kind"), "video")) {
                    if (values.containsKey("packetsReceived")) {
                        videoInboundSb.append("rtp packets received:    ");
                        videoInboundSb.append(values.get("packetsReceived").toString());
                        videoInboundSb.append("\n");
                    }

                    if (values.containsKey("packetsLost")) {
                        videoInboundSb.append("rtp packets lost:    ");
                        videoInboundSb.append(values.get("packetsLost").toString());
                        videoInboundSb.append("\n");
                    }

                    if (values.containsKey("packetsDiscarded")) {
                        videoInboundSb.append("rtp packets discarded:    ");
                        videoInboundSb.append(values.get("packetsDiscarded").toString());
                        videoInboundSb.append("\n");
                    }

                    if (values.containsKey("nackCount")) {
                        videoInboundSb.append("nack count:    ");
                        videoInboundSb.append(values.get("nackCount").toString());
                        videoInboundSb.append("\n");
                    }

                    if (values.containsKey("pliCount")) {
                        videoInboundSb.append("pli count:    ");
                        videoInboundSb.append(values.get("pliCount").toString());
                        videoInboundSb.append("\n");
                    }

                    if (values.containsKey("firCount")) {
                        videoInboundSb.append("fir count:    ");
                        videoInboundSb.append(values.get("firCount").toString());
                        videoInboundSb.append("\n");
                    }

                    if (values.containsKey("jitter")) {
                        videoInboundSb.append("packet jitter:    ");
                        videoInboundSb.append(values.get("jitter").toString());
                        videoInboundSb.append("\n");
                    }

                    inboundVideoTextView.setText(videoInboundSb.toString());
                }
            }
        }
    }

    @SuppressWarnings("deprecation")
    public final void declineCall() {
        // Stops the ring and hides the ringing UI, then ends everything through endStream, which
        // finishes the activity.
        stopRingtone();
        AugustUtils.fadeOutDefault(ringingButtons);
        AugustUtils.fadeOutDefault(headerDoorbellName);
        AugustUtils.fadeOutDefault(headerHouseName);
        endStream();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // App-level setup runs before super.onCreate and dependency injection.
        Luna.getInstance().initToLevel(2, "DoorbellStreamActivity.onCreate");
        super.onCreate(savedInstanceState);
        AppComponent.get().inject(this);

        // The wake lock and the keep-screen-on flag keep the device and display awake while the
        // call screen is up.
        acquireWakeLock();

        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_doorbell_stream);
        ButterKnife.bind(this);

        // Order matters: the extras load the doorbell, the respond broadcast needs its id, and
        // startStream builds the call for it.
        readIntentExtras();
        sendRespondBroadcast();
        startStream();

        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            private final Rect visibleRect = new Rect();
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                floodlightModal.getGlobalVisibleRect(visibleRect);
                // Raw coordinates and the global visible rect are both in screen coordinates, so a
                // tap outside the panel's bounds dismisses it.
                boolean touchOutsideFloodlight = !visibleRect.contains((int) e.getRawX(), (int) e.getRawY());

                if (touchOutsideFloodlight) {
                    floodlightModal.dismiss();
                }

                // The return value is ignored by dispatchTouchEvent, which always passes the touch
                // on to the normal view handling.
                return true;
            }
        });

        answerCallButton.setOnClickListener(this::onAnswerClicked);
        declineCallButton.setOnClickListener(this::onDeclineClicked);
        sessionButton.setOnClickListener(this::onSessionClicked);
        fingerprintButton.setOnClickListener(this::onFingerprintClicked);
        operateLockLottie.setOnClickListener(this::onLockClicked);
        micOnButton.setOnClickListener(this::onMicOnClicked);
        micOffButton.setOnClickListener(this::onMicOffClicked);

        // The render surface reports zoom and pan here, which drive the overview thumbnail.
        rtcSurface.setOnZoomChangedListener(this);

        // The debug flag shows the on-screen log and changes what dialogs, logDebug and
        // onVideoConnected do.
        if (featureFlags.isTrue(PreferenceKeys.getVulcanDebugEnabled())) {
            debugEnabled = true;
            debugText.setVisibility(View.VISIBLE);
        }

        // Button-push calls show over the lock screen, turn the screen on and go fullscreen, then
        // ring until answered.
        if (streamType == DoorbellCall.StreamType.BUTTON_PUSH) {
            // Show over the lockscreen and turn the screen on.
            window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
            window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            // The pending ring notifications are cleared because this screen now shows the call.
            DoorbellNotificationHelper.cancelNotifications(this);
            handleRinging();
        }

        // The permission banner is set up before the stream is requested, so the mic button is
        // wired correctly from the start.
        checkAudioPermission();
        requestStream();
    }

    public final void readIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        // Missing extras or an unknown doorbell id make the activity request finish. The stream
        // type defaults to ordinal 0 when absent.
        if (bundle == null) {
            LOG.info("Expected intent data missing. Abort");
            finish();
            return;
        }

        streamType = DoorbellCall.StreamType.from(bundle.getInt(EXTRA_STREAMTYPE, 0));
        userAnswered = bundle.getBoolean(INTENT_USER_ANSWERED, false);
        startedFromNotification = bundle.getBoolean("KEY_STARTED_FROM_NOTIFICATION", false);
        doorbell = doorbellRepository.getDoorbell(bundle.getString(INTENT_DOORBELL));

        if (doorbell == null) {
            LOG.info("No Doorbell found");
            finish();
        } else if (streamType == DoorbellCall.StreamType.LIVE_STREAM) {
            // Live-stream timing extras default to the moment they are read when the sender did
            // not supply them.
            watchLiveTimestamp = bundle.getLong("KEY_WATCH_LIVE_TIMESTAMP", System.currentTimeMillis());
            awakeTimestamp = bundle.getLong("KEY_AWAKE_TIMESTAMP", System.currentTimeMillis());
        }
    }

    public final void reportStreamEnd() {
        // endCall receives whether video rendered and whether it was still connecting, and is sent
        // once per instance.
        if (!endReported) {
            endReported = true;
            stream.endCall(videoRendering, connecting);
        }
    }

    @SuppressWarnings("deprecation")
    public final void stopRingtone() {
        // Can be called when nothing is ringing: cancelling the vibrator has nothing to stop, and
        // the player branch is skipped.
        Vibrator vibrator = getSystemService(Vibrator.class);
        if (vibrator != null) {
            vibrator.cancel();
        }
        if (ringtonePlayer != null) {
            ringtonePlayer.stop();
            ringtonePlayer.release();
            ringtonePlayer = null;
        }
    }

    @Override
    public void onDestroy() {
        // Runs endStream again after back or finish paths; with the stream already null only
        // releaseAndFinish repeats.
        endStream();
        super.onDestroy();
    }

    /**
     * Repeat calls to an un-torn-down activity
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Bundle extras = intent.getExtras();
        if (extras == null) {
            LOG.info("Expected intent data missing. Abort");
            finish();
            return;
        }

        // For the same doorbell with an active stream, the new intent is ignored and an analytics
        // event records it. Any other case tears down the current call and restarts from the new
        // extras.
        String newDoorbellId = extras.getString(INTENT_DOORBELL, "");
        // Compare existing/new intent to see if we should tear down the current connection
        final boolean softWarning = doorbell != null && TextUtils.equals(newDoorbellId, doorbell.getID())
                && stream != null && stream.isActive();
        if (softWarning) {
            // logging a warning to keep track of this behavior
            new LunaEvent("Vulcan")
                    .put("Warning", "New Intent for requested stream")
                    .send();
            LOG.info("Stream already requested for this doorbell");
        } else {
            // Set the intent so the correct data is available in activity
            setIntent(intent);
            // resetStreamViews closes the old call and restores audio before startStream replaces
            // them. The old ringtone and ring timer are stopped so they do not overlap the new
            // call.
            readIntentExtras();
            sendRespondBroadcast();
            resetStreamViews();
            stopRingtone();
            AugustUtils.disposeQuietly(ringTimeout);
            startStream();
            if (streamType == DoorbellCall.StreamType.BUTTON_PUSH) {
                handleRinging();
            }
            requestStream();
        }
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Any touch during a button-push call clears the ring notifications.
        if (streamType == DoorbellCall.StreamType.BUTTON_PUSH) {
            DoorbellNotificationHelper.cancelNotifications(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Matches the code used by requestRecordAudioPermission; the result is read back through
        // checkAudioPermission, not from grantResults.
        if (requestCode == 111) {
            checkAudioPermission();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts a new overview poll each time the screen resumes, since the previous one ended at
        // ON_PAUSE.
        startOverviewUpdates();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Coming back within 10 s of onStop cancels the pending teardown.
        AugustUtils.disposeQuietly(stopTimeout);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Any earlier timer is disposed first so only one teardown is pending.
        AugustUtils.disposeQuietly(stopTimeout);
        // End the stream if the activity stays stopped for 10 seconds
        stopTimeout = Completable.timer(10, TimeUnit.SECONDS)
                .observeOn(MainScheduler.mainThread())
                .subscribe(this::endStream);
    }

    public final void requestStream() {
        // An unanswered button push gets a stream only when video in notifications is enabled, and
        // then as a preview: stream.start runs without startCall. Live streams and answered calls
        // also call startCall. With the flag off, an unanswered push waits for answerCall.
        if (userAnswered || streamType != DoorbellCall.StreamType.BUTTON_PUSH || featureFlags.isTrue(PreferenceKeys.getVideoInNotificationEnabled())) {
            if (streamType == DoorbellCall.StreamType.LIVE_STREAM || userAnswered) {
                stream.startCall(streamType);
            }

            AugustUtils.fadeInWithDuration(this.connectingSpinner, 200);
            AugustUtils.fadeInWithDuration(this.connectingText, 200);

            stream.start(this);
        }
    }

    public final void resetStreamViews() {
        // Unlike endStream, this neither finishes nor sends the status; it reports the end, closes
        // the call and returns the views to the pre-call state for a new stream.
        sessionActive = false;
        if (this.stream != null) {
            reportStreamEnd();
            stream.close();
            stream = null;
        }

        if (audioManager != null) {
            audioManager.restoreAudio();
            audioManager = null;
        }

        snapshotView.setVisibility(View.VISIBLE);
        if (rtcSurface != null) {
            rtcSurface.release();
            rtcSurface.setVisibility(View.INVISIBLE);
        }

        sessionButton.hide();
        fingerprintButton.hide();
        micOffButton.hide();
        micOnButton.hide();

        ivStreamFrameControls.setVisibility(View.GONE);
        operateLockLottie.setVisibility(View.GONE);
        floodlightModal.setVisibility(View.GONE);
        ringingButtons.setVisibility(View.INVISIBLE);
        headerDoorbellName.setVisibility(View.INVISIBLE);
        headerHouseName.setVisibility(View.INVISIBLE);
    }

    public final void endStream() {
        // Teardown for back, decline, the session button, the connection-timeout signal, the
        // dialog OK, the onStop timer and onDestroy. The status goes out before close because
        // reportStreamStatus needs the stream: success if video rendered, otherwise videoCancel.
        sessionActive = false;

        if (this.stream != null) {
            reportStreamEnd();
            reportStreamStatus(videoRendering ? "success" : "videoCancel");
            stream.close();
            stream = null;
        }

        releaseAndFinish();
    }

    public final void checkAudioPermission() {
        // Without RECORD_AUDIO a banner offers the permission and the mic-off button asks for it
        // too. Once it is granted the banner fades and the button unmutes.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            audioPermissionBanner.setVisibility(View.VISIBLE);
            // The prefix is plain text; the turn-on text after it is blue and underlined so it
            // reads as the tap target.
            audioPermissionBanner.setText(
                    new BulletTextBuilder()
                            .append(getString(R.string.mic_permission_prefix))
                            .append(" ")
                            .pushSpan(new ForegroundColorSpan(getResources().getColor(R.color.msgBlue)))
                            .pushSpan(new UnderlineSpan())
                            .append(getString(R.string.mic_permission_turn_on))
                            .build()
            );
            audioPermissionBanner.setOnClickListener(this::onPermissionBannerClicked);
            micOffButton.setOnClickListener(this::onMicPermissionClicked);
        } else {
            AugustUtils.fadeOutDefault(audioPermissionBanner);
            micOffButton.setOnClickListener(this::onMicOffAllowedClicked);
        }
    }

    @SuppressWarnings("deprecation")
    public final void handleRinging() {
        // For an answered call this goes straight to updateSessionButton. Otherwise it rings and
        // shows the ringing buttons and doorbell name; the house name appears only when the house
        // is found.
        if (!userAnswered) {
            playRingtone();
            sessionButton.hide();
            ringingButtons.setVisibility(View.VISIBLE);

            headerDoorbellName.setVisibility(View.VISIBLE);
            headerDoorbellName.setText(doorbell.getName());
            House house = houseRepository.findHouse(doorbell.getHouseID());
            if (house != null) {
                headerHouseName.setVisibility(View.VISIBLE);
                headerHouseName.setText(getString(R.string.doorbell_call_house_name, house.getName()));
            }

            // An unanswered ring finishes the activity after 30 s; answerCall disposes this timer.
            ringTimeout = Completable.timer(30, TimeUnit.SECONDS)
                    .subscribe(this::finish, AugustAPIClient.errorLogger);
        } else {
            updateSessionButton();
        }
    }

    /**
     * Visually mark button as "Active Call", and also control muting of audio/mic via toggles.
     */

    @SuppressWarnings("deprecation")
    public final void updateSessionButton() {
        // Before the session is up the hang-up button is just shown.
        if (!sessionActive) {
            sessionButton.show();
        } else {
            // An unanswered push preview stays silent: the call mic is muted, remote audio is off
            // and the audio manager mic is muted.
            if (streamType == DoorbellCall.StreamType.BUTTON_PUSH && !userAnswered) {
                stream.setMicrophoneMuted(true);
                stream.setAudioEnabled(false);
                audioManager.setMicrophoneMuted(true);
            } else {
                // Answered calls and live streams start doorbell audio, and the volume keys are
                // routed to the voice-call stream.
                audioManager.startDoorbellAudio(0, this);
                setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
                sessionButton.hide();

                // The button's end constraint and end margin are cleared for the in-call layout;
                // the button is hidden while the constraint set is applied and shown again
                // afterwards.
                ConstraintSet constraintSet = new ConstraintSet();
                constraintSet.clone(topConstrainLayout);
                constraintSet.clear(sessionButton.getId(), ConstraintSet.END);
                constraintSet.setMargin(sessionButton.getId(), ConstraintSet.END, 0);
                constraintSet.applyTo(topConstrainLayout);

                sessionButton.show();

                // The mic starts muted after answering; the user taps mic-off to talk. Lock
                // controls are then updated for the live session.
                muteMic();
                updateFingerprintUi();
            }
        }
    }

    public final void onEventSignal(String signal) {
        // Every signal is logged first. An ICE disconnect marks the session inactive and clears
        // the debug log and NAT flags; rendering is handled only while the activity is active; an
        // answer elsewhere stops the ringtone.
        logDebug(signal);
        switch (signal) {
            case "EVENT_ICE_DISCONNECTED":
                sessionActive = false;
                logDebug("CLEAR_DEBUG_MESSAGES");
                break;

            case "VIDEO_RENDERING":
                AugustUtils.runIfActive(this, this::onVideoRendering);
                break;

            case "DOORBELL_CALL_ANSWERED":
                stopRingtone();
                break;

            case "EVENT_CONNECTION_TIMEOUT":
                // streamFailed is reported first, so the once-only guard makes endStream skip its
                // own success or videoCancel status.
                reportStreamStatus("streamFailed");
                endStream();
                break;

            default: break;
        }
    }

    /**
     * Logs a stream message and, in debug mode, appends it to the on-screen debug text.
     */
    public final void logDebug(String data) {
        // CLEAR_DEBUG_MESSAGES is a control value: in debug mode it empties the panel, re-arms NAT
        // logging and is not logged. A message equal to the previous one is not repeated on screen
        // but still goes to the log. Outside debug mode everything is only logged.
        if (debugEnabled) {
            if (TextUtils.equals(data, "CLEAR_DEBUG_MESSAGES")) {
                debugText.setText("");
                doorbellNatLogged = false;
                mobileNatLogged = false;
                return;
            } else if (!TextUtils.equals(data, lastDebugMessage)) {
                String debugMessage = debugText.getText().toString();
                debugText.setText(debugMessage.concat("\n " + data));
                lastDebugMessage = data;
            }
        }

        LOG.info(data);
    }

    public final void reportStreamStatus(String status) {
        // Live streams only, once, and only while a call exists; the first status sent is the one
        // that counts.
        if (streamType == DoorbellCall.StreamType.LIVE_STREAM && !telemetryReported && stream != null) {
            telemetryReported = true;
            stream.reportTelemetry(status, telemetry, watchLiveTimestamp);
        }
    }

    public final void reportWatchLive() {
        // Live streams only, once per instance, using the intent timestamps and the first render
        // time.
        if (streamType == DoorbellCall.StreamType.LIVE_STREAM && !watchLiveReported) {
            watchLiveReported = true;
            stream.reportTimings(watchLiveTimestamp, awakeTimestamp, renderStartTimestamp);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch goes to the gesture detector first; its result is ignored and normal
        // dispatch always follows.
        gestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    public final boolean isDoNotDisturbOn(NotificationManager mNotificationManager) {
        // Priority-only and total-silence filters count as Do Not Disturb; all, alarms-only and
        // unknown do not. Any other value is logged to Crashlytics and the app log and treated as
        // off, so the ringtone still plays.
        int filter = mNotificationManager.getCurrentInterruptionFilter();
        switch (filter) {
            case (NotificationManager.INTERRUPTION_FILTER_PRIORITY):
            case (NotificationManager.INTERRUPTION_FILTER_NONE):
                return true;
            case (NotificationManager.INTERRUPTION_FILTER_UNKNOWN):
            case (NotificationManager.INTERRUPTION_FILTER_ALL):
            case (NotificationManager.INTERRUPTION_FILTER_ALARMS):
                return false;
            default:
                String unknown = String.format(Locale.US,
                        "Unknown Notification Manager Interruption Filter (%d).  Please Review API.",
                        filter);
                FirebaseCrashlytics.getInstance().log(unknown);
                LOG.warn(unknown);
                return false;
        }
    }
}
