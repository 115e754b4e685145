/*
 * Runs a two-phase network speed test against the doorbell over a data channel client. It sends a
 * request, follows the status messages the doorbell returns, animates a progress bar and shows the
 * download, then the upload, speed in Mbps. The download phase must complete within 45 seconds.
 * Two seconds later the upload phase starts with its own 45 second limit. Each phase replaces
 * progressSubscription and textSubscription with its own. An error status from the doorbell, a
 * timeout or a parse error ends in the error layout. The doorbell comes from the view model shared
 * with the settings activity.
 */
package com.bradalia.luna.ui.settings.doorbell;

import android.animation.ObjectAnimator;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bradalia.luna.R;
import com.bradalia.luna.model.doorbell.Doorbell;
import com.bradalia.luna.ui.BaseFragment;
import com.bradalia.luna.viewmodel.DoorbellSettingsViewModel;

import java.util.concurrent.TimeUnit;

import unnamed.AugustUtils;
import io.reactivex.Flowable;
import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import unnamed.RoutingChannelClient;
import com.google.gson.JsonObject;
import unnamed.Injector;
import unnamed.LifecycleBinder;
import unnamed.Logger4;
import unnamed.LoggerProvider;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public class DoorbellSpeedTestFragment extends BaseFragment {


    public static final Logger4 LOGGER = LoggerProvider.getLogger(DoorbellSpeedTestFragment.class);

    @BindView(R.id.doorbellSpeedTestDownloadSpeed)
    TextView downloadSpeedText;
    @BindView(R.id.doorbellSpeedTestMessage)
    TextView message;
    @BindView(R.id.doorbellSpeedTestProgressBar)
    ProgressBar progressBar;
    @BindView(R.id.doorbellSpeedTestResults)
    TextView resultsText;
    @BindView(R.id.doorbellSpeedTestRunButton)
    Button runTestButton;
    @BindView(R.id.doorbellSpeedTestUploadSpeed)
    TextView uploadSpeedText;
    public RoutingChannelClient speedTestClient;
    @BindView(R.id.doorbellSpeedTestDownload)
    RelativeLayout downloadBubble;
    @BindView(R.id.doorbellSpeedTestUpload)
    RelativeLayout uploadBubble;
    @BindColor(R.color.brightRed)
    int augustRedColor;
    @BindColor(R.color.goodGreen)
    int augustTealColor;

    public Unbinder unbinder;

    /**
     * Latest "speed_mbps" values from the doorbell's progress and completed messages.
     */
    public float uploadMbps;
    public float downloadMbps;
    public Doorbell doorbell;
    public DoorbellSettingsViewModel viewModel;
    /**
     * Handles for the current phase's progress and text updates. Each phase disposes the previous
     * pair before subscribing, and onDestroyView disposes them too.
     */
    public Disposable progressSubscription;
    public Disposable textSubscription;

    /**
     * Static entry points that switch the result area to the slow or fast connection layout.
     */
    public static void notifySlowConnection(DoorbellSpeedTestFragment fragment) {

        fragment.showSlowConnectionWarning();
    }

    public static void notifyFastConnection(DoorbellSpeedTestFragment fragment) {

        fragment.showFastConnectionResult();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        Injector.getComponent().inject(this);
        super.onCreate(savedInstanceState);
        viewModel = ViewModelProviders.of(requireActivity()).get(DoorbellSettingsViewModel.class);
        // Takes whatever doorbell the shared view model already holds; the observer below updates
        // it later.
        doorbell = viewModel.getDoorbell().getValue();

        viewModel.getDoorbell().observe(this, this::setDoorbell);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_doorbell_speed_test, container, false);
        unbinder = ButterKnife.bind(this, view);

        // Matches the scaling in the animate methods, where a fraction of 0 to 1 is multiplied by
        // 100.
        progressBar.setMax(100);

        downloadSpeedText.setText(null);
        uploadSpeedText.setText(null);

        return view;
    }

    @Override
    public void onDestroyView() {

        // The main test chain in beginTest is bound to the lifecycle separately; only the
        // per-phase subscriptions need disposing here.
        AugustUtils.unbindQuietly(unbinder);
        AugustUtils.disposeAll(progressSubscription, textSubscription);
        super.onDestroyView();
    }

    public final void setDoorbell(Doorbell doorbell) {

        // A null emission is ignored, so a cleared view model value does not clear the doorbell
        // under test.
        if (doorbell == null) {
            return;
        }
        this.doorbell = doorbell;
    }

    @OnClick(R.id.doorbellSpeedTestRunButton)
    public void beginTest() {

        runTestButton.setVisibility(View.GONE);
        resultsText.setVisibility(View.GONE);

        progressBar.setProgress(0);
        downloadSpeedText.setText(R.string.loadingEllipsis);
        uploadSpeedText.setText(R.string.strNA);

        message.setText(R.string.doorbell_setup_speed_test_running);
        progressBar.setVisibility(View.VISIBLE);
        resultsText.setVisibility(View.VISIBLE);
        resultsText.setText(R.string.doorbell_setup_speed_test_running_button);
        resultsText.setBackgroundColor(Color.TRANSPARENT);
        ColorStateList tintList = ColorStateList.valueOf(getResources().getColor(R.color.midnightBlue));

        downloadBubble.setBackgroundTintList(tintList);
        uploadBubble.setBackgroundTintList(tintList);

        // The download completable gets a 45 second timeout, and its completion is then delayed 2
        // seconds. After that resetResults runs, and only then is the upload built through defer.
        // This is needed because runUploadTest sends its request as soon as it is called.
        TimeUnit secondsUnit = TimeUnit.SECONDS;
        runDownloadTest()
                .timeout(45, secondsUnit)
                .delay(2, secondsUnit)
                .doOnComplete(this::resetResults)
                .andThen(Completable.defer(this::uploadWithTimeout))
                .observeOn(AndroidSchedulers.mainThread())
                .as(LifecycleBinder.bind(this))
                .subscribe(this::showRunButton, this::onSpeedTestError);
    }

    /**
     * Called from the delayed completion between phases. Inside an activity check it winds the bar
     * from its current value back to 0 over 500 ms and marks the upload as loading.
     */
    public final void resetResults() throws Exception {

        AugustUtils.runIfActive(getActivity(), () -> {

            int initialProgress = progressBar.getProgress();
            ObjectAnimator progressAnimator = ObjectAnimator.ofInt(progressBar, "progress", initialProgress, 0);
            progressAnimator.setDuration(500);
            progressAnimator.start();

            uploadSpeedText.setText(R.string.loadingEllipsis);
            resultsText.setText(R.string.doorbell_setup_speed_test_waiting);
        });
    }

    public final CompletableSource uploadWithTimeout() throws Exception { return runUploadTest().timeout(45, TimeUnit.SECONDS); }

    /**
     * Runs only when both phases complete; the error path goes through onSpeedTestError instead.
     */
    public final void showRunButton() throws Exception { runTestButton.setVisibility(View.VISIBLE); }

    public final void onSpeedTestError(Throwable error) throws Exception {

        LOGGER.warn("Error running the speed test", error);
        showSpeedTestError(error);
    }

    public final void animateUploadProgress(Float progress) throws Exception {

        // A fraction is scaled to the bar's 0 to 100 range, for example 0.42f becomes 42, and
        // animated from the current value over 700 ms.
        ObjectAnimator progressAnimator =
                ObjectAnimator.ofInt(progressBar, "progress", progressBar.getProgress(), (int) (progress * 100));
        progressAnimator.setDuration(700);
        progressAnimator.addListener(new UploadProgressListener(this));
        progressAnimator.start();
    }

    public final void animateDownloadProgress(Float progress) throws Exception {

        ObjectAnimator progressAnimator =
                ObjectAnimator.ofInt(progressBar, "progress", progressBar.getProgress(), (int) (progress * 100));
        progressAnimator.setDuration(700);
        progressAnimator.addListener(new DownloadProgressListener(this));
        progressAnimator.start();
    }

    public final void updateUploadSpeed(JsonObject eventData2) throws Exception {

        // Reads "speed_mbps" as a float and shows it to two decimals, for example 3.456 becomes
        // "3.46 Mbps".
        uploadMbps = eventData2.get("speed_mbps")
                                  .getAsFloat();
        uploadSpeedText.setText(String.format("%.2f Mbps", uploadMbps));
    }

    public final void updateDownloadSpeed(JsonObject eventData2) throws Exception {

        downloadMbps = eventData2.get("speed_mbps")
                                    .getAsFloat();
        downloadSpeedText.setText(String.format("%.2f Mbps", downloadMbps));
    }

    public final void showSlowConnectionWarning() {

        resultsText.setBackgroundColor(augustRedColor);
        resultsText.setText(R.string.doorbell_setup_speed_test_not_run);

        message.setText("A connection speed of 1 Mbps is required to provide enough bandwidth for Doorbell Cam video.\n" +
                        "\n" +
                        "You are likely to experience performance issues when streaming video. \n" +
                        "\n" +
                        "");
        runTestButton.setText(R.string.doorbellSpeedtest_runAgain);
    }

    /**
     * Puts every result field into the not-available state, tints both speed bubbles red and
     * brings back the run button.
     */
    public final void showSpeedTestError(Throwable error) {

        resultsText.setVisibility(View.VISIBLE);
        resultsText.setText(R.string.strNA);
        message.setText(R.string.doorbell_setup_speed_test_bad);
        runTestButton.setText(R.string.doorbellSpeedtest_runAgain);
        runTestButton.setVisibility(View.VISIBLE);

        downloadSpeedText.setText(R.string.strNA);
        uploadSpeedText.setText(R.string.strNA);

        resultsText.setBackgroundColor(augustRedColor);
        ColorStateList tintList = ColorStateList.valueOf(augustRedColor);

        downloadBubble.setBackgroundTintList(tintList);
        uploadBubble.setBackgroundTintList(tintList);
    }

    public final void showFastConnectionResult() {

        resultsText.setBackgroundColor(augustTealColor);
        resultsText.setText(R.string.doorbell_setup_speed_test_good);
        message.setText(R.string.doorbellSpeedTest_goodBody);
        runTestButton.setText(R.string.doorbellSpeedtest_runAgain);
    }

    /**
     * Starts the download phase. It clears the previous phase's subscriptions, subscribes the
     * progress and text handlers, sends the request and returns a completable that ends when
     * progress reaches 1.
     */
    public final Completable runDownloadTest() {

        AugustUtils.disposeAll(progressSubscription, textSubscription);
        Flowable<JsonObject> requestFlow = speedTestClient.observeData(doorbell)
                .filter(jsonObject -> {

                    // An error or failed status throws inside the filter, so every subscriber of
                    // this stream, including the returned completable, receives the error. The
                    // message includes the doorbell's "error" field.
                    if (AugustUtils.hasAnyAttributeValue(jsonObject, "status", "speed_test_error", "speed_test_failed")) {
                        throw new RuntimeException("Speed Test Error: " + jsonObject.get("error").getAsString());
                    }

                    return AugustUtils.hasAnyAttributeValue(jsonObject,
                            "status",
                            "download_speed_test_started",
                            "download_speed_test_progress",
                            "download_speed_test_completed");
                })
                .doOnNext(jsonObject -> LOGGER.debug("SPEED TEST MESSAGE "));

        // share() lets the progress subscription and the returned completable use a single
        // upstream subscription and a single map. The text subscription below subscribes to
        // requestFlow separately.
        Flowable<Float> observable = requestFlow.map(jsonObject -> {

            float progressValue;
            // "started" maps to 0, "progress" maps to download_now / download_total, and
            // "completed" maps to 1. For example 250 out of 1000 gives 0.25.
            if (AugustUtils.isAttributeValue(jsonObject, "status", "download_speed_test_started")) {
                progressValue = 0f;
            } else if (AugustUtils.isAttributeValue(jsonObject, "status", "download_speed_test_progress")) {
                float totalDownload = jsonObject.get("download_total")
                                              .getAsFloat();
                float currentDownload = jsonObject.get("download_now")
                                              .getAsFloat();

                // Float division, so a zero total gives Infinity (or NaN when both are zero)
                // instead of an exception.
                progressValue = currentDownload / totalDownload;
                LOGGER.trace("DOWNLOAD Current: {} Total:{} | Progress: {}",
                        currentDownload,
                        totalDownload,
                        progressValue);
            } else {
                progressValue = 1f;
            }
            return progressValue;
        }).share();

        // Both handlers subscribe before the request goes out, so they are listening when the
        // doorbell starts replying.
        progressSubscription = observable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::animateDownloadProgress, throwable -> LOGGER.info("Error updating progress bar: {}",
                        throwable.getLocalizedMessage(),
                        throwable));

        // The "started" message is left out because the speed is read only from progress and
        // completed messages.
        textSubscription = requestFlow.filter(jsonObject -> AugustUtils.hasAnyAttributeValue(jsonObject,
                "status",
                "download_speed_test_progress",
                "download_speed_test_completed"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::updateDownloadSpeed, throwable -> LOGGER.errorWithCause("Error updating text", throwable));

        // Sent when this method is called, not when the returned completable is subscribed.
        JsonObject o = new JsonObject();
        o.addProperty("status", "speed_test");
        speedTestClient.sendData(doorbell, o);
        // Completes on the first value of at least 1, normally the "completed" message, and
        // discards the values themselves.
        return observable.takeUntil(progressValue -> progressValue >= 1f)
                .ignoreElements();
    }

    /**
     * Same protocol as the download phase, using the upload statuses and an "upload_speed_test"
     * request. Here the mapped stream is not shared, so the progress subscription and the returned
     * completable each run their own map.
     */
    public final Completable runUploadTest() {

        AugustUtils.disposeAll(progressSubscription, textSubscription);
        Flowable<JsonObject> requestFlow = speedTestClient.observeData(doorbell)
                .filter(jsonObject -> {

                    if (AugustUtils.hasAnyAttributeValue(jsonObject, "status", "speed_test_error", "speed_test_failed")) {
                        throw new RuntimeException("Speed Test Error: " + jsonObject.get("error").getAsString());
                    }

                    return AugustUtils.hasAnyAttributeValue(jsonObject,
                            "status",
                            "upload_speed_test_started",
                            "upload_speed_test_progress",
                            "upload_speed_test_completed");
                })
                .doOnNext(jsonObject -> LOGGER.debug("SPEED TEST MESSAGE:"));

        Flowable<Float> observable = requestFlow.map(jsonObject -> {

                    float progressValue;
                    // "started" maps to 0, a progress message maps to the now / total ratio, and
                    // "completed" maps to 1, which ends the phase.
                    if (AugustUtils.isAttributeValue(jsonObject, "status", "upload_speed_test_started")) {
                        progressValue = 0f;
                    } else if (AugustUtils.isAttributeValue(jsonObject, "status", "upload_speed_test_progress")) {
                        float totalDownload = jsonObject.get("upoad_total")
                                                      .getAsFloat();
                        float currentDownload = jsonObject.get("upload_now")
                                                      .getAsFloat();
                        progressValue = currentDownload / totalDownload;
                        LOGGER.trace("UPLOAD Current: {} Total:{} | Progress: {}",
                                currentDownload,
                                totalDownload,
                                progressValue);
                    } else {
                        progressValue = 1f;
                    }
                    return progressValue;
                });

        // Subscribed before the upload request is sent, matching the download phase.
        progressSubscription = observable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::animateUploadProgress, throwable -> LOGGER.info("Error updating progress bar: {}",
                        throwable.getLocalizedMessage(),
                        throwable));

        textSubscription = requestFlow
                .filter(jsonObject -> AugustUtils.hasAnyAttributeValue(jsonObject,
                        "status",
                        "upload_speed_test_progress",
                        "upload_speed_test_completed"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::updateUploadSpeed, throwable -> LOGGER.errorWithCause("Error updating speed text", throwable));

        // As in the download phase, the request goes out when this method runs. beginTest
        // therefore reaches this method only through defer, once the download has finished.
        JsonObject o = new JsonObject();
        o.addProperty("status", "upload_speed_test");
        speedTestClient.sendData(doorbell, o);
        return observable.takeUntil(progressValue -> progressValue >= 1f)
                .ignoreElements();
    }
}
