package com.bradalia.luna.framework;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.bradalia.luna.Luna;
import com.bradalia.luna.ui.startup.LandingPage;
import com.google.firebase.perf.metrics.Trace;

import unnamed.Logger4;
import unnamed.LoggerProvider;
import com.google.firebase.perf.FirebasePerformance;
import unnamed.ScreenViewTracker;
import unnamed.ViewInsetsKt;

// BaseActivity for the Java Activities
public abstract class BaseActivityJ extends AppCompatActivity {
    public static final Logger4 logger;

    static {
        logger = LoggerProvider.getLogger("august.BaseActivity");
    }

    public String className;
    public Trace trace;

    public ActivityResultLauncher<String> notificationPermissionLauncher;

    /**
     * Registering in the constructor keeps the launcher ahead of onCreate, because androidx
     * rejects registration once the activity has reached STARTED. The callback only logs the
     * outcome.
     */
    public BaseActivityJ() {
        this.className = getClass().getSimpleName();
        // There is one trace per activity instance, named by the simple class name. It is started
        // in onCreate and stopped in onPostCreate.
        this.trace = FirebasePerformance.getInstance().newTrace(this.getClass().getSimpleName());

        notificationPermissionLauncher = this.registerForActivityResult(
                new ActivityResultContracts.RequestPermission(), isGranted -> {
                    if (isGranted) {
                        logger.info("Notifications Permission Granted");
                    } else {
                        logger.info("Notifications Permission Not Granted");
                    }
                });
    }

    /**
     * Controls whether to forward the extras from the launching activity to the
     * launched activity.
     *
     * @return {@code true} if extras should be forwarded, otherwise {@code false}
     */
    public boolean shouldForwardExtras() {
        // The default drops the launching extras on the init redirect; subclasses opt in.
        return false;
    }

    /**
     * Controls whether to request notifications on post create for the activity.
     * Default behavior is to request notifications.
     *
     * @return {@code true} if notifications should be requested on post create, otherwise {@code false}
     * @see #shouldForwardExtras()
     */
    public boolean shouldRequestNotificationsOnPostCreate() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trace.start();
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        // Below init level 2 the activity does not stay. It relaunches through LandingPage with
        // its own class as the target and finishes itself.
        if (Luna.getInstance().getInitLevel() < 2) {
            Intent localIntent = LandingPage.createRedirectIntent(this, this.getClass(),
                    shouldForwardExtras() ? getIntent().getExtras() : null);
            // setFlags replaces every flag already on the redirect intent rather than adding to
            // them.
            localIntent.setFlags(0x04000000);
            startActivity(localIntent);
            finish();
            // This runs after finish(); the tag records which activity asked for the init.
            Luna.getInstance().initToLevel(2, "BaseActivityJ.onCreate:" + className);
            // The metric marks this sample as a redirect, so its timing is not a normal screen
            // load.
            trace.incrementMetric("init is not full", 1);
            trace.stop();
        }
        // This also runs on the redirect path, so a finishing activity is still recorded as a
        // screen view.
        ScreenViewTracker.trackActivity(className);
    }

    @Override
    public void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The trace spans onCreate through onPostCreate. On the redirect path it was already
        // stopped in onCreate.
        trace.stop();
        if (shouldRequestNotificationsOnPostCreate()) {
            requestNotificationPermission();
        }
    }

    /**
     * Applies bottom inset padding to view.
     * Also makes status bar light/dark mode depending on light parameter.
     *
     * @param view to apply padding to
     * @param light variant of status bar
     */
    public void applyLightStatusBars(@NonNull View view, boolean light) {
        ViewInsetsKt.applyBottomInsetPadding(view);
        Window window = getWindow();
        View decorView = window.getDecorView();
        WindowInsetsControllerCompat windowInsetsController = new WindowInsetsControllerCompat(window, decorView);
        windowInsetsController.setAppearanceLightStatusBars(light);
    }

    /**
     * Sets/updates status bars light/dark mode based on light parameter
     *
     * @param view to apply padding to
     * @param light variant of status bar
     */
    public void applyStatusBarTint(@NonNull View view, boolean light) {
        applyStatusBarTintWithFlag(view, light, false);
    }

    /**
     * Sets/updates status bars light/dark mode based on light parameter
     *
     * @param view to apply padding to
     * @param light variant of status bar
     */
    public void applyStatusBarTintWithFlag(@NonNull View view, boolean light, boolean padKeyboard) {
        // padKeyboard selects which inset helper pads the view. Both helpers get false as their
        // second argument.
        if (padKeyboard) {
            ViewInsetsKt.applySystemBarsPadding(view, false);
        } else {
            ViewInsetsKt.applyInsetPadding(view, false);
        }
        Window window = getWindow();
        View decorView = window.getDecorView();
        WindowInsetsControllerCompat windowInsetsController = new WindowInsetsControllerCompat(window, decorView);
        windowInsetsController.setAppearanceLightStatusBars(light);
    }

    /**
     * Sets/updates status bars light/dark mode based on light parameter
     *
     * @param view to apply padding to
     * @param light variant of status bar
     */
    public void applyStatusBarTintHidden(@NonNull View view, boolean light) {
        ViewInsetsKt.applyTopInsetPadding(view, false);
        Window window = getWindow();
        View decorView = window.getDecorView();
        WindowInsetsControllerCompat windowInsetsController = new WindowInsetsControllerCompat(window, decorView);
        windowInsetsController.setAppearanceLightStatusBars(light);
    }

    /**
     * Only API 33 and above have a runtime notification permission; below that this does nothing.
     * If the permission is already granted, no prompt is shown.
     */
    public final void requestNotificationPermission() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            logger.info("Checking Notifications Permission");
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) ==
                    PackageManager.PERMISSION_GRANTED) {
                return;
            }
            notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
        }
    }
}
