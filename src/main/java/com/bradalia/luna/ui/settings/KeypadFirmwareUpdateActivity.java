/*
 * Runs an over-the-air firmware update of one keypad from a single screen. onCreate finds the
 * keypad by the ID in the intent extra or saved state and points the footer button at startUpdate.
 * beginUpdate opens a Bluetooth connection, streams install progress as fractions onto the main
 * thread, and onProgress treats a value of 1 or more as completion: it records the pending version
 * as current and calls checkForFirmwareUpdates. Errors close the connection; a
 * FirmwareUpdateException with code 1001 is shown as a finished update, and any other error opens
 * a retry/cancel dialog that reruns beginUpdate. The keypad field and the OtaSession are shared by
 * every step, and the session is cancelled on destroy only for OTA v2 keypads.
 */
package com.bradalia.luna.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bradalia.luna.R;
import com.bradalia.luna.framework.BaseActivity;
import com.bradalia.luna.model.Keypad;
import com.bradalia.luna.model.User;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.utils.errors.FirmwareUpdateException;
import com.bumptech.glide.Glide;

import java.util.Map;

import javax.inject.Inject;

import unnamed.AppComponent;
import unnamed.AugustUtils;
import io.reactivex.Flowable;
import org.reactivestreams.Publisher;
import com.bumptech.glide.request.RequestOptions;
import unnamed.KeypadRepository;
import unnamed.LifecycleBinder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import unnamed.MainScheduler;
import unnamed.TaskScheduler;
import unnamed.OtaSession;

/**
 * A fullscreen activity that begins an ota update of a keypad
 */
public class KeypadFirmwareUpdateActivity extends BaseActivity {

    public static final Logger LOGGER = LoggerFactory.getLogger(KeypadFirmwareUpdateActivity.class);

    /**
     * Key for the keypad ID, read from the launching intent first and from the saved-state bundle
     * otherwise.
     */
    private static final String KEYPAD_EXTRAS_KEY = "com.bradalia.luna.keypad_extras_key";

    @BindView(R.id.actionbar_title) TextView actionbarTitle;
    @BindView(R.id.footer)          RelativeLayout footer;
    @BindView(R.id.footer_right_button) TextView footerRightButton;

    @BindView(R.id.hero_image) ImageView heroImage;

    @BindView(R.id.progress_container) RelativeLayout progressContainer;
    @BindView(R.id.progress_bar) ProgressBar progressBar;
    @BindView(R.id.progress_text) TextView progressText;
    @BindView(R.id.message_text) TextView messageText;

    @Inject
    public KeypadRepository keypadRepository;

    public Keypad keypad;
    /**
     * Handed to installFirmware for each attempt and cancelled in onDestroy only when the keypad
     * reports OTA v2.
     */
    public final OtaSession disposables = new OtaSession();

    /**
     * Only the keypad's ID goes into the intent, and onCreate looks the keypad up again through
     * the current user. An ID that lookup cannot resolve makes the activity finish at once.
     */
    public static Intent createIntent(final @NonNull Context context, final @NonNull Keypad keypad) {
        Intent intent = new Intent(context, KeypadFirmwareUpdateActivity.class);
        intent.putExtra(KEYPAD_EXTRAS_KEY, keypad.getID());
        return intent;
    }

    private void startUpdate(View view) {
        LOGGER.info("Starting keypad firmware update for {}", AugustUtils.asIdentity(keypad.getID()));
        beginUpdate();
    }

    private void beginUpdate() {
        LOGGER.debug(
                "Beginning update for {}. Current Firmware = {}; Available Firmware = {}",
                AugustUtils.asIdentity(keypad.getID()),
                keypad.getFirmwareVersion(),
                keypad.getPendingFirmwareVersion()
        );

        // show ui
        footer.setVisibility(View.GONE);
        progressContainer.setVisibility(View.VISIBLE);
        progressBar.setProgress(0);
        progressText.setText(getString(R.string.update_in_progress_label));
        messageText.setText(R.string.firmware_update_message);

        // The map is read once per attempt and passed to both subscriber callbacks. On completion,
        // or on error code 1001, the entry for this keypad's ID is removed from it.
        final Map<String, ?> pendingUpdates = User.currentUser().getPendingUpdates();

        // Steps run in order: open the connection, check it and switch to the install progress
        // stream, move to the main thread for the view updates, then bind to the activity
        // lifecycle so callbacks stop with the screen.
        keypad.openBLConnection()
                .flatMap(this::installFirmwareIfConnected)
                .observeOn(MainScheduler.mainThread()) // update UI on main thread
                .as(LifecycleBinder.from(this)) // keep lifecycle bound
                .subscribe(f -> onProgress(pendingUpdates, f), e -> onUpdateError(pendingUpdates, e));
    }

    private void persistPendingFirmware() {
        keypadRepository.saveFirmwareVersion(keypad, keypad.getPendingFirmwareVersion());
    }

    /**
     * The keypad here is the one emitted by openBLConnection, so the connection check is made on
     * that instance. The parameter shadows the field of the same name.
     */
    private Publisher<Float> installFirmwareIfConnected(Keypad keypad) throws Exception {
        // ensure connected
        if (!keypad.hasOpenBLConnection()) {
            // With no open connection this emits an error, so the error dialog offers a retry.
            return Flowable.error(new IllegalStateException("Bluetooth connection is not open"));
        }

        // start installing
        return keypad.installFirmware(disposables);
    }

    private void onFinishClicked(View view) {
        finish();
    }

    private void onServerNotified(Boolean b) throws Exception {
        LOGGER.info("Notified the server that the keypad is now at version {}", keypad.getFirmwareVersion());
    }

    private void onServerNotifyError(Throwable e) throws Exception {
        LOGGER.error(
                "An error occurred while notifying the server of the new firmware version for {}",
                AugustUtils.asIdentity(keypad.getID()),
                e
        );
    }

    /**
     * Fractions are scaled and truncated to whole percent, so f = 0.456 gives 45 and f = 1.0 gives
     * 100. Progress values below 1 only update the bar and label.
     */
    private void onProgress(final Map<String, ?> pendingUpdates, Float f) throws Exception {
        int progress = (int) (100f * f);
        progressBar.setProgress(progress);
        progressText.setText(getString(R.string.puck_update_progress, progress));

        // update complete
        if (f >= 1f) {
            LOGGER.info("Firmware update complete.");
            updateCurrentFirmwareVersion();

            // Removal is keyed by the keypad ID, so other keypads' pending entries stay in the
            // user's map.
            if (pendingUpdates.containsKey(keypad.getID())) {
                pendingUpdates.remove(keypad.getID());
            }

            messageText.setText(R.string.firmware_update_complete_message);

            progressContainer.setVisibility(View.GONE);
            footer.setVisibility(View.VISIBLE);
            footerRightButton.setText(R.string.done_btn_label);
            // The same footer button that started the update now only closes the screen.
            footerRightButton.setOnClickListener(this::onFinishClicked);

            // now let the server know that we are done updating
            LOGGER.info("Notifying server that the keypad is now at version {}", keypad.getFirmwareVersion());
            // The result is only logged through onServerNotified or onServerNotifyError, and the
            // subscription is bound to this activity's lifecycle.
            keypad.checkForFirmwareUpdates()
                    .as(LifecycleBinder.from(this))
                    .subscribe(this::onServerNotified, this::onServerNotifyError);
        }
    }

    private void onDoneClicked(View view) {
        finish();
    }

    /**
     * Lets the dialog's anonymous callback start a new attempt. beginUpdate resets the bar to 0
     * and opens a fresh connection, since onUpdateError has already closed the old one.
     */
    public static void restartUpdate(KeypadFirmwareUpdateActivity activity) {
        activity.beginUpdate();
    }

    /**
     * Shows the same finished state as onProgress but sets the new version only on the in-memory
     * keypad. It does not schedule the repository save that updateCurrentFirmwareVersion does.
     */
    private void onEmptyFirmwareHandled(Map<String, ?> pendingUpdates) {
        keypad.setCurrentFirmwareVersion(keypad.getPendingFirmwareVersion());

        if (pendingUpdates.containsKey(keypad.getID())) {
            pendingUpdates.remove(keypad.getID());
        }

        messageText.setText(R.string.firmware_update_complete_message);

        progressContainer.setVisibility(View.GONE);
        footer.setVisibility(View.VISIBLE);
        footerRightButton.setText(R.string.done_btn_label);
        footerRightButton.setOnClickListener(this::onDoneClicked);
    }

    private void onUpdateError(final Map<String, ?> pendingUpdates, Throwable e) throws Exception {
        LOGGER.error("Error updating firmware for {}", AugustUtils.asIdentity(keypad.getID()), e);

        // The connection is closed before any branch runs, so every path, retry included, starts
        // again from openBLConnection.
        keypad.closeBLConnection();

        if (e instanceof FirmwareUpdateException) {
            switch (((FirmwareUpdateException) e).getErrorCode()) {
                // empty firmware file
                case 1001: {
                    LOGGER.warn("Attempted to update with an empty firmware file");
                    // Rechecks available firmware, subscribed until ON_DESTROY, while the screen
                    // immediately shows the update as complete.
                    keypad.checkForFirmwareUpdates()
                            .compose(LifecycleBinder.bindUntilEvent(this, Lifecycle.Event.ON_DESTROY))
                            .subscribe(AugustAPIClient.getSingleObserver());
                    runOnUiThread(() -> onEmptyFirmwareHandled(pendingUpdates));
                    break;
                }

                default: {
                    showErrorDialog(e.getLocalizedMessage());
                    break;
                }
            }
        } else {
            showErrorDialog(e.getLocalizedMessage());
        }
    }

    /**
     * The in-memory version changes at once, and the repository save of the pending version is
     * deferred through TaskScheduler.submit2.
     */
    private void updateCurrentFirmwareVersion() {
        keypad.setCurrentFirmwareVersion(keypad.getPendingFirmwareVersion());
        TaskScheduler.submit2(this::persistPendingFirmware);
    }

    private void showErrorDialog(String errorMsg) {
        // The dialog always shows the fixed update-error text. Retry reruns the whole update, and
        // cancel closes the screen.
        MaterialDialog dialog = new MaterialDialog.Builder(this)
                .title(R.string.error_dialog_title)
                .content(R.string.firmware_update_error_message)
                .positiveText(R.string.retry_btn_label)
                .negativeText(R.string.cancel_btn_label)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        super.onNegative(dialog);
                        finish();
                    }

                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        restartUpdate(KeypadFirmwareUpdateActivity.this);
                    }
                })
                .build();
        dialog.show();
    }

    @OnClick(R.id.header_back)
    public void onHeaderBack() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // keypad is still null if onCreate finished early, so the connection is closed only when a
        // keypad was resolved.
        if (null != keypad) {
            keypad.closeBLConnection();
        }

        super.onBackPressed();
    }

    //region Overridden Activity Methods
    //-------------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LOGGER.info("Beginning Keypad Firmware Update");

        // keypad id from the intent or the saved state
        String keypadID = null;
        // The intent extra takes precedence over the saved-state bundle.
        if (getIntent().hasExtra(KEYPAD_EXTRAS_KEY)) {
            keypadID = getIntent().getStringExtra(KEYPAD_EXTRAS_KEY);
        } else if (savedInstanceState.containsKey(KEYPAD_EXTRAS_KEY)) {
            keypadID = savedInstanceState.getString(KEYPAD_EXTRAS_KEY);
        }

        keypad = User.currentUser().getKeypad(keypadID);
        if (keypad == null) {
            finish();
            return;
        }

        // A missing pending version only triggers a recheck tied to ON_DESTROY; the screen is
        // still built and the update can still be started.
        if (keypad.getPendingFirmwareVersion() == null) {
            LOGGER.warn("Missing pending firmware update, rechecking.");
            keypad.checkForFirmwareUpdates()
                    .compose(LifecycleBinder.bindUntilEvent(this, Lifecycle.Event.ON_DESTROY))
                    .subscribe(AugustAPIClient.getSingleObserver());
        }

        setContentView(R.layout.activity_firmware_update);
        AppComponent.get().inject(this);
        // View binding needs the layout set just above, and every bound view is used from the
        // lines below onward.
        ButterKnife.bind(this);

        actionbarTitle.setText(R.string.firmware_update_title);
        Glide.with(this)
                .load(R.drawable.img_puck_hero)
                .apply(new RequestOptions())
                .into(heroImage);
        footerRightButton.setText(R.string.update_firmware_btn_label);
        // The update never starts on its own; it waits for this button.
        footerRightButton.setOnClickListener(this::startUpdate);
    }


    @Override
    public void onDestroy() {
        if (keypad != null && keypad.isOtaV2()) {
            // Cancelling the session stops an OTA v2 install that is still running when the screen
            // is destroyed.
            disposables.cancel();
        }

        super.onDestroy();
    }

    //endregion
    //-------------------------------------
}
