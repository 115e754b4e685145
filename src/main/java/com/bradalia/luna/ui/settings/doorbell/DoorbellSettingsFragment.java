/*
 * Backs a doorbell settings screen: it renders one Doorbell held by the activity-scoped
 * DoorbellSettingsViewModel and writes the user's edits back through that view model, the injected
 * repositories and AugustAPIClient. onStart subscribes to the view model's doorbell and settings
 * LiveData; onDoorbellLoaded copies the doorbell, its device settings and its user settings into
 * fields, then populateViews, bindDoorbellSettings and bindUserSettings fill the widgets. Switch,
 * slider and menu handlers mutate those shared setting objects in place and hand the same
 * instances to saveDoorbellSettings or saveUserSettings. The updatingFromCode flag is raised while
 * the code itself sets widget state, so the checked-change handlers skip saving; onStop raises it
 * and onStart clears it. Renaming, rebooting, lock re-sync and factory reset run as RxJava chains
 * bound to the fragment lifecycle or held in its disposable sets.
 */
package com.bradalia.luna.ui.settings.doorbell;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.icu.text.NumberFormat;
import android.os.Bundle;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.util.Pair;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.NavController;
import androidx.navigation.NavDirections;
import androidx.navigation.Navigation;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.Unbinder;
import butterknife.ViewCollections;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.StackingBehavior;
import com.bradalia.luna.R;
import com.bradalia.luna.commons.model.AugDeviceType;
import com.bradalia.luna.commons.widgets.RippleTitleValueView;
import com.bradalia.luna.database.DatabaseSyncService;
import com.bradalia.luna.model.Bridge;
import com.bradalia.luna.model.House;
import com.bradalia.luna.model.Lock;
import com.bradalia.luna.model.User;
import com.bradalia.luna.model.capability.DoorbellCapability;
import com.bradalia.luna.model.doorbell.Doorbell;
import com.bradalia.luna.model.doorbell.DoorbellUserSettings;
import com.bradalia.luna.model.doorbell.ITelemetry;
import com.bradalia.luna.model.doorbell.settings.CommonDoorbellSettings;
import com.bradalia.luna.model.doorbell.settings.HydraSettings;
import com.bradalia.luna.model.doorbell.settings.IDoorbellSettings;
import com.bradalia.luna.model.doorbell.settings.Mars2Settings;
import com.bradalia.luna.model.doorbell.settings.MarsBrightness;
import com.bradalia.luna.model.intermediary.DoorbellData;
import com.bradalia.luna.model.intermediary.DoorbellData_Table;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.ui.BaseFragment;
import com.bradalia.luna.ui.main.keychain.KeychainActivity;
import com.bradalia.luna.ui.settings.AppSettingsActivity;
import com.bradalia.luna.ui.setup.DeviceInstallationWebviewActivity;
import com.bradalia.luna.ui.setup.doorbell.SyncLockAndDoorbellActivity;
import com.bradalia.luna.ui.widgets.ChooseFlagshipDeviceView;
import com.bradalia.luna.utils.Result;
import com.bradalia.luna.viewmodel.DeviceSetupRulesViewModel;
import com.bradalia.luna.viewmodel.DeviceSetupRulesViewModelFactory;
import com.bradalia.luna.viewmodel.DoorbellSettingsViewModel;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import unnamed.AppComponent;
import unnamed.AugustUtils;
import unnamed.BrandUrlBuilder;
import unnamed.BridgeRepository;
import io.reactivex.internal.functions.Functions;
import unnamed.DoorbellRepository;
import unnamed.LegacyDialogBuilder;
import unnamed.LifecycleBinder;
import unnamed.LockRepository;
import unnamed.RetryConfig;
import unnamed.SeekBarProgressObservable;
import unnamed.SupportArticle;
import unnamed.UserPromptManager;
import io.reactivex.schedulers.Schedulers;
import com.raizlabs.android.dbflow.sql.language.Delete;
import io.reactivex.android.schedulers.AndroidSchedulers;
import com.google.gson.JsonObject;
import io.reactivex.BackpressureStrategy;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import unnamed.Logger4;
import unnamed.LoggerProvider;

/**
 * Injected members are filled in onCreate, and the ButterKnife view fields are valid only between
 * onCreateView and onDestroyView, so handlers that touch views must not run outside that window.
 */
public class DoorbellSettingsFragment extends BaseFragment {
    public static final Logger4 LOG = LoggerProvider.k(DoorbellSettingsFragment.class);

    @BindView(R.id.volume_slider)
    SeekBar volumeSlider;

    @BindView(R.id.visitor_notifications)
    Switch buttonPushNotifSwitch;

    @BindView(R.id.chime_sound)
    Switch doorbellChimeSwitch;

    @BindView(R.id.chime_sound_indoor)
    Switch indoorChimeSwitch;

    @BindView(R.id.indoor_chime_switch_container)
    ViewGroup indoorChimeSwitchContainer;

    @BindView(R.id.offline_notification)
    Switch offlineNotifySwitch;

    @BindView(R.id.advanced_settings_explanation)
    TextView advSettingsExplanation;

    @BindView(R.id.motion_notifications)
    Switch motionNotificationsSwitch;

    @BindView(R.id.visitor_announce_enabled)
    Switch visitorAnnounceSwitch;

    @BindView(R.id.volume_value)
    TextView volumeValue;

    @BindView(R.id.sync_lock)
    TextView syncLockContainer;

    @BindView(R.id.doorbell_name)
    RippleTitleValueView doorbellName;

    @BindView(R.id.advanced_settings_button)
    TextView advancedSettingsButton;

    @BindView(R.id.serial_number)
    RippleTitleValueView serialNumber;

    @BindView(R.id.installation_guide)
    TextView installationGuideContainer;

    @BindView(R.id.bluetooth_signal_info)
    TextView bluetoothSignalContainer;

    @BindView(R.id.firmware_version)
    RippleTitleValueView firmwareVersion;

    @BindView(R.id.power_battery_info)
    TextView powerBatteryContainer;

    @BindView(R.id.battery)
    RippleTitleValueView hydraBatteryContainer;

    @BindView(R.id.motion_activated_light)
    RippleTitleValueView motionActivatedLight;

    @BindView(R.id.speed_test)
    TextView speedTestButton;

    /**
     * Latest doorbell delivered by the view model; it stays null until onDoorbellLoaded runs, and
     * most click handlers read it directly, so they depend on a load having happened first.
     */
    public Doorbell doorbell;
    /**
     * Taken from the doorbell in onDoorbellLoaded; the notification switch handlers change its
     * public fields in place and then pass this same object to the view model.
     */
    public DoorbellUserSettings doorbellUserSettings;
    /**
     * The concrete class depends on the device type: the volume, ring and PIR code checks for
     * CommonDoorbellSettings with instanceof, while the indoor chime and floodlight code casts to
     * Mars2Settings and the battery branch casts to HydraSettings.
     */
    public IDoorbellSettings doorbellSettings;
    /**
     * Read once per onStart from the view model's current value rather than observed;
     * bindDoorbellSettings dereferences it for every settings update.
     */
    public DoorbellCapability capability;

    public DoorbellSettingsViewModel viewModel;
    public DeviceSetupRulesViewModel setupRulesViewModel;

    @Inject
    public LockRepository lockRepository;

    @Inject
    public BridgeRepository bridgeUpdater;

    @Inject
    public DoorbellRepository doorbellRepository;

    /**
     * Only used to show the prompt when no lock is available to pair with in startSyncLockFlow.
     */
    @Inject
    public UserPromptManager setupNavigator;

    public Unbinder unbinder;

    /**
     * Created only for Mars2 doorbells in populateViews; the motion-activated light row that opens
     * it is hidden for Mars1 and Hydra, so its click normally only fires when this menu exists.
     */
    public PopupMenu popupMenu;
    /**
     * Built lazily by showProgressDialog and reset to null by dismissProgressDialog, so a later
     * rename builds a fresh dialog.
     */
    public MaterialDialog progressDialog;

    /**
     * Holds the lock re-sync and factory reset chains; created in onCreate and disposed in
     * onDestroy, so these outlive the view but not the fragment.
     */
    public CompositeDisposable disposables;
    /**
     * Guard flag: true while code sets switch or slider state, so the change listeners do not
     * treat that as a user edit and save it back. Every bind method sets it before and clears it
     * after its widget updates.
     */
    public boolean updatingFromCode = false;
    /**
     * Holds only the volume slider subscription, which references view objects, so it is disposed
     * in onDestroyView rather than onDestroy.
     */
    public CompositeDisposable volumeDisposables = new CompositeDisposable();

    @Inject public BrandUrlBuilder webIntentFactory;
    /**
     * Builds the view intents for the support articles opened from the troubleshooting row and
     * from the hub factory-reset dialog.
     */
    @Inject public BrandUrlBuilder helpIntentFactory;

    public DoorbellSettingsFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Injection runs before super.onCreate so the injected repositories and factories are
        // already present for anything the base class or later steps touch.
        AppComponent.get().inject(this);
        super.onCreate(savedInstanceState);
        // Scoped to the hosting activity, so the doorbell, settings and capability LiveData are
        // shared with any other fragment of that activity using the same view model class.
        this.viewModel = ViewModelProviders.of(requireActivity()).get(DoorbellSettingsViewModel.class);
        disposables = new CompositeDisposable();
        // The setup-rules view model comes from its factory directly, not from a
        // ViewModelProvider, so each fragment instance gets its own copy.
        this.setupRulesViewModel = getOrCreateSetupRulesViewModel();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_doorbell_settings, container, false);
        // The Unbinder is kept so onDestroyView can release the bound views.
        unbinder = ButterKnife.bind(this, view);

        // The slider subscription is created once per view and sits in volumeDisposables until
        // onDestroyView.
        bindVolumeSlider(volumeSlider, this::onVolumeSet);

        Switch[] switches = {buttonPushNotifSwitch, offlineNotifySwitch, motionNotificationsSwitch, visitorAnnounceSwitch, doorbellChimeSwitch, indoorChimeSwitch};
        // Applies the same font to all six switches; the index argument of the setter is ignored.
        ViewCollections.set(switches, (Switch view1, Typeface typeface, int index) -> view1.setTypeface(typeface), ResourcesCompat.getFont(requireContext(), R.font.circular_book));
        return view;
    }

    @Override
    public void onDestroy() {
        // Disposes the re-sync and factory reset chains; the null check covers a destroy before
        // onCreate finished.
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1224 is the request code startSyncLockFlow uses for the sync activity; a cancelled flow
        // with no result intent is ignored.
        if (requestCode == 1224
                && data != null) {
            String doorbellIdFromSync = data.getStringExtra("com.bradalia.luna.extras.doorbell");
            // If the sync flow reports a different doorbell id, or none, this screen's doorbell no
            // longer matches, so the app returns to the keychain screen and closes this activity.
            // A matching id leaves the screen as it is.
            if (!Objects.equals(doorbellIdFromSync, doorbell.getID())) {
                startActivity(KeychainActivity.createIntent(requireContext(), true));
                requireActivity().finish();
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Unbinding and disposing here stop the slider subscription from touching views after they
        // are gone; both helpers tolerate null.
        AugustUtils.unbindQuietly(unbinder);
        AugustUtils.disposeQuietly(volumeDisposables);
        super.onDestroyView();
    }

    @OnClick(R.id.doorbell_name)
    public void onDoorbellNameClick() {
        // The dialog emits (action, text) pairs; each one is renamed on the server, and the
        // progress dialog is dismissed when the chain ends. Failures pass through the RetryConfig
        // retry policy (3 and 3 seconds) before reaching onRenameError, and the chain is disposed
        // with the fragment lifecycle.
        new LegacyDialogBuilder(requireActivity())
                .title(R.string.enter_doorbell_name_dialog_prompt)
                .inputRange(2, -1)
                .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME)
                .positiveText(R.string.lock_name_save)
                .negativeText(R.string.cancel)
                .inputResults(getString(R.string.enter_name_edittext_hint), doorbell.getName(), false)
                .toFlowable(BackpressureStrategy.LATEST)
                .flatMapSingle(this::onNameEntered)
                .retryWhen(new RetryConfig(3, 3L, TimeUnit.SECONDS))
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(this::dismissProgressDialog)
                .compose(LifecycleBinder.bindToLifecycle(this))
                .subscribe(this::updateDoorbellName, this::onRenameError);
    }

    public SingleSource<String> onNameEntered(Pair inputAction) throws Exception {
        // The second element of the dialog pair is the entered text; it is captured here so the
        // rename result can be replaced by it.
        String editedName = (String) inputAction.second;
        // Shown before the request is made; the doFinally in onDoorbellNameClick is what dismisses
        // it.
        showProgressDialog();
        // The server's response is discarded and the new name is emitted instead, so
        // updateDoorbellName shows exactly what the user typed.
        return doorbellRepository.renameDoorbell(doorbell, editedName).map(updateResult -> editedName);
    }

    public void updateDoorbellName(String name) throws Exception {
        // Only the row label changes here; the doorbell object keeps its old name until the view
        // model delivers a new one.
        doorbellName.setValue(name);
    }

    public void onRenameError(Throwable throwable) throws Exception {
        // Sends the error title string to the view model's name setter rather than showing a
        // dialog.
        viewModel.setName(getString(R.string.doorbell_rename_error_title));
    }

    /**
     * Used by the factory reset failure path; same effect as onRenameError.
     */
    public void showErrorMessage() {
        viewModel.setName(getString(R.string.doorbell_rename_error_title));
    }
    
    @OnClick(R.id.delete_doorbell)
    public void factoryResetDoorbell() {
        // The click only starts the confirmation flow; nothing is deleted until the user confirms
        // in the dialog.
        confirmFactoryReset();
    }

    @OnClick({R.id.pir_info, R.id.bluetooth_signal_info, R.id.power_battery_info})
    public void onInfoClick(View view) {
        // The clicked view selects the info page argument: bluetooth_signal_info gives 3,
        // power_battery_info gives 2, and pir_info or any other id gives 1.
        int infoType;
        switch (view.getId()) {
            case R.id.bluetooth_signal_info:
                infoType = 3;
                break;
            case R.id.power_battery_info:
                infoType = 2;
                break;
            default:
                infoType = 1;
                break;
        }

        NavController navController = Navigation.findNavController(view);
        NavDirections navDirections = DoorbellSettingsFragmentDirections.actionMainToDeviceInfo(infoType);
        navController.navigate(navDirections);
    }

    public void showProgressDialog() {
        // The dialog is created once and reused until dismissProgressDialog clears the field.
        if (progressDialog == null) {
            progressDialog = new MaterialDialog.Builder(requireContext())
                    .title(R.string.doorbell_rename_dialog_title)
                    .content(R.string.common_progress_dialog_content)
                    .progress(true, 0)
                    .progressIndeterminateStyle(true)
                    .build();
        }
        progressDialog.show();
    }

    @OnClick(R.id.speed_test)
    public void onSpeedTestClicked(View view) {
        // Only logs; the navigation below uses the actionBack direction of the generated
        // directions class.
        LOG.b("User wants to perform a speed test for doorbell doorbell");

        NavController navController = Navigation.findNavController(view);
        NavDirections navDirections = DoorbellSettingsFragmentDirections.actionBack();
        navController.navigate(navDirections);
    }

    @OnClick(R.id.installation_guide)
    public void installationGuideClick() {
        int instructionId;

        // Hydra doorbells get instruction 223; any other type, or no doorbell loaded yet, gets
        // 222.
        if (doorbell != null && doorbell.getDoorbellType() == Doorbell.DoorbellType.Hydra) {
            instructionId = 223;
        } else {
            instructionId = 222;
        }
        startActivity(DeviceInstallationWebviewActivity.createIntent(requireContext(), instructionId));
    }

    @OnClick(R.id.reboot)
    public void onRebootClick() {
        // The info dialog is triggered from doOnSubscribe, so it appears as soon as the request is
        // subscribed, before any response; the result is not inspected and errors are only logged.
        AugustAPIClient.checkAccountExists(doorbell.getID())
                .doOnSubscribe(this::onRebootResponse)
                .compose(LifecycleBinder.bindToLifecycle(this))
                .subscribe((response, throwable) -> {
                    if (throwable != null) {
                        LOG.a("Error rebooting doorbell: ", throwable);
                    }
                });
    }

    public void onRebootResponse(Disposable disposable) throws Exception {
        // Posting to the main thread scheduler keeps dialog creation on the UI thread regardless
        // of the thread doOnSubscribe runs on.
        AndroidSchedulers
                .mainThread()
                .scheduleDirect(this::showInfoDialog);
    }

    public void showInfoDialog() {
        new MaterialDialog.Builder(requireContext())
                .title(R.string.doorbell_reboot_title)
                .content(R.string.doorbell_reboot_message)
                .positiveText(R.string.common_ok)
                .show();
    }

    @OnClick(R.id.advanced_settings)
    public void onAdvancedClick(View view) {
        NavController controller = Navigation.findNavController(view);

        // The advanced settings row navigates with the actionHome direction of the generated
        // directions class.
        NavDirections direction = DoorbellSettingsFragmentDirections.actionHome();
        controller.navigate(direction);
    }

    @OnClick(R.id.troubleshooting)
    public void onTroubleshootingClick() {
        // Opens the troubleshooting support article through the injected help intent factory.
        Intent support = helpIntentFactory.createViewIntent(SupportArticle.MARS_TROUBLESHOOTING);
        startActivity(support);
    }

    @OnClick(R.id.app_settings)
    public void onAppSettingsClicked() {
        startActivity(AppSettingsActivity.createIntent(requireActivity()));
    }

    @OnCheckedChanged(R.id.chime_sound_indoor)
    public void onCheckedIndoorChime(boolean isChecked) {
        // Skips saving when the change came from bindDoorbellSettings. The cast assumes Mars2
        // settings, matching the case where the indoor chime switch is bound.
        if (!updatingFromCode) {
            if (doorbellSettings != null) {
                ((Mars2Settings)doorbellSettings).setChimeEnabled(isChecked);
                saveDoorbellSettings();
            }
        }
    }

    @OnCheckedChanged(R.id.offline_notification)
    public void onCheckedOfflineNotify(boolean checked) {
        if (!updatingFromCode) {
            if (doorbellUserSettings != null) {
                // The local setting is updated and saved first; the bridge call below runs only
                // when the doorbell has a lock whose bridge exists.
                doorbellUserSettings.notifyWhenOffline = checked;
                Lock lock = null;
                if (doorbell.getLockId() != null) {
                    lock = lockRepository.loadLockById(doorbell.getLockId());
                }
                saveUserSettings();

                if (lock != null &&
                        lock.hasBridge()) {
                    // Sends the same checked value to the bridge; the response map is reduced to
                    // whether it had any entries, and both outcomes are only logged.
                    AugustAPIClient.setRemoteEnabled(lock.getBridge().getID(), checked)
                            .map(r -> !r.entrySet().isEmpty())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doFinally(this::dismissProgressDialog)
                            .compose(LifecycleBinder.bindToLifecycle(this))
                            .subscribe(r -> LOG.b("Doorbell settings changed successfully")
                                    , e -> LOG.a("Error changing doorbell settings ", e));
                }
            }
        }
    }

    @OnCheckedChanged(R.id.chime_sound)
    public void onCheckedSoundSettings(boolean checked) {
        if (!updatingFromCode) {
            // Ring toggling applies only to CommonDoorbellSettings; for other settings types the
            // switch change is not saved.
            if (doorbellSettings != null && doorbellSettings instanceof CommonDoorbellSettings ) {
                ((CommonDoorbellSettings)doorbellSettings).setRingEnabled(checked);
                saveDoorbellSettings();
            }
        }
    }

    @OnCheckedChanged(R.id.motion_notifications)
    public void onMotionNotificationsChecked(boolean checked) {
        if (!updatingFromCode) {
            if (doorbellUserSettings != null) {
                // Like the other user-setting switches, the field is changed in place and the
                // whole user settings object is saved through the view model.
                doorbellUserSettings.motionNotificationsEnabled = checked;
                saveUserSettings();
            }
        }
    }

    @OnCheckedChanged(R.id.visitor_announce_enabled)
    public void onVisitorAnnounceChecked(boolean checked) {
        if (!updatingFromCode) {
            if (doorbellUserSettings != null) {
                doorbellUserSettings.visitorAnnounce = checked;
                saveUserSettings();
            }
        }
    }

    @OnClick(R.id.motion_activated_light)
    public void onMotionActivatedLightClick() {
        // Relies on popupMenu having been built by populateViews for a Mars2 doorbell.
        popupMenu.show();
    }

    @OnCheckedChanged(R.id.visitor_notifications)
    public void onButtonPushNotificationsChecked(boolean checked) {
        if (!updatingFromCode) {
            if (doorbellUserSettings != null) {
                doorbellUserSettings.buttonPushNotifications = checked;
                saveUserSettings();
            }
        }
    }

    @OnClick(R.id.sync_lock)
    public void onSyncLockClick() {
        // With a lock already linked, this offers re-association through the bridge; without one
        // it starts the full sync flow.
        if (doorbell.getLockId() != null) {
            // A local progress dialog separate from the rename one; it is shown only on a positive
            // answer and dismissed by onLockSynced or the error handler.
            MaterialDialog progressDialog = new MaterialDialog.Builder(requireActivity())
                    .title(R.string.doorbell_bridge_sync_pending)
                    .progress(true, 100)
                    .build();

            // firstElement takes only the first button result, and the Boolean tells whether it
            // was positive; a negative choice flows through as false and leaves the screen
            // unchanged.
            Disposable disposable = new LegacyDialogBuilder(requireActivity())
                    .title(R.string.doorbell_reassociate_title)
                    .content(getString(R.string.doorbell_reassociate_message, doorbell.getName()))
                    .positiveText(R.string.reassociate_positive_text)
                    .negativeText(R.string.cancel)
                    .buttonResults()
                    .firstElement()
                    .map(res -> {
                        if (res.second == DialogAction.POSITIVE) {
                            progressDialog.show();
                        }
                        return res.second == DialogAction.POSITIVE;
                    })
                    .observeOn(Schedulers.io())
                    .flatMapSingle(this::onSyncConfirmed)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(success -> onLockSynced(progressDialog, success),
                            e -> {
                                progressDialog.dismiss();
                                AugustAPIClient.errorLogger.accept(e);
                            });

            // Added to the fragment-wide set, so the chain survives view recreation and is
            // disposed in onDestroy.
            disposables.add(disposable);
        } else {
            startSyncLockFlow();
        }
    }

    public SingleSource<Boolean> onSyncConfirmed(Boolean confirmation) throws Exception {
        // Runs off the main thread. Order: update the bridge and wait for it, store the lock, tell
        // the server about the doorbell-lock pair, then resync the house; the bridge result is
        // only logged and does not stop the later steps.
        if (confirmation) {
            Lock lock = lockRepository.loadLockById(doorbell.getLockId());
            Bridge bridge = lock.getBridge();

            Single merged = bridgeUpdater.updateRx(lock, bridge);
            // blockingGet waits for the bridge update to finish before the lock is written to the
            // database.
            Result bridgeUpdateResult = (Result) merged.blockingGet();
            if (bridgeUpdateResult instanceof Result.Success) {
                LOG.C("update bridge success");
            } else if (bridgeUpdateResult instanceof Result.Failure) {
                LOG.f("update bridge fail " + ((Result.Failure) bridgeUpdateResult).getError());
            } else {
                LOG.f("update bridge not support type");
            }
            lockRepository.writeLockToDB(lock);
            // Single.defer delays syncHouse until the device update completes, so the local unlink
            // and house sync happen only after the server call succeeded.
            return AugustAPIClient.sendDeviceUpdate(doorbell.getID(), doorbell.getLockId())
                        .andThen(Single.defer(this::syncHouse));
        } else {
            // A negative answer emits false without any network or database work.
            return Single.just(confirmation);
        }
    }

    public SingleSource syncHouse() throws Exception {
        // The doorbell is unlinked locally before the house data sync begins.
        doorbell.disassociateLockForUiPurposes();
        return DatabaseSyncService.syncHouseData(requireContext(), doorbell.getHouseID());
    }

    public void onLockSynced(MaterialDialog progressDialog, Boolean result) throws Exception {
        // Only a true result updates the row text and closes the dialog; on false the dialog was
        // never shown.
        if (result) {
            syncLockContainer.setVisibility(View.VISIBLE);
            syncLockContainer.setText(R.string.doorbell_sync_pending);
            progressDialog.dismiss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Clears the guard set in onStop so user edits save again.
        updatingFromCode = false;

        // Removing earlier observers first keeps a repeated onStart from registering the same
        // callbacks twice.
        viewModel.getDoorbell().removeObservers(this);
        viewModel.getDoorbellSettings().removeObservers(this);
        viewModel.getDoorbell().observe(this, this::onDoorbellLoaded);
        // Capability is read before settings observation starts because bindDoorbellSettings needs
        // it when the first value is delivered.
        capability = viewModel.getCapability().getValue();
        viewModel.getDoorbellSettings().observe(this, this::onDoorbellSettingsChanged);
    }

    public void onDoorbellLoaded(Doorbell doorbell) {
        // Null emissions are ignored and the previous doorbell stays bound.
        if (doorbell == null) return;
        this.doorbell = doorbell;

        // Both setting fields are assigned before populateViews, which reads
        // doorbellUserSettings.notifyWhenOffline and casts doorbellSettings for Mars2 doorbells.
        doorbellSettings = doorbell.getDoorbellSettings();
        doorbellUserSettings = doorbell.getDoorbellUserSettings();

        populateViews(doorbell);
        bindDoorbellSettings(doorbellSettings);
        bindUserSettings(doorbellUserSettings);
    }

    private void onDoorbellSettingsChanged(Object data) {
        if (data == null) {
            return;
        }

        // Later settings emissions replace only the device settings; the cast requires the view
        // model to emit a CommonDoorbellSettings.
        doorbellSettings = (CommonDoorbellSettings) data;
        bindDoorbellSettings(doorbellSettings);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Raised so widget changes made while stopped, such as state restoration, are not saved as
        // user edits.
        updatingFromCode = true;
    }

    public void bindVolumeSlider(SeekBar seekBar, Consumer<Integer> progressChanged) {
        Disposable volumeSeekBarDisposable = LifecycleBinder.seekBarChanges(seekBar)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((SeekBarProgressObservable.ProgressEvent event) -> {
                    // Progress events update the label; any other event saves the settings
                    if (event.getKind() == 1) {
                        // The label is updated on every progress event, while saving waits for the
                        // non-progress event, so dragging sends one save instead of one per step.
                        progressChanged.accept(event.getProgressValue());
                    } else {
                        saveDoorbellSettings();
                    }
                }, AugustAPIClient.errorLogger);
        // Kept in volumeDisposables so the subscription ends with the view.
        volumeDisposables.add(volumeSeekBarDisposable);
    }

    public void onVolumeSet(Integer progress) throws Exception {
        // The value is written into the shared settings object immediately but only saved later by
        // the slider's other event; for example progress 40 gives the label "40%".
        if (doorbellSettings instanceof CommonDoorbellSettings) {
            ((CommonDoorbellSettings)doorbellSettings).setSpeakerVolume(progress);
            volumeValue.setText(String.format("%d%%", ((CommonDoorbellSettings)doorbellSettings).getSpeakerVolume()));
        }
    }

    public void startSyncLockFlow() {
        Map<House, List<Lock>> associatedLocks;
        try {
            // Collects the user's locks grouped by house that can pair with a doorbell, with no
            // extra filter; a failure is logged and treated the same as finding no locks.
            associatedLocks = ChooseFlagshipDeviceView.getLocksByHouse(AugDeviceType.DOORBELL,
                    Functions.alwaysTrue());
        } catch (Exception e) {
            associatedLocks = null;
            LOG.a("error while getting locks for doorbell", e);
        }
        // Null or empty results show the no-lock prompt instead of the sync flow.
        if (associatedLocks == null || associatedLocks.isEmpty()) {
            setupNavigator.showNoLockPrompt(getActivity());
        } else {
            Activity activity = requireActivity();
            Intent intent = SyncLockAndDoorbellActivity.createIntent(activity, doorbell.getID());
            // Started for a result so onActivityResult can check which doorbell the flow ended
            // with.
            startActivityForResult(intent, 1224);
        }
    }

    public void populateViews(Doorbell doorbell) {
        doorbellName.setValue(doorbell.getName());

        serialNumber.setValue(doorbell.getSerial());

        // A linked lock decides whether offline notifications can apply: with a bridge the state
        // comes from loadBridgeOfflineStatus, otherwise the switch is forced off under the guard
        // so the change is not saved.
        if (doorbell.getLockId() != null) {
            Lock associatedLock = lockRepository.loadLockById(doorbell.getLockId());
            if (associatedLock != null && associatedLock.hasBridge()) {
                Bridge associatedBridge = associatedLock.getBridge();
                loadBridgeOfflineStatus(associatedBridge, doorbellUserSettings.notifyWhenOffline);
            } else {
                updatingFromCode = true;
                offlineNotifySwitch.setChecked(false);
                updatingFromCode = false;
            }

            syncLockContainer.setVisibility(View.VISIBLE);
            syncLockContainer.setText(R.string.doorbell_reassociate_label);
            doorbellName.setTitle(R.string.doorbell_settings_name_label);
            bluetoothSignalContainer.setVisibility(View.VISIBLE);
        } else {
            // Without a linked lock the stored preference is shown directly and the bluetooth info
            // row is hidden.
            offlineNotifySwitch.setChecked(doorbellUserSettings.notifyWhenOffline);
            bluetoothSignalContainer.setVisibility(View.GONE);
            syncLockContainer.setVisibility(View.VISIBLE);
            syncLockContainer.setText(R.string.doorbell_sync_pending);
        }

        if (doorbell.getFirmwareVersion() != null) {
            firmwareVersion.setValue(doorbell.getFirmwareVersion());
        }

        // Battery state is shown only for Hydra and only when telemetry exists; the reading is
        // divided by 100 for the percent formatter, so 85 becomes 0.85 and prints as "85%" in a
        // typical locale.
        if (doorbell.getDoorbellType() == Doorbell.DoorbellType.Hydra) {
            NumberFormat percentFormat = NumberFormat.getPercentInstance();

            ITelemetry telemetry = doorbell.getTelemetry();
            if (telemetry != null) {
            hydraBatteryContainer.setValue(percentFormat.format(
                    telemetry.getBatterySoc() / 100f)
            );
            }
        }

        // Per-type visibility: Mars1 hides the light, indoor chime, guide and battery rows; Mars2
        // builds the brightness popup; Hydra hides the power, light, chime, bluetooth and speed
        // test rows and shows the explanation text. Other types keep the layout's defaults.
        if (doorbell.getDoorbellType() == Doorbell.DoorbellType.Mars1) {
            motionActivatedLight.setVisibility(View.GONE);
            indoorChimeSwitchContainer.setVisibility(View.GONE);
            installationGuideContainer.setVisibility(View.GONE);
            hydraBatteryContainer.setVisibility(View.GONE);
            advancedSettingsButton.setVisibility(View.VISIBLE);
            advSettingsExplanation.setVisibility(View.GONE);
        } else if (doorbell.getDoorbellType() == Doorbell.DoorbellType.Mars2) {
            // Captured so the popup listener writes into this same settings object; a later
            // settings emission that replaces doorbellSettings is not seen by that listener.
            Mars2Settings settings = (Mars2Settings) doorbellSettings;

            advancedSettingsButton.setVisibility(View.VISIBLE);
            advSettingsExplanation.setVisibility(View.GONE);
            hydraBatteryContainer.setVisibility(View.GONE);

            popupMenu = new PopupMenu(requireActivity(), motionActivatedLight, Gravity.CENTER_HORIZONTAL);
            popupMenu.getMenuInflater().inflate(R.menu.doorbell_brightness, popupMenu.getMenu());
            // The listener is attached here rather than in onCreateView because it needs the
            // loaded Mars2 settings.
            popupMenu.setOnMenuItemClickListener((MenuItem item) -> onFlashBrightnessSelected(settings, item));
        } else if (doorbell.getDoorbellType() == Doorbell.DoorbellType.Hydra) {
            powerBatteryContainer.setVisibility(View.GONE);
            motionActivatedLight.setVisibility(View.GONE);
            indoorChimeSwitchContainer.setVisibility(View.GONE);
            bluetoothSignalContainer.setVisibility(View.GONE);
            speedTestButton.setVisibility(View.GONE);

            advancedSettingsButton.setVisibility(View.VISIBLE);
            advSettingsExplanation.setVisibility(View.VISIBLE);
        }
    }

    public boolean onFlashBrightnessSelected(Mars2Settings doorbellSettings, MenuItem item) {
        // The row shows the chosen menu title at once, before the save completes.
        motionActivatedLight.setValue(item.getTitle());
        // Low and medium map to their brightness levels; any other item, including an explicit off
        // entry, sets OFF.
        switch (item.getItemId()) {
            case R.id.brightness_low:
                doorbellSettings.setFlashBrightnessLevel(MarsBrightness.LOW);
                break;
            case R.id.brightness_medium:
                doorbellSettings.setFlashBrightnessLevel(MarsBrightness.MEDIUM);
                break;
            default:
                doorbellSettings.setFlashBrightnessLevel(MarsBrightness.OFF);
                break;
        }
        saveDoorbellSettings();
        // Returning true marks the menu click as handled.
        return true;
    }

    public void saveUserSettings() {
        // Saving is just handing the mutated object to the view model; any persistence happens
        // there.
        viewModel.setUserSettings(doorbellUserSettings);
    }

    public void saveDoorbellSettings() {
        viewModel.setDoorbellSettings(doorbellSettings);
    }

    /**
     * The instanceof checks read the field while the capability branches cast the parameter; both
     * callers pass the field, so they refer to the same object.
     */
    public void bindDoorbellSettings(IDoorbellSettings settings) {
        // The guard covers the switches and slider so their listeners see these changes as
        // code-driven and do not save them.
        updatingFromCode = true;

        if (doorbellSettings instanceof CommonDoorbellSettings) {
            CommonDoorbellSettings common = (CommonDoorbellSettings) doorbellSettings;

            doorbellChimeSwitch.setChecked(common.isRingEnabled());
            volumeSlider.setProgress(common.getSpeakerVolume());
        }

        // Indoor chime and floodlight binding assume the capability matches Mars2 settings, since
        // both cast without checking.
        if (capability.canManageIndoorChime()) {
            indoorChimeSwitch.setChecked(((Mars2Settings)settings).isChimeEnabled());
        }

        if (capability.hasFloodlight()) {
            int text;
            // LOW and MEDIUM get their labels; every other level, such as OFF, shows the off
            // label.
            switch (((Mars2Settings) settings).getFlashBrightnessLevel()) {
                case LOW:
                    text = R.string.marketing_structs_doorbells_low;
                    break;
                case MEDIUM:
                    text = R.string.marketing_structs_doorbells_medium;
                    break;
                default:
                    text = R.string.marketing_structs_doorbells_off;
            }
            motionActivatedLight.setValue(text);
        }
        updatingFromCode = false;

        // The label is set after the guard is cleared because text changes fire no change
        // listeners.
        if (doorbellSettings instanceof CommonDoorbellSettings) {
            volumeValue.setText(String.format("%d%%", ((CommonDoorbellSettings)doorbellSettings).getSpeakerVolume()));
        }

        if (capability.isBatteryPowered()) {
            HydraSettings hydraSettings = (HydraSettings) settings;
            // A LOW power profile shows the extended-battery explanation; any other profile shows
            // the balanced description.
            advSettingsExplanation.setText(hydraSettings.getPowerProfile() == HydraSettings.HydraPowerProfile.LOW
                    ? R.string.doorbell_advanced_settings_extended_battery_info
                    : R.string.doorbell_advanced_settings_balanced_description);
        }
        if (doorbellSettings instanceof CommonDoorbellSettings) {
            // The motion notification switch is shown only while PIR is enabled; its checked value
            // is still bound by bindUserSettings either way.
            if (((CommonDoorbellSettings)doorbellSettings).isPirEnabled()) {
                motionNotificationsSwitch.setVisibility(View.VISIBLE);
            } else {
                motionNotificationsSwitch.setVisibility(View.GONE);
            }
        }
    }

    public void bindUserSettings(DoorbellUserSettings settings) {
        updatingFromCode = true;
        // Reads the field rather than the parameter; the only caller passes the field.
        visitorAnnounceSwitch.setChecked(doorbellUserSettings.visitorAnnounce);
        motionNotificationsSwitch.setChecked(doorbellUserSettings.motionNotificationsEnabled);
        buttonPushNotifSwitch.setChecked(doorbellUserSettings.buttonPushNotifications);
        updatingFromCode = false;
    }

    public void loadBridgeOfflineStatus(Bridge associatedBridge, boolean originalValue) {
        // The bridge query result is combined with the stored preference in onOfflineStatusLoaded;
        // the call is bound to the lifecycle so a late result does not touch destroyed views.
        AugustAPIClient.hasPendingInvites(associatedBridge.getID())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(LifecycleBinder.bindToLifecycle(this))
                .subscribe((Boolean pending) -> onOfflineStatusLoaded( originalValue, pending)
                        , this::onOfflineStatusError);
    }

    public void onOfflineStatusError(Throwable throwable) throws Exception {
        LOG.a("Error while getting offline notification status for bridge, ", throwable);
        // Besides logging, the error title string is sent to the view model's name setter, like a
        // failed rename.
        viewModel.setName(getString(R.string.doorbell_rename_error_title));
    }

    public void onOfflineStatusLoaded(boolean originalValue, Boolean pending) throws Exception {
        updatingFromCode = true;
        // The switch is on only when both values are true: a stored true with pending false shows
        // off, and so does a stored false with pending true.
        offlineNotifySwitch.setChecked(pending && originalValue);
        updatingFromCode = false;
    }

    public void confirmFactoryReset() {
        // Each call replaces the observer of the last one, and the dialog choice depends on whether
        // setup rules allow this device. Only a positive button continues to the detail request.
        setupRulesViewModel.getCanSetupDeviceLiveData().removeObservers(this);
        // The observer stays registered after the dialog, so later emissions of the LiveData can
        // show the dialog again until the next call removes it.
        setupRulesViewModel.getCanSetupDeviceLiveData().observe(this, (canSetupDevice) -> {
            if (canSetupDevice) {
                // Positive confirmation fetches the doorbell details, and only after that request
                // succeeds are the local rows removed and the house resynced.
                disposables.add(new LegacyDialogBuilder(requireContext())
                        .title(getString(R.string.doorbell_factory_reset_confirmation_title))
                        .content(getString(R.string.doorbell_factory_reset_confirmation_message_spring6))
                        .positiveText(getString(R.string.doorbell_factory_reset_confirm_button))
                        .negativeText(getString(R.string.doorbell_factory_reset_cancel_button))
                        .filterButtonResults((DialogAction action) -> action == DialogAction.POSITIVE)
                        .flatMapSingle(p -> AugustAPIClient.getDoorbellDetails(doorbell.getID()))
                        .observeOn(AndroidSchedulers.mainThread())
                        .flatMapSingle((JsonObject response) -> {
                            MaterialDialog progress = new MaterialDialog
                                    .Builder(requireContext())
                                    .title(R.string.doorbell_rename_dialog_title)
                                    .progressIndeterminateStyle(true)
                                    .progress(true, 100)
                                    .show();
                            // Local doorbell rows with this id are deleted before the house sync
                            // so the synced data no longer shows this doorbell; this runs on the
                            // main thread after observeOn.
                            Delete.table(DoorbellData.class, DoorbellData_Table.doorbellID.eq(doorbell.getID()));
                            // The progress dialog is dismissed only on sync success; on error the
                            // chain goes to onFactoryResetFailure without dismissing it here.
                            return DatabaseSyncService.syncHouseData(requireContext(), doorbell.getHouseID())
                                            .doOnSuccess((b) -> progress.dismiss());
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::onFactoryResetSuccess, this::onFactoryResetFailure));

            } else {

                SpannableString beginSection = new SpannableString(getString(R.string.doorbell_factory_reset_hub_confirmation_message));
                // Bolds the message from character offset 97 to its end; the offset is fixed, so
                // it depends on the text of that string resource.
                beginSection.setSpan(new StyleSpan(Typeface.BOLD), 97, beginSection.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                disposables.add(new LegacyDialogBuilder(requireContext())
                        .title(getString(R.string.doorbell_factory_reset_hub_confirmation_title))
                        .content(beginSection)
                        .positiveText(getString(R.string.doorbell_factory_reset_hub_confirm_button))
                        .neutralText(getString(R.string.doorbell_factory_reset_learn_more_button))
                        .negativeText(getString(R.string.doorbell_factory_reset_confirm_note))
                        .stackingBehavior(StackingBehavior.ALWAYS)
                        .onNegative((dialog, action) -> {
                            dialog.dismiss();
                            getActivity().startActivity(helpIntentFactory.createViewIntent(SupportArticle.REGIONAL_SUPPORT));
                        })
                        .filterButtonResults((DialogAction action) -> action == DialogAction.POSITIVE)
                        .flatMapSingle(p -> AugustAPIClient.getDoorbellDetails(doorbell.getID()))
                        .observeOn(AndroidSchedulers.mainThread())
                        .flatMapSingle((JsonObject response) -> {
                            MaterialDialog progress = new MaterialDialog
                                    .Builder(requireContext())
                                    .title(R.string.doorbell_rename_dialog_title)
                                    .progressIndeterminateStyle(true)
                                    .progress(true, 100)
                                    .show();
                            Delete.table(DoorbellData.class, DoorbellData_Table.doorbellID.eq(doorbell.getID()));
                            return DatabaseSyncService.syncHouseData(requireContext(), doorbell.getHouseID())
                                    .doOnSuccess((b) -> progress.dismiss());
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::onFactoryResetSuccess, this::onFactoryResetFailure));
            }
        });
    }

    public void onFactoryResetSuccess(Boolean sync) throws Exception {
        LOG.b("Doorbell deleted successfully");
        // The current user is invalidated before relaunching the keychain screen and closing this
        // activity, since the doorbell is gone.
        User.currentUser().invalidate();
        startActivity(KeychainActivity.createIntent(requireContext(), true));
        requireActivity().finish();
    }

    public void onFactoryResetFailure(Throwable throwable) throws Exception {
        LOG.f("Error deleting doorbell" + throwable);
        // Logs the throwable by string concatenation, then reports through the view model like a
        // rename error.
        showErrorMessage();
    }

    public DeviceSetupRulesViewModel getOrCreateSetupRulesViewModel() {
        // Returns the existing instance when present; in onCreate the field is still null, so the
        // first call always creates one.
        if (setupRulesViewModel == null) {
            final DeviceSetupRulesViewModelFactory deviceSetupRulesViewModelFactory =
                    new DeviceSetupRulesViewModelFactory();

            setupRulesViewModel = deviceSetupRulesViewModelFactory.create(DeviceSetupRulesViewModel.class);
        }
        return setupRulesViewModel;
    }

    public void dismissProgressDialog() {
        // Only a visible dialog is dismissed and forgotten; an unshown dialog stays cached for
        // reuse.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
