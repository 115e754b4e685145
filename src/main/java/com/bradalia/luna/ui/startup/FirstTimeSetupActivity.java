/*
 * Runs a full table sync behind a spinner, then sends the user on. On success it writes the three
 * sync flags that LandingPage checks, then looks up the current user's CachedRecord. An enabled
 * record brings up a prompt that cannot be dismissed; its resume button disables and saves the
 * record and finishes. In every other case LandingPage opens. On failure the error goes to the API
 * client's error logger and LandingPage opens with the flags still unset, so LandingPage sends the
 * user back here and the sync runs again.
 */
package com.bradalia.luna.ui.startup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.Lifecycle;

import javax.inject.Inject;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bradalia.luna.R;
import com.bradalia.luna.database.DatabaseSyncService;
import com.bradalia.luna.framework.BaseActivity;
import com.bradalia.luna.model.User;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.system.bridge.LunaBridgeController;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import unnamed.AppPreferences;
import unnamed.AppSchedulers;
import unnamed.AppSettingsRepositoryCompat;
import unnamed.AppComponent;
import unnamed.CachedRecord;
import unnamed.LifecycleBinder;
import unnamed.Logger4;
import unnamed.LoggerProvider;
import unnamed.MainScheduler;
import unnamed.PreferenceKeys;

public class FirstTimeSetupActivity extends BaseActivity {

    public static final Logger4 LOGGER = LoggerProvider.getLogger(FirstTimeSetupActivity.class);

    @BindView(R.id.spinner)
    MaterialProgressBar spinner;

    @Inject
    public AppSettingsRepositoryCompat settings;

    /**
     * LandingPage starts this activity when any of its sync checks fails.
     */
    public static Intent createIntent(Context context){
        return new Intent(context, FirstTimeSetupActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_time_setup);
        // Injection must happen before the sync result arrives, because onDatabaseSynced reads
        // settings. ButterKnife.bind must run before the spinner field is used on the following
        // line.
        AppComponent.get().inject(this);
        ButterKnife.bind(this);
        spinner.setVisibility(View.VISIBLE);

        //build request to sync data
        int dataSyncFlags = DatabaseSyncService.getFullSyncFlags();

        //sync data and continue once done
        DatabaseSyncService.syncTables(this,dataSyncFlags)
                .observeOn(AppSchedulers.background())
                .observeOn(MainScheduler.get())
                .as(LifecycleBinder.bind(this, Lifecycle.Event.ON_DESTROY))
                .subscribe(this::onDatabaseSynced, this::onDatabaseSyncFailed);
    }

    /**
     * Nothing is written to settings on this path, so LandingPage's sync test still fails on its
     * next run.
     */
    private void onDatabaseSyncFailed(Throwable error) throws Exception {
        AugustAPIClient.errorLogger.accept(error);
        openLandingPageIfAlive();
    }

    /**
     * The flags are written before the pending-setup check, so the LandingPage reached afterwards
     * passes its sync test instead of returning here.
     */
    private void onDatabaseSynced(Boolean isEmpty) throws Exception {
        settings.set(PreferenceKeys.getHasSyncedLockCapabilities(),true);
        settings.set(PreferenceKeys.isIssSynced(),true);

        AppPreferences.setLockCapsSynced(true);

        //check for pending setup
        checkPendingSetup();
        LunaBridgeController.getInstance().onStart(this);
    }

    /**
     * Both branches post their UI work through runOnUiThread, so the activity switch or the dialog
     * happens on the main thread whatever thread calls this. A missing current user is logged and
     * goes straight to LandingPage.
     */
    public final void checkPendingSetup() {
        final User currentUser = User.currentUser();
        if (currentUser == null) {
            LOGGER.error("The current user is null");
            runOnUiThread(this::openLandingPageIfAlive);
        }
        else {
            // The record is keyed by the user ID and may be null; showSetupPromptOrContinue treats
            // null like a disabled record.
            final CachedRecord setupRecord = CachedRecord.findByKey(currentUser.getUserID());
            runOnUiThread(() -> showSetupPromptOrContinue(setupRecord));
        }
    }

    public final void openLandingPage()
    {
        // finish after startActivity removes this screen from the back stack.
        startActivity(new Intent(this, LandingPage.class));
        finish();
    }

    /**
     * Used by the failure path and the null-user path, whose work can arrive after the activity is
     * gone.
     */
    public final void openLandingPageIfAlive()
    {
        if (!isDestroyed()) {
            openLandingPage();
        }
    }

    /**
     * Disabling and saving the record means the next check for the same user skips the prompt.
     * This path only finishes and does not open LandingPage itself.
     */
    public final void onSetupDialogConfirmed(CachedRecord setupRecord, MaterialDialog dialog, DialogAction which) {
        setupRecord.setEnabled(false);
        setupRecord.save();
        finish();
    }

    public final void showSetupPromptOrContinue(CachedRecord setupRecord) {
        // The call arrives posted, so the activity may already be destroyed, and a dialog needs a
        // live activity window.
        if (isDestroyed()) {
            return;
        }
        if (setupRecord != null && setupRecord.isEnabled()) {
            // cancelable(false) leaves the resume button as the only way out of the prompt.
            new MaterialDialog.Builder(this)
                    .content(R.string.acme_bridge_setup_pending_please_wait)
                    .title(R.string.title_pending_lock_setup)
                    .positiveText(R.string.resume)
                    .cancelable(false)
                    .onPositive((dialog, which) -> onSetupDialogConfirmed(setupRecord, dialog, which))
                    .show();
        }
        else {
            openLandingPage();
        }
    }
}
