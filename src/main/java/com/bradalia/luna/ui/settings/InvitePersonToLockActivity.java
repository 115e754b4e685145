/*
 * Runs the flow for inviting a person to the current user's devices in one house: choosing a
 * contact, then a phone number, then an access level, schedule or alarm areas for each device, and
 * then sending the invites. onCreate resolves the house, shows the contact picker and zips the
 * house's owned locks, doorbells, alarm hubs and the first selected user into the device list.
 * loadAccessLevels then seeds a starting access level, rule and security area for each device, and
 * onUserLoaded shows the access control screen, whose streams replace those maps. The top-bar
 * action button calls submitInvitation (view model path) or sendInvites (direct API path),
 * depending on a feature version read at click time. screenStack keeps the top bar's title, icon
 * and listener in step with the fragment back stack.
 */
package com.bradalia.luna.ui.settings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bradalia.luna.R;
import com.bradalia.luna.alarms.model.AlarmHub;
import com.bradalia.luna.alarms.data.dto.CredentialsResponse;
import com.bradalia.luna.alarms.model.SecurityArea;
import com.bradalia.luna.database.DatabaseSyncService;
import com.bradalia.luna.framework.BaseActivity;
import com.bradalia.luna.model.AugDevice;
import com.bradalia.luna.model.House;
import com.bradalia.luna.model.Lock;
import com.bradalia.luna.model.User;
import com.bradalia.luna.model.doorbell.Doorbell;
import com.bradalia.luna.model.intermediary.AppFeaturesModel;
import com.bradalia.luna.model.schedule.Rule;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.ui.main.keychain.KeychainActivity;
import com.bradalia.luna.ui.setup.LockSetupFlow;
import com.bradalia.luna.ui.settings.accessManagement.invitations.InvitationsViewModel;
import com.bradalia.luna.ui.settings.accessManagement.invitations.InvitationsViewModelFactory;
import com.bradalia.luna.ui.settings.enrollment.view.ModuleEnrollmentActivity;
import com.bradalia.luna.ui.settings.enrollment.view.ModuleEnrollmentActivity.Companion.Source;
import com.bradalia.luna.utils.viewmodel.OperationResult;
import com.bradalia.luna.viewmodel.ManageEntryCodeViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.Stack;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import unnamed.AccessLevel2;
import unnamed.AlarmRepositoryImpl;
import unnamed.AppComponent;
import unnamed.AugustUtils;
import unnamed.CombinedLockData;
import unnamed.DoorbellRepository;
import unnamed.LifecycleBinder;
import unnamed.LockUserRole;
import unnamed.LunaEvent;
import unnamed.Snackbar;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import unnamed.Logger4;
import unnamed.LoggerProvider;

/**
 * Activity allowing the gathering of name, phone number, and permission data for sharing a lock.
 */
public class InvitePersonToLockActivity extends BaseActivity {
    private static final Logger4 LOG = LoggerProvider.k(InvitePersonToLockActivity.class);

    /**
     * Used both as the intent extra that carries the house ID and as the key the ID is saved under
     * in the instance state bundle.
     */
    public static final String KEY_HOUSE_ID = "com.bradalia.house_extras_key";

    @BindView(R.id.invite_layout)
    CoordinatorLayout coordinatorLayout;
    @BindView(R.id.invite_top_panel_back_button)
    ImageButton backButton;
    @BindView(R.id.invite_top_panel_action_button)
    ImageButton actionBarButton;
    @BindView(R.id.invite_top_panel_title)
    TextView actionBarTitle;

    /**
     * Names of the steps shown, pushed as each screen appears and popped on back; the strings must
     * match the cases in getStepTitle, getActionIcon and getActionListener, or those return their
     * defaults.
     */
    Stack<String> screenStack = new Stack<>();
    /**
     * Set only in combineLoadedData when the zip in onCreate emits; loadAccessLevels,
     * onUserLoaded, sendInvites and submitInvitation all index it and expect it to be set.
     */
    private List<AugDevice> devices;
    /**
     * Seeded per device by loadAccessLevels, then replaced as a whole by setAccessLevels when the
     * access control fragment emits a map.
     */
    private Map<AugDevice, AccessLevelFragment.AccessLevel> accessLevels = new HashMap<>();
    private Map<AugDevice, Rule> rules = new HashMap<>(); // Map of access rules for devices that are locks
    private Map<AugDevice, SecurityArea> securityAreas = new HashMap<>(); // Map of access security areas for devices that are alarm hubs
    Map<String, Doorbell> doorbells;

    private User invitee; // User who is being invited to an access device
    private House house; // House authenticated user is in
    @Inject public DoorbellRepository lockRepository;
    @Inject public AlarmRepositoryImpl credentialsRepository;
    @Nullable private MaterialDialog progressDialog;
    private InvitationsViewModel invitationsViewModel;
    private ManageEntryCodeViewModel entryCodeViewModel;
    /**
     * Holds the Wi-Fi setup subscription from startActivePinCodeFlow so that onDestroy disposes it
     * with the activity.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Re-subscription to the selected user made in loadAccessLevels; the previous one is disposed
     * before a new one is stored, so at most one is live.
     */
    @Nullable private Disposable selectedUserDisposable;
    /**
     * Built lazily by getActionClickListener and reused, so every re-enable restores the same
     * listener instance.
     */
    private View.OnClickListener actionClickListener;

    //region Overridden App Lifecycle Methods

    @Override
    public void onBackPressed() {
        // The first entry, "selectContact", is never popped; after a pop the top bar is set up for
        // the step now on top, and for steps other than "accessControl" getActionListener returns
        // null, which leaves the button with no click action.
        if (screenStack.size() > 1) {
            screenStack.pop();
            String nextScreen = screenStack.peek();
            if (nextScreen != null) {
                actionBarTitle.setText(getStepTitle(nextScreen));
                actionBarButton.setImageDrawable(getActionIcon(nextScreen));
                actionBarButton.setOnClickListener(getActionListener(nextScreen));
            }
        }
        // Always runs, so the fragment back stack is popped as well; at the root step the contact
        // fragment was added without a back stack entry, so back leaves the activity.
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_permission_and_name_activity);

        // Injection must come before the zip below, which uses lockRepository and
        // credentialsRepository.
        AppComponent.get().inject(this);
        ButterKnife.bind(this);

        applyStatusBarTint(coordinatorLayout, true);

        // The intent extra wins over saved state; when neither has the key, getHouse is called
        // with a null ID.
        String houseId = null;
        if (getIntent().hasExtra(KEY_HOUSE_ID)) {
            houseId = getIntent().getStringExtra(KEY_HOUSE_ID);
        } else if (savedInstanceState != null) {
            // If we've recreated this activity from memory and need the house again
            houseId = savedInstanceState.getString(KEY_HOUSE_ID);
        }
        // Fetch the house from the house ID:
        house = User.currentUser().getHouse(houseId);
        if (house == null) {
            LOG.f("No House Found for ID: .");
        } else {
            LOG.b("User started invite flow for house ");
        }

        // Nothing in the flow works without a house, so the user is sent to KeychainActivity with
        // FLAG_ACTIVITY_CLEAR_TOP, this activity finishes, and the return skips all setup below.
        if (house == null) {
            LOG.f("Need a house to continue. Fatal Error");
            Intent intent = new Intent(this, KeychainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return;
        }

        // The entry code view model asks for a Wi-Fi module setup through its lock action data and
        // for schedule enrollment through its lock event data.
        entryCodeViewModel = new ViewModelProvider(this).get(ManageEntryCodeViewModel.class);
        entryCodeViewModel.setHouse(house);
        entryCodeViewModel.getLockActionLiveData().observe(this, this::onModuleNeeded);
        entryCodeViewModel.getLockEventLiveData().observe(this, this::onScheduleNeeded);

        backButton.setOnClickListener(this::onBackButtonClicked);

        // Show the fragment for selecting a contact
        final SelectContactFragment selectContactFragment = SelectContactFragment.newInstance();
        // The contact picker is added without addToBackStack, making it the base screen, which
        // matches "selectContact" being the bottom entry of screenStack.
        final FragmentTransaction selectContactTransaction = getSupportFragmentManager().beginTransaction();
        selectContactTransaction.add(R.id.invite_container, selectContactFragment);
        selectContactTransaction.commit();
        screenStack.push("selectContact");
        // Each fragment the picker emits becomes the mobile number step. The zip below waits for
        // all four sources, and because the three house loads emit once, it emits at most once;
        // doOnNext runs loadAccessLevels before observeOn, so that seeding runs on the emitting
        // thread, and only then does onUserLoaded run on the main thread.
        selectContactFragment.observeFragments()
                .as(LifecycleBinder.bind(this))
                .subscribe(this::showMobileNumberStep, Throwable::printStackTrace);

        // Wait for the locks, doorbells, alarms and selected user to resolve:
        Flowable.zip(house.refreshLockInfo()
                        .flattenAsFlowable(filteredLocks -> filteredLocks)
                        .filter(lock -> User.currentUser().isOwnerForLock(lock))
                        .toList()
                        .toFlowable(),
                lockRepository.getHouseDoorbells(house)
                        .toFlowable(),
                credentialsRepository.getAlarmsForHouse(house)
                        .toFlowable(),
                selectContactFragment.observeSelectedUser(),
                this::combineLoadedData)
                .doOnNext((Consumer<User>) user -> loadAccessLevels(selectContactFragment, this::onUserLoaded, user))
                .observeOn(AndroidSchedulers.mainThread())
                .as(LifecycleBinder
                        .bindUntil(this,
                                Lifecycle.Event.ON_DESTROY))
                .subscribe((Consumer<User>) this::onUserLoaded,
                        (Consumer<Throwable>) error -> LOG.a("Error loading the user and locks for invite flow", error));


        // Results of submitInvitation's doInvite come back through this LiveData into
        // onInviteResult.
        invitationsViewModel = new ViewModelProvider(this, new InvitationsViewModelFactory(getApplication())).get(InvitationsViewModel.class);
        invitationsViewModel.getInvitationsResult().observe(this, this::onInviteResult);
    }

    @Override
    public void onDestroy() {
        // The progress dialog is dismissed and all subscriptions are released before the activity
        // is torn down.
        dismissProgressDialog();
        disposables.dispose();
        if (selectedUserDisposable != null) {
            selectedUserDisposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (accessLevels == null) {
            accessLevels = new HashMap<>();
        }
        // Saving the house ID lets onCreate resolve the house again when the activity is recreated
        // without the intent extra.
        outState.putString(KEY_HOUSE_ID, house.getHouseID()); // Make sure we always remember what house this was for
        super.onSaveInstanceState(outState);
    }

    //endregion

    /**
     * Sends invitations for every device according to the selected access levels and rules.
     */
    private void sendInvites() {
        // Disable the button that brought us here, we don't want the user to click again until
        // the process is complete
        actionBarButton.setOnClickListener(null);

        // One Single per API call is collected here and all of them are run together below.
        final List<Single<?>> requests = new ArrayList<>();
        for (int i = 0, size = devices.size(); i < size; i++) {
            final AugDevice device = devices.get(i);

            // Each lock is checked for a self-invite and for an existing invite; either case stops
            // the whole send with a dialog whose OK finishes the activity, and the action listener
            // stays cleared.
            if (device.isLock()) {
                final Lock augLock = device.getAsLock();
                final Rule rule = rules.get(device);
                LOG.b("User wants to send an invite to the selected lock with a new permission level");

                // Only phone numbers are compared, with Objects.equals, so two null numbers also
                // count as the same person.
                if (Objects.equals(User.currentUser().getPhoneNumber(), invitee.getPhoneNumber())) {
                    // The user is sending an invite to themselves, they are told that they
                    // cannot do this
                    showPermissionDialog();
                    return;
                }

                // Check if the user is already invited to the lock
                if (isAlreadyInvited(augLock.getAllUsers(), invitee)) {
                    showAlreadyInvitedDialog();
                    return;
                }

                // Track the invite to the user
                LunaEvent event = new LunaEvent("invite").setMethod("Invite Flow")
                        .put("Access Level", accessLevels.get(device)
                                .toString());

                // Track if the rule is always or a schedule along with the rule details
                String accessType = "always";
                // The "Access Type" field is the lower-cased rule type, or "always" when the
                // device has no rule; the "Rule" field is the rule's toString or "always".
                if (rule != null) {
                    accessType = rule.getType()
                            .toString()
                            .toLowerCase();
                }
                event = event.put("Access Type", accessType);
                String ruleType = "always";
                if (rule != null) {
                    ruleType = rule.toString();
                }
                event.put("Rule", ruleType)
                        .send();

                // NONE skips the lock. With no rule, OWNER maps to the owner level and every other
                // level (GUEST, PIN_ONLY, RFID_ONLY, FINGERPRINT_ONLY) maps to the guest level;
                // with a rule, createRule is used and the level is only checked against NONE.
                AccessLevelFragment.AccessLevel accessLevel = accessLevels.get(device);

                // Add the user to the lock with the selected permission
                if (accessLevel != AccessLevelFragment.AccessLevel.NONE) {
                    if (rule == null) {
                        // Add the access level to the lock
                        String level;
                        if (accessLevel == AccessLevelFragment.AccessLevel.OWNER) {
                            level = AccessLevel2.OWNER.getLevel();
                        } else {
                            level = AccessLevel2.GUEST.getLevel();
                        }
                        requests.add(AugustAPIClient.addUserToLock(invitee, augLock, level)
                                .doOnSuccess(this::onLocksUpdated));
                    } else {
                        // Create the rule
                        requests.add(AugustAPIClient.createRule(invitee, augLock, rule)
                                .map(this::onRuleUpdated));
                    }
                } else {
                    LOG.y("User is not giving invitee access to lock {}",
                            AugustUtils.asIdentity(augLock.getID()));
                }
            } else {
                // Devices that are not locks add a request only when set to OWNER; any other level
                // leaves them out.
                if (accessLevels.get(device) == AccessLevelFragment.AccessLevel.OWNER) {
                    requests.add(AugustAPIClient.addUserToDoorbell(device.getAsDoorbell(), invitee));
                }
            }
        }

        // Run all the invite requests, then sync the house data
        if (requests.isEmpty()) {
            // With no requests there is nothing to send, for example when every lock is NONE and
            // no other device is OWNER; the dialog's OK restores the action listener cleared
            // above.
            showPhoneRequiredDialog();
            return;
        }

        showProgressDialog();

        // merge subscribes to every request, and ignoreElements completes only when all of them
        // succeed, so the first failure goes to onInviteError. defer keeps the house sync from
        // starting until then, and doFinally dismisses the progress dialog on success, error or
        // disposal.
        Single.merge(requests)
                .ignoreElements()
                .andThen(Single.defer(this::syncDatabase))
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(this::dismissProgressDialog)
                .as(LifecycleBinder.bind(this))
                .subscribe(this::onInviteSent, this::onInviteError);
    }

    /**
     * Wrapped for Single.defer so the sync request is built only after every invite request has
     * completed.
     */
    private SingleSource<Boolean> syncDatabase() throws Exception {
        return DatabaseSyncService.syncHouseData(this, house.getHouseID());
    }

    /**
     * The Boolean from the house sync is not checked; reaching here means all requests and the
     * sync succeeded.
     */
    private void onInviteSent(Boolean result) throws Exception {
        finishWithSuccess();
        LOG.b("Successfully added invitee to locks! Congratulations.");
    }

    /**
     * sendInvites cleared the action listener when it started, so it is restored here to let the
     * user try again.
     */
    private void onInviteError(Throwable throwable) throws Exception {
        LOG.a("Error sending invite: " + throwable.getLocalizedMessage(), throwable);
        dismissProgressDialog();
        actionBarButton.setOnClickListener(getActionClickListener());
        showErrorSnackbar();
    }

    /**
     * Builds one Invitation per device, with a missing or null access level sent as
     * LockUserRole.NONE and the device's rule and security area passed as found, which may be
     * null.
     */
    private void submitInvitation() {
        final InvitationsViewModel.InvitationsCommand.Builder builder = new InvitationsViewModel.InvitationsCommand.Builder(
                invitee.fullName());

        for (AugDevice device : devices) {
            LockUserRole role = toPermissionLevel(accessLevels.get(device));
            if (role == null) {
                role = LockUserRole.NONE;
            }
            builder.addInvitation(
                    new InvitationsViewModel.Invitation(
                            device,
                            role,
                            rules.get(device),
                            securityAreas.get(device)));
        }

        // Nothing is sent unless the invitee has some best identifier; without one, only an error
        // snackbar is shown.
        if (invitee.getBestIdentifier() != null) {
            // Send the invite; progress and result come back through the view model's result
            invitationsViewModel.doInvite(house.getHouseID(), invitee, builder.build());
        } else {
            LOG.D("User has no id");
            showErrorSnackbar();
        }
    }

    /**
     * A match on phone number alone counts as already invited; a null number matches a friend
     * whose number is also null.
     */
    private boolean isAlreadyInvited(Set<User> allFriends, User user) {
        for (User friend : allFriends) {
            if (Objects.equals(friend.getPhoneNumber(), user.getPhoneNumber())) {
                return true;
            }
        }
        return false;
    }

    /**
     * A null level maps to null, which submitInvitation turns into NONE; PIN_ONLY maps to
     * KEYPAD_ONLY, and any unlisted level throws IllegalArgumentException.
     */
    @Nullable
    private LockUserRole toPermissionLevel(AccessLevelFragment.AccessLevel accessLevel) {
        if (accessLevel == null) {
            return null;
        }
        switch (accessLevel) {
            case NONE:
                return LockUserRole.NONE;
            case OWNER:
                return LockUserRole.OWNER;
            case GUEST:
                return LockUserRole.GUEST;
            case PIN_ONLY:
                return LockUserRole.KEYPAD_ONLY;
            case RFID_ONLY:
                return LockUserRole.RFID_ONLY;
            case FINGERPRINT_ONLY:
                return LockUserRole.FINGERPRINT_ONLY;
            default:
                throw new IllegalArgumentException(String.format("Access Level %s is not known", accessLevel));
        }
    }

    /**
     * Clearing the field lets showProgressDialog build a fresh dialog later and makes repeated
     * calls do nothing.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * The success snackbar is shown first and finish is posted 500 ms later on the main thread, so
     * the message appears before the activity closes.
     */
    private void finishWithSuccess() {
        dismissProgressDialog();
        Snackbar.make(coordinatorLayout).setTextRes(R.string.invite_success).show();
        AndroidSchedulers.mainThread()
                .scheduleDirect(this::finish, 500, TimeUnit.MILLISECONDS);
    }

    //region Set Methods

    private void onLocksUpdated(Boolean success) throws Exception {
        // Runs after each successful addUserToLock; the invitee's identity info is updated from a
        // new User built with "invited".
        invitee.updateIdentityInfo(new User("invited"));
    }

    /**
     * Same update as onLocksUpdated after a rule is created; the rule is returned unchanged so the
     * mapped Single keeps its value.
     */
    private Rule onRuleUpdated(Rule rule) throws Exception {
        invitee.updateIdentityInfo(new User("invited"));
        return rule;
    }

    private void setAccessLevels(Map<AugDevice, AccessLevelFragment.AccessLevel> map) throws Exception {
        // Replaces the map seeded by loadAccessLevels instead of merging into it; sendInvites and
        // submitInvitation read whatever map is current.
        accessLevels = map;
        LOG.y("User wants to invite an invitee as a {}", accessLevels);
    }

    private void setRules(Map<AugDevice, Rule> rules) throws Exception {
        this.rules = rules;
        LOG.y("User wants to set rule {} on invitee", rules);
    }

    private void setSecurityAreas(Map<AugDevice, SecurityArea> securityAreas) throws Exception {
        this.securityAreas = securityAreas;
        LOG.y("User updated security area {} on invitee", securityAreas);
    }

    //endregion

    //region Showing Activities

    private void startActivePinCodeFlow(Lock lock) {
        // Steps back one screen first, then starts the lock's integrated Wi-Fi setup; the result
        // is only logged, and the subscription goes into disposables so it ends with the activity.
        onBackPressed();

        Disposable pinSetupFlow = new LockSetupFlow(this,
                lock.getID(),
                lock.getModuleSerialNumber(),
                lock.getSerial(),
                lock.hasBridge()).startIntegratedWifiSetup()
                .flatMapCompletable(o -> Completable.complete())
                .subscribe(() -> LOG.C("connect wifi successful"),
                        throwable -> LOG.f("connect wifi fail " + throwable));

        disposables.add(pinSetupFlow);
    }

    private void startAccessScheduleEnrollment(Lock lock) {
        // Opens module enrollment for the lock with the access schedule source, then finishes this
        // activity so the flow does not return here.
        startActivity(ModuleEnrollmentActivity.createIntent(
                this,
                Source.ACCESS_SCHEDULE,
                lock.getID()));
        finish();
    }

    //endregion

    //region Show Dialogs

    private void showPhoneRequiredDialog() {
        // Tell the user a phone number is required and re-enable the action button
        new MaterialDialog.Builder(this).title(R.string.phone_required)
                .content(R.string.phone_locked_down_get_string_alert)
                .positiveText(R.string.ok)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        actionBarButton.setOnClickListener(getActionClickListener());
                    }
                })
                .build()
                .show();
    }


    /**
     * Only one progress dialog exists at a time; it is indeterminate and not cancelable, so the
     * user cannot dismiss it while requests run.
     */
    private void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new MaterialDialog.Builder(this).content(R.string.inviting_message)
                    .progress(true, 100)
                    .cancelable(false)
                    .build();
            progressDialog.show();
        }
    }

    private void showErrorSnackbar() {
        Snackbar.make(coordinatorLayout).setTextRes(R.string.invite_error).show();
    }

    private void showNoDevicesAndExit() {
        // The activity finishes right after the snackbar is shown, leaving the flow.
        Snackbar.make(coordinatorLayout)
                .setText("No devices available. Please select a different house")
                .setDuration(0)
                .show();
        finish();
    }

    /**
     * The OK button of both blocking dialogs cancels the dialog and finishes the activity, ending
     * the flow.
     */
    private void showPermissionDialog() {
        final Resources res = getResources();
        new AlertDialog.Builder(this).setTitle(res.getString(R.string.cannot_invite_self))
                .setMessage(res.getString(R.string.cannot_invite_self_content))
                .setNeutralButton(R.string.ok,
                        (dialogInterface,
                                option) -> onPermissionDialogDismissed(dialogInterface,
                                option))
                .show();
    }

    private void showAlreadyInvitedDialog() {
        final Resources res = getResources();
        new AlertDialog.Builder(this).setTitle(res.getString(R.string.cannot_invite))
                .setMessage(res.getString(R.string.cannot_invite_content))
                .setNeutralButton(R.string.ok,
                        (dialogInterface,
                                option) -> onAlreadyInvitedDismissed(dialogInterface,
                                option))
                .show();
    }

    //endregion

    //region Screen Navigation
    private Drawable getActionIcon(String step) {
        // Steps with no icon here, such as "selectContact" and "mobileNumber", return null, which
        // clears the button's image.
        switch (step) {
            case "accessLevel":
            case "accessSchedule":
            case "alarmAreasAccess":
                return getResources().getDrawable(R.drawable.backward_arrow);
            case "accessControl":
                return getResources().getDrawable(R.drawable.add_user_blue);
        }
        return null;
    }

    private View.OnClickListener getActionListener(String step) {
        // Only the access control screen has an action (sending the invites); every other step
        // returns null, which clears the button's listener.
        switch (step) {
            case "accessControl":
                return getActionClickListener();
        }
        return null;
    }

    private String getStepTitle(String step) {
        switch (step) {
            case "accessLevel":
                return getString(R.string.access_level);
            case "alarmAreasAccess":
                return getString(R.string.alarm_areas_access);
            case "accessControl":
                return getString(R.string.choose_share_whom);
            case "selectContact":
                return getString(R.string.select_invite_title);
            case "accessSchedule":
                return getString(R.string.add_schedule_title);
            case "mobileNumber":
                return getString(R.string.add_number_title);
            // Unknown step names fall back to a fixed capitalized word rather than throwing.
            default:
                return AugustUtils.capitalize("yale");
        }
    }

    //endregion

    //region UI Updates

    private View.OnClickListener getActionClickListener() {
        if (actionClickListener == null) {
            actionClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The feature version is read on each click: version 2 goes through the view
                    // model, and any other value calls the direct API path in sendInvites.
                    if (AppFeaturesModel.legacyGuestManagementVersion() == 2) {
                        submitInvitation();
                    } else {
                        sendInvites();
                    }
                }
            };
        }
        return actionClickListener;
    }

    //endregion
    //region Interface Methods
    private void onAlreadyInvitedDismissed(DialogInterface dialogInterface, int i) {
        // Dismissing the already-invited dialog cancels it and finishes the activity, so the flow
        // cannot continue after that check.
        dialogInterface.cancel();
        finish();
    }

    private void onPermissionDialogDismissed(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
        finish();
    }
    //endregion

    //region Click Listeners
    void onBackButtonClicked(View v) {
        // The top-bar back button acts exactly like the system back button, so screenStack stays
        // in step.
        onBackPressed();
    }

    /**
     * Set as the action button's listener on the alarm area step, where that button shows a back
     * arrow.
     */
    private void onAlarmAreaBackClicked(View view) {
        onBackPressed();
    }

    /**
     * Set as the action button's listener on the schedule step, where that button shows a back
     * arrow.
     */
    private void onScheduleBackClicked(View view) {
        onBackPressed();
    }

    private void onInviteResult(OperationResult result) {
        // Handles the invitation results posted by the view model
        if (result instanceof OperationResult.Progress) {
            showProgressDialog();
            actionBarButton.setOnClickListener(null);
        } else if (result instanceof OperationResult.Failure) {
            dismissProgressDialog();
            // Codes 1, 2 and 3 open the phone-required, already-invited and cannot-invite-self
            // dialogs; -1, 4, 5 and any unlisted code, e.g. 7, show the error snackbar, and
            // unlisted codes are also logged.
            int error = ((OperationResult.Failure) result).getErrorCode();
            switch (error) {
                case -1:
                    showErrorSnackbar();
                    break;
                case 1:
                    showPhoneRequiredDialog();
                    break;
                case 2:
                    showAlreadyInvitedDialog();
                    break;
                case 3:
                    // Can't invite yourself.
                    showPermissionDialog();
                    break;
                case 4:
                case 5:
                    showErrorSnackbar();
                    break;
                default:
                    String warningMessage = String.format(Locale.US,
                            "Error Code (%d) no handled",
                            error);
                    LOG.f(warningMessage);
                    showErrorSnackbar();
                    break;
            }
            // For all Failure types, re-enable the button
            actionBarButton.setOnClickListener(getActionClickListener());
        } else if (result instanceof OperationResult.Success) {
            dismissProgressDialog();
            finishWithSuccess();
        } else {
            // Any OperationResult subtype other than Progress, Failure and Success throws
            // IllegalStateException.
            throw new IllegalStateException(String.format("Unknown result '%s'", result));
        }
    }

    private void onUserLoaded(User user) throws Exception {
        // Each call replaces the container with a new access control fragment and pushes another
        // "accessControl" entry, including calls made through selectedUserDisposable for later
        // selections.
        invitee = user;
        // Show the access control screen when there are devices to share
        if (devices.size() > 0) {
            final AccessControlFragment contactsFragment = AccessControlFragment.newInstanceWithMode(
                    invitee,
                    house.getHouseID(),
                    true);
            final FragmentTransaction backTransaction = getSupportFragmentManager().beginTransaction();
            backTransaction.replace(R.id.invite_container, contactsFragment);
            backTransaction.addToBackStack(null);
            backTransaction.commit();
            screenStack.push("accessControl");

            actionBarTitle.setText(getStepTitle("accessControl"));
            Drawable drawable = getResources().getDrawable(R.drawable.add_user_blue);
            actionBarButton.setImageDrawable(drawable);
            actionBarButton.setOnClickListener(getActionClickListener());

            // Show the next step when the access control fragment emits one
            contactsFragment.observeFragments()
                    .as(LifecycleBinder.bindUntil(this, Lifecycle.Event.ON_DESTROY))
                    .subscribe(this::showStepFragment, Throwable::printStackTrace);

            // Wait for the user to pass back the permissions
            contactsFragment.observeAccessLevels()
                    .as(LifecycleBinder.bind(this))
                    .subscribe(this::setAccessLevels, AugustAPIClient.errorLogger);
            contactsFragment.observeRules()
                    .as(LifecycleBinder.bind(this))
                    .subscribe(this::setRules, AugustAPIClient.errorLogger);
            contactsFragment.observeSecurityAreas()
                    .as(LifecycleBinder.bind(this))
                    .subscribe(this::setSecurityAreas, AugustAPIClient.errorLogger);
        } else {
            // No visible devices means there is nothing to share, so the activity shows a message
            // and exits on the UI thread.
            runOnUiThread(this::showNoDevicesAndExit);
        }
    }

    private void loadAccessLevels(SelectContactFragment fragment,
            Consumer<User> userConsumer,
            User u) throws Exception {
        // Resets all three maps and seeds a value per device from the invitee field, which
        // combineLoadedData set just before; sendInvites and submitInvitation read these maps
        // unless the fragment replaces them.
        rules = new HashMap<>(devices.size());
        accessLevels = new HashMap<>(devices.size());
        securityAreas = new HashMap<>();
        for (int i = 0, size = devices.size(); i < size; i++) {
            final AugDevice device = devices.get(i);
            if (device.isAlarmHub()) {
                // For alarm hubs, an invitee with an ID and stored credentials starts as GUEST,
                // one with an ID but none starts as NONE, and one without an ID starts as GUEST.
                if (invitee.getUserID() != null) {
                    // The credentials are read from the database synchronously here, on the thread
                    // the zip emitted on.
                    CredentialsResponse response = credentialsRepository.getAlarmUserCredentialsFromDb(
                            device.getAsAlarmHub().getAlarmId(),
                            invitee.getUserID());
                    if (response != null) {
                        // Stored credentials keep the invitee's access as GUEST, as the access
                        // screen shows it.
                        accessLevels.put(device, AccessLevelFragment.AccessLevel.GUEST);
                        if (response.getAreaArm().isEmpty()) {
                            securityAreas.put(device, null);
                        } else {
                            securityAreas.put(device, null);
                        }
                    } else {
                        accessLevels.put(device, AccessLevelFragment.AccessLevel.NONE);
                        rules.put(device, null);
                    }
                } else {
                    accessLevels.put(device, AccessLevelFragment.AccessLevel.GUEST);
                    rules.put(device, null);
                    securityAreas.put(device, null);
                }
            } else if (device.isLock()) {
                final Lock lock = device.getAsLock();
                // Locks start at OWNER, GUEST or PIN_ONLY from the invitee's existing role,
                // checked in that order, and at GUEST when the invitee has none.
                if (invitee.isOwnerForLock(lock)) {
                    accessLevels.put(device, AccessLevelFragment.AccessLevel.OWNER);
                } else if (invitee.isGuestForLock(lock)) {
                    accessLevels.put(device, AccessLevelFragment.AccessLevel.GUEST);
                } else if (invitee.isPinOnlyForLock(lock)) {
                    accessLevels.put(device, AccessLevelFragment.AccessLevel.PIN_ONLY);
                } else {
                    accessLevels.put(device, AccessLevelFragment.AccessLevel.GUEST);
                }
                // Only the first existing rule is kept; for example, with two rules for the
                // invitee the second is ignored, and with none the rule is null.
                List<Rule> lockRules = lock.getRulesForUser(invitee);
                Rule rule = null;
                if (!lockRules.isEmpty()) {
                    rule = lockRules.get(0);
                }
                rules.put(device, rule);
            } else {
                final Doorbell doorbell = device.getAsDoorbell();
                // Any other device is treated as a doorbell: OWNER if the invitee already owns it
                // or was invited, otherwise NONE.
                if (doorbell.isOwnerOrInvited(invitee)) {
                    accessLevels.put(device, AccessLevelFragment.AccessLevel.OWNER);
                } else {
                    accessLevels.put(device, AccessLevelFragment.AccessLevel.NONE);
                }
            }
        }
        if (selectedUserDisposable != null) {
            selectedUserDisposable.dispose();
        }
        // Later users picked in the contact fragment go straight to the consumer (onUserLoaded) on
        // the main thread, without reloading devices or reseeding the maps.
        selectedUserDisposable = fragment.observeSelectedUser()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(userConsumer, Throwable::printStackTrace);
    }

    /**
     * The mobile number fragment replaces the contact picker and is added to the back stack so
     * back returns to the picker.
     */
    private void showMobileNumberStep(Fragment fragment) throws Exception {
        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.invite_container, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
        screenStack.push("mobileNumber");
        // The button in the top bar should have no action on the number choosing screen
        actionBarButton.setOnClickListener(null);
        actionBarButton.setImageDrawable(null);
        actionBarTitle.setText(getStepTitle("mobileNumber"));
    }

    private User combineLoadedData(List<Lock> locks,
                                      List<Doorbell> doorbells,
                                      List<AlarmHub> devices,
                                      User user) throws Exception {
        // Combiner for the zip in onCreate: the lock, doorbell and alarm lists are merged into one
        // visible device list plus a doorbell-by-ID map, and the user is returned so the stream
        // continues with it.
        final CombinedLockData combinedData = AugustUtils.buildDeviceList(locks,
                doorbells,
                devices,
                true);
        this.devices = combinedData.getVisibleDevices();
        this.doorbells = combinedData.getDoorbellsById();
        invitee = user;
        return user;
    }

    /**
     * Each known step fragment sets the title, a back-arrow icon and its own action listener, then
     * pushes its step name; fragments of other types are shown without changing the top bar or
     * screenStack.
     */
    private void showStepFragment(Fragment fragment) throws Exception {
        // Handle the screen change:
        if (fragment instanceof AccessLevelFragment) {
            actionBarTitle.setText(getString(R.string.access_level));
            AccessLevelFragment accessLevelFragment = (AccessLevelFragment) fragment;
            // The access level fragment builds the action button's listener itself, given
            // onBackPressed as its callback.
            actionBarButton.setOnClickListener(accessLevelFragment.createClickListener(this::onBackPressed));
            actionBarButton.setImageDrawable(getResources().getDrawable(R.drawable.backward_arrow));
            screenStack.push("accessLevel");
        } else if (fragment instanceof ChooseUserAlarmSecurityAreaFragment) {
            actionBarTitle.setText(getString(R.string.alarm_areas_access));
            actionBarButton.setOnClickListener(this::onAlarmAreaBackClicked);
            actionBarButton.setImageDrawable(getResources().getDrawable(R.drawable.backward_arrow));
            screenStack.push("alarmAreasAccess");
        } else if (fragment instanceof AccessScheduleFragment) {
            actionBarTitle.setText(getString(R.string.add_schedule_title));
            actionBarButton.setOnClickListener(this::onScheduleBackClicked);
            actionBarButton.setImageDrawable(getResources().getDrawable(R.drawable.backward_arrow));
            screenStack.push("accessSchedule");
        }
        // Show the new step
        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.invite_container, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Called when the entry code view model asks for a module setup on a lock.
     */
    private void onModuleNeeded(final Lock lock) {
        startActivePinCodeFlow(lock);
    }

    /**
     * Called when the entry code view model asks for schedule enrollment on a lock; this ends the
     * invite flow.
     */
    private void onScheduleNeeded(final Lock lock) {
        startAccessScheduleEnrollment(lock);
    }
}
