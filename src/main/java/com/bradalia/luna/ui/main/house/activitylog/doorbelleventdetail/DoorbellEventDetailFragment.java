/*
 * Shows one doorbell event: a snapshot image with a play button that fades over to a VideoView, a
 * layout picked from nine paid and unpaid display states whose constraints are animated onto the
 * live screen, a fullscreen hand-off that can resume at the returned position, and a
 * permission-gated video download whose progress opens dialogs. onCreate injects dependencies and
 * builds the presenter, which receives this fragment as its view, from the arguments. onCreateView
 * binds the views. onStart snapshots the live constraints into constraintSet before starting the
 * presenter, so the view methods that apply constraints need onStart to have run first.
 * onDestroyView stops the presenter, dismisses any tracked dialog, unbinds views and restores
 * audio.
 */
package com.bradalia.luna.ui.main.house.activitylog.doorbelleventdetail;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;
import androidx.core.util.Preconditions;
import androidx.core.widget.NestedScrollView;
import androidx.transition.TransitionManager;

import butterknife.BindInt;
import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;
import butterknife.ViewCollections;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bradalia.luna.R;
import com.bradalia.luna.model.doorbell.Doorbell;
import com.bradalia.luna.system.VideoDownloadData;
import com.bradalia.luna.system.VideoDownloadService;
import com.bradalia.luna.system.videostream.DoorbellAudioManager;
import com.bradalia.luna.ui.BaseFragment;
import com.bradalia.luna.ui.main.house.activitylog.FullscreenVideoActivity;
import com.bradalia.luna.ui.premium.AugustPremiumActivity;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import javax.inject.Inject;

import unnamed.AppComponent;
import unnamed.AugustUtils;
import unnamed.CompatUtils;
import unnamed.DoorbellEventDetailRepository;
import unnamed.DoorbellRepository;
import unnamed.DownloadController;
import io.reactivex.Flowable;
import unnamed.DvrVideoEvent;
import unnamed.FileSizeFormatter;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import unnamed.LegacyDialogBuilder;
import unnamed.LifecycleBinder;
import unnamed.Logger4;
import unnamed.LoggerProvider;
import unnamed.MainScheduler;
import unnamed.ScanController;
import unnamed.ServiceRegistry;
import io.reactivex.Maybe;
import unnamed.SharedInstanceProvider;

public class DoorbellEventDetailFragment extends BaseFragment implements DoorbellEventDetailView {
    public static final Logger4 LOG = LoggerProvider.getLogger(DoorbellEventDetailFragment.class);
    @BindView(R.id.constraint_layout)
    ConstraintLayout constraintLayout;
    @BindView(R.id.video_view)
    VideoView videoView;
    @BindView(R.id.overlay)
    View overlay;
    @BindView(R.id.snapshot_view)
    ImageView snapshotView;
    @BindView(R.id.play_btn)
    ImageButton playButton;
    @BindView(R.id.download_btn)
    View downloadButton;
    @BindView(R.id.image_container)
    ViewGroup imageContainer;
    @BindView(R.id.cta_container)
    FrameLayout trialCTAContainer;
    @BindView(R.id.cta_banner_text)
    TextView trialCTABannerText;
    @BindView(R.id.coordinatorLayout)
    CoordinatorLayout coordinatorLayout;

    /**
     * Platform short animation duration in milliseconds, used for every fade in and fade out on
     * this screen.
     */
    @BindInt(android.R.integer.config_shortAnimTime)
    int animateTime;

    @BindView(R.id.message_text)
    TextView messageText;
    @BindView(R.id.parent_scroll_container)
    NestedScrollView parentScrollContainer;
    @BindView(R.id.title_text)
    TextView titleTextView;
    @BindView(R.id.userpic_view)
    ImageView userpicView;
    /**
     * Download, fullscreen and play buttons, shown and hidden together through
     * ViewCollections.set.
     */
    @BindViews({R.id.download_btn, R.id.fullscreen_btn, R.id.play_btn})
    List<View> dvrContentGroup;
    public Unbinder unbinder;
    @Nullable
    public ScanController presenter;
    /**
     * Read from the "extra:data" argument in onCreate and handed to the presenter.
     */
    @Nullable
    public DoorbellEventDetail doorbellEventDetail;
    /**
     * Null until onStart clones the live constraint layout into it; showEventState and
     * setVideoSize both write into this one set and apply it.
     */
    public ConstraintSet constraintSet = null;
    /**
     * The single tracked dialog; every path that opens a tracked dialog first calls dismissDialog
     * so an older one is closed before the reference is replaced.
     */
    @Nullable
    public MaterialDialog dialog = null;
    /**
     * Built by setVideoSize and applied again by showEventState, because cloning another layout's
     * constraints would otherwise replace the current video ratio.
     */
    public String dimensionRatio;
    public MediaController mediaController;

    /**
     * Created in onCreateView; restoreAudio is called on completion, on playback error and in
     * onDestroyView.
     */
    public DoorbellAudioManager audioManager;
    @Inject
    public DoorbellRepository doorbellRepository;
    @Inject
    public DoorbellEventDetailRepository analytics;


    @Override
    public void showThumbnails(String overlayUrl, String backgroundUrl) {
        // Both the snapshot and the video view get the same transition name, so the shared-element
        // transition can start from either one.
        Pair<View, String>[] pairs = new Pair[2];
        String transitionName = getString(R.string.transition_snapshot_image);
        pairs[0] = new Pair<>(snapshotView, transitionName);
        pairs[1] = new Pair<>(videoView, transitionName);
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), pairs);
        // The current playback position goes to the fullscreen activity, and request code 126 is
        // the one onActivityResult checks for the result.
        startActivityForResult(
                FullscreenVideoActivity.createIntent(getActivity(), overlayUrl, backgroundUrl, videoView.getCurrentPosition()),
                126,
                options.toBundle());
    }

    @LayoutRes
    public static int getLayoutForState(DisplayState state) {
        // Each of the nine constants has a case: paid Expired and Error share one layout, and
        // unpaid Available and Grandfathered share one.
        switch (state) {
            case Paid_VideoAvailable:
                return R.layout.activity_doorbell_event_detail;
            case Paid_VideoExpired:
            case Paid_VideoError:
                return R.layout.activity_doorbell_event_detail_video_error;
            case Paid_VideoProgress:
                return R.layout.activity_doorbell_event_detail_video_progress;
            case Unpaid_VideoAvailable:
            case Unpaid_VideoAvailable_Grandfathered:
                return R.layout.activity_doorbell_event_detail_trial;
            case Unpaid_VideoError:
                return R.layout.activity_doorbell_event_detail_trial_video_error;
            case Unpaid_VideoProgress:
                return R.layout.activity_doorbell_event_detail_trial_progress;
            case Unpaid_VideoExpired:
                return R.layout.activity_doorbell_event_detail_trial_expired;
            default:
                return 0;
        }
    }

    @Override
    public void showEventState(DisplayState state, DvrVideoEvent dvrEvent, Doorbell doorbell) {
        LOG.debug("updating display state to: {}", state);
        // The layout is inflated only to read its constraints; it is never attached. Its child ids
        // must match the live layout for applyTo to move the bound views.
        View cl = LayoutInflater.from(getActivity())
                .inflate(getLayoutForState(state), null);
        constraintSet.clone((ConstraintLayout) cl.findViewById(R.id.constraint_layout));
        // Animate from the current constraints to those of the state's layout
        TransitionManager.beginDelayedTransition(constraintLayout);
        // Puts the current video ratio back, because clone copied the inflated layout's ratio for
        // the image container.
        constraintSet.setDimensionRatio(imageContainer.getId(), dimensionRatio);
        constraintSet.applyTo(constraintLayout);
    }

    public final void updateOverlayIfPlaying() {
        // Null check because this can run from a delayed post; the overlay swaps only when
        // playback is actually running, and otherwise the snapshot stays up.
        if (videoView != null && videoView.isPlaying()) {
            AugustUtils.fadeOutWithDuration(snapshotView, animateTime);
            AugustUtils.fadeInWithDuration(videoView, animateTime);
            AugustUtils.fadeOutWithDuration(playButton, animateTime);
        }
    }

    @Override
    public void setLoadingVisible(boolean visible) {
        downloadButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showDoorbellEvent(final DoorbellEventDetail doorbellEventDetail) {
        // Asks for camera and media permissions, showing the confirm dialog and the settings
        // dialog as needed, and only then starts the download service stream.
        new DownloadController(requireContext(),
                createConfirmObservable(),
                this::showConfirmDialog
        ).request(CompatUtils.getCameraAndMediaPermissions()).flatMapPublisher(ok -> createDownloadRequest(doorbellEventDetail, ok))
                .share()
                .filter(progress -> progress.progress < 0 || progress.status > 1)
                .distinct(progress -> Objects.hash(progress.status, progress.progress)) // De-dupe updates by state and progress
                .observeOn(MainScheduler.mainThread())
                .compose(LifecycleBinder.bindToLifecycle(this))
                .subscribe(this::onDownloadProgress, this::onDownloadError);
    }

    public Maybe<Boolean> createConfirmObservable() {
        // Emits true only if the first button pressed is the positive one; any other button gives
        // false.
        return new LegacyDialogBuilder(requireActivity())
                .title(R.string.leaving_august_title)
                .content(R.string.allow_permission_content)
                .positiveText(R.string.grant_permission_now_text)
                .negativeText(R.string.cancel)
                .buttonResults()
                .firstOrError()
                .map(dialogActionPair -> dialogActionPair.second == DialogAction.POSITIVE).toMaybe();
    }

    public void showConfirmDialog() {
        // The positive button calls openPlanSettings, which opens the app settings screen.
        new MaterialDialog.Builder(getActivity())
                .title(R.string.leaving_august_title)
                .content(R.string.media_play_within_2_weeks)
                .negativeText(R.string.cancel)
                .positiveText(R.string.go_to_settings)
                .onPositive(this::openPlanSettings)
                .show();
    }

    @Override
    public void setSubtitle(String subtitle) {
        // The subtitle is read as HTML, so markup tags in it are rendered and not shown as text.
        titleTextView.setText(Html.fromHtml(subtitle));
    }


    @Override
    public void setDescription(String description) {
        trialCTABannerText.setText(description);
    }

    @Override
    public void setVideoSize(float width, float height) {
        // Locale.US makes the decimal separator always a period, so the number cannot mix with the
        // comma after "H". For 1920 by 1080: 1920/1080 = 1.777..., "##.##" rounds it to "1.78",
        // giving "H, 1.78:1".
        dimensionRatio = "H, " + new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US))
                .format(width / height) + ":1";
        constraintSet.setDimensionRatio(imageContainer.getId(), dimensionRatio);
        constraintSet.applyTo(constraintLayout);
    }

    @Override
    public Context getViewContext() {
        return getContext();
    }

    @Override
    public void setPresenter(ScanController presenter) {
        // Rejects a null presenter by throwing, so the presenter field is never set to null this
        // way.
        this.presenter = Preconditions.checkNotNull(presenter);
    }

    @Override
    public void setFooterVisible(boolean visible) {

    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The screen always starts with the paid, video-available layout; showEventState later
        // moves its constraints to match other states.
        final View rootView = inflater.inflate(getLayoutForState(DisplayState.Paid_VideoAvailable), container, false);
        unbinder = ButterKnife.bind(this, rootView);
        audioManager = new DoorbellAudioManager(requireContext());
        // The DVR buttons stay hidden until loadImage sets a video source.
        ViewCollections.set(dvrContentGroup, (view, value, index) -> view.setVisibility(value), View.GONE);
        return rootView;
    }

    @Override
    public void clearContent() {
        ViewCollections.set(dvrContentGroup, (view, value, index) -> view.setVisibility(value), View.GONE);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must happen before doorbellRepository is used below.
        AppComponent.get().inject(this);
        Bundle bundle = getArguments();
        if (bundle != null) {
            doorbellEventDetail = bundle.getParcelable("extra:data");
            // If the event's doorbell is not found, onCreate returns without a presenter; onStart
            // and onDestroyView check for null, so the screen stays without presenter callbacks.
            if (doorbellRepository.getDoorbell(doorbellEventDetail.getDoorbellId()) == null) {
                LOG.warn("Error - doorbell for {} is null! ", AugustUtils.asIdentity(doorbellEventDetail.getDoorbellId()));
                return;
            }
        }
        // Reached whenever the early return is not taken, including when the fragment has no
        // arguments.
        presenter = new DoorbellEventDetailPresenter(doorbellEventDetail,
                SharedInstanceProvider.getInstance(getContext()),
                this, kotlinx.coroutines.Dispatchers.getMain(),
                ServiceRegistry.getSecondaryService());
    }

    @Override
    public void setHeaderText(String headerText) {
        messageText.setText(headerText);
    }

    @OnClick(R.id.play_btn)
    public void OnPlayButtonClick() {
        AugustUtils.fadeOutWithDuration(snapshotView, animateTime);
        AugustUtils.fadeOutWithDuration(playButton, animateTime);
        AugustUtils.fadeInWithDuration(videoView, animateTime);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LOG.debug("onActivityResult: request: | result:");
        // Matches the request code used in showThumbnails; 1111 is the only result code that
        // changes anything here.
        if (requestCode == 126) {
            if (resultCode == 1111) {
                boolean restorePlayer = false;
                if (data != null) {
                    // A missing extra gives -1, and a position of 0 also fails the check below, so
                    // both fall through to the delayed overlay check.
                    int seekTo = data.getIntExtra("luna:fullscreen:progress", -1);
                    if (seekTo > 0) {
                        restorePlayer = true;
                        AugustUtils.fadeOutWithDuration(snapshotView, animateTime);
                        AugustUtils.fadeOutWithDuration(playButton, animateTime);
                        AugustUtils.fadeInWithDuration(videoView, animateTime);
                        videoView.seekTo(seekTo);
                    }
                }
                if (!restorePlayer) {
                    // The one-second delay gives playback time to be running again before
                    // updateOverlayIfPlaying checks isPlaying.
                    getView().postDelayed(this::updateOverlayIfPlaying, 1000L);
                }
            }
        }
    }

    @OnClick({R.id.cta_container, R.id.cta_upgrade_button})
    public void onCTABannerClick() {
        Intent premiumIntent = new Intent(getActivity(), AugustPremiumActivity.class);
        startActivity(premiumIntent);
        // Finishing the host activity means back navigation from the premium screen does not come
        // back to this event.
        getActivity().finish();
    }

    @Override
    public void onDestroyView() {
        if (presenter != null) {
            presenter.stop();
        }
        dismissDialog();
        AugustUtils.unbindQuietly(unbinder);
        // Called after unbinding; audioManager is a plain field, not a bound view, so unbinding
        // does not touch it.
        audioManager.restoreAudio();
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // A new set each start, cloned from whatever constraints the live layout has now, and
        // created before presenter.start so presenter calls find it ready.
        constraintSet = new ConstraintSet();
        constraintSet.clone(constraintLayout);
        if (presenter != null) {
            presenter.start();
        }
    }

    @Override
    public void loadImage(String url) {
        // Shows the DVR buttons and hides the overlay that showPlaybackFallback fades in.
        ViewCollections.set(dvrContentGroup, (view, value, index) -> view.setVisibility(value), View.VISIBLE);
        overlay.setVisibility(View.GONE);
        // The cast picks View's own scroll listener overload over NestedScrollView's listener
        // type; any scroll hides an open media controller.
        parentScrollContainer.setOnScrollChangeListener((View.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> onScrollChanged(v, scrollX, scrollY, oldScrollX, oldScrollY));
        // Listeners are attached before the URI is set, so the prepared and error callbacks are in
        // place when the player starts preparing.
        setupVideoPlayer();
        videoView.setVideoURI(Uri.parse(url));
    }

    public final void onScrollChanged(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        if (mediaController != null && mediaController.isShowing()) {
            mediaController.hide();
        }
    }

    @Override
    public void loadVideo(String url) {
        // Loads the given URL as an image into the snapshot view with a cross-fade.
        com.bumptech.glide.Glide.with(this)
                .load(url)
                .apply(new RequestOptions()) // the default scale type: Glide's defaults (the view's own scaleType)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(snapshotView);
    }

    @Override
    public void showDvrVideo(String url) {

        // A null or empty URL loads the placeholder drawable directly, and a failed load falls
        // back to the same placeholder; the result is circle-cropped into the user picture view.
        com.bumptech.glide.Glide.with(this)
                .load(TextUtils.isEmpty(url) ? R.drawable.ic_doorbell_placeholder : url)
                .error(R.drawable.ic_doorbell_placeholder)
                .transition(DrawableTransitionOptions.withCrossFade())
                .circleCrop()
                .into(userpicView);
    }

    public final void showPlaybackFallback() {
        // Reverses the play-button fades and also shows the overlay, covering the area where the
        // video was.
        AugustUtils.fadeInWithDuration(overlay, animateTime);
        AugustUtils.fadeInWithDuration(snapshotView, animateTime);
        AugustUtils.fadeOutWithDuration(videoView, animateTime);

    }

    @OnClick(R.id.download_btn)
    public void onDownloadClick() {
        LOG.debug("download clicked!");
        // Delegated to the presenter without a null check, so it needs the presenter that onCreate
        // builds.
        presenter.start2();

    }

    @OnClick(R.id.fullscreen_btn)
    public void onFullscreenClick() {
        presenter.pause();
    }

    public final void sendDownloadBroadcast(MaterialDialog dialog, DialogAction action) {
        final Intent intent;
        // Only the positive button sends the download action; negative sends cancel. setPackage
        // limits the broadcast to receivers in this app's own package.
        if (action == DialogAction.POSITIVE) {
            intent = new Intent("com.bradalia.luna.videodownload.broadcast.download")
                    .setPackage(requireContext().getPackageName());
        } else {
            intent = new Intent("com.bradalia.luna.videodownload.broadcast.cancel")
                    .setPackage(requireContext().getPackageName());
        }
        getActivity().sendBroadcast(intent);
    }

    public final void openPlanSettings(MaterialDialog dialog, DialogAction action) {
        Intent premiumIntent = AugustUtils.createAppSettingsIntent();
        startActivity(premiumIntent);
    }

    public final void onVideoCompleted(MediaPlayer mp) {
        // Restores audio first, then brings back the snapshot and play button so the clip can be
        // started again.
        audioManager.restoreAudio();
        AugustUtils.fadeInWithDuration(snapshotView, animateTime);
        AugustUtils.fadeInWithDuration(playButton, animateTime);
        AugustUtils.fadeOutWithDuration(videoView, animateTime);
    }

    public void setupVideoPlayer() {
        // A MediaController anchored to the video view; one is made on each call, replacing the
        // earlier field value.
        mediaController = new MediaController(getActivity(), false);

        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        // Hardware volume keys then control the music stream, the same stream onVideoPrepared
        // passes to the doorbell audio manager.
        requireActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);
        videoView.setOnPreparedListener(this::onVideoPrepared);
        videoView.setOnErrorListener(this::onVideoError);
        videoView.setOnCompletionListener(this::onVideoCompleted);
    }

    public final Flowable<VideoDownloadService.VideoDownloadResult> createDownloadRequest(DoorbellEventDetail doorbellEventDetail, Boolean ok) throws Exception {
        // The ok flag from the permission step is not read; the stream starts once the permission
        // Maybe emits a value.
        return VideoDownloadService.start(getActivity(),
                VideoDownloadData.from(doorbellEventDetail));
    }

    public final boolean onVideoError(MediaPlayer mp, int what, int extra) {
        // Stays null when what is neither server-died nor unknown, and that null is then logged.
        String fault = null;
        switch (what) {
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                fault = "MEDIA_ERROR_SERVER_DIED";
                break;
            case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                fault = "MEDIA_ERROR_UNKNOWN";
                break;
        }
        LOG.warn("Error: {}", fault);

        // Falls back to the error type when the extra code is not recognised
        String loc = fault;
        switch (extra) {
            case MediaPlayer.MEDIA_ERROR_IO:
                loc = "MEDIA_ERROR_IO";
                break;
            case MediaPlayer.MEDIA_ERROR_MALFORMED:
                loc = "MEDIA_ERROR_MALFORMED";
                break;
            case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                loc = "MEDIA_ERROR_TIMED_OUT";
                break;
            case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                loc = "MEDIA_ERROR_UNSUPPORTED";
                break;
        }
        LOG.warn("Error: {}", loc);
        // Stops playback and restores audio before the fallback is shown through runIfActive with
        // the host activity.
        videoView.stopPlayback();
        audioManager.restoreAudio();
        AugustUtils.runIfActive(getActivity(), this::showPlaybackFallback);
        // Returning true marks the error as handled, so MediaPlayer does not go on to call the
        // completion listener.
        return true;
    }

    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public final void onDownloadProgress(VideoDownloadService.VideoDownloadResult progress) throws Exception {
        if (AugustUtils.isFragmentGone(this)) {
            return;
        }

        // Only statuses 3, 2 and 5 act here; the other statuses that pass the upstream filter fall
        // out of the switch without any effect.
        int state = progress.status;
        switch (state) {
            case 3:
                // Warn before downloading more than 20 MB over a metered connection
                if (progress.getFileSize() > 20971520L) {
                    ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                    if (cm.isActiveNetworkMetered()) {
                        dismissDialog();
                        // Not cancelable, so the dialog can only close through a button, and each
                        // button sends a download or cancel broadcast.
                        dialog = new MaterialDialog.Builder(getActivity())
                                .title(R.string.data_warning_title)
                                .content(R.string.data_warning_body)
                                .positiveText(R.string.data_warning_continue)
                                .negativeText(R.string.data_warning_cancel)
                                .onAny(this::sendDownloadBroadcast)
                                .cancelable(false)
                                .show();
                    }
                }
                break;
            case 2:
                dismissDialog();
                dialog = new MaterialDialog.Builder(getActivity())
                        .title(R.string.download_cancelled_title)
                        .content(R.string.download_cancelled)
                        .positiveText(R.string.ok)
                        .show();
                break;
            case 5:
                LOG.info("finished download");
                Uri uri = progress.getUri();

                // The share intent is built up front so handleFinishedDialog can reuse it for the
                // send choice.
                final Intent shareIntent = new Intent(Intent.ACTION_SEND)
                        .putExtra(Intent.EXTRA_TEXT, getString(R.string.dvr_download_video_subject))
                        .putExtra(Intent.EXTRA_STREAM, uri)
                        .setType("video/mp4");

                dismissDialog();
                dialog = new MaterialDialog.Builder(getActivity())
                        .title(R.string.download_finished_title)
                        .content(R.string.download_finished_body)
                        .positiveText(R.string.download_watch_file)
                        .neutralText(R.string.download_send_file)
                        .autoDismiss(false)
                        .onAny((dialog, which) -> handleFinishedDialog(uri, shareIntent, dialog, which)).show();
                break;
        }
    }

    public final void handleFinishedDialog(Uri uri, Intent shareIntent, MaterialDialog dialog, DialogAction which) {
        try {
            // Any button but positive, here the neutral Send button, opens a share chooser for the
            // downloaded video.
            if (which == DialogAction.POSITIVE) {
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } else {
                startActivity(Intent.createChooser(shareIntent, getString(R.string.share_via)));
            }
        } catch (Exception  ex) {
            LOG.error("Error doing something that the user wanted, ", ex);
            dialog.dismiss();
        }
    }

    public final void onDownloadError(Throwable throwable) throws Exception {
        LOG.error("Error downloading video:", throwable);
        dismissDialog();

        // These generic texts are used for any throwable that is not a VideoDownloadException and
        // for error codes with no case below.
        String title = getString(R.string.unknown_error_title_text);
        String content = getString(R.string.unknown_error_text);

        if (throwable instanceof VideoDownloadService.VideoDownloadException) {
            VideoDownloadService.VideoDownloadException e = (VideoDownloadService.VideoDownloadException) throwable;
            switch (e.getErrorCode()) {
                case 0:
                    title = getString(R.string.download_error_genetic_title);
                    content = getString(R.string.download_error_generic_body);
                    break;
                case 1:
                    title = getString(R.string.error_title_no_space);
                    // payload is cast to long and formatted as a file size inside the no-space
                    // message.
                    content = getString(R.string.error_body_no_space, FileSizeFormatter.format((long) e.payload));
                    break;
                case 4:
                    // Code 4 leaves without any dialog; the previous dialog was still dismissed
                    // above.
                    return;
            }
        }


        dialog = new MaterialDialog.Builder(getActivity())
                .title(title)
                .content(content)
                .positiveText(R.string.ok)
                .show();
    }

    public final void onVideoPrepared(MediaPlayer mediaPlayer) {
        // Starts the doorbell audio on the music stream before playback begins; onVideoCompleted,
        // onVideoError and onDestroyView restore it.
        audioManager.startDoorbellAudio(AudioManager.STREAM_MUSIC, null);
        // Turning off looping lets the completion listener run when the clip ends.
        mediaPlayer.setLooping(false);
        videoView.start();
        mediaController.show();
    }

    /**
     * The presenter passes one of these to showEventState, and getLayoutForState maps each one to
     * a layout.
     */
    public enum DisplayState {
        Paid_VideoAvailable,
        Paid_VideoExpired,
        Paid_VideoProgress,
        Paid_VideoError,

        Unpaid_VideoAvailable,
        Unpaid_VideoAvailable_Grandfathered,
        Unpaid_VideoExpired,
        Unpaid_VideoProgress,
        Unpaid_VideoError

    }

    public static DoorbellEventDetailFragment newInstance(DoorbellEventDetail doorbellEventDetail) {
        DoorbellEventDetailFragment frag = new DoorbellEventDetailFragment();
        Bundle args = new Bundle(1);
        // onCreate reads this key back with getParcelable.
        args.putParcelable("extra:data", doorbellEventDetail);
        frag.setArguments(args);
        return frag;
    }

}
