/*
 * Lets the user choose how long a door may stay open before an ajar notification, using a slider
 * of timing steps. The steps come from the lock's capabilities, or from the default timingSteps
 * when the capabilities supply none. setupSeekbar refreshes the lock, places the slider at the
 * lock's current value, and only then subscribes to slider changes. Each change of a kind other
 * than 1 is written with setDoorStateOpenTimeout and confirmed with a snackbar. A failed write is
 * reported but does not end the slider subscription.
 */
package com.bradalia.luna.ui.settings.lock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bradalia.luna.R;
import com.bradalia.luna.framework.BaseActivity;
import com.bradalia.luna.model.Lock;
import com.bradalia.luna.model.capability.DoorAjarTiming;
import com.bradalia.luna.ui.smartAlerts.activity.SmartAlertsActivity;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import io.reactivex.MaybeSource;
import unnamed.LockRepository;
import unnamed.AugustUtils;
import unnamed.Logger4;
import unnamed.SeekBarProgressObservable;
import io.reactivex.disposables.Disposable;
import unnamed.LifecycleBinder;
import io.reactivex.Maybe;
import unnamed.AppComponent;
import unnamed.MainScheduler;
import unnamed.LoggerProvider;
import unnamed.Snackbar;
import unnamed.ScreenViewTracker;
import io.reactivex.ObservableSource;

public class DoorAjarNotificationsActivity extends BaseActivity {
    public static final Logger4 LOG = LoggerProvider.getLogger(DoorAjarNotificationsActivity.class);
    /**
     * Default door-ajar choices in seconds, from 1 to 30 minutes, used only when the lock's
     * capabilities give no DoorAjarTiming.
     */
    public static final int[] timingSteps = {60, 120, 180, 240, 300, 600, 900, 1200, 1800};
    private static final String LOCK_EXTRAS_KEY = "com.bradalia.lock_extras_key";

    @BindView(R.id.seekbar) SeekBar seekbar;
    @BindView(R.id.setting_value) TextView settingValue;
    @BindView(R.id.left_button) ImageView actionBarLeftButton;
    @BindView(R.id.toolbar_title) TextView actionbarTitle;
    @BindView(R.id.snackbar_holder) CoordinatorLayout coordinatorLayout;


    /**
     * Only the lock ID is passed; onCreate reloads the lock from the repository.
     */
    public static Intent createIntent(Context context, Lock lock) {
        return new Intent(context, DoorAjarNotificationsActivity.class)
                .putExtra(LOCK_EXTRAS_KEY, lock.getID());
    }

    @Inject
    public LockRepository lockRepository;
    public Disposable ajarSubscription;
    public Lock lock;

    @OnClick(R.id.smart_alert_layout)
    public void openSmartAlert() {
        startActivity(SmartAlertsActivity.createIntent(this, lock.getID()));
    }

    @Override
    @OnClick(R.id.back)
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.door_ajar_notification_activity);
        ButterKnife.bind(this);
        AppComponent.get().inject(this);

        String id = getIntent().getStringExtra(LOCK_EXTRAS_KEY);
        lock = lockRepository.loadLockById(id);
        actionbarTitle.setText(R.string.actionbar_title_ajar);
        actionBarLeftButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.collapse_arrow));
        int pixelWidth = AugustUtils.dpToPx(25, getResources().getDisplayMetrics());
        actionBarLeftButton.getLayoutParams().width = pixelWidth;
        actionBarLeftButton.getLayoutParams().height = pixelWidth;
        applyStatusBarTint(coordinatorLayout, true);

        // The choices are fixed here once, and the same list backs both the slider range and every
        // lookup in the chain.
        DoorAjarTiming timing = getTimingFor(lock);
        setupSeekbar(timing);
    }

    public final void setupSeekbar(DoorAjarTiming timing) {
        final List<Integer> timingChoices = timing.getSteps();
        seekbar.setMax(timingChoices.size() - 1);
        // Index 2 is a placeholder until the refreshed lock gives the real value; with the default
        // steps it means 180 s.
        seekbar.setProgress(2);

        MaterialDialog materialDialog = new MaterialDialog.Builder(this)
                .title(R.string.door_ajar_progress_title)
                .content(R.string.door_ajar_progress_content)
                .progressIndeterminateStyle(true)
                .progress(true, 100)
                .show();

        ScreenViewTracker.trackSpike("DoorAjarNotificationsActivity.onCreate");

        // retry(3) applies only to the refresh. Once refreshed, the chain switches to the slider's
        // event stream, so a later slider error or a refresh that still fails ends the whole
        // subscription.
        ajarSubscription = lockRepository.refreshLock(lock)
                .retry(3)
                .observeOn(MainScheduler.mainThread())
                .flatMapObservable(lock -> onTimingLoaded(materialDialog, timingChoices, lock))
                .flatMapMaybe(value -> onTimingStepSelected(timingChoices, value))
                .observeOn(MainScheduler.mainThread())
                .subscribe(this::onTimingSaved, this::onTimingError);
    }

    /**
     * Looks up the lock's stored timeout in the choices. A value not in the list keeps index 2.
     */
    public final ObservableSource<SeekBarProgressObservable.ProgressEvent> onTimingLoaded(MaterialDialog materialDialog, List<Integer> timingChoices, Lock lock) throws Exception {
        materialDialog.dismiss();
        int currentOpenTimeout = lock.getDoorAjarTiming();
        int initialSelection = 2;
        // get(i) is an Integer compared to an int, so it unboxes and compares by value.
        for (int i = 0; i < timingChoices.size(); i++) {
            if (timingChoices.get(i) == currentOpenTimeout) {
                initialSelection = i;
                break;
            }
        }
        seekbar.setProgress(initialSelection);
        showTiming(timingChoices.get(initialSelection));
        // Returning the slider's changes here means none are observed until the refresh has
        // finished.
        return LifecycleBinder.seekBarChanges(seekbar);
    }

    /**
     * The label follows every event. Events of kind 1 write nothing; any other kind writes the
     * chosen seconds to the lock.
     */
    public final MaybeSource<Boolean> onTimingStepSelected(List<Integer> timingChoices, SeekBarProgressObservable.ProgressEvent value) throws Exception {
        showTiming(timingChoices.get(value.getProgressValue()));
        if (value.getKind() == 1) {
            return Maybe.empty();
        } else {
            // doOnError reports a failed write and onErrorComplete swallows it, so one failure
            // does not end the outer slider stream.
            return lockRepository.setDoorStateOpenTimeout(lock, timingChoices.get(value.getProgressValue()))
                    .toMaybe()
                    .observeOn(MainScheduler.mainThread())
                    .doOnError(this::onTimingError)
                    .onErrorComplete();
        }
    }

    public final void onTimingSaved(Boolean result) throws Exception {
        Snackbar.make(coordinatorLayout).setTextRes(R.string.door_ajar_timing_saved).show();
    }

    public final void onTimingError(Throwable throwable) throws Exception {
        LOG.error("Error in door ajar timing setup - ", throwable);
        if (AugustUtils.isActivityGone(this)) return;
        Snackbar.make(coordinatorLayout).setTextRes(R.string.autolock_problem_generic).show();
    }

    /**
     * The fallback builds a DoorAjarTiming from the default list, with its first and last entries
     * as the minimum and maximum (60 and 1800).
     */
    public final DoorAjarTiming getTimingFor(Lock lock) {
        if (lock.getCapabilities() != null && lock.getCapabilities().getDoorAjarTiming() != null) {
            return lock.getCapabilities().getDoorAjarTiming();
        } else {
            List<Integer> ajarTimes = new ArrayList<>();
            for (int time : timingSteps) {
                ajarTimes.add(time);
            }
            return new DoorAjarTiming(ajarTimes.get(0), ajarTimes.get(ajarTimes.size() - 1), ajarTimes);
        }
    }

    /**
     * Integer division shows whole minutes only; for example, 90 s would read "1m".
     */
    public void showTiming(int value) {
        settingValue.setText(String.format("%01dm", value / 60));
    }

    @Override
    public void onDestroy() {
        // Disposing before super stops the refresh and the slider chain before the views are torn
        // down.
        AugustUtils.disposeQuietly(ajarSubscription);
        super.onDestroy();
    }

}
