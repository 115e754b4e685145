/*
 * Lets an admin view and edit one user's access to each lock and doorbell of a house, or remove
 * that user from the house. onCreate looks up the house and user, then builds the device list off
 * the main thread. onDataLoaded derives each device's access level, schedule rule and entry code
 * credential, keeps them as a baseline and shows AccessControlFragment. Sub-screens opened from
 * that fragment go through showFragment and are tracked in screenStack, which onBackPressed pops
 * while restoring the action bar; leaving the root screen with edits prompts about unsaved
 * changes. onSaveClicked turns the differences into permission, entry code and schedule writes run
 * as one RxJava chain, while startCredentialSync and removeCredentialsAndUser clear credentials
 * and remove the user; both paths sync house data and then finish.
 */
package com.bradalia.luna.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArraySet;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bradalia.luna.R;
import com.bradalia.luna.database.DatabaseSyncService;
import com.bradalia.luna.framework.BaseActivity;
import com.bradalia.luna.model.AugDevice;
import com.bradalia.luna.model.House;
import com.bradalia.luna.model.Lock;
import com.bradalia.luna.model.User;
import com.bradalia.luna.model.credential.Credential;
import com.bradalia.luna.model.credential.schedule.ScheduleCredential;
import com.bradalia.luna.model.doorbell.Doorbell;
import com.bradalia.luna.model.entrycode.EntryCodeState;
import com.bradalia.luna.model.entrycode.EntryCodeUser;
import com.bradalia.luna.model.premium.PremiumSubscription;
import com.bradalia.luna.model.schedule.EntryCodeSchedule;
import com.bradalia.luna.model.schedule.Rule;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.system.credential.core.CoreExecutor;
import com.bradalia.luna.system.credential.core.ExecutorType;
import com.bradalia.luna.system.credential.core.FingerprintCoreExecutor;
import com.bradalia.luna.system.credential.core.RFIDCoreExecutor;
import com.bradalia.luna.system.credential.core.ScheduleCoreExecutor;
import com.bradalia.luna.system.credential.entrycode.EntryCodeSyncException;
import com.bradalia.luna.ui.main.keychain.KeychainActivity;
import com.bradalia.luna.ui.settings.entrycode.ManagePinCodeFragment;
import com.bradalia.luna.utils.Result;
import com.bradalia.luna.viewmodel.ManageEntryCodeViewModel;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import unnamed.AppComponent;
import unnamed.AppSchedulers;
import unnamed.AugustUtils;
import io.reactivex.Flowable;
import unnamed.BridgeRepository;
import unnamed.CombinedLockData;
import unnamed.DeviceCapabilityDao;
import io.reactivex.disposables.Disposable;
import unnamed.EntryCodeSequenceDriverV2;
import unnamed.HouseRepository;
import unnamed.LegacyDialogBuilder;
import unnamed.LifecycleBinder;
import unnamed.LockRepository;
import unnamed.Logger4;
import unnamed.LoggerProvider;
import unnamed.MainScheduler;
import unnamed.ManagedLockConnection;
import java.util.Optional;
import unnamed.ScheduleCredentialUploader;
import unnamed.Snackbar;
import unnamed.TransportMode;
import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.Single;
import io.reactivex.SingleSource;

/**
 * Most callbacks below declare throws Exception and are passed as method references to RxJava
 * subscribe, map or doOnSubscribe calls, or to dialog button handlers.
 */
public class AccessManagementActivity extends BaseActivity {
    public static final Logger4 LOG = LoggerProvider.k(AccessManagementActivity.class);
    /**
     * Screen keys pushed onto screenStack by showFragment and onDataLoaded; getTitleForScreen,
     * getDrawableForScreen and getClickListenerForScreen turn the key now on top back into action
     * bar state when the user goes back.
     */
    protected static final String SCREEN_ACCESS_CONTROL = "accessControl";
    protected static final String SCREEN_ACCESS_LEVEL = "accessLevel";
    protected static final String SCREEN_ACCESS_SCHEDULE = "accessSchedule";
    protected static final String SCREEN_ENTRY_CODE = "entryCode";
    protected static final String SCREEN_ALARM_AREAS_ACCESS = "alarmAreasAccess";

    public House house;
    public User user;
    /**
     * Keys of the screens shown so far, current one on top. It is empty until onDataLoaded pushes
     * SCREEN_ACCESS_CONTROL, and a size of 1 means the root access control screen is showing.
     */
    public Deque<String> screenStack = new ArrayDeque<>();
    /**
     * Per-lock entry code credential as edited. onDataLoaded fills it with copies of the
     * credentials on the server and setCredentials replaces it with the fragment's map;
     * onBackPressed and onSaveClicked compare each entry with lock.getEntryCode(user) to detect
     * edits.
     */
    public Map<Lock, Credential> originalCredentials = new HashMap<>();
    public ManageEntryCodeViewModel entryCodeViewModel;
    public LockRepository deviceRepository;

    /**
     * Visible locks and doorbells from AugustUtils.buildDeviceList, set by loadDevices on the io
     * scheduler; null until that finishes, which onBackPressed checks for.
     */
    public List<AugDevice> devices;
    public Map<String, Doorbell> doorbellsById;

    /**
     * Editable per-device state, built in onDataLoaded and replaced by setAccessLevels and
     * setRules from the fragment streams; the two original maps hold the baseline used for change
     * detection.
     */
    public Map<AugDevice, AccessLevelFragment.AccessLevel> accessLevels;
    public Map<AugDevice, Rule> rules;
    public Map<AugDevice, AccessLevelFragment.AccessLevel> originalAccessLevels;
    public Map<AugDevice, Rule> originalRules;

    /**
     * Set only when findActiveSubscription finds an active subscription of this user on one of the
     * house doorbells; when non-null, deleting the user or downgrading a doorbell asks for an
     * extra confirmation first.
     */
    public PremiumSubscription premiumSubscription = null;
    public BridgeRepository bridgeRepository;
    public DeviceCapabilityDao deviceCapabilityDao;
    public HouseRepository houseRepository;
    /**
     * Shared by every TransportMode.Fallback created here, so all lock operations go through one
     * connection; disposeAll disconnects it on destroy and before the user is removed from
     * devices.
     */
    public final ManagedLockConnection lockConnection = new ManagedLockConnection();

    @BindView(R.id.coordinatorLayout)
    CoordinatorLayout coordinatorLayout;

    @BindView(R.id.actionbar_button)
    ImageButton actionBarButton;

    @BindView(R.id.actionbar_title)
    TextView actionBarTitle;

    @BindView(R.id.delete_user_button)
    ImageButton deleteUserButton;

    /**
     * The same two extra keys are reused as Bundle keys by onSaveInstanceState, which lets
     * onCreate read the ids from either source.
     */
    public static Intent createIntent(@NonNull Context context, @NonNull String houseId, @NonNull String userId) {
        Intent intent = new Intent(context, AccessManagementActivity.class);
        intent.putExtra("com.bradalia.house_extras_key", houseId);
        intent.putExtra("com.bradalia.user_extras_key", userId);
        return intent;
    }

    @OnClick(R.id.actionbar_icon_button)
    public void onBackClicked() {
        onBackPressed();
    }

    /**
     * Three cases: on a sub-screen it pops one screen; on the root screen it checks for unsaved
     * edits before leaving; with an empty stack, before data has loaded, it just leaves.
     */
    @Override
    public void onBackPressed() {
        // A pin code screen whose validatePinCode returns false keeps the user on that screen;
        // nothing is popped.
        if (screenStack.size() > 1) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
            if (fragment instanceof ManagePinCodeFragment && !((ManagePinCodeFragment) fragment).validatePinCode()) {
                return;
            }

            String oldScreen = screenStack.pop();
            String currentScreen = screenStack.peek();

            // The stack still has at least one entry here because its size was above 1, so the
            // screen now on top gets its title, icon and listener back. For SCREEN_ACCESS_CONTROL
            // that is the save listener; any other screen gets a null listener.
            if (currentScreen != null) {
                actionBarTitle.setText(getTitleForScreen(currentScreen));
                actionBarButton.setImageDrawable(getDrawableForScreen(currentScreen));
                actionBarButton.setOnClickListener(getClickListenerForScreen(currentScreen));
            }

            // Back on the root screen, so undo what showFragment hid: the delete button and the
            // action bar button, which a pin code screen sets to GONE.
            if (screenStack.size() == 1) {
                deleteUserButton.setVisibility(View.VISIBLE);
                deleteUserButton.setEnabled(true);
                actionBarButton.setVisibility(View.VISIBLE);
            }

            // Pops the fragment transaction that showFragment added to the back stack, keeping the
            // fragment stack in step with screenStack.
            super.onBackPressed();
        } else {
            if (screenStack.size() == 1) {
                LOG.b("User wants to leave the access management activity");

                // Devices load asynchronously; if loadDevices has not run yet there is nothing to
                // compare, so the activity closes at once.
                if (devices == null) {
                    super.onBackPressed();
                    return;
                }

                boolean showDialog = false;
                for (AugDevice device : devices) {
                    if (device.isLock()) {
                        Lock lock = device.getAsLock();
                        Rule originalRule = originalRules.get(device);
                        Rule currentRule = rules.get(device);

                        // A changed rule or access level on any lock is enough to warn, so the
                        // loop stops at the first one. Access levels are enum values, so !=
                        // compares identity. Example: baseline GUEST and current OWNER shows the
                        // dialog.
                        if (!Rule.rulesEqual(originalRule, currentRule, true)
                                || originalAccessLevels.get(device) != accessLevels.get(device)) {
                            showDialog = true;
                            break;
                        }

                        if (lock.supportsEntryCodes()) {
                            // apply the current rule to the edited credential before comparing it
                            Credential credential = originalCredentials.get(lock);
                            // applySchedule sets currentRule on the credential object held in
                            // originalCredentials itself. PIN-only users skip this because their
                            // rule came from the credential's own schedule in onDataLoaded.
                            if (!user.isPinOnlyForLock(lock)) {
                                applySchedule(credential, lock, currentRule);
                            }

                            Credential credentialOnServer = lock.getEntryCode(user);
                            // Only locks that had or were given an entry code are compared; unlike
                            // the checks above this does not break, so later devices are still
                            // visited.
                            if (originalCredentials.containsKey(lock) && !Objects.equals(credentialOnServer, credential)) {
                                showDialog = true;
                            }
                        }

                    } else {
                        // Doorbells only carry an access level; rules and credentials are never
                        // compared for them.
                        if (originalAccessLevels.get(device) != accessLevels.get(device)) {
                            showDialog = true;
                            break;
                        }
                    }
                }

                if (showDialog) {
                    // The positive button discards the edits and leaves through onLeaveConfirmed;
                    // the negative button just closes the dialog, so the user stays.
                    new MaterialDialog.Builder(this)
                                    .title(R.string.unsaved_dialog_title)
                                    .content(getString(R.string.unsaved_dialog_message, user.firstName))
                                    .positiveText(R.string.abc_discard)
                                    .negativeText(R.string.stay_on_page)
                                    .onPositive(this::onLeaveConfirmed)
                                    .build()
                                    .show();
                } else {
                    super.onBackPressed();
                }

            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Runs on the main thread once onDataLoaded has added the fragment. It sets the title, then
     * wires the fragment's four streams to this activity, so each sub-screen request and each edit
     * of credentials, access levels or rules lands in the fields read by onBackPressed and
     * onSaveClicked.
     */
    public final void onAccessControlShown(boolean canUserRemoveOwner,
                                      @NonNull MaterialDialog progressDialog,
                                      @NonNull AccessControlFragment fragment) {

        actionBarTitle.setText(getTitleForScreen(SCREEN_ACCESS_CONTROL));

        // canUserRemoveOwner is true only when the user owns every device and each has another
        // owner, so a current user who fails this sees the disable-access title and no delete
        // button.
        if (user.isCurrentUser() && !canUserRemoveOwner) {
            // the current user can't be removed here, so hide the delete user button
            deleteUserButton.setVisibility(View.GONE);
            actionBarButton.setImageDrawable(null);
            actionBarTitle.setText(R.string.disable_access);
        }

        // Closes the progress dialog built in onCreate once the root screen is ready.
        progressDialog.dismiss();

        fragment.observeFragments().as(LifecycleBinder.d(this, Lifecycle.Event.ON_DESTROY))
                .subscribe(this::showFragment, Throwable::printStackTrace);

        // This subscription passes no error handler to subscribe, unlike the other three.
        fragment.observeEntryCodes().as(LifecycleBinder.d(this, Lifecycle.Event.ON_DESTROY))
                .subscribe(this::setCredentials);

        fragment.observeAccessLevels().as(LifecycleBinder.d(this, Lifecycle.Event.ON_DESTROY))
                .subscribe(this::setAccessLevels, Throwable::printStackTrace);

        fragment.observeRules().as(LifecycleBinder.d(this, Lifecycle.Event.ON_DESTROY))
                .subscribe(this::setRules, Throwable::printStackTrace);
    }

    /**
     * Sets the action bar for the requested sub-screen, pushes its key onto screenStack, then
     * swaps it into the container with a back stack entry. The delete button is hidden on every
     * sub-screen until onBackPressed returns to the root. A fragment of another type is still
     * shown, but no key is pushed for it.
     */
    public final void showFragment(Fragment fragment) throws Exception {
        if (fragment instanceof AccessLevelFragment) {
            actionBarTitle.setText(getString(R.string.level_of_access));
            // The fragment builds this listener around onBackPressed, so confirming the chosen
            // level also returns to the previous screen.
            actionBarButton.setOnClickListener(((AccessLevelFragment) fragment).createClickListener(this::onBackPressed));
            actionBarButton.setImageDrawable(getResources().getDrawable(R.drawable.icon_blue_check));
            screenStack.push(SCREEN_ACCESS_LEVEL);
        } else if (fragment instanceof AccessScheduleFragment) {
            actionBarTitle.setText(getString(R.string.access_schedule));
            actionBarButton.setOnClickListener(this::onScheduleBackClicked);
            actionBarButton.setImageDrawable(getResources().getDrawable(R.drawable.icon_blue_check));
            screenStack.push(SCREEN_ACCESS_SCHEDULE);
        } else if (fragment instanceof ChooseUserAlarmSecurityAreaFragment) {
            actionBarTitle.setText(getString(R.string.alarm_area));
            actionBarButton.setOnClickListener(this::onBackButtonClicked);
            actionBarButton.setImageDrawable(getResources().getDrawable(R.drawable.icon_blue_check));
            screenStack.push(SCREEN_ALARM_AREAS_ACCESS);
        } else if (fragment instanceof ManagePinCodeFragment) {
            actionBarTitle.setText(R.string.create_pin_code);
            // The pin code screen has no confirm button; leaving goes through onBackPressed, which
            // first checks validatePinCode.
            actionBarButton.setVisibility(View.GONE);
            screenStack.push(SCREEN_ENTRY_CODE);
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container, fragment);
        transaction.addToBackStack(null);
        transaction.commit();

        deleteUserButton.setEnabled(false);
        deleteUserButton.setVisibility(View.GONE);

    }

    private void onBackButtonClicked(View view) {
        onBackPressed();

    }

    /**
     * new HashMap copies the entries but not the Credential objects, so later edits to the
     * fragment's map itself do not change this field, while edits to a shared Credential do.
     */
    public final void setCredentials(Map map) throws Exception {
        originalCredentials = (Map<Lock, Credential>) new HashMap(map);
    }

    /**
     * Takes the fragment's map as the new accessLevels and sets the rule of each device now at
     * OWNER to null in whatever map rules refers to at that moment.
     */
    public final void setAccessLevels(Map map) throws Exception {
        accessLevels = map;

        for (Map.Entry entry : accessLevels.entrySet()) {
            if ((AccessLevelFragment.AccessLevel) entry.getValue() == AccessLevelFragment.AccessLevel.OWNER) {
                rules.put((AugDevice) entry.getKey(), null);
            }
        }
        LOG.y("User wants to invite managed user  as a {}", accessLevels);
    }

    /**
     * Replaces the reference instead of editing the map in place, so originalRules, which points
     * at the map built in onDataLoaded, keeps the baseline.
     */
    public final void setRules(Map map) throws Exception {
        rules = map;

        LOG.b("User wants to set ruleMap  on managed user ");
    }

    /**
     * Builds the warning text for removing either oneself or another user. With a premium
     * subscription the doorbell-access prompt from promptForConfirmation comes first and
     * showConfirmDialog then shows the warning; otherwise the warning shows directly. Both
     * warnings start removal through startCredentialSync.
     */
    public final void onDeleteUserClicked(View view) {
        String title;
        String content;

        if (User.currentUser().equals(user)) {
            title = getString(R.string.remove_yourself_admin_warning_title);
        } else {
            title = getString(R.string.remove_others_admin_warning_title, user.fullName());
        }

        if (User.currentUser().equals(user)) {
            content = getString(R.string.remove_yourself_admin_warning_dialog_content);
        } else {
            content = getString(R.string.remove_access_warning);
        }

        // Chain runs: prompt, then switch to the main thread, then show the warning with the
        // chosen button.
        if (premiumSubscription != null) {
            promptForConfirmation(null)
                    .observeOn(MainScheduler.mainThread())
                    .as(LifecycleBinder.c(this))
                    .subscribe(action -> showConfirmDialog(title, content, action), AugustAPIClient.errorLogger);
        } else {
            new MaterialDialog.Builder(this)
                    .title(title)
                    .content(content)
                    .positiveText(R.string.delete)
                    .negativeText(R.string.cancel)
                    .onPositive(this::onRemoveConfirmed)
                    .show();
        }
    }

    /**
     * Any button other than POSITIVE in the doorbell prompt ends the flow with no second dialog.
     */
    public final void showConfirmDialog(String title, String content, DialogAction action) throws Exception {
        if (action == DialogAction.POSITIVE) {
            new MaterialDialog.Builder(this)
                    .title(title)
                    .content(content)
                    .positiveText(R.string.delete)
                    .negativeText(R.string.cancel)
                    .onPositive(this::onReloadConfirmed)
                    .show();
        }
    }

    /**
     * Builds the message by appending the doorbell's name, or a generic doorbell string when null,
     * to the removal text. It returns the DialogAction of the first button result; firstOrError
     * makes the Single fail if the builder's stream completes without one.
     */
    public Single<DialogAction> promptForConfirmation(@Nullable Doorbell doorbell) {
        String bodyString = getString(R.string.doorbell_remove_access_message) +
                (doorbell != null ? doorbell.getName() : getString(R.string.the_doorbell));

        return new LegacyDialogBuilder(this)
                .title(R.string.remove_access)
                .content(bodyString)
                .positiveText(R.string.doorbell_remove_access)
                .negativeText(R.string.cancel)
                .buttonResults()
                .map(pair -> pair.second)
                .firstOrError();
    }

    /**
     * Shown only when at least one lock has one of the two integration flags set. It picks a title
     * and message from which name lists are non-empty, and OK continues into removal through
     * onDeleteConfirmed. Example: one name in homekitNames and none in zwaveNames selects the
     * warning_home_kit strings.
     */
    public final void showRemovalWarning(List<String> homekitNames,
                                    List<String> zwaveNames,
                                    EntryCodeSequenceDriverV2.Builder builder,
                                    List<AugDevice> deviceList,
                                    List<CoreExecutor> coreExecutors) {
        String title;
        String content;

        if (!homekitNames.isEmpty() && !zwaveNames.isEmpty()) {
            title = getString(R.string.warning_home_kit_z_wave);
            content = getString(R.string.accessory_removal_message, joinNames(homekitNames), joinNames(zwaveNames));
        } else if (!homekitNames.isEmpty()) {
            title = getString(R.string.warning_home_kit);
            content = getString(R.string.home_kit_removal_message, joinNames(homekitNames));
        } else if (!zwaveNames.isEmpty()) {
            title = getString(R.string.warning_z_wave);
            content = getString(R.string.z_wave_removal_message, joinNames(zwaveNames));
        } else {
            title = null;
            content = "";
        }

        // cancelable(false) means the dialog can only be closed with OK, which always goes on to
        // remove the user.
        new MaterialDialog.Builder(this)
                .title(title)
                .content(content)
                .cancelable(false)
                .positiveText(getString(R.string.action_ok))
                .onPositive((dialog, action) -> onDeleteConfirmed(builder, deviceList, coreExecutors, dialog, action))
                .show();
    }

    /**
     * Joins names as a list read aloud. Example: [A, B, C] gives "A, B, " then the R.string.and
     * text then "C", and [A] gives just "A". The list must not be empty, because the last element
     * is read unconditionally.
     */
    public final String joinNames(List<String> names) {
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < names.size() - 1; i++) {
            sb.append(names.get(i));
            sb.append(", ");
        }

        if (names.size() > 1) {
            sb.append(getString(R.string.and));
        }

        sb.append(names.get(names.size() - 1));
        return sb.toString();
    }

    /**
     * Collects everything to remove for this user in one pass: doorbells the user owns or was
     * invited to, every lock, entry code deletions for the sequence driver, and RFID or
     * fingerprint clear executors. It then either removes directly or shows showRemovalWarning
     * first, when a lock has an integration flag set.
     */
    public final void startCredentialSync() {
        List<Lock> locks = house.houseLocks();
        List<Doorbell> doorbells = house.houseDoorbells();
        EntryCodeSequenceDriverV2.Builder sequenceDriverBuilder = new EntryCodeSequenceDriverV2.Builder();
        // Sized for the worst case of every lock and doorbell; doorbells are added first and then
        // every lock, whatever the user's access to it.
        List<AugDevice> deviceList = new ArrayList<>(locks.size() + doorbells.size());
        for (Doorbell doorbell : doorbells) {
            if (doorbell.isOwnerOrInvited(user)) {
                deviceList.add(doorbell);
            }
        }
        EntryCodeUser entryCodeUser = new EntryCodeUser(user);

        List<String> homekitNames = new ArrayList<>();
        List<String> zwaveNames = new ArrayList<>();
        List<CoreExecutor> coreExecutors = new ArrayList<>();
        boolean hasRFID = false;
        boolean hasFingerprint = false;

        for (Lock lock : locks) {
            deviceList.add(lock);

            if (lock.getIsHomekitEnabled()) {
                homekitNames.add(lock.getName());
            }

            if (lock.getZwaveEnabled()) {
                zwaveNames.add(lock.getName());
            }

            if (lock.isLock() && lock.supportsEntryCodes()) {
                Credential entryCode = lock.getEntryCode(user);
                if (entryCode != null) {
                    // The entry code is queued as a copy whose state is DELETING, so the sequence
                    // driver deletes it rather than rewriting it; a code already in DELETING is
                    // queued as is.
                    if (entryCode.getState() != EntryCodeState.DELETING) {
                        entryCode = Credential.Companion.copyCredential(entryCode, EntryCodeState.DELETING);
                    }
                    sequenceDriverBuilder.addUpdate(entryCode, lock, entryCodeUser, new TransportMode.Fallback(lockConnection));
                }
            }

            Credential rfActualCredential = lock.getRFIDByUser(user);
            Credential fpActualCredential = lock.getFingerPrintByUser(user);

            // A credential counts only in the CREATED, LOADED or DELETING states; null and any
            // other state leave the flag as it was.
            hasRFID = hasRFID || (rfActualCredential != null && (rfActualCredential.getState() == EntryCodeState.CREATED
                || rfActualCredential.getState() == EntryCodeState.LOADED
                || rfActualCredential.getState() == EntryCodeState.DELETING));

            hasFingerprint = hasFingerprint || (fpActualCredential != null && (fpActualCredential.getState() == EntryCodeState.CREATED
                || fpActualCredential.getState() == EntryCodeState.LOADED
                || fpActualCredential.getState() == EntryCodeState.DELETING));

            if (hasRFID) {
                coreExecutors.add(new RFIDCoreExecutor(new ExecutorType.ClearType(rfActualCredential, lock, new TransportMode.Fallback(lockConnection))));
            }

            if (hasFingerprint) {
                coreExecutors.add(new FingerprintCoreExecutor(new ExecutorType.ClearType(fpActualCredential, lock, new TransportMode.Fallback(lockConnection))));
            }
        }

        if (homekitNames.isEmpty() && zwaveNames.isEmpty()) {
            removeCredentialsAndUser(sequenceDriverBuilder, deviceList, coreExecutors);
        } else {
            showRemovalWarning(homekitNames, zwaveNames, sequenceDriverBuilder, deviceList, coreExecutors);
        }
    }

    /**
     * Reached from the second dialog of the premium-subscription path in showConfirmDialog; it
     * starts the same removal as onRemoveConfirmed.
     */
    private void onReloadConfirmed(MaterialDialog dialog, DialogAction action) {
        startCredentialSync();
    }

    public final void onRemoveConfirmed(MaterialDialog dialog, DialogAction action) {
        startCredentialSync();
    }

    /**
     * Called by the OK button of showRemovalWarning with the lists startCredentialSync built, so
     * removal goes on without rebuilding them.
     */
    public final void onDeleteConfirmed(EntryCodeSequenceDriverV2.Builder builder, List<AugDevice> devices, List<CoreExecutor> coreExecutors, MaterialDialog dialog, DialogAction action) {
        dialog.dismiss();
        removeCredentialsAndUser(builder, devices, coreExecutors);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_access_v2);
        ButterKnife.bind(this);

        AppComponent.get().inject(this);
        entryCodeViewModel = new ViewModelProvider(this).get(ManageEntryCodeViewModel.class);

        String houseId = null;
        String userId = null;
        // Intent extras win over the saved state; both ids must be present in the intent,
        // otherwise the copies saved by onSaveInstanceState are used.
        if (getIntent().hasExtra("com.bradalia.house_extras_key") && getIntent().hasExtra("com.bradalia.user_extras_key")) {
            houseId = getIntent().getStringExtra("com.bradalia.house_extras_key");
            userId = getIntent().getStringExtra("com.bradalia.user_extras_key");
        } else if (savedInstanceState != null) {
            houseId = savedInstanceState.getString("com.bradalia.house_extras_key");
            userId = savedInstanceState.getString("com.bradalia.user_extras_key");
        }

        house = houseRepository.findHouse(houseId);
        user = User.getFromDB(userId);
        entryCodeViewModel.setHouse(house);
        // The observer is registered before the null check, and setHouse ignores null values, so a
        // later house update replaces the field only with a real house.
        entryCodeViewModel.getHouseLiveData().observe(this, this::setHouse);
        // With no user or house there is nothing to edit; a house data sync is requested for the
        // id that was given before the activity closes.
        if (user == null || house == null) {
            Toast.makeText(this, getString(R.string.user_not_found), Toast.LENGTH_SHORT).show();
            DatabaseSyncService.syncHouseData(this, houseId);
            finish();
            return;
        }

        deleteUserButton.setOnClickListener(this::onDeleteUserClicked);
        actionBarButton.setOnClickListener(getSaveClickListener());

        // Both lists are read from the house right away; Single.just only wraps them so zip can
        // pass them to loadDevices on the io scheduler.
        Single<List<Doorbell>> doorbells = Single.just(house.houseDoorbells());
        Single<List<Lock>> locks = Single.just(house.houseLocks());

        MaterialDialog progressDialog = new MaterialDialog.Builder(this)
                .title(getString(R.string.syncing_with_lock, user.getFirstName()))
                .content(R.string.please_wait)
                .progress(true, 100)
                .progressIndeterminateStyle(true)
                .build();

        // loadDevices runs on the io scheduler, and onDataLoaded and onDataLoadError then run on
        // the main thread, which is where the views and maps are touched.
        Single.zip(
                locks,
                doorbells,
                (houseLocks, houseDoorbells) -> loadDevices(houseLocks, houseDoorbells))
                .subscribeOn(AppSchedulers.io())
                .observeOn(MainScheduler.mainThread())
                .as(LifecycleBinder.c(this))
                .subscribe((it) -> onDataLoaded(progressDialog, it), this::onDataLoadError);
    }

    /**
     * Keeps the previous house when the LiveData emits null.
     */
    public final void setHouse(House house) {
        if (house != null) {
            this.house = house;
        }
    }

    @NonNull
    public final Boolean loadDevices(List<Lock> houseLocks, List<Doorbell> houseDoorbells) throws Exception {
        CombinedLockData combinedData = AugustUtils.buildDeviceList(houseLocks, houseDoorbells, Collections.EMPTY_LIST, true);
        this.devices = combinedData.getVisibleDevices();
        this.doorbellsById = combinedData.getDoorbellsById();
        return false;
    }

    /**
     * Derives the editable state for each device and sets it as the baseline. It starts the
     * subscription lookup, adds AccessControlFragment with SCREEN_ACCESS_CONTROL pushed as the
     * root, then calls onAccessControlShown. The progress dialog is passed through to be dismissed
     * there.
     */
    public final void onDataLoaded(MaterialDialog progressDialog, Boolean loaded) throws Exception {

        rules = new HashMap<>(devices.size());
        accessLevels = new HashMap<>(devices.size());
        // Starts true and is ANDed over every device. Example: two locks both owned by the user
        // with 2 and 1 owners give true and then false, so the user's own delete button stays
        // hidden.
        boolean canUserRemoveOwner = true;

        ArraySet<String> houseDoorbellIds = new ArraySet<>();

        int deviceLen = devices.size();
        for (int i = 0; i < deviceLen; i++) {
            AugDevice device = devices.get(i);
            if (device.isDoorbell()) {
                Doorbell doorbell = device.getAsDoorbell();
                houseDoorbellIds.add(doorbell.getID());

                if (doorbell.isOwnerOrInvited(user)) {
                    accessLevels.put(device, AccessLevelFragment.AccessLevel.OWNER);

                    // For a doorbell the user owns or was invited to, another owner must exist; a
                    // doorbell without the user makes this false for the whole house.
                    canUserRemoveOwner &= (doorbell.getAllOwners().size() > 1);
                } else {
                    accessLevels.put(device, AccessLevelFragment.AccessLevel.NONE);
                    canUserRemoveOwner = false;
                }
                entryCodeViewModel.setCredentials(new HashMap<>(originalCredentials));
                continue;
            }

            Lock lock = device.getAsLock();
            Set<User> lockOwners = lock.getOwners();

            // Checked in order, so the first matching level wins; a lock owner is OWNER even if a
            // guest check would also match, and a lock matching none gets NONE.
            if (lockOwners.contains(user)) {
                accessLevels.put(lock, AccessLevelFragment.AccessLevel.OWNER);
            } else if (user.isGuestForLock(lock)) {
                accessLevels.put(lock, AccessLevelFragment.AccessLevel.GUEST);
            } else if (user.isPinOnlyForLock(lock)) {
                accessLevels.put(lock, AccessLevelFragment.AccessLevel.PIN_ONLY);
            } else if (user.isRFIDOnlyForLock(lock)) {
                accessLevels.put(lock, AccessLevelFragment.AccessLevel.RFID_ONLY);
            } else if (user.isFingerprintOnlyForLock(lock)) {
                accessLevels.put(lock, AccessLevelFragment.AccessLevel.FINGERPRINT_ONLY);
            } else {
                accessLevels.put(lock, AccessLevelFragment.AccessLevel.NONE);
            }

            canUserRemoveOwner &= accessLevels.get(lock) == AccessLevelFragment.AccessLevel.OWNER
                    && lockOwners.size() > 1;

            List<Rule> listAuthorizations = lock.getRulesForUser(user);
            Credential oldCredentialOnLock = lock.getEntryCode(user);
            // The copy kept here is what later edits act on, while lock.getEntryCode(user) stays
            // the server value it is compared against.
            if (oldCredentialOnLock != null) {
                originalCredentials.put(lock, Credential.Companion.copyCredential(oldCredentialOnLock));
            }

            // Credential-only users have their rule taken from the credential's schedule in the
            // lock's timezone. Other levels use the first rule from lock.getRulesForUser, or null
            // when there is none. RFID or fingerprint users without that credential get no rule
            // entry.
            if (accessLevels.get(lock) == AccessLevelFragment.AccessLevel.PIN_ONLY && oldCredentialOnLock != null) {
                EntryCodeSchedule builder = oldCredentialOnLock.getSchedule();
                Rule ruleToAdd = builder.toRule(lock.getLockTimezone());
                rules.put(lock, ruleToAdd);
            } else if (accessLevels.get(lock) == AccessLevelFragment.AccessLevel.RFID_ONLY) {
                Credential rfCredential = lock.getRFIDByUser(user);
                if (rfCredential != null) {
                    EntryCodeSchedule builder = rfCredential.getSchedule();

                    Rule ruleToAdd = builder.toRule(lock.getLockTimezone());
                    rules.put(lock, ruleToAdd);
                }
            } else if (accessLevels.get(lock) == AccessLevelFragment.AccessLevel.FINGERPRINT_ONLY) {
                Credential fingerCredential = lock.getFingerPrintByUser(user);
                if (fingerCredential != null) {
                    EntryCodeSchedule builder = fingerCredential.getSchedule();

                    Rule ruleToAdd = builder.toRule(lock.getLockTimezone());
                    rules.put(lock, ruleToAdd);
                }
            } else {
                Rule ruleToAdd = listAuthorizations.isEmpty() ? null : listAuthorizations.get(0);
                rules.put(lock, ruleToAdd);
            }

            // Runs once per device, so the view model ends up with the full map after the last
            // one.
            entryCodeViewModel.setCredentials(new HashMap<>(originalCredentials));

        }

        // Looks for an active premium subscription on one of this house's doorbells. Errors become
        // an empty Optional, and empty results are filtered out, so premiumSubscription is only
        // ever set, never cleared.
        AugustAPIClient.getPremiumSubscriptions()
                .map(subscriptions -> findActiveSubscription(houseDoorbellIds, subscriptions))
                .onErrorReturn(err -> {
                    LOG.f("Error while checking subscription information");
                    return Optional.empty();
                })
                .observeOn(MainScheduler.mainThread())
                .filter(Optional::isPresent)
                .as(LifecycleBinder.c(this))
                .subscribe(this::setPremiumSubscription, AugustAPIClient.errorLogger);

        // Both baseline fields point at the same map objects as rules and accessLevels; change
        // detection depends on later edits coming through setRules and setAccessLevels, which
        // assign new maps.
        originalRules = rules;
        originalAccessLevels = accessLevels;

        AccessControlFragment fragment = AccessControlFragment.newInstance(user, house.getHouseID());
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        transaction.add(R.id.container, fragment);
        transaction.commit();
        screenStack.push(SCREEN_ACCESS_CONTROL);

        // Copied into an effectively final local so the lambda can capture it.
        boolean finalCanUserRemoveOwner = canUserRemoveOwner;
        runOnUiThread(() -> onAccessControlShown(finalCanUserRemoveOwner,
                progressDialog, fragment));
    }

    /**
     * Returns the first subscription that is active, belongs to this user and whose device id is
     * one of the house doorbell ids collected in onDataLoaded; otherwise an empty Optional.
     */
    public final Optional findActiveSubscription(
            ArraySet<String> houseDoorbellIds,
            List<PremiumSubscription> subscriptions) throws Exception {
        for (int i = 0, size = subscriptions.size(); i < size; ++i) {
            PremiumSubscription subscription = subscriptions.get(i);
            if (subscription.isActive()
                    && Objects.equals(subscription.getUserID(), user.getUserID())
                    && houseDoorbellIds.contains(subscription.getDeviceID())) {
                return Optional.of(subscription);
            }
        }

        return Optional.empty();
    }

    /**
     * Only reached with a present Optional, because of the isPresent filter in onDataLoaded, so
     * get() has a value here.
     */
    public final void setPremiumSubscription(Optional subscription) throws Exception {
        this.premiumSubscription = (PremiumSubscription) subscription.get();
    }

    /**
     * A failed device load makes the screen unusable, so the error is logged, shown briefly and
     * the activity closes.
     */
    public final void onDataLoadError(Throwable error) throws Exception {
        LOG.a("Error fetching necessary data", error);
        Snackbar.make(coordinatorLayout)
                .setTextRes(R.string.error_loading_access_control_failed)
                .show();
        finish();
    }

    @Override
    public void onDestroy() {
        disposeAll();
        super.onDestroy();
    }

    public final void disposeAll() {
        lockConnection.disconnect();
    }

    /**
     * super.onBackPressed bypasses this class's override, so the activity is left without checking
     * for changes again.
     */
    public final void onLeaveConfirmed(MaterialDialog dialog, DialogAction action) {
        super.onBackPressed();
    }

    /**
     * house and user must be set here; the ids are read back in onCreate when the intent lacks
     * them.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("com.bradalia.house_extras_key", house.getHouseID());
        outState.putString("com.bradalia.user_extras_key", user.getUserID());
        super.onSaveInstanceState(outState);
    }

    public final void onScheduleBackClicked(View view) {
        onBackPressed();
    }

    /**
     * Creates the listener once and caches it, so onSaveFailed and getClickListenerForScreen
     * restore the same instance that onCreate set.
     */
    public final View.OnClickListener getSaveClickListener() {
        if (saveClickListener == null) {
            saveClickListener = this::onSaveClicked;
        }

        return saveClickListener;
    }

    /**
     * Runs the removal as one chain: RFID and fingerprint clear executors, then the queued entry
     * code deletions, then disconnecting lockConnection, then AugustUtils.removeUserFromDevices,
     * then a house data sync. The progress dialog shows when the chain is subscribed and closes
     * after the sync. Success goes to onDeleteFinished and any error left unhandled goes to
     * onDeleteFailed.
     */
    public final void removeCredentialsAndUser(EntryCodeSequenceDriverV2.Builder sequenceDriverBuilder,
                                          List<AugDevice> devices,
                                          List<CoreExecutor> coreRemoveExecutors) {
        MaterialDialog progressDialog = new MaterialDialog.Builder(AccessManagementActivity.this)
                .title(getString(R.string.removing_user_unit, user.getFirstName(), house.getName()))
                .content(R.string.please_wait)
                .progress(true, 100)
                .progressIndeterminateStyle(true)
                .build();

        Flowable.fromIterable(coreRemoveExecutors)
                .flatMapSingle(coreRemoveExecutor -> coreRemoveExecutor.executeDelete2Java())
                .onErrorReturn((throwable) -> {
                    LOG.a("Error when delete credential", throwable);

                    return new Result.Success<Boolean>(true);
                })
                .toList()
                .flatMapCompletable((ignored) -> sequenceDriverBuilder.executeRx(false)
                        .ignoreElement()
                        .onErrorComplete()
                )
                // release the lock connection before the user is removed from the devices
                .andThen(Completable.create((emitter) -> cleanupThenComplete(emitter)))
                .andThen(AugustUtils.removeUserFromDevices(getLifecycle(), this, user, house, devices))
                .doOnSubscribe(d -> onDeleteStarted(progressDialog, d))
                .andThen(Single.defer(this::syncDatabase).doOnSuccess((synced) -> onDeleteSyncDone(progressDialog, synced)))
                .observeOn(MainScheduler.mainThread())
                .as(LifecycleBinder.d(this, Lifecycle.Event.ON_DESTROY))
                .subscribe(this::onDeleteFinished, (error) -> onDeleteFailed(progressDialog, error));
    }

    /**
     * Completes right after disconnecting, so the next step of the removal chain starts with no
     * open lock connection.
     */
    public final void cleanupThenComplete(CompletableEmitter emitter) throws Exception {
        disposeAll();
        emitter.onComplete();
    }

    /**
     * Disabling the delete button keeps a second removal from starting while this one runs;
     * onDeleteFailed turns it back on.
     */
    public final void onDeleteStarted(MaterialDialog dialog, Disposable disposable) throws Exception {
        dialog.show();

        deleteUserButton.setEnabled(false);
    }

    public final SingleSource<Boolean> syncDatabase() throws Exception {
        return DatabaseSyncService.syncHouseData(this, house.getHouseID());
    }

    public final void onDeleteSyncDone(MaterialDialog dialog, Boolean synced) throws Exception {
        // AugustUtils.runIfActive wraps the dismissal, which may run after the chain has moved off
        // the main thread.
        AugustUtils.runIfActive(this, () -> dialog.dismiss());
    }

    /**
     * Removing oneself ends the session on this house, so KeychainActivity is opened before
     * closing; removing someone else just closes.
     */
    public final void onDeleteFinished(Boolean isDeleted) throws Exception {
        Snackbar.make(coordinatorLayout)
                .setTextRes(R.string.user_removed)
                .show();

        if (user.equals(User.currentUser())) {
            startActivity(KeychainActivity.createIntent(this, true));
            finish();
        } else {
            finish();
        }
    }

    /**
     * Leaves the screen open so the user can retry, and shows the extra EntryCodeSyncException
     * dialog for entry code failures.
     */
    public final void onDeleteFailed(MaterialDialog dialog, Throwable throwable) throws Exception {
        dialog.dismiss();

        LOG.a("Error removing user from lock", throwable);
        deleteUserButton.setEnabled(true);
        Snackbar.make(coordinatorLayout)
                .setTextRes(R.string.error_removing_user_from_lock)
                .show();
        if (throwable instanceof EntryCodeSyncException) {
            EntryCodeSyncException.showDialog(this, (EntryCodeSyncException) throwable);
        }
    }

    /**
     * Writes a schedule built from currentRule into the credential object itself, and only when
     * the credential is non-null and the lock has capabilities, supports RTC and allows access
     * schedules; otherwise the credential is left unchanged. A null currentRule is passed to
     * EntryCodeSchedule as is.
     */
    public void applySchedule(Credential credential, Lock lock, Rule currentRule) {
        if (credential != null
                && lock.getCapabilities() != null
                && lock.supportsRTC()
                && lock.isAccessScheduleAllowed()) {
            credential.setSchedule(new EntryCodeSchedule(currentRule));
        }
    }

    /**
     * Walks every device and queues three kinds of work: permission or doorbell access updates in
     * lockPermsUpdates, entry code writes in sequenceDriverBuilder, and per-user schedule writes
     * in scheduleWriteSingles. With nothing queued it just closes. Otherwise it may ask for
     * confirmation, then runs the writes in order, syncs house data and closes, or reports the
     * failure and stays.
     */
    public final void onSaveClicked(View view) {
        LOG.b("User wants to save changes.");

        List<Single<?>> lockPermsUpdates = new ArrayList<>();
        List<Single<Result<Boolean>>> scheduleWriteSingles = new ArrayList<>();

        final EntryCodeSequenceDriverV2.Builder sequenceDriverBuilder = new EntryCodeSequenceDriverV2.Builder();

        Doorbell downgradeDoorbell = null;
        int deviceLen = devices.size();
        for (int i = 0; i < deviceLen; i++) {
            AugDevice augDevice = devices.get(i);
            if (augDevice.isLock()) {
                Lock lock = augDevice.getAsLock();

                AccessLevelFragment.AccessLevel accessLevel = accessLevels.get(augDevice);
                // Only OWNER and GUEST map to a lock role; any other level leaves role null for
                // updateUserPermissions.
                Lock.Role role = null;
                if (accessLevel != null) {
                    switch (accessLevel) {
                        case OWNER:
                            role = Lock.Role.OWNER;
                            break;
                        case GUEST:
                            role = Lock.Role.GUEST;
                            break;
                    }
                }

                Rule oldRule = originalRules.get(augDevice);
                Rule currentRule = rules.get(augDevice);
                Credential credentialOnServer = lock.getEntryCode(user);

                // Only locks with an entry code in originalCredentials are compared; a credential
                // that matches the server value queues nothing.
                if (lock.supportsEntryCodes() && originalCredentials.containsKey(lock)) {
                    // apply the current rule to the edited credential before comparing it
                    Credential credential = originalCredentials.get(lock);
                    if (!user.isPinOnlyForLock(lock)) {
                        applySchedule(credential, lock, currentRule);
                    }

                    if (!Objects.equals(credentialOnServer, credential)) {
                        sequenceDriverBuilder.addUpdate(credential, lock, new EntryCodeUser(user),
                                new TransportMode.Fallback(lockConnection));
                    }
                }

                if (accessLevel == AccessLevelFragment.AccessLevel.PIN_ONLY
                        || accessLevel == AccessLevelFragment.AccessLevel.RFID_ONLY
                        || accessLevel == AccessLevelFragment.AccessLevel.FINGERPRINT_ONLY
                        || user.equals(User.currentUser())) {
                    // credential-only users and the current user get no permission update
                } else {
                    // For owners and guests a write is queued only when the level or the rule
                    // differs from the baseline. Example: GUEST with an unchanged rule and level
                    // queues nothing.
                    boolean changedAccessLevel = originalAccessLevels.get(augDevice) != accessLevels.get(augDevice);
                    boolean changedScheduleRules = !Rule.rulesEqual(oldRule, currentRule, true);

                    if (changedAccessLevel || changedScheduleRules) {
                        Single<?> writeSingle = AugustUtils.updateUserPermissions(
                                augDevice, user, currentRule, role, doorbellsById.get(augDevice.getID()));
                        lockPermsUpdates.add(writeSingle);
                    }
                }

                // Schedules are written per credential slot on locks that support per-user
                // schedules. The first non-PIN credential is preferred; otherwise the server entry
                // code's slot is used; a lock with neither gets no schedule write.
                if (lock.supportsSchedulePerUser()) {
                    ArrayList<Credential> credentialList = lock.getAllCredentialExceptPinByUser(user);
                    if (credentialList != null && !credentialList.isEmpty()) {
                        Credential credential = credentialList.get(0);
                        // A changed rule is written with the old rule as the ScheduleCredential
                        // model and the new rule as the UI model.
                        if (!Rule.rulesEqual(oldRule, currentRule, true)) {
                            EntryCodeSchedule scheduleUiModel = new EntryCodeSchedule(currentRule);
                            EntryCodeSchedule rtcModel = new EntryCodeSchedule(oldRule);
                            Single<Result<Boolean>> writeSingle =
                                            executeScheduleUpdate(lock,
                                                    new ExecutorType.ExecutorLoadIntent.Scheduled(
                                                            new ScheduleCredential(
                                                                    user.getUserID(),
                                                                    lock.getID(),
                                                                    credential.getSlot(),
                                                                    null,
                                                                    rtcModel), lock,
                                                            new TransportMode.Fallback(lockConnection),
                                                            user.getUserID(),
                                                            credential.getSlot(),
                                                            scheduleUiModel));
                            scheduleWriteSingles.add(writeSingle);
                        } else {
                            // With the rule unchanged, a write is queued only when the
                            // credential's stored schedule, converted in the lock timezone,
                            // differs from the baseline rule; both models then carry the baseline
                            // rule.
                            EntryCodeSchedule scheduleUiModel = new EntryCodeSchedule(oldRule);
                            if (credential != null && !Rule.rulesEqual(oldRule,
                                    credential.getSchedule().toRule(lock.getLockTimezone()), true)) {
                                Single<Result<Boolean>>
                                                writeSingle = executeScheduleUpdate(lock,
                                                new ExecutorType.ExecutorLoadIntent.Scheduled(
                                                        new ScheduleCredential(
                                                                user.getUserID(),
                                                                lock.getID(),
                                                                credential.getSlot(),
                                                                null,
                                                                scheduleUiModel), lock,
                                                        new TransportMode.Fallback(lockConnection),
                                                        user.getUserID(),
                                                        credential.getSlot(),
                                                        scheduleUiModel));
                                scheduleWriteSingles.add(writeSingle);
                            }
                        }
                    } else if (credentialOnServer != null) {
                        // On the entry code path both models are built from currentRule, unlike
                        // the branch above, which uses oldRule for the ScheduleCredential model.
                        if (!Rule.rulesEqual(oldRule, currentRule, true)) {
                            EntryCodeSchedule scheduleUiModel = new EntryCodeSchedule(currentRule);
                            EntryCodeSchedule rtcModel = new EntryCodeSchedule(currentRule);
                            Single<Result<Boolean>> writeSingle = executeScheduleUpdate(lock,
                                            new ExecutorType.ExecutorLoadIntent.Scheduled(
                                                    new ScheduleCredential(
                                                            user.getUserID(),
                                                            lock.getID(),
                                                            credentialOnServer.getSlot(),
                                                            null,
                                                            rtcModel), lock,
                                                    new TransportMode.Fallback(lockConnection),
                                                    user.getUserID(),
                                                    credentialOnServer.getSlot(),
                                                    scheduleUiModel));
                            scheduleWriteSingles.add(writeSingle);
                        } else { // old == new
                            EntryCodeSchedule scheduleUiModel = new EntryCodeSchedule(oldRule);
                            if (!Rule.rulesEqual(oldRule, credentialOnServer.getSchedule()
                                    .toRule(lock.getLockTimezone()), true)) {
                                Single<Result<Boolean>> writeSingle = executeScheduleUpdate(lock,
                                                new ExecutorType.ExecutorLoadIntent.Scheduled(
                                                        new ScheduleCredential(
                                                                user.getUserID(),
                                                                lock.getID(),
                                                                credentialOnServer.getSlot(),
                                                                null, scheduleUiModel),
                                                        lock,
                                                        new TransportMode.Fallback(lockConnection),
                                                        user.getUserID(),
                                                        credentialOnServer.getSlot(),
                                                        scheduleUiModel));
                                scheduleWriteSingles.add(writeSingle);
                            }
                        }
                    }
                }
            } else {
                // Doorbells only get an access update when their level changed, built by
                // AugustUtils.fetchDoorbellAccess.
                boolean changedAccessLevel = originalAccessLevels.get(augDevice) != accessLevels.get(augDevice);
                if (changedAccessLevel) {
                    Doorbell doorbell = augDevice.getAsDoorbell();
                    Single<?> addDoorbellSingle =
                            AugustUtils.fetchDoorbellAccess(user, doorbell, accessLevels.get(augDevice));

                    lockPermsUpdates.add(addDoorbellSingle);
                    // A doorbell lowered to NONE is remembered for the premium prompt; if several
                    // are lowered, the last one in the device list is named.
                    if (accessLevels.get(doorbell) == AccessLevelFragment.AccessLevel.NONE) {
                        downgradeDoorbell = doorbell;
                    }
                }
            }
        } // end device loop

        // The sequence driver counts as a change only when addUpdate was called on it, so an
        // untouched form closes without writing.
        if (lockPermsUpdates.isEmpty() && scheduleWriteSingles.isEmpty() && !sequenceDriverBuilder.hasOperations()) {
            LOG.b("User did not make any changes, but clicked SAVE. Shunting them back to the main guest list page.");
            finish();
            return;
        }

        Single<DialogAction> confirmationSingle;
        // The prompt appears only when the user has a premium subscription and a doorbell is being
        // downgraded; otherwise the chain starts as if POSITIVE was pressed.
        if (premiumSubscription == null || downgradeDoorbell == null) {
            confirmationSingle = Single.just(DialogAction.POSITIVE);
        } else {
            confirmationSingle = promptForConfirmation(downgradeDoorbell);
        }

        MaterialDialog progressDialog = new MaterialDialog.Builder(AccessManagementActivity.this)
                .title(R.string.saving_access)
                .content(R.string.please_wait)
                .progress(true, 100)
                .progressIndeterminateStyle(true)
                .build();

        // Entry code writes go through the sequence driver; the true argument differs from the
        // false used during removal.
        Single<Result<Boolean>> writeCredentialsSingle = sequenceDriverBuilder.executeRx(true);
        // Each schedule write's error is turned into a Result.Failure, and flatMapSingle
        // subscribes to the writes without waiting for each other. Every write therefore runs
        // before the list is checked, and the first Failure in the list becomes the combined
        // result; example: Success, Failure(e), Success gives Failure(e).
        Single<Result<Boolean>> writeSingle =
                Flowable.fromIterable(scheduleWriteSingles)
                        .flatMapSingle((r) -> {
                            return r.onErrorReturn(s -> new Result.Failure(s));
                        })
                        .toList()
                        .map((writeSchedules) -> {
                            for (Result each : (List<Result>) writeSchedules) {
                                if (each instanceof Result.Failure) {
                                    Result.Failure failure = (Result.Failure) each;
                                    return new Result.Failure(failure.getError());
                                }
                            }
                            return new Result.Success<>(true);
                        });

        // The progress dialog opens when the chain is subscribed, before any prompt answer.
        confirmationSingle
                .doOnSubscribe((it) -> onSaveStarted(progressDialog, it))
                .flatMap((confirmAction) -> {
                    // Only POSITIVE runs the permission updates, one after another through
                    // Single.concat; any other answer skips them, but the credential and schedule
                    // writes below still run.
                    if (confirmAction == DialogAction.POSITIVE) {
                        return Single.concat(lockPermsUpdates).ignoreElements().toSingleDefault(true);
                    } else {
                        return Single.just(true);
                    }
                })
                .flatMap((it) ->
                        Single.concat(writeCredentialsSingle, writeSingle)
                                .toList().flatMap(((results) -> {
                                    for (Result<Boolean> result : results) {
                                        if (result instanceof Result.Failure) {
                                            return Single.error(((Result.Failure) result).getError());
                                        }
                                    }
                            return Single.just(true);
                        }))
                )
                .ignoreElement()
                .andThen(Single.defer(this::syncDatabaseAfterSave))
                .observeOn(MainScheduler.mainThread())
                .as(LifecycleBinder.d(this, Lifecycle.Event.ON_DESTROY))
                .subscribe(
                        (it) -> onSaveFinished(progressDialog, it),
                        (error) -> onSaveFailed(progressDialog, error));
    }

    public final SingleSource<Boolean> syncDatabaseAfterSave () throws Exception {
        return DatabaseSyncService.syncHouseData(this, house.getHouseID());
    }

    /**
     * runIfActive wraps showing the dialog, which here happens when the chain is subscribed.
     */
    public final void onSaveStarted(MaterialDialog dialog, Disposable disposable) throws Exception {
        AugustUtils.runIfActive(this, dialog::show);
    }

    public final void onSaveFinished(MaterialDialog dialog, Boolean saved) throws Exception {
        LOG.b("Successfully updated managed user permissions");

        Snackbar.make(coordinatorLayout)
                .setTextRes(R.string.access_saved)
                .show();

        dialog.dismiss();
        finish();
    }

    /**
     * Keeps the screen open, and re-assigns the save listener so the action bar button starts
     * another save; EntryCodeSyncException failures also get their own dialog.
     */
    public final void onSaveFailed(MaterialDialog dialog, Throwable t) throws Exception {
        LOG.f("Something went wrong updating permissions for managed user");
        LOG.a("Error updating permissions", t);

        actionBarButton.setOnClickListener(getSaveClickListener());
        dialog.dismiss();

        Snackbar.make(coordinatorLayout)
                .setText(getString(R.string.error_updating_permissions, user.fullName()))
                .show();
        if (t instanceof EntryCodeSyncException) {
            EntryCodeSyncException.showDialog(this, (EntryCodeSyncException) t);
        }
    }

    public View.OnClickListener saveClickListener;

    /**
     * Maps a screenStack key to a title. The root title depends on the user: credential-only for
     * the house, the current user, or anyone else. "selectContact" is handled though no screen
     * here pushes it, and unknown keys get the add-a-guest title.
     */
    public final String getTitleForScreen(String screen) {
        switch (screen) {
            case SCREEN_ACCESS_LEVEL:
                return getString(R.string.level_of_access);
            case SCREEN_ACCESS_CONTROL:
                if (user.isCredentialOnlyForHouse(house)) {
                    return getString(R.string.manage_pin_code_activity_title);
                } else if (user.isCurrentUser()) {
                    return getString(R.string.manage_user_self_activity_label);
                }  else {
                    return getString(R.string.manage_user_access_activity_label);
                }
            case SCREEN_ACCESS_SCHEDULE:
                return getString(R.string.access_schedule);
            case SCREEN_ENTRY_CODE:
                return getString(R.string.create_pin_code);
            case SCREEN_ALARM_AREAS_ACCESS:
                return getString(R.string.alarm_area);
            case "selectContact":
                return getString(R.string.select_user);
            default:
                return getString(R.string.add_a_guest);
        }
    }

    /**
     * Sub-screens show the check icon used by showFragment, the root shows the save icon, and
     * unknown keys get null, which leaves the button without an image.
     */
    public final Drawable getDrawableForScreen(String screen) {
        switch (screen) {
            case SCREEN_ACCESS_LEVEL:
            case SCREEN_ACCESS_SCHEDULE:
            case SCREEN_ENTRY_CODE:
            case SCREEN_ALARM_AREAS_ACCESS:
                return getResources().getDrawable(R.drawable.icon_blue_check);

            case SCREEN_ACCESS_CONTROL:
                return getResources().getDrawable(R.drawable.ic_save_blue);

            default:
                return null;
        }
    }

    /**
     * Only the root screen gets a listener back; for any other key onBackPressed sets the listener
     * to null.
     */
    public final View.OnClickListener getClickListenerForScreen(String currentScreen) {
        if (SCREEN_ACCESS_CONTROL.equals(currentScreen)) {
            return getSaveClickListener();
        } else {
            return null;
        }
    }

    /**
     * Wraps the scheduled load intent in a ScheduleCoreExecutor and has a
     * ScheduleCredentialUploader for this lock run it, returning that Single for onSaveClicked to
     * collect.
     */
    public final Single<Result<Boolean>>  executeScheduleUpdate(Lock lock, ExecutorType.ExecutorLoadIntent.Scheduled updateExecutor) {
        ScheduleCoreExecutor executor = new ScheduleCoreExecutor(updateExecutor);
        ScheduleCredentialUploader writer = new ScheduleCredentialUploader(lock);
        Single<Result<Boolean>> writeSingle = writer.executeCurrentRx(executor);
        return writeSingle;
    }
}
