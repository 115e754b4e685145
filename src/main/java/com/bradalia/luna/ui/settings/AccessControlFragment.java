/*
 * Shows one user's access to every device in a house and lets it be edited: lock access levels and
 * schedules, PIN, RFID, fingerprint and face credentials, doorbell access, and alarm hub levels,
 * schedules and security areas. Arguments from newInstanceWithMode are read in onCreate. Once the
 * view exists, the house LiveData drives onHouseResource, which refreshes the user's rules, builds
 * the device lists, fills the access and rule maps, and builds the RecyclerView adapter. The view
 * holders share the maps accessLevels, editedRules, savedRules, securityAreas and
 * entryCodesByLock. They change those maps and republish them through the PublishProcessors behind
 * the observe methods. Nested screens are not shown here; they are emitted through
 * fragmentSubject, and schedule choices come back through the activity-scoped
 * ManageEntryCodeViewModel.
 */
package com.bradalia.luna.ui.settings;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import biweekly.util.DayOfWeek;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bradalia.luna.R;
import com.bradalia.luna.alarms.data.dto.AlarmAccessSchedule;
import com.bradalia.luna.alarms.data.dto.CredentialsResponse;
import com.bradalia.luna.alarms.devices.ChooseSecurityAreaViewModel;
import com.bradalia.luna.alarms.devices.ChooseSecurityAreaViewModelFactory;
import com.bradalia.luna.alarms.model.AlarmHub;
import com.bradalia.luna.alarms.model.SecurityArea;
import com.bradalia.luna.commons.libextensions.CheckedLiveResult;
import com.bradalia.luna.database.DatabaseSyncService;
import com.bradalia.luna.databinding.CellAlarmAccessSettingBinding;
import com.bradalia.luna.model.AugDevice;
import com.bradalia.luna.model.House;
import com.bradalia.luna.model.Lock;
import com.bradalia.luna.model.User;
import com.bradalia.luna.model.credential.CreateUnverifiedUsersResponse;
import com.bradalia.luna.model.credential.Credential;
import com.bradalia.luna.model.credential.CredentialType;
import com.bradalia.luna.model.doorbell.Doorbell;
import com.bradalia.luna.model.entrycode.EntryCodeState;
import com.bradalia.luna.model.entrycode.EntryCodeUser;
import com.bradalia.luna.model.entrycode.UnverifiedEntryCodeUser;
import com.bradalia.luna.model.intermediary.AppFeaturesModel;
import com.bradalia.luna.model.livedata.Resource;
import com.bradalia.luna.model.livedata.Status;
import com.bradalia.luna.model.schedule.EntryCodeSchedule;
import com.bradalia.luna.model.schedule.Rule;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.system.credential.entrycode.EntryCodeSyncException;
import com.bradalia.luna.ui.BaseFragment;
import com.bradalia.luna.ui.main.house.HouseViewModel;
import com.bradalia.luna.ui.settings.AccessLevelFragment.AccessLevel;
import com.bradalia.luna.ui.settings.credentials.RegisterCredentialForUserActivity;
import com.bradalia.luna.ui.settings.credentials.UnregisterCredentialActivity;
import com.bradalia.luna.ui.settings.entrycode.ManagePinCodeFragment;
import com.bradalia.luna.utils.Result;
import com.bradalia.luna.viewmodel.ManageEntryCodeViewModel;
import com.bumptech.glide.Glide;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.joda.time.DateTimeZone;

import unnamed.AccessLevel2;
import unnamed.AlarmRepositoryImpl;
import unnamed.AppComponent;
import unnamed.AugustUtils;
import unnamed.CombinedLockData;
import unnamed.ConditionalDividerFactory;
import unnamed.DateFormatter;
import unnamed.DateTimeUtils2;
import unnamed.DeviceCapabilityDao;
import unnamed.EntryCodeSequenceDriverV2;
import unnamed.LegacyDialogBuilder;
import unnamed.LifecycleBinder;
import unnamed.LockRepository;
import unnamed.ManagedLockConnection;
import unnamed.TransportMode;
import unnamed.UiText;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.processors.PublishProcessor;
import io.reactivex.internal.functions.Functions;
import com.bumptech.glide.request.RequestOptions;
import unnamed.qxe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import unnamed.Snackbar;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.google.gson.JsonObject;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.disposables.CompositeDisposable;
import unnamed.Logger4;
import unnamed.LoggerProvider;

/**
 * A fragment for changing the access levels on a set of devices.
 */
public class AccessControlFragment extends BaseFragment {
    /**
     * List of device rows plus an optional remove-user footer; it is given a fresh adapter and
     * layout manager by setupDeviceList each time house data arrives.
     */
    @BindView(R.id.activity_add_guest_list)
    RecyclerView deviceList;

    @BindView(R.id.activity_guest_profile_icon)
    ImageView userIcon;

    @BindView(R.id.activity_guest_profile_name)
    TextView userName;
    @BindView(R.id.activity_guest_profile_phone)
    TextView userPhone;

    /**
     * Filled by AppComponent.get().inject(this) in onCreate, like the other injected fields, so it
     * is null before onCreate runs.
     */
    @Inject
    public DeviceCapabilityDao deviceCapabilityDao;

    /**
     * Used only by the credential-removal callbacks: requestUserAccess is called when the user's
     * last RFID or fingerprint credential on a lock is removed.
     */
    @Inject
    public LockRepository userRemover;

    /**
     * Read for alarm hubs: a non-null credentials row for the hub and user marks the user as GUEST
     * there, and its credential ID is used to look up the stored alarm schedule.
     */
    @Inject
    public AlarmRepositoryImpl credentialRepository;

    /**
     * Carries every fragment this screen wants displayed, including level pickers, schedule
     * editors, PIN screens and the security area chooser. A PublishProcessor delivers only to
     * current subscribers, so a fragment emitted while no one observes observeFragments() is
     * dropped.
     */
    public final @NonNull
    PublishProcessor<Fragment> fragmentSubject = PublishProcessor.create();

    public static final Logger4 LOG = LoggerProvider.k(AccessControlFragment.class);

    /**
     * Read from the arguments in onCreate and handed to HouseViewModel.HouseFactory; it stays null
     * when the arguments lack it.
     */
    public String houseId;
    /**
     * True when the user is being invited. Invite mode limits the device list to owned locks and
     * alarm hubs, defaults lock levels to GUEST and hides credential rows.
     */
    public boolean inviteMode;
    public CoordinatorLayout rootLayout;
    public DeviceListAdapter deviceAdapter;
    /**
     * Built once in the constructor as a reference to onHouseResource, so the same observer
     * instance is passed to the house LiveData every time.
     */
    public final Observer<Resource<House>> houseObserver;
    public HouseViewModel houseViewModel;
    public ManageEntryCodeViewModel entryCodeViewModel;
    public ChooseSecurityAreaViewModel securityAreaViewModel;
    /**
     * Every device returned by AugustUtils.buildDeviceList. It keys the access maps and is used
     * for removal and name changes. visibleDevices, which may be a different list, is what the
     * adapter shows, and adapter positions index into it.
     */
    public List<AugDevice> masterDevices;
    public List<AugDevice> visibleDevices;
    /**
     * Looked up with a lock's ID (getDoorbell(lock.getID()), hasDoorbell(lock.getID())) to find
     * the doorbell paired with that lock's row.
     */
    public Map<String, Doorbell> doorbellsById;
    /**
     * Current access level per device, as edited on screen. It is created only when still null in
     * loadDevices and filled only when empty, so edits survive later house emissions.
     */
    public Map<AugDevice, AccessLevelFragment.AccessLevel> accessLevels;
    public Map<AugDevice, SecurityArea> securityAreas;
    /**
     * Entry codes per lock, holding what Credential.Companion.copyCredential returns. Schedule
     * edits and view model updates are written here, and the map is republished through
     * entryCodeSubject.
     */
    public final @NonNull
    Map<Lock, Credential> entryCodesByLock = new HashMap<>();
    /**
     * Schedule per device as currently edited. populateAccessLevels seeds it with the same value
     * as savedRules. The credential click handlers compare it with savedRules through
     * Rule.rulesEqual, and a difference blocks adding a credential until the schedule is saved.
     */
    public Map<AugDevice, Rule> editedRules;
    /**
     * Schedule per device as loaded from the lock, credential or house data. It is never changed
     * by on-screen edits, so it is the baseline that editedRules is compared against.
     */
    public Map<AugDevice, Rule> savedRules;
    public User user;
    public House house;
    /**
     * Emits the whole accessLevels map, the same mutable instance each time, whenever a lock,
     * doorbell or alarm hub level changes.
     */
    public final @NonNull PublishProcessor<Map<AugDevice, AccessLevelFragment.AccessLevel>>
            accessLevelSubject = PublishProcessor.create();
    public final @NonNull PublishProcessor<Map<AugDevice, SecurityArea>>
            securityAreaSubject = PublishProcessor.create();
    public final @NonNull PublishProcessor<Map<AugDevice, Rule>>
            ruleSubject = PublishProcessor.create();
    public final @NonNull PublishProcessor<Map<Lock, Credential>>
            entryCodeSubject = PublishProcessor.create();
    /**
     * Shut down in onDestroy, and passed to TransportMode.Fallback for each entry code deletion
     * queued during user removal.
     */
    public final @NonNull ManagedLockConnection viewDisposables =
            new ManagedLockConnection();

    /**
     * Holds the credential activity subscriptions, the alarm level picker subscription and the
     * removal chain; all are disposed together in onDestroy.
     */
    public @NonNull CompositeDisposable fragmentDisposables = new CompositeDisposable();

    /**
     * Standard constructor.
     */
    public AccessControlFragment() {
        // The observer is created here, not at the declaration, because it is a final field that
        // references an instance method.
        houseObserver = this::onHouseResource;
    }

   /**
     * Constructs the fragment and stores the user ID and the house ID as arguments.
     *
     * @param user User to alter access levels for.
     * @param house House ID to find devices to alter access for.
     */
    public static AccessControlFragment newInstance(@NonNull User user, @NonNull String house) {
        // Same as newInstanceWithMode with invite mode off, so only the user ID is stored and
        // onCreate reloads the user from the database.
        return newInstanceWithMode(user, house, false);
    }

    /**
     * Constructs the fragment and stores the user ID, the invite mode, and the house ID as
     * arguments.
     *
     * @param user User to alter access levels for.
     * @param isInviteMode If true, the user is being invited: only devices owned by the current
     *                     user are shown and access defaults to GUEST.
     * @param house House ID to find devices to alter access for.
     */
    public static AccessControlFragment newInstanceWithMode(@NonNull User user,
                                                            @NonNull String house,
                                                            boolean isInviteMode) {
        // Stores the user info only in invite mode, because an invited user has no database row to
        // reload. In the other mode only the ID is needed. Until onCreate runs, the user field
        // holds the object passed here; onCreate replaces it in both branches when arguments
        // exist.
        AccessControlFragment fragment = new AccessControlFragment();
        Bundle args = new Bundle(4);
        if (isInviteMode) {
            args.putParcelable("extra.userinfo", user.toUserInfo());
        }
        args.putString("com.bradalia.user_extras_key", user.getUserID());
        args.putString("com.bradalia.house_extras_key", house);
        args.putBoolean("extra.invitemode", isInviteMode);
        fragment.setArguments(args);
        // Set the host fragment instance variables immediately
        fragment.user = user;

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come first; the injected repositories are read as soon as house data
        // arrives.
        AppComponent.get().inject(this);
        Bundle bundle = getArguments();
        // Without arguments nothing else is read. inviteMode stays false, houseId stays null, and
        // user keeps whatever newInstanceWithMode set, if anything.
        if (bundle == null) {
            LOG.f("Missing arguments for Access Control fragment");
            return;
        }
        inviteMode = bundle.getBoolean("extra.invitemode");
        if (inviteMode) {
            // Construct a user object for the invitation
            User.UserInfo userInfo = bundle.getParcelable("extra.userinfo");
            user = new User(userInfo);
        } else {
            user = User.getFromDB(bundle.getString("com.bradalia.user_extras_key"));
        }
        // A null houseId is still passed to HouseViewModel.HouseFactory in onViewCreated.
        houseId = bundle.getString("com.bradalia.house_extras_key", null);
        if (houseId == null) {
            LOG.f("Missing house ID for Guest List fragment");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // A saved user ID replaces the user from onCreate with a copy from the database, except in
        // invite mode.
        if (!inviteMode && savedInstanceState != null && savedInstanceState.containsKey("com.bradalia.user_extras_key")) {
            user = User.getFromDB(savedInstanceState.getString("com.bradalia.user_extras_key"));
        }
        View view = inflater.inflate(R.layout.fragment_access_control, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroy() {
        // Both containers are released when the fragment is destroyed, not when its view is, so
        // subscriptions made from view holders can outlive a view that is recreated.
        viewDisposables.shutdown();
        fragmentDisposables.dispose();
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Writes the house ID of the first lock found, or of the first doorbell if one comes
        // earlier. Alarm hubs and other devices are skipped. A null or empty device list writes no
        // house key.
        if (masterDevices != null && !masterDevices.isEmpty()) {
            for (int i = 0, length = masterDevices.size(); i < length; i++) {
                AugDevice device = masterDevices.get(i);
                if (device.isLock()) {
                    Lock lock = device.getAsLock();
                    outState.putString("com.bradalia.house_extras_key", lock.getHouseID());
                    break;
                } else if (device.isDoorbell()) {
                    // We don't have any locks, just check for a doorbell
                    Doorbell doorbell = device.getAsDoorbell();
                    outState.putString("com.bradalia.house_extras_key", doorbell.getHouseID());
                    break;
                }
            }
        }
        // Needs a non-null user; this ID is what onCreateView reads back after recreation.
        outState.putString("com.bradalia.user_extras_key", user.getUserID());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Taken from the activity layout, not this fragment's view, and used as the anchor for
        // every Snackbar shown here.
        rootLayout = getActivity().findViewById(R.id.root_layout);

        // All three view models are scoped to the activity. Every fragment in that activity that
        // asks the activity's provider for these classes gets the same instances, which is how the
        // level, schedule, PIN and area screens exchange data with this one.
        houseViewModel = new ViewModelProvider(requireActivity(),
                new HouseViewModel.HouseFactory(houseId))
                .get(HouseViewModel.class);

        // Tied to the view lifecycle owner, so house emissions reach onHouseResource only while
        // the view exists; each emission rebuilds the list.
        houseViewModel.getHouseLiveData().observe(getViewLifecycleOwner(), houseObserver);
        entryCodeViewModel = new ViewModelProvider(requireActivity()).get(ManageEntryCodeViewModel.class);
        ChooseSecurityAreaViewModelFactory chooseSecurityAreaViewModelFactory =
                new ChooseSecurityAreaViewModelFactory();
        securityAreaViewModel = new ViewModelProvider(requireActivity(), chooseSecurityAreaViewModelFactory)
                .get(ChooseSecurityAreaViewModel.class);

        // A thumbnail is loaded only when a picture URL exists; otherwise userIcon keeps whatever
        // the layout gives it.
        if (user.getPictureUrl() != null) {
            Glide.with(this).load(user.getThumbnailUrl())
                    .apply(RequestOptions.circleCropTransform())
                    .transition(new DrawableTransitionOptions().crossFade())
                    .into(userIcon);
        }
        userPhone.setText(user.getInternationalFormattedPhoneNumber());
        userName.setText(user.fullName());
    }

    /**
     * @return the logger
     */
    public static Logger4 getLogger() {
        return LOG;
    }

    /**
     * Returns a representation of the access levels for the given device
     * mapped to the device.
     * @return The representation of the access levels for the given device
     * mapped to the device.
     */
    public Flowable<Map<AugDevice, AccessLevelFragment.AccessLevel>>
                        observeAccessLevels() {
        // hide() returns a Flowable that cannot be cast back to the processor, so observers can
        // read the map but cannot push into it.
        return accessLevelSubject.hide();
    }

    /**
     * Returns a representation of the rules for the given device
     * mapped to the device.
     * @return The representation of the rules for the given device
     * mapped to the device.
     */
    public Flowable<Map<AugDevice, Rule>> observeRules() {
        return ruleSubject.hide();
    }

    /**
     * Returns a representation of the security areas for the given device
     * mapped to the device.
     * @return The representation of the security areas for the given device
     * mapped to the device.
     */
    public Flowable<Map<AugDevice, SecurityArea>>
    observeSecurityAreas() {
        return securityAreaSubject.hide();
    }

    /**
     * Returns an observable representation of the entry codes for the given
     * locks.
     * @return An observable representation of the entry codes for the given
     * locks.
     */
    public Flowable<Map<Lock, Credential>> observeEntryCodes() {
        return entryCodeSubject.hide();
    }

    /**
     * Returns a fragment observable that emits new fragments
     * for navigation from other places in AccessControlFragment.
     * @return The fragment observable.
     */
    public Flowable<Fragment> observeFragments() {
        return fragmentSubject.hide();
    }

    /**
     * Determines whether or not to show the "Remove me" button.
     * This depends both on the role (owner/guest) of the user
     * and the presence of an invitation.
     * @return True if the button should be visible.
     */
    public final boolean canRemoveSelf() {
        // The feature flag switches between two rules. With it on, the footer appears only when
        // the edited user is the current user, is not an owner of the house and is not being
        // invited. With it off, it appears only when the current user owns the house and this is
        // not an invitation. house must already be set.
        if (AppFeaturesModel.isEnableGuestRemoveSelfButton()) {
            //guest can remove itself
            return !inviteMode && user.equals(User.currentUser())
                    && !house.isCalculatedOwner(User.currentUser());
        } else {
            return house.isCalculatedOwner(User.currentUser()) && !inviteMode;
        }
    }

    /**
     * Sets up the adapter and the recycler view.
     */
    public final void setupDeviceList() {
        // Called on every house emission, so a new adapter is built each time, and the footer
        // decision is recomputed from the latest house.
        boolean showFooter = canRemoveSelf();
        deviceAdapter = new DeviceListAdapter(showFooter);
        // Item decorations are kept by the RecyclerView across adapter changes, so the divider is
        // added only the first time to avoid stacking one per house emission.
        if (deviceList.getItemDecorationCount() == 0) {
            deviceList.addItemDecoration(ConditionalDividerFactory.INSTANCE.createConditionalDivider(
                    requireContext(), null, null, 5));
        }
        deviceList.setLayoutManager(new LinearLayoutManager(getActivity()));
        deviceList.setAdapter(deviceAdapter);
    }

    /**
     * Returns a doorbell with the given ID or null if it doesn't exist.
     * @param id The ID of the doorbell.
     * @return The doorbell with the given ID or null if it doesn't exist.
     */
    public Doorbell getDoorbell(String id) {
        // Returns null for an unknown ID, which callers pass on to accessLevels.get or put.
        return doorbellsById.get(id);
    }

    /**
     * Loads all devices in the house so we can populate our lists.
     */
    public final void loadDevices() {
        // Each device list starts as null and is filled only when house data is present; the null
        // checks below turn missing lists into empty ones before buildDeviceList.
        List<Doorbell> doorbells = null;
        List<Lock> locks = null;
        List<AlarmHub> alarmHubs = null;
        if (house != null) {
            // Doorbells are offered in invite mode, or when the user is not credential-only for
            // this house. A null user or a credential-only user sees no doorbell rows.
            if (user != null && (inviteMode || !user.isCredentialOnlyForHouse(house))) {
                doorbells = house.houseDoorbells();
            }
            // Lock info is refreshed before the lock lists are read, so the lists reflect the
            // latest house data.
            house.refreshLockInfo();
            // Invitations can grant only what the current user owns, so invite mode takes owned
            // locks and hubs; otherwise every lock and alarm in the house is listed.
            if (inviteMode) {
                locks = house.ownedLocks();
                alarmHubs = house.ownedAlarmHubs();
            } else {
                locks = house.houseLocks();
                alarmHubs = house.houseAlarms();
            }
        }
        if (locks == null) {
            locks = Collections.emptyList();
        }
        if (doorbells == null) {
            doorbells = new ArrayList<>();
        }
        if (alarmHubs == null) {
            alarmHubs = new ArrayList<>();
        }
        CombinedLockData combinedData = AugustUtils.buildDeviceList(locks, doorbells,
                alarmHubs, true);
        masterDevices = combinedData.getMasterDevices();
        visibleDevices = combinedData.getVisibleDevices();
        doorbellsById = combinedData.getDoorbellsById();

        // The maps are created only on the first call. Later house emissions keep the existing
        // maps and their edits, and populateAccessLevels skips refilling them because accessLevels
        // is no longer empty.
        if (accessLevels == null) {
            accessLevels = new HashMap<>(masterDevices.size());
            editedRules = new HashMap<>(locks.size());
            savedRules = new HashMap<>(locks.size());
            securityAreas = new HashMap<>(alarmHubs.size());
        }
    }

    /**
     * Populates the access map with the access level of the user for each
     * device.
     */
    public final void populateAccessLevels() {
        // The checks run in a fixed order, and the first match sets the level. For example, a user
        // who is both guest and PIN-only for a lock gets GUEST, because the guest check comes
        // first. An invitation whose type equals the GUEST level string gives GUEST; any other
        // invitation type gives OWNER.
        if (accessLevels.isEmpty()) {
            // Fill in the device access map
            for (int i = 0, length = masterDevices.size(); i < length; i++) {
                AugDevice device = masterDevices.get(i);

                if (device.isLock()) {
                    // Fill in the access level for this lock.
                    Lock lock = device.getAsLock();
                    if (user.isOwnerForLock(lock)) {
                        accessLevels.put(device, AccessLevel.OWNER);
                    } else if (user.isGuestForLock(lock)) {
                        accessLevels.put(device, AccessLevel.GUEST);
                    } else if (user.isPinOnlyForLock(lock)) {
                        accessLevels.put(device, AccessLevel.PIN_ONLY);
                    } else if (user.isRFIDOnlyForLock(lock)) {
                        accessLevels.put(device, AccessLevel.RFID_ONLY);
                    } else if (user.isFingerprintOnlyForLock(lock)) {
                        accessLevels.put(device, AccessLevel.FINGERPRINT_ONLY);
                    } else if (inviteMode) {
                        // Invitation default to GUEST
                        accessLevels.put(device, AccessLevel.GUEST);
                    } else if (user.isInvitedToLock(lock)) {
                        if (lock.getInvitation(user).type.equals(AccessLevel2.GUEST.getLevel())) {
                            accessLevels.put(device, AccessLevel.GUEST);
                        } else {
                            accessLevels.put(device, AccessLevel.OWNER);
                        }
                    } else {
                        accessLevels.put(device, AccessLevel.NONE);
                    }
                    if (device.isLock()) {
                        // The user's entry code is stored as a copy, so later schedule edits go to
                        // the stored copy (entryCodesByLock) rather than to the object the lock
                        // returned.
                        Credential entryCode = lock.getEntryCode(user);
                        if (entryCode != null) {
                            entryCodesByLock.put(lock, Credential.Companion.copyCredential(entryCode));
                        }
                        // Each lock's starting schedule comes from the credential that matches its
                        // level, converted in the lock's own time zone. PIN_ONLY uses the entry
                        // code's schedule only when a code exists. RFID_ONLY and FINGERPRINT_ONLY
                        // use that credential's schedule or null. Other levels use the user's
                        // first lock rule or null. Both rule maps get the same value.
                        if (accessLevels.get(device) == AccessLevelFragment.AccessLevel.PIN_ONLY && entryCode != null) {
                            Rule accessSchedule = entryCode.getSchedule().toRule(lock.getLockTimezone());
                            editedRules.put(lock, accessSchedule);
                            savedRules.put(lock, accessSchedule);
                        } else if (accessLevels.get(device) == AccessLevelFragment.AccessLevel.RFID_ONLY) {
                            // getRFIDByUser is dereferenced without a null check; the RFID_ONLY
                            // level set above is what this path relies on.
                            Credential rfidCard = lock.getRFIDByUser(user);
                            if (rfidCard.getSchedule() != null) {
                                Rule accessSchedule = rfidCard.getSchedule().toRule(lock.getLockTimezone());
                                editedRules.put(lock, accessSchedule);
                                savedRules.put(lock, accessSchedule);
                            } else {
                                editedRules.put(device, null);
                                savedRules.put(device, null);
                            }
                        } else if (accessLevels.get(device) == AccessLevelFragment.AccessLevel.FINGERPRINT_ONLY) {
                            Credential fingerprint = lock.getFingerPrintByUser(user);
                            if (fingerprint.getSchedule() != null) {
                                Rule accessSchedule = fingerprint.getSchedule().toRule(lock.getLockTimezone());
                                editedRules.put(lock, accessSchedule);
                                savedRules.put(lock, accessSchedule);
                            } else {
                                editedRules.put(device, null);
                                savedRules.put(device, null);
                            }
                        } else {
                            List<Rule> rules = lock.getRulesForUser(user);
                            if (rules != null && !rules.isEmpty()) {
                                editedRules.put(device, rules.get(0));
                                savedRules.put(device, rules.get(0));
                            } else {
                                editedRules.put(device, null);
                                savedRules.put(device, null);
                            }
                        }
                    }

                } else if (device.isDoorbell()) {
                    // Fill in the access level for this doorbell.
                    Doorbell doorbell = device.getAsDoorbell();
                    // Doorbells have only two states here: OWNER when the user is owner or
                    // invited, NONE otherwise.
                    if (doorbell.isOwnerOrInvited(user)) {
                        accessLevels.put(device, AccessLevel.OWNER);
                    } else {
                        accessLevels.put(device, AccessLevel.NONE);
                    }

                } else if (device.isAlarmHub()) {
                    // An alarm hub: GUEST when the user holds credentials on it (the hub's row reads
                    // them), else NONE, as the invite screen gives a known user with none.
                    accessLevels.put(device, credentialRepository.getAlarmUserCredentialsFromDb(
                            device.getAsAlarmHub().getAlarmId(), user.getUserID()) != null ? AccessLevel.GUEST : AccessLevel.NONE);
                } else {
                    // A device that is neither a lock, a doorbell nor an alarm hub gets no entry
                    // here, only this log line.
                    LOG.f("Access control: unrecognized device type");
                }
            }
        }
    }

    /**
     * @param doorbellId The ID of the doorbell in question.
     * @return True if the given doorbell ID is in the doorbells map.
     */
    public boolean hasDoorbell(String doorbellId) {
        // A doorbell paired with a lock shares the lock's ID, which is how lock rows decide
        // whether to show the doorbell switch.
        return doorbellsById.containsKey(doorbellId);
    }

    /**
     * Process a rule change from the entry code view model.
     * @param lockRulePair the lock and the rule selected for it
     */
    public final void onRuleSelected(@NonNull Pair<Lock, Rule> lockRulePair) {
        // Called by the view model when a schedule is chosen for a lock. The edited rule is stored
        // and republished. When the lock supports RTC or access schedules and holds an entry code,
        // the code's schedule is replaced from the rule and the code map is republished. Then only
        // that lock's row is redrawn.
        Lock lock = lockRulePair.first;
        Rule rule;
        rule = lockRulePair.second;
        editedRules.put(lock, rule);
        LOG.b("User has selected to give access " +
                "with rule");
        ruleSubject.onNext(editedRules);
        if (lock.supportsRTC() || lock.isAccessScheduleAllowed()) {
            if (entryCodesByLock.containsKey(lock)) {
                entryCodesByLock.get(lock).setSchedule(new EntryCodeSchedule(rule));
                entryCodeSubject.onNext(entryCodesByLock);
            }
        }
        int index = visibleDevices.indexOf(lock);
        deviceAdapter.notifyItemChanged(index);
    }

    /**
     * Process a rule for alarm hub change from the entry code view model.
     * @param alarmHubRulePair the alarm hub and the rule selected for it
     */
    public final void onAlarmRuleSelected(@NonNull Pair<AlarmHub, Rule> alarmHubRulePair) {
        // Like onRuleSelected for an alarm hub. It also records the security area currently
        // selected in the shared view model, so the area in effect when the schedule is confirmed
        // is the one saved for this hub.
        AlarmHub alarmHub = alarmHubRulePair.first;
        Rule rule = alarmHubRulePair.second;
        editedRules.put(alarmHub, rule);
        securityAreas.put(alarmHub, securityAreaViewModel.getSelectedArea());
        LOG.b("User has selected to give access " +
                "with rule");
        ruleSubject.onNext(editedRules);
        int index = visibleDevices.indexOf(alarmHub);
        deviceAdapter.notifyItemChanged(index);
        securityAreaSubject.onNext(securityAreas);
    }

    /**
     * Retrieves the house resource object and populates the UI with it.
     * @param houseResource The house resource object that we have retrieved from the server
     *                      along with the loading status.
     */
    public final void onHouseResource(Resource<House> houseResource) {
        // Each emission with data runs the whole setup in order: merge the user's rules from the
        // house, build the device lists, fill access levels (first time only), and rebuild the
        // adapter.
        if (houseResource.data != null) {
            house = houseResource.data;
            LOG.y("HouseResourceData={}", AugustUtils.asIdentity(house.getHouseID()));
            updateUserFromHouse(user, house);
            loadDevices();
            populateAccessLevels();
            setupDeviceList();
            deviceAdapter.notifyDataSetChanged();
            // The three view model observers are removed before being re-added, so repeated house
            // emissions do not stack duplicate observers. They are bound to the fragment, not the
            // view lifecycle.
            entryCodeViewModel.getCredentialsLiveData().removeObservers(this);
            entryCodeViewModel.getLockRuleLiveData().removeObservers(this);
            entryCodeViewModel.getAlarmHubRuleLiveData().removeObservers(this);
            entryCodeViewModel.getCredentialsLiveData().observe(this,
                    new CheckedLiveResult.LiveResultObserver<>(this::onEntryCodesChanged));
            entryCodeViewModel.getLockRuleLiveData().observe(this, this::onRuleSelected);
            entryCodeViewModel.getAlarmHubRuleLiveData().observe(this,
                    this::onAlarmRuleSelected);
        }
        // An error status is logged even when data also came with it, in which case the setup
        // above has already run.
        if (houseResource.status == Status.ERROR) {
            LOG.f(houseResource.message);
        }
    }

    /**
     * Merges rather than replaces, so locks missing from the incoming map keep their current
     * codes. The whole list is then redrawn because any lock row may change.
     */
    private void onEntryCodesChanged(Map<Lock, Credential> lockCredentialMap) {
        entryCodesByLock.putAll(lockCredentialMap);
        entryCodeSubject.onNext(entryCodesByLock);
        deviceAdapter.notifyDataSetChanged();
    }

    /**
     * Updates the user object so we can use its guest and owner lock list to check access.
     * @param user The user to update.
     * @param house The house to check access against.
     */
    public final void updateUserFromHouse(User user, House house) {
        // Scans the locks in house order and stops at the first lock listing a user with the same
        // ID. That user's identity and rules are merged in; later locks are not visited, so rules
        // held only by later locks are not merged here. TextUtils.equals treats two null IDs as
        // equal.
        locks: for (Lock lock : house.houseLocks()) {
            for (User userFromHouse : lock.getAllUsers()) {
                if (TextUtils.equals(user.getUserID(), userFromHouse.getUserID())) {
                    user.updateIdentityInfo(userFromHouse);
                    user.addRules(userFromHouse.getRules());
                    LOG.b("User Rules Updated");
                    break locks;
                }
            }
        }
    }

    @OnClick(R.id.activity_guest_profile_name)
    public void onUserNameClicked() {
        // The name may be edited only when every lock grants NONE, PIN_ONLY or RFID_ONLY and no
        // doorbell grants access; alarm hubs are not checked. For example, levels PIN_ONLY then
        // NONE pass and pick the first lock, while any OWNER or GUEST lock stops here. With no
        // locks, pinLock stays null and null is sent.
        if (masterDevices == null) {
            LOG.D("masterList not yet initialized");
            return;
        }
        int numDevices = masterDevices.size();
        Lock pinLock = null;
        for (int i = 0; i < numDevices; i++) {
            AugDevice device = masterDevices.get(i);
            if (device.isLock()) {
                AccessLevel level = accessLevels.get(device);
                if (level == AccessLevel.NONE || level == AccessLevel.PIN_ONLY ||
                        level == AccessLevel.RFID_ONLY) {
                    if (pinLock == null) {
                        // Note the first such lock; the name change is sent for it.
                        pinLock = device.getAsLock();
                    }
                } else {
                    LOG.b("User is not pin-only, cannot change their name");
                    return;
                }
            } else if (device.isDoorbell()) {
                Doorbell d = device.getAsDoorbell();
                if (d.isOwnerOrInvited(user)) {
                    // If the user has non-PIN devices such as doorbells, we should not
                    // change their name
                    LOG.b("User has non-PIN devices - cannot change their name");
                    return;
                }
            }
        }

        // The lambda below needs an effectively final reference, while pinLock is reassigned
        // inside the loop.
        Lock finalPinLock = pinLock;
        new MaterialDialog.Builder(getActivity())
                .title(R.string.edit_user_dialog_title)
                .customView(R.layout.dialog_change_user_name, false)
                .positiveText(R.string.text_save)
                .backgroundColor(Color.WHITE)
                .negativeText(R.string.text_cancel)
                .onPositive((dialog, which) -> changeUserName(finalPinLock, dialog, which))
                .build()
                .show();

    }

    /**
     * Sends the user name change to the backend if both names were entered.
     * @param lock The lock to change the user name on.
     * @param dialog The MaterialDialog associated with the user name change.
     * @param which Which button the user clicked on the dialog.
     */
    public final void changeUserName(final Lock lock, MaterialDialog dialog, DialogAction which) {
        // Both fields must be non-empty. TextUtils.isEmpty checks only for null or zero length, so
        // names made of spaces pass. The change is sent for the given lock, and the result is
        // observed on the main thread so onUserNameSaved can update views.
        View customView = dialog.getCustomView();
        EditText firstNameView = customView.findViewById(R.id.activity_edit_user_first_name_field);
        EditText lastNameView = customView.findViewById(R.id.activity_edit_user_last_name_field);
        final String firstName = firstNameView.getText().toString();
        final String lastName = lastNameView.getText().toString();
        LOG.b("User wants to change the name");
        if (!TextUtils.isEmpty(firstName) && !TextUtils.isEmpty(lastName)) {
            AugustAPIClient.addUserWithName(user, firstName, lastName, lock)
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(LifecycleBinder.bind(this))
                    .subscribe(response -> onUserNameSaved(firstName, lastName, response),
                            e -> LOG.a("Error changing user name", e));
        } else {
            // The Snackbar is skipped once the fragment is gone, as rootLayout may no longer be
            // shown.
            if (!AugustUtils.isFragmentGone(this)) {
                Snackbar.make(rootLayout)
                        .setTextRes(R.string.request_error_invalid_name)
                        .setDuration(0)
                        .show();
            }
        }
    }

    /**
     * Updates the user model after their name was changed successfully.
     * @param firstName The user's new first name.
     * @param lastName The user's new last name.
     * @param userInfo Unused - the response returned from the server.
     */
    public final void onUserNameSaved(String firstName, String lastName, JsonObject userInfo)
            throws Exception {
        // Only the local user and header are updated; the server response is not read.
        user.setFirstName(firstName);
        user.setLastName(lastName);
        userName.setText(user.fullName());
    }

    /**
     * An adapter that binds the devices to view holders in the recycler view.
     */
    public class DeviceListAdapter extends RecyclerView.Adapter<DeviceAccessViewHolder> {
        /**
         * If true, a footer item representing user removal will be visible.
         */
        public final boolean showFooter;

        /**
         * Constructor.
         * @param showFooter If true, a footer item representing user removal will be visible.
         */
        public DeviceListAdapter(boolean showFooter) {
            // Fixed for the adapter's lifetime; setupDeviceList builds a new adapter whenever the
            // footer decision may have changed.
            this.showFooter = showFooter;
        }

        @Override
        public DeviceAccessViewHolder onCreateViewHolder(ViewGroup parent, @LayoutRes int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View itemView = inflater.inflate(viewType, parent, false);
            switch (viewType) {
                case R.layout.cell_access_lock:
                    return new DeviceAccessVH_Lock(itemView);
                case R.layout.cell_access_doorbell:
                    return new DeviceAccessVH_Doorbell(itemView);
                case R.layout.item_guest_profile_remove_user:
                    return new RemoveUserViewHolder(itemView);
                case R.layout.cell_alarm_access_setting:
                    return new AlarmHubViewHolder(itemView);
                default:
                    return null;
            }
        }

        @Override
        public int getItemCount() {
            // The footer adds exactly one row after all visible devices; for example, 3 devices
            // with a footer give 4 items.
            return visibleDevices.size() + (showFooter ? 1 : 0);
        }

        @Override
        @LayoutRes
        public int getItemViewType(int position) {
            // The footer occupies the position just past the last device. With 3 visible devices,
            // positions 0 to 2 are devices and position 3 is the remove-user row.
            if (showFooter && position == visibleDevices.size()) {
                return R.layout.item_guest_profile_remove_user;
            }
            AugDevice d = visibleDevices.get(position);
            if (d.isLock()) {
                return R.layout.cell_access_lock;
            } else if (d.isDoorbell()) {
                return R.layout.cell_access_doorbell;
            } else if (d.isAlarmHub()) {
                return R.layout.cell_alarm_access_setting;
            } else {
                return super.getItemViewType(position);
            }
        }

        @Override
        public void onBindViewHolder(DeviceAccessViewHolder holder, int position) {
            // The footer check must come first, because visibleDevices.get at the footer position
            // would be out of range.
            if ((getItemViewType(position) == R.layout.item_guest_profile_remove_user) && showFooter) {
                // The value of this doesn't matter as the holder will use the user object instead
                holder.bind(null);
            } else {
                AugDevice d = visibleDevices.get(position);
                holder.bind(d);
            }
        }

        @Override
        public void onViewRecycled(DeviceAccessViewHolder holder) {
            super.onViewRecycled(holder);
            // Without this, the next bind's setChecked call would fire the listener left from the
            // device this holder showed before, and change that old device's access level.
            if (holder instanceof DeviceAccessVH_Lock) {
                // We need to remove the listener because we call check in populate/bind
                ((DeviceAccessVH_Lock) holder).doorbellSwitch
                        .setOnCheckedChangeListener(null);
            } else if (holder instanceof DeviceAccessVH_Doorbell) {
                // We need to remove the listener because we call check in populate/bind
                ((DeviceAccessVH_Doorbell) holder).doorbellSwitch
                        .setOnCheckedChangeListener(null);
            }
        }
    }

    /**
     * A base class that will be a holder for our views in the UI.
     */
    public abstract class DeviceAccessViewHolder extends RecyclerView.ViewHolder {

        /**
         * Each subclass binds its own views in its constructor and gets a device, or null for the
         * footer, in bind.
         */
        public DeviceAccessViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * A method that will bind the device to the views in the view holder object.
         * @param device The device to bind.
         */
        public abstract void bind(AugDevice device);
    }

    /**
     * A row for a doorbell shown as its own device, with one switch that toggles between OWNER and
     * NONE.
     */
    public class DeviceAccessVH_Doorbell extends DeviceAccessViewHolder {
        @BindView(R.id.cell_access_doorbell_name)
        TextView doorbellName;

        @BindView(R.id.cell_access_doorbell_switch)
        Switch doorbellSwitch;

        public Doorbell doorbell;

        public DeviceAccessVH_Doorbell(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void bind(AugDevice device) {
            doorbell = device.getAsDoorbell();
            // getItemCount includes the footer, so the name is hidden only when this doorbell is
            // the sole row with no footer.
            if (deviceAdapter.getItemCount() == 1) {
                // if there is only one item it's this doorbell, so we remove the title
                doorbellName.setVisibility(View.GONE);
            } else {
                doorbellName.setText(getString(R.string.doorbell_name_template, doorbell.getName()));
            }
            // The checked state is set before the listener is attached, so restoring the state
            // does not publish an access change.
            doorbellSwitch.setChecked(accessLevels.get(device) == AccessLevel.OWNER);
            doorbellSwitch.setOnCheckedChangeListener((button, isChecked) -> onDoorbellSwitched(isChecked));
        }

        @OnCheckedChanged(R.id.cell_access_doorbell_switch)
        public void onDoorbellSwitched(boolean enabled) {
            // Only the shared map changes. The whole map is published, so observers see every
            // device's level, not just this doorbell's.
            AccessLevel newLevel;
            if (enabled) {
                newLevel = AccessLevel.OWNER;
                accessLevels.put(doorbell, newLevel);
            } else {
                newLevel = AccessLevel.NONE;
                accessLevels.put(doorbell, newLevel);
            }
            if (getAccessLevelSubject(AccessControlFragment.this) != null) {
                getAccessLevelSubject(AccessControlFragment.this).onNext(accessLevels);
            }
        }
    }

    /**
     * A class for storing UI objects corresponding to a particular lock.
     */
    public class DeviceAccessVH_Lock extends DeviceAccessViewHolder {
        /**
         * A row for one lock. bind shows or hides whole credential sections according to the
         * user's relation to the lock, then fills level, schedule and credential values from the
         * shared maps.
         */
        @BindView(R.id.cell_access_lock_access_container)
        LinearLayout scheduleContainer;
        @BindView(R.id.cell_access_lock_access_title)
        TextView scheduleTitle;
        @BindView(R.id.cell_access_lock_access_value)
        TextView scheduleValue;
        @BindView(R.id.cell_access_lock_level_container)
        LinearLayout levelContainer;
        @BindView(R.id.cell_access_lock_level_value)
        TextView levelValue;
        @BindView(R.id.cell_access_lock_level_title)
        TextView levelTitle;
        @BindView(R.id.cell_access_lock_doorbell_switch)
        Switch doorbellSwitch;
        @BindView(R.id.cell_access_lock_name)
        TextView lockNameField;
        @BindView(R.id.tv_notification)
        TextView notificationText;
        @BindView(R.id.cell_access_lock_keypad_container)
        LinearLayout pinCodeContainer;
        @BindView(R.id.cell_access_lock_keypad_value)
        TextView pinCodeValue;
        @BindView(R.id.cell_access_lock_rfid_container)
        LinearLayout rfidContainer;
        @BindView(R.id.cell_access_lock_rfid_value)
        TextView rfidValue;
        @BindView(R.id.cell_access_lock_fingerprint_container)
        LinearLayout fingerPrintContainer;
        @BindView(R.id.cell_access_lock_fingerprint_value)
        TextView fingerPrintValue;
        @BindView(R.id.cell_access_lock_face_container)
        LinearLayout faceContainer;
        @BindView(R.id.cell_access_lock_face_value)
        TextView faceValue;

        public Lock lock;

        public DeviceAccessVH_Lock(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Binds a particular lock device to this object's visual components.
         * @param device The device to bind.
         */
        @Override
        public void bind(AugDevice device) {
            // Runs in four stages: choose which containers to show from the user's relation to the
            // lock, fill the level and schedule text from accessLevels, fill the credential status
            // values, and finally wire the doorbell switch.
            lock = device.getAsLock();
            // Counts the footer too, so the lock name is hidden only when this lock is the sole
            // row and there is no footer.
            int numDevicesToShow = deviceAdapter.getItemCount();
            // Decide whether or not to show the lock name field
            if (numDevicesToShow == 1) {
                // We are in singular mode if we have only one item to show
                lockNameField.setVisibility(View.GONE);
            } else {
                lockNameField.setVisibility(View.VISIBLE);
                lockNameField.setText(lock.getName());
            }

            Credential rfidCard = lock.getRFIDByUser(user);
            Credential fingerprint = lock.getFingerPrintByUser(user);

            notificationText.setVisibility(View.GONE);

            // For PIN-only, RFID-only, fingerprint-only and credential-only users, the schedule
            // container is shown only when the lock supports RTC.
            boolean isRTCFeaturePresent = device.getAsLock().supportsRTC();
            // Reset on each bind because the RFID-only and fingerprint-only branches disable it,
            // and a recycled holder would otherwise keep that state.
            levelContainer.setEnabled(true);
            // Invite mode takes priority over every per-credential check, so only level, schedule
            // and an optional doorbell switch appear.
            if (inviteMode) {
                getLogger().b("This is an invite flow, showing the normal UI.");
                levelContainer.setVisibility(View.VISIBLE);
                scheduleContainer.setVisibility(View.VISIBLE);
                pinCodeContainer.setVisibility(View.GONE);
                rfidContainer.setVisibility(View.GONE);
                fingerPrintContainer.setVisibility(View.GONE);
                if (hasDoorbell(lock.getID())) {
                    doorbellSwitch.setVisibility(View.VISIBLE);
                } else {
                    doorbellSwitch.setVisibility(View.GONE);
                }
            } else if (user.isPinOnlyForLock(lock)) {
                getLogger().d("User {} is a pin-only user for {}, showing the PIN only UI for " +
                                "this cell.",
                        AugustUtils.asIdentity(user.getUserID()),
                        AugustUtils.asIdentity(lock.getID()));
                // Can't change access level; only allow changing schedules
                levelContainer.setVisibility(View.GONE);
                scheduleContainer.setVisibility(isRTCFeaturePresent ? View.VISIBLE : View.GONE);
                pinCodeContainer.setVisibility(View.VISIBLE);
                rfidContainer.setVisibility(View.GONE);
                fingerPrintContainer.setVisibility(View.GONE);
                doorbellSwitch.setVisibility(View.GONE);
            } else if (user.isRFIDOnlyForLock(lock)) {
                getLogger().d("User {} is a rfid-only user for {}, showing the rfid only UI for " +
                                "this cell.",
                        AugustUtils.asIdentity(user.getUserID()),
                        AugustUtils.asIdentity(lock.getID()));
                // Can't change access level; only allow changing schedules
                levelContainer.setVisibility(View.VISIBLE);
                levelContainer.setEnabled(false);
                scheduleContainer.setVisibility(isRTCFeaturePresent ? View.VISIBLE : View.GONE);
                pinCodeContainer.setVisibility(View.GONE);
                rfidContainer.setVisibility(View.VISIBLE);
                fingerPrintContainer.setVisibility(View.VISIBLE);
                doorbellSwitch.setVisibility(View.GONE);
            } else if (user.isFingerprintOnlyForLock(lock)) {
                getLogger().d("User {} is a fingerprint-only user for {}, showing the fingerprint only UI for " +
                                "this cell.",
                        AugustUtils.asIdentity(user.getUserID()),
                        AugustUtils.asIdentity(lock.getID()));
                // Can't change access level; only allow changing schedules
                levelContainer.setVisibility(View.VISIBLE);
                levelContainer.setEnabled(false);
                scheduleContainer.setVisibility(isRTCFeaturePresent ? View.VISIBLE : View.GONE);
                pinCodeContainer.setVisibility(View.GONE);
                fingerPrintContainer.setVisibility(View.VISIBLE);
                doorbellSwitch.setVisibility(View.GONE);
            } else if (user.isCredentialOnlyForHouse(
                    User.currentUser().getHouse(lock.getHouseID()))) {
                getLogger().b("User is a credential-only user for this house, only showing the credential field");
                levelContainer.setVisibility(View.GONE);
                doorbellSwitch.setVisibility(View.GONE);
                // A lock with none of entry codes, RFID or fingerprint leaves the row empty, with
                // even the name hidden.
                if (!lock.supportsEntryCodes() && !lock.supportsRFID() && !lock.supportsFingerPrint()) {
                    // This lock has no keypad - definitely don't show anything
                    getLogger().b("This lock has no keypad, though. Not showing anything.");
                    scheduleContainer.setVisibility(View.GONE);
                    lockNameField.setVisibility(View.GONE);
                    pinCodeContainer.setVisibility(View.GONE);
                    rfidContainer.setVisibility(View.GONE);
                    fingerPrintContainer.setVisibility(View.GONE);
                } else {
                    scheduleContainer.setVisibility(isRTCFeaturePresent ? View.VISIBLE : View.GONE);
                    // RFID, fingerprint and entry code summaries all write to scheduleValue in
                    // turn, so the last one that applies wins. For example, a lock with an RFID
                    // card and an RTC entry code shows the entry code's schedule. These schedules
                    // are converted in the device's default time zone.
                    if (lock.supportsRFID() && (rfidCard != null)) {
                        Rule accessRule = rfidCard.getSchedule() == null ? null : rfidCard.getSchedule()
                                .toRule(DateTimeZone.getDefault());
                        DateTimeUtils2.AppLocale locale = User.currentUser().getAugLocale();
                        String ruleString = buildAccessSummary(
                                lock, accessRule, locale).resolveWith(getResources());
                        scheduleValue.setText(ruleString);
                        rfidContainer.setVisibility(View.VISIBLE);
                    } else {
                        rfidContainer.setVisibility(View.GONE);
                    }

                    if (lock.supportsFingerPrint() && (fingerprint != null)) {
                        Rule accessRule = fingerprint.getSchedule() == null ? null : fingerprint.getSchedule()
                                .toRule(DateTimeZone.getDefault());
                        DateTimeUtils2.AppLocale locale = User.currentUser().getAugLocale();
                        String ruleString = buildAccessSummary(
                                lock, accessRule, locale).resolveWith(getResources());
                        scheduleValue.setText(ruleString);
                        fingerPrintContainer.setVisibility(View.VISIBLE);
                    } else {
                        fingerPrintContainer.setVisibility(View.GONE);
                    }

                    if (lock.supportsEntryCodes()) {
                        if (isRTCFeaturePresent) {
                            Credential cred = entryCodesByLock.get(lock);
                            if (cred != null) {
                                Rule accessRule = cred.getSchedule()
                                        .toRule(DateTimeZone.getDefault());
                                DateTimeUtils2.AppLocale locale = User.currentUser().getAugLocale();
                                String ruleString = buildAccessSummary(
                                        lock, accessRule, locale).resolveWith(getResources());
                                scheduleValue.setText(ruleString);
                            }
                        }
                        pinCodeContainer.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                // The normal branch shows level and schedule, and adds each credential row only
                // when the lock supports it and this is neither an invite flow nor an invitation
                // user; the PIN row is not tied to the invitation check.
                getLogger().d("User {} is a normal user for {}, showing the normal UI",
                        AugustUtils.asIdentity(user.getUserID()),
                        AugustUtils.asIdentity(lock.getID()));
                levelContainer.setVisibility(View.VISIBLE);
                scheduleContainer.setVisibility(View.VISIBLE);
                if (!user.isCurrentUser()) {
                    // The caption is only shown when editing someone other than the current user
                    notificationText.setVisibility(View.VISIBLE);
                }
                if (!lock.supportsEntryCodes() || inviteMode) {
                    pinCodeContainer.setVisibility(View.GONE);
                } else {
                    pinCodeContainer.setVisibility(View.VISIBLE);
                }
                if (!lock.supportsRFID() || inviteMode || user.isInvitation()) {
                    rfidContainer.setVisibility(View.GONE);
                } else {
                    rfidContainer.setVisibility(View.VISIBLE);
                }
                if ((lock.supportsFingerPrint() || lock.supportsPandoraExternalFingerprintCredential()) && !inviteMode && !user.isInvitation()) {
                    fingerPrintContainer.setVisibility(View.VISIBLE);
                } else {
                    fingerPrintContainer.setVisibility(View.GONE);
                }
                if (lock.supportsFace() && !inviteMode && !user.isInvitation()) {
                    faceContainer.setVisibility(View.VISIBLE);
                } else {
                    faceContainer.setVisibility(View.GONE);
                }
                if (hasDoorbell(lock.getID())) {
                    doorbellSwitch.setVisibility(View.VISIBLE);
                } else {
                    doorbellSwitch.setVisibility(View.GONE);
                }
            }
                // Runs after the visibility branch for every user type, so the texts set here
                // replace any scheduleValue set above for the same level, such as the PIN_ONLY
                // summary replacing a credential-only summary.
                AccessLevel accessLevel = accessLevels.get(lock);
                switch (accessLevel) {
                    case OWNER:
                        levelValue.setText(getString(R.string.level_owner).toUpperCase());
                        scheduleTitle.setText(getString(R.string.schedule_title_manage));
                        scheduleValue.setText(getString(R.string.schedule_anytime));
                        scheduleContainer.setEnabled(false);
                        break;
                    // For GUEST, the edited rule is used. If the current user is not an owner of
                    // the lock and no rule was edited, the user's first lock rule is used instead;
                    // no rule at all gives the no-restrictions text. Without per-user schedules,
                    // editing is allowed only while the user has no RFID card.
                    case GUEST:
                        levelValue.setText(R.string.level_guest);
                        scheduleTitle.setText(getString(R.string.schedule_title_manage));
                        List<Rule> rules = lock.getRulesForUser(user);
                        Rule rule = editedRules.get(lock);
                        if (!User.currentUser().isOwnerForLock(lock) && rule == null) {
                            if (!rules.isEmpty()) {
                                rule = rules.get(0);
                            } else {
                                rule = null;
                            }
                        }
                        DateTimeUtils2.AppLocale locale = User.currentUser().getAugLocale();
                        String ruleString = buildAccessSummary(
                                lock, rule, locale).resolveWith(getResources());
                        scheduleValue.setText(ruleString);
                        if (lock.supportsSchedulePerUser()) {
                            scheduleContainer.setEnabled(true);
                        } else {
                            scheduleContainer.setEnabled(rfidCard == null);
                        }
                        break;
                    // PIN-only always allows schedule editing and summarises the edited rule,
                    // which populateAccessLevels seeded from the entry code's schedule.
                    case PIN_ONLY:
                        String value = getString(R.string.level_pin_value);
                        levelValue.setText(value);
                        scheduleTitle.setText(getString(R.string.schedule_title_manage));
                        locale = User.currentUser().getAugLocale();
                        ruleString = buildAccessSummary(
                                lock, editedRules.get(lock), locale).resolveWith(getResources());
                        scheduleValue.setText(ruleString);
                        scheduleContainer.setEnabled(true);
                        break;
                    // RFID-only schedules can be edited only on locks that support per-user
                    // schedules; other locks show "anytime" with editing disabled. The fingerprint
                    // row is hidden for this level.
                    case RFID_ONLY:
                        String rfidOnlyLockValue = getString(R.string.level_rfid_only_value);
                        levelValue.setText(rfidOnlyLockValue);
                        scheduleTitle.setText(getString(R.string.schedule_title_rfid));
                        if (lock.supportsSchedulePerUser()) {
                            locale = User.currentUser().getAugLocale();
                            ruleString = buildAccessSummary(
                                    lock, editedRules.get(lock), locale).resolveWith(getResources());
                            scheduleValue.setText(ruleString);
                            scheduleContainer.setEnabled(true);
                        } else {
                            scheduleValue.setText(getString(R.string.schedule_anytime));
                            scheduleContainer.setEnabled(false);
                        }
                        fingerPrintContainer.setVisibility(View.GONE);
                        break;
                    case FINGERPRINT_ONLY:
                        levelValue.setText(R.string.level_fingerprint_value);
                        scheduleTitle.setText(getString(R.string.schedule_title_restrictions));
                        if (lock.supportsSchedulePerUser()) {
                            locale = User.currentUser().getAugLocale();
                            ruleString = buildAccessSummary(
                                    lock, editedRules.get(lock), locale).resolveWith(getResources());
                            scheduleValue.setText(ruleString);
                            scheduleContainer.setEnabled(true);
                        } else {
                            scheduleValue.setText(getString(R.string.schedule_anytime));
                            scheduleContainer.setEnabled(false);
                        }
                        rfidContainer.setVisibility(View.GONE);
                        break;
                    case NONE:
                        levelValue.setText(R.string.level_none);
                        scheduleTitle.setText(getString(R.string.schedule_title_manage));
                        scheduleContainer.setEnabled(false);
                        break;
                }
                // The PIN text reflects the code's state. Pending states append a pending or
                // pending-delete note to the digits. Disabling and disabled hide the digits behind
                // a disabled note. Any other state shows the digits alone.
                if (lock.supportsEntryCodes()) {
                    Credential entryCode = entryCodesByLock.get(lock);
                    String pin = null;
                    if (entryCode != null) {
                        switch (entryCode.getState()) {
                            case CREATED:
                            case UPDATING:
                                pin = entryCode.getPin() + " (" + getString(R.string.code_pending) + ")";
                                break;
                            case DELETING:
                                pin = entryCode.getPin() + " (" + getString(R.string.code_pending_delete) + ")";
                                break;
                            case DISABLING:
                            case DISABLED:
                                pin = "(" + getString(R.string.code_disabled) + ")";
                                break;
                            default:
                                pin = entryCode.getPin();
                                break;
                        }
                    }

                    if (entryCode != null) {
                        // With the security settings feature on, only an "assigned" label is shown
                        // instead of the digits.
                        if (AppFeaturesModel.isSecuritySettings()) {
                            pinCodeValue.setText(getString(R.string.pin_value_assigned));
                        } else {
                            pinCodeValue.setText(pin);
                        }
                        onPinCodeClickBinding(entryCode);
                    } else if (User.currentUser().isGuestForLock(lock)) {
                        pinCodeValue.setText(R.string.guest_keypad_card_item_default_text);
                        clearPinCodeClick();
                    } else {
                        pinCodeValue.setText(R.string.pin_value_not_assigned);
                        onPinCodeClickBinding(null);
                    }
                }

                // The tag stores a Boolean that onCreateRfidClicked reads back, so it is set on
                // every bind, including locks without RFID. A card counts as assigned only while
                // LOADED or DELETING.
                if (lock.supportsRFID()) {
                    if (rfidCard == null ) {
                        rfidValue.setText(R.string.status_not_assigned);
                        rfidValue.setTag(R.id.cell_access_lock_rfid_value, false);
                    } else {
                        if (rfidCard.getState() == EntryCodeState.LOADED || rfidCard.getState() == EntryCodeState.DELETING) {
                            rfidValue.setText(R.string.status_assigned);
                            rfidValue.setTag(R.id.cell_access_lock_rfid_value, true);
                        } else {
                            rfidValue.setText(R.string.status_not_assigned);
                            rfidValue.setTag(R.id.cell_access_lock_rfid_value, false);
                        }
                    }
                } else {
                    rfidValue.setTag(R.id.cell_access_lock_rfid_value, false);
                }

                if (lock.supportsFingerPrint() || lock.supportsPandoraExternalFingerprintCredential()) {
                    if (hasFingerPrint() || hasExternalFingerPrint()) {
                        fingerPrintValue.setText(R.string.status_assigned);
                    } else {
                        fingerPrintValue.setText(R.string.status_not_assigned);
                    }
                }

                if (lock.supportsFace()) {
                    if (hasFace()) {
                        faceValue.setText(R.string.status_assigned);
                    } else {
                        faceValue.setText(R.string.status_not_assigned);
                    }
                }

                // The switch reflects the paired doorbell's stored level and is enabled only when
                // this lock's level is OWNER. The listener is attached last, after setChecked, so
                // binding does not trigger a toggle.
                doorbellSwitch.setChecked(accessLevels.get(getDoorbell(lock.getID()))
                        == AccessLevel.OWNER);
                doorbellSwitch.setEnabled(accessLevels.get(lock) == AccessLevel.OWNER);
                doorbellSwitch.setOnCheckedChangeListener(this::onDoorbellToggled);
        }

        /**
         * Runs when the entire access level holder is clicked.
         */
        @OnClick(R.id.cell_access_lock_level_container)
        public void onAccessLevelContainerClicked() {
            // Opens the level picker through fragmentSubject with the current level. Its choices
            // arrive on the main thread and are applied by onAccessLevelChanged.
            AccessLevelFragment newFragment = AccessLevelFragment.create(user, lock, accessLevels.get(lock));
            showFragment(AccessControlFragment.this, newFragment);
            newFragment.getLevelSubject()
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(LifecycleBinder.bindUntil(AccessControlFragment.this, Lifecycle.Event.ON_DESTROY))
                    .subscribe(this::onAccessLevelChanged, Throwable::printStackTrace);
        }

        /**
         * The unverified user from the response is put into the shared view model before the PIN
         * screen opens, so that screen works on the new user ID. The second argument is true, as
         * on the no-code path in onPinCodeClicked.
         */
        public final void onPinUserCreated(MaterialDialog dialog, CreateUnverifiedUsersResponse response) throws Exception {
            dialog.dismiss();
            getLogger().b("Created PIN User for invited user");
            User unverifiedUser = new User();
            unverifiedUser.setFirstName(response.getFirstName());
            unverifiedUser.setLastName(response.getLastName());
            unverifiedUser.setUserID(response.getUserId());
            entryCodeViewModel.setUser(unverifiedUser);
            ManagePinCodeFragment managePinFragment =
                    ManagePinCodeFragment.newInstance(this.lock, true, false);
            showFragment(AccessControlFragment.this, managePinFragment);
        }

        /**
         * Closes the progress dialog and shows a general error; nothing else changes.
         */
        public final void onPinUserError(MaterialDialog dialog, Throwable error) throws Exception {
            getLogger().a("Error", error);
            dialog.dismiss();
            Snackbar.make(getRootLayout(AccessControlFragment.this)).setTextRes(R.string.request_error_general)
                    .setDuration(0)
                    .show();
        }

        /**
         * Only an owner of the lock can act. An unsaved schedule change blocks adding a
         * fingerprint, but not removing one. A lock without per-user schedules that already holds
         * a saved rule gets a cannot-sync notice. Otherwise the register or unregister screen is
         * launched, depending on whether a fingerprint is assigned.
         */
        @OnClick(R.id.cell_access_lock_fingerprint_container)
        public void onCreateFingerPrintClicked() {
            if (!User.currentUser().isOwnerForLock(lock)) {
                return;
            }
            Rule oldRule = savedRules.get(lock);
            Rule rule = editedRules.get(lock);
            if (!Rule.rulesEqual(oldRule, rule, true) && !hasFingerPrint()) {
                new MaterialDialog.Builder(requireActivity())
                        .title(R.string.edit_schedule_dialog_title)
                        .content(getString(R.string.edit_schedule_dialog_content,
                                user.firstName))
                        .positiveText(R.string.ok)
                        .build()
                        .show();
            } else {
                // if the lock can not support schedule per user, not remind user back before add
                if (!lock.supportsSchedulePerUser() && savedRules.get(lock) != null) {
                    new MaterialDialog.Builder(requireActivity())
                            .title(R.string.access_control_cannot_sync_title)
                            .content(R.string.access_control_cannot_sync_content_guest)
                            .positiveText(R.string.OK)
                            .onPositive((dialog1, which) -> {
                            })
                            .show();
                } else {
                    if (hasFingerPrint()) {
                        // The activity outcome is reduced to a Boolean by comparison with
                        // Activity.RESULT_OK and handled on the main thread; the subscription
                        // lives in fragmentDisposables until onDestroy.
                        fragmentDisposables.add(qxe.b(AccessControlFragment.this)
                                .e(UnregisterCredentialActivity.Companion.createIntent(requireActivity(), lock.getID(), user.getUserID(),CredentialType.FINGER))
                                .subscribeOn(AndroidSchedulers.mainThread())
                                .observeOn(Schedulers.io())
                                .map(result -> result.b() == Activity.RESULT_OK)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(
                                        this::onFingerPrintRemoved, error -> {
                                            getLogger().f("error when try to remove finger print to this user ");
                                        }));
                    } else {
                        fragmentDisposables.add(qxe.b(AccessControlFragment.this)
                                .e(RegisterCredentialForUserActivity.Companion.createLockIntent(requireActivity(), lock.getID(), user.getUserID(),CredentialType.FINGER))
                                .subscribeOn(AndroidSchedulers.mainThread())
                                .observeOn(Schedulers.io())
                                .map(result -> result.b() == Activity.RESULT_OK)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(
                                        this::onFingerPrintRegistered, error -> {
                                            getLogger().f("error when try to create finger print to this user ");
                                        }));
                    }

                }
            }
        }

        /**
         * Follows onCreateFingerPrintClicked but for RF cards. Whether a card exists is read from
         * the tag set in bind; the unboxing cast expects bind to have stored a Boolean there.
         */
        @OnClick(R.id.cell_access_lock_rfid_container)
        public void onCreateRfidClicked() {
            if (!User.currentUser().isOwnerForLock(lock)) {
                return;
            }
            // The tag reflects the state at the last bind, not a fresh lookup on the lock.
            boolean hasRfidCard = (boolean) rfidValue.getTag(R.id.cell_access_lock_rfid_value);
            Rule oldRule = savedRules.get(lock);
            Rule rule = editedRules.get(lock);
            if (!Rule.rulesEqual(oldRule, rule, true) && !hasRfidCard) {
                new MaterialDialog.Builder(requireActivity())
                        .title(R.string.edit_schedule_dialog_title)
                        .content(getString(R.string.edit_schedule_dialog_content,
                                user.firstName))
                        .positiveText(R.string.ok)
                        .build()
                        .show();
            } else {
                // if the lock can not support schedule per user, not remind user back before add
                if (!lock.supportsSchedulePerUser() && savedRules.get(lock) != null) {
                    new MaterialDialog.Builder(requireActivity())
                            .title(R.string.access_control_cannot_sync_title)
                            .content(R.string.credential_cannot_sync_content)
                            .positiveText(R.string.OK)
                            .onPositive((dialog1, which) -> {
                            })
                            .show();
                } else {
                    if (hasRfidCard) {
                        fragmentDisposables.add(qxe.b(AccessControlFragment.this)
                                .e(UnregisterCredentialActivity.Companion.createIntent(requireActivity(), lock.getID(), user.getUserID(),CredentialType.RF))
                                .subscribeOn(AndroidSchedulers.mainThread())
                                .observeOn(Schedulers.io())
                                .map(result -> result.b() == Activity.RESULT_OK)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(
                                        this::onRfidRemoved, error -> {
                                            getLogger().f("error when try to remove rfid card to this user ");
                                        }));
                    } else {
                        fragmentDisposables.add(qxe.b(AccessControlFragment.this)
                                .e(RegisterCredentialForUserActivity.Companion.createLockIntent(requireActivity(), lock.getID(), user.getUserID(),CredentialType.RF))
                                .subscribeOn(AndroidSchedulers.mainThread())
                                .observeOn(Schedulers.io())
                                .map(result -> result.b() == Activity.RESULT_OK)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(
                                        this::onRfidRegistered, error -> {
                                            getLogger().f("error when try to create rfid card to this user ");
                                        }));
                    }

                }
            }
        }

        /**
         * When the switch is not clickable, the touch is consumed so it cannot toggle, and the
         * current checked state is set again.
         */
        @OnTouch(R.id.cell_access_lock_doorbell_switch)
        public boolean onDoorbellAccessTouch(Switch sw) {
            // Consume the touch event if we are not clickable
            if (!sw.isClickable()) {
                sw.setChecked(sw.isChecked());
                return true;
            }
            return false;
        }

        public final void clearPinCodeClick() {
            pinCodeContainer.setOnClickListener(null);
        }

        /**
         * The entry code is captured at bind time; a later change is picked up only when the row
         * is bound again.
         */
        public final void onPinCodeClickBinding(Credential entryCode) {
            pinCodeContainer.setOnClickListener(v -> onPinCodeClicked(entryCode, v));
        }

        @OnClick(R.id.cell_access_lock_face_container)
        public void onCreateFaceClicked() {
            getLogger().b("user click face container, but we don't implement the function");
        }

        /**
         * Counts as assigned only in LOADED or DELETING state; other states, or no credential,
         * count as absent. The next two checks follow the same rule.
         */
        public final boolean hasFace() {
            Credential faceCredential = lock.getFaceByUser(user);
            return faceCredential != null && (faceCredential.getState() == EntryCodeState.LOADED || faceCredential.getState() == EntryCodeState.DELETING);
        }

        public final boolean hasFingerPrint() {
            Credential fingerprintCredential = lock.getFingerPrintByUser(user);
            return fingerprintCredential != null && (fingerprintCredential.getState() == EntryCodeState.LOADED || fingerprintCredential.getState() == EntryCodeState.DELETING);
        }

        public final boolean hasExternalFingerPrint() {
            Credential fingerprintCredential = lock.getExternalFingerPrintByUser(user);
            return fingerprintCredential != null && (fingerprintCredential.getState() == EntryCodeState.LOADED || fingerprintCredential.getState() == EntryCodeState.DELETING);
        }

        /**
         * If the fragment's user is an invitation and this lock has a code with a non-null entry
         * code passed in, the code's own user is edited instead. A user with no ID, or still an
         * invitation, first needs an unverified user created on the backend; otherwise the PIN
         * screen opens at once.
         */
        public final void onPinCodeClicked(Credential entryCode, View v) {
            final User user;
            if (entryCodesByLock.get(this.lock) != null
                    && AccessControlFragment.this.user.isInvitation()
                    && entryCode != null) {
                // This entry code belongs to a pin-only user with the same
                // phone number, so retrieve their user info for this entry code
                getLogger().b("User is an invited user, but they have a pin from a pin-only user " +
                        "that has the same phone number. Modifying that user.");
                user = new User(entryCode.getUser());
            } else {
                user = AccessControlFragment.this.user;
            }
            if (user.getUserID() == null || user.isInvitation()) {
                getLogger().b("This is an invited user without a code, creating a pin only user" +
                        " for this guy.");
                // Prevent cancellation.
                final MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                        .progress(true, 100)
                        .content(R.string.dialog_message_setting_guest_access)
                        .cancelable(false)
                        .build();
                dialog.show();
                // Request a user ID from the backend for this user
                final UnverifiedEntryCodeUser createUserRequest =
                        UnverifiedEntryCodeUser.from(AccessControlFragment.this.user);
                // The request is built from the fragment's user, not the local user chosen above.
                AugustAPIClient.createUnverifiedUsers(createUserRequest, lock)
                        .observeOn(AndroidSchedulers.mainThread())
                        .as(LifecycleBinder.bindUntil(AccessControlFragment.this, Lifecycle.Event.ON_DESTROY))
                        .subscribe(response -> onPinUserCreated(dialog, response),
                                error -> onPinUserError(dialog, error));
            } else {
                getLogger().b("This is a regular user, move on.");
                entryCodeViewModel.setUser(user);
                // The second argument is true when the user has no code yet for this lock.
                ManagePinCodeFragment managePinCodeFragment = ManagePinCodeFragment.newInstance(lock,
                        entryCode == null,
                        false);
                showFragment(AccessControlFragment.this, managePinCodeFragment);
            }

        }

        /**
         * Navigates to the appropriate screen to for setting the schedule of the
         * guest.
         */
        @OnClick(R.id.cell_access_lock_access_container)
        public void onScheduleClicked() {
            // GUEST and PIN_ONLY always open the schedule editor. RFID_ONLY and FINGERPRINT_ONLY
            // open it only on locks with per-user schedules; for example, RFID_ONLY on a lock
            // without them does nothing. OWNER and NONE show a warning. The lock and its edited
            // rule are placed in the view model before the editor opens.
            AccessLevel level = accessLevels.get(lock);
            if ((level == AccessLevel.GUEST || level == AccessLevel.PIN_ONLY
                    || level == AccessLevel.RFID_ONLY) || level == AccessLevel.FINGERPRINT_ONLY) {
                // Only allow if rfid, fingerprint, pin-only or guest is selected
                if (level != AccessLevel.RFID_ONLY && level != AccessLevel.FINGERPRINT_ONLY || lock.supportsSchedulePerUser()) {
                    AccessScheduleFragment newFragment = new AccessScheduleFragment();
                    entryCodeViewModel.setLockRulePair(Pair.create(lock, editedRules.get(lock)));
                    showFragment(AccessControlFragment.this, newFragment);
                }
            } else {
                if (!AugustUtils.isFragmentGone(AccessControlFragment.this)) {
                    // If not allowed, show this notice
                    Snackbar.make(getRootLayout(AccessControlFragment.this))
                            .setTextRes(R.string.access_control_switch_to_guest_or_pin_warning)
                            .show();
                }
            }
        }

        /**
         * Called when the doorbell button has been switched.
         * @param combo The switch view itself.
         * @param isChecked If true, there will be access to the doorbell.
         */
        public final void onDoorbellToggled(CompoundButton combo, boolean isChecked) {
            // Check to see if the slider is enabled, which indicates that we are allowed to
            // change its access level. Otherwise just let the user know they have no authority for
            // it.
            if (doorbellSwitch.isClickable()) {
                // Setting the access level for the doorbell to allowed/denied will change the
                // access level for this guest on that doorbell.
                AccessLevel level = isChecked ? AccessLevel.OWNER : AccessLevel.NONE;
                // The level is stored for the doorbell paired with this lock, not for the lock,
                // and the full map is republished.
                accessLevels.put(getDoorbell(lock.getID()), level);
                if (getAccessLevelSubject(AccessControlFragment.this) != null) {
                    getAccessLevelSubject(AccessControlFragment.this).onNext(accessLevels);
                }
            } else {
                // User is not allowed to change this toggle. Show a notice.
                getLogger().D("Clicked doorbell switch, but button has been disabled; assuming " +
                        "invitee is guest");
                getLogger().u("Guest is a: {}", accessLevels.get(getDoorbell(lock.getID())));
                if (!AugustUtils.isFragmentGone(AccessControlFragment.this)) {
                    Snackbar.make(getRootLayout(AccessControlFragment.this))
                            .setTextRes(R.string.guest_doorbell_switch_toggle_toast_text)
                            .setDuration(0)
                            .show();
                }
            }
        }

        /**
         * A false value, meaning the activity did not finish with RESULT_OK, leaves the list as it
         * is.
         */
        public final void onFingerPrintRegistered(Boolean runAfterManage) throws Exception {
            if (runAfterManage) {
                deviceAdapter.notifyDataSetChanged();
            }
        }

        public final void onRfidRegistered(Boolean runAfterManage) throws Exception {
            if (runAfterManage) {
                deviceAdapter.notifyDataSetChanged();
            }
        }

        /**
         * Removing the fingerprint of a fingerprint-only user leaves that user no access method on
         * this lock. requestUserAccess is called and the activity is finished before the list is
         * redrawn.
         */
        public final void onFingerPrintRemoved(Boolean runAfterUnregister) throws Exception {
            if (runAfterUnregister) {
                // if we removed is the guest if that guy is FINGERPRINT only
                if (accessLevels.get(lock) == AccessLevelFragment.AccessLevel.FINGERPRINT_ONLY) {
                    userRemover.requestUserAccess(user, lock).subscribe(Functions.emptyConsumer(), AugustAPIClient.errorLogger);
                    requireActivity().finish();
                }
                deviceAdapter.notifyDataSetChanged();
            }
        }

        /**
         * Same as onFingerPrintRemoved, for an RFID-only user whose card was removed.
         */
        public final void onRfidRemoved(Boolean runAfterUnregister) throws Exception {
            if (runAfterUnregister) {
                // if we removed is the guest if that guy is RFID only
                if (accessLevels.get(lock) == AccessLevelFragment.AccessLevel.RFID_ONLY) {
                    userRemover.requestUserAccess(user, lock).subscribe(Functions.emptyConsumer(), AugustAPIClient.errorLogger);
                    requireActivity().finish();
                }
                deviceAdapter.notifyDataSetChanged();
            }
        }

        /**
         * Called when an access level option has been clicked for the lock represented by this
         * object.
         * @param newAccessLevel The new access level for the lock.
         */
        public final void onAccessLevelChanged(final AccessLevel newAccessLevel) throws Exception {
            // The new level is stored first. OWNER clears the edited schedule, resets the view
            // model's lock rule and grants the paired doorbell OWNER. GUEST and NONE revoke
            // doorbell access, and NONE also hides the schedule row. Other levels are only stored,
            // and the row text stays until the next bind.
            accessLevels.put(lock, newAccessLevel);
            switch (newAccessLevel) {
                case OWNER:
                    editedRules.remove(lock);
                    entryCodeViewModel.setLockRulePair(Pair.create(lock, null));
                    levelValue.setText(getString(R.string.level_owner).toUpperCase());
                    scheduleValue.setText(R.string.schedule_anytime);
                    scheduleContainer.setVisibility(View.VISIBLE);
                    doorbellSwitch.setEnabled(true);
                    doorbellSwitch.setChecked(true);
                    accessLevels.put(getDoorbell(lock.getID()), AccessLevel.OWNER);
                    break;
                case GUEST:
                    levelValue.setText(getString(R.string.level_guest_label).toUpperCase());
                    scheduleContainer.setVisibility(View.VISIBLE);
                    doorbellSwitch.setEnabled(false);
                    doorbellSwitch.setChecked(false);
                    accessLevels.put(getDoorbell(lock.getID()), AccessLevel.NONE);
                    break;
                case NONE:
                    levelValue.setText(R.string.level_none);
                    scheduleContainer.setVisibility(View.GONE);
                    doorbellSwitch.setEnabled(false);
                    doorbellSwitch.setChecked(false);
                    accessLevels.put(getDoorbell(lock.getID()), AccessLevel.NONE);
                    break;
                default:
                    // Ignore other levels
                    break;
            }
            getAccessLevelSubject(AccessControlFragment.this)
                    .onNext(accessLevels);
        }
    }

    /**
     * A class to hold alarm hub devices in access control.
     */
    public class AlarmHubViewHolder extends DeviceAccessViewHolder {
        /**
         * A row for an alarm hub, built with view binding instead of ButterKnife. The click
         * listeners are set once in the constructor and read the alarmHub field at click time, so
         * they follow whatever hub was bound last.
         */
        public AlarmHub alarmHub;

        public CellAlarmAccessSettingBinding binding;

        public AlarmHubViewHolder(View view) {
            super(view);
            binding = CellAlarmAccessSettingBinding.bind(view);
            binding.cellAccessControlAccessLevelLayout
                    .setOnClickListener(view1 -> onAccessLevelClick(view1));
            binding.cellAccessControlAccessScheduleLayout
                    .setOnClickListener(view1 -> onScheduleClick(view1));
            binding.cellAccessControlAccessSecurityAreas
                    .setOnClickListener(view1 -> onSecurityAreasClick(view1));
        }

        @Override
        public void bind(AugDevice device) {
            alarmHub = device.getAsAlarmHub();
            // A null or empty hub name falls back to a default title.
            if (alarmHub.getName() == null || alarmHub.getName().isEmpty()) {
                binding.cellAccessControlAlarmHubName.setText(getString(R.string.guest_map_default_title));
            } else {
                binding.cellAccessControlAlarmHubName.setText(device.getName());
            }

            // Reset on each bind because the NONE case hides and disables these views, and a
            // recycled holder would otherwise keep that state.
            binding.cellAccessControlAccessLevelLayout.setEnabled(true);
            binding.cellAccessControlAccessLevelLayout.setVisibility(View.VISIBLE);
            binding.cellAccessControlAccessScheduleLayout
                    .setVisibility(View.VISIBLE);
            binding.cellAccessControlAccessSecurityAreas.setVisibility(View.VISIBLE);
            switch (accessLevels.get(alarmHub)) {
                case OWNER:
                    binding.cellAccessControlAccessLevelLevelTextview
                            .setText(getString(R.string.level_owner)
                            .toUpperCase());
                    binding.cellAccessControlAccessScheduleValue
                            .setText(getString(R.string.schedule_anytime));
                    binding.cellAccessControlAccessScheduleTitle
                            .setText(getString(R.string.schedule_title_manage));
                    // Binding an OWNER hub clears the security area selected in the shared view
                    // model.
                    securityAreaViewModel.setSelectedArea(null);
                    binding.cellAccessControlAccessScheduleLayout.setEnabled(false);
                    binding.cellAccessControlAccessSecurityAreas.setEnabled(false);
                    break;
                case GUEST:
                    binding.cellAccessControlAccessLevelLevelTextview.setText(R.string.level_guest);
                    binding.cellAccessControlAccessScheduleTitle
                            .setText(getString(R.string.schedule_title_manage));
                    // The edited rule wins. When none exists and the user has an ID and stored
                    // alarm credentials, a stored schedule whose access type is not ALWAYS is
                    // parsed in the hub's time zone. Otherwise the rule is null and the
                    // no-restrictions text is shown.
                    Rule rule = editedRules.get(alarmHub);
                    if (getUser(AccessControlFragment.this).getUserID() != null) {
                        CredentialsResponse responseCredentialsResponse =
                                credentialRepository.
                                    getAlarmUserCredentialsFromDb(alarmHub.getAlarmId(),
                                        getUser(AccessControlFragment.this).getUserID());
                        if (responseCredentialsResponse != null) {
                            AlarmAccessSchedule userAccessSchedule =
                                    credentialRepository.
                                    getAlarmUserAccessScheduleFromDb(responseCredentialsResponse.getCredentialId());
                            if (rule != null) {
                                rule = rule;
                            } else if (userAccessSchedule != null &&
                                    !userAccessSchedule.getAccessType()
                                            .equals(AlarmAccessSchedule.AccessType.ALWAYS.getValue())) {
                                rule = Rule
                                        .parse(
                                                userAccessSchedule.toRuleResponse(),
                                                alarmHub.getDateTimeZone(), "");
                            } else {
                                rule = null;
                            }
                        }
                    }
                    DateTimeUtils2.AppLocale locale = User.currentUser().getAugLocale();
                    String ruleString = buildAccessSummary(
                            alarmHub, rule, locale).resolveWith(getResources());
                    binding.cellAccessControlAccessScheduleValue.setText(ruleString);
                    // The area text comes from the activity-scoped view model, not from the
                    // securityAreas map; with no selection it shows the disarmed label.
                    if (securityAreaViewModel.getSelectedArea() != null) {
                        binding.cellAccessControlAccessSecurityAreasValue.setText(securityAreaViewModel.getSelectedArea().getName());
                    } else {
                        binding.cellAccessControlAccessSecurityAreasValue.setText(getString(R.string.guest_mode_disarmed));
                    }
                    binding.cellAccessControlAccessScheduleLayout.setEnabled(true);
                    binding.cellAccessControlAccessSecurityAreas.setEnabled(true);
                    break;
                case NONE:
                    binding.cellAccessControlAccessLevelLevelTextview.setText(R.string.level_none);
                    binding.cellAccessControlAccessScheduleTitle
                            .setText(getString(R.string.schedule_title_manage));
                    securityAreaViewModel.setSelectedArea(null);
                    binding.cellAccessControlAccessScheduleLayout.setVisibility(View.GONE);
                    binding.cellAccessControlAccessSecurityAreas.setVisibility(View.GONE);
                    binding.cellAccessControlAccessScheduleLayout.setEnabled(false);
                    binding.cellAccessControlAccessSecurityAreas.setEnabled(false);
                    break;
            }
        }

        /**
         * These three handlers only forward the view clicks to the matching hub actions.
         */
        public final void onAccessLevelClick(View view) {
            onAccessLevelContainerClicked();
        }

        public final void onScheduleClick(View view) {
            onScheduleClicked();
        }

        public final void onSecurityAreasClick(View view) {
            openSecurityAreaChooser();
        }

        /**
         * Runs when the entire access level holder is clicked.
         */
        public void onAccessLevelContainerClicked() {
            // Unlike the lock row, this subscription is held in fragmentDisposables and ends only
            // when the fragment is destroyed.
            AccessLevelFragment newFragment = AccessLevelFragment.create(
                    getUser(AccessControlFragment.this), alarmHub,
                    accessLevels.get(alarmHub));
            showFragment(AccessControlFragment.this, newFragment);
            fragmentDisposables.add(newFragment.getLevelSubject()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onAlarmAccessLevelChanged, Throwable::printStackTrace));
        }

        /**
         * Called when an access level option has been clicked for the alarm hub represented by
         * this object.
         * @param newAccessLevel The new access level for the alarm hub.
         */
        public final void onAlarmAccessLevelChanged(final AccessLevel newAccessLevel) throws Exception {
            // OWNER clears the hub's edited schedule and resets the view model's hub rule. GUEST
            // and NONE change only the label and the schedule row's visibility. The full level map
            // is then published.
            accessLevels.put(alarmHub, newAccessLevel);
            switch (newAccessLevel) {
                case OWNER:
                    editedRules.remove(alarmHub);
                    entryCodeViewModel.setAlarmHubRulePair(Pair.create(alarmHub, null));
                    binding.cellAccessControlAccessLevelLevelTextview.setText(getString(R.string.level_owner).toUpperCase());
                    binding.cellAccessControlAccessScheduleValue.setText(R.string.schedule_anytime);
                    binding.cellAccessControlAccessScheduleLayout.setVisibility(View.VISIBLE);
                    break;
                case GUEST:
                    binding.cellAccessControlAccessLevelLevelTextview.setText(getString(R.string.level_guest_label).toUpperCase());
                    binding.cellAccessControlAccessScheduleLayout.setVisibility(View.VISIBLE);
                    break;
                case NONE:
                    binding.cellAccessControlAccessLevelLevelTextview.setText(R.string.level_none);
                    binding.cellAccessControlAccessScheduleLayout.setVisibility(View.GONE);
                    break;
                default:
                    // Ignore other levels
                    break;
            }
            getAccessLevelSubject(AccessControlFragment.this)
                    .onNext(accessLevels);
        }

        public void openSecurityAreaChooser() {
            ChooseUserAlarmSecurityAreaFragment chooseUserAlarmSecurityAreaFragment =
                    ChooseUserAlarmSecurityAreaFragment.newInstance(alarmHub.getAlarmId());
            showFragment(AccessControlFragment.this, chooseUserAlarmSecurityAreaFragment);
        }

        /**
         * OWNER shows a warning; GUEST puts the hub and its edited rule in the view model and
         * opens the schedule editor; NONE does nothing.
         */
        public void onScheduleClicked() {
            AccessLevelFragment.AccessLevel level = accessLevels.get(alarmHub);
            if (level == AccessLevel.OWNER) {
                if (!AugustUtils.isFragmentGone(AccessControlFragment.this)) {
                    // If not allowed, show this notice
                    Snackbar.make(getRootLayout(AccessControlFragment.this))
                            .setTextRes(R.string.access_control_switch_to_guest_or_pin_warning)
                            .show();
                }
            } else {
                if (level == AccessLevel.GUEST) {
                    AccessScheduleFragment newFragment = new AccessScheduleFragment();
                    entryCodeViewModel.setAlarmHubRulePair(Pair.create(alarmHub, editedRules.get(alarmHub)));
                    showFragment(AccessControlFragment.this, newFragment);
                }
            }
        }
    }

    /**
     * Simple class to hold the item for removing users from the house.
     */
    public class RemoveUserViewHolder extends DeviceAccessViewHolder  {
        /**
         * The footer row whose button starts removal of the user from the house.
         */
        public View removeUserButton;

        public RemoveUserViewHolder(View layout) {
            super(layout);
            removeUserButton = layout.findViewById(R.id.activity_guest_profile_remove_user_btn);
        }

        /**
         * The device argument is null for the footer and is only passed along; the activity is
         * captured at bind time for the dialogs.
         */
        @Override
        public void bind(@Nullable AugDevice previousDeviceAccessState) {
            // This is a view representing removing the guest entirely from the house.
            FragmentActivity activity = getActivity();
            removeUserButton.setOnClickListener(v -> onRemoveClicked(previousDeviceAccessState, activity, v));
        }

        public final void onRemoveClicked(@Nullable AugDevice previousDeviceAccessState, FragmentActivity activity, View v) {
            showRemoveDialog(previousDeviceAccessState, activity);
        }

        /**
         * The progress dialog is built here but shown only once removal is confirmed.
         */
        public final void showRemoveDialog(@Nullable AugDevice previousDeviceAccessState, FragmentActivity activity) {
            final MaterialDialog verifyingDialog = new MaterialDialog.Builder(requireContext())
                    .title(getString(R.string.remove_user_verifying, getUser(AccessControlFragment.this).firstName,
                                    AccessControlFragment.getHouse(AccessControlFragment.this).getName()))
                    .content(R.string.please_wait)
                    .progress(true, 100)
                    .progressIndeterminateStyle(true)
                    .build();
            new LegacyDialogBuilder(activity)
                    .title(R.string.remove_user_dialog_title)
                    .content(R.string.remove_user_dialog_content)
                    .positiveText(R.string.remove_user_dialog_remove_button)
                    .negativeText(R.string.text_cancel)
                    .onPositive((dialog, action) -> confirmRemove(verifyingDialog, activity, dialog, action))
                    .show();
        }

        public final void confirmRemove(MaterialDialog verifyingDialog, FragmentActivity activity, MaterialDialog dialog, DialogAction action) {
            verifyingDialog.show();
            // Removal passes the edited user, the house and all master devices. Every lock that
            // supports entry codes then has the edited user's entry code marked DELETING, and each code
            // is added to one shared builder by deleteEntryCodes before the builder runs. The
            // house is synced afterwards, and the progress dialog is dismissed only if the
            // activity is still active.
            fragmentDisposables.add(AugustUtils.removeUserFromDevices(AccessControlFragment.this.getLifecycle(),
                    activity, getUser(AccessControlFragment.this), getHouse(AccessControlFragment.this),getMasterDevices(AccessControlFragment.this))
                    .andThen(Observable.fromIterable(getMasterDevices(AccessControlFragment.this)))
                    .filter(device -> device.isLock() && device.getAsLock().supportsEntryCodes())
                    .cast(Lock.class)
                    .flatMapIterable(this::getUserEntryCodes, (lock, credential) -> {
                        // Changes the state of the credential the lock returned, before the
                        // deletion is queued.
                        credential.updateState(EntryCodeState.DELETING);
                        return Pair.create(lock, credential);
                    })
                    .reduce(
                            new EntryCodeSequenceDriverV2.Builder(),
                            this::deleteEntryCodes
                    )
                    .flatMapCompletable(builder -> builder
                            .executeRx(true)
                            .flatMap(result -> {
                                // A failure result becomes an error on the stream, so
                                // onRemoveError runs and the house is not synced.
                                if (result instanceof Result.Failure) {
                                    return Single.error(((Result.Failure) result).getError());
                                }
                                return Single.just(((Result.Success) result).getValue());
                            })
                            .ignoreElement())
                    .andThen(Single.defer(() -> syncHouse(activity))
                            .doOnSuccess(b -> AugustUtils.runIfActive(
                                        activity, verifyingDialog::dismiss))
                    )
                    .subscribe(b -> onRemoveSuccess(verifyingDialog, b),
                            e -> onRemoveError(verifyingDialog, e))
            );
        }

        /**
         * Yields zero or one code per lock, so locks where the user has no code add nothing to the
         * builder.
         */
        private List<Credential> getUserEntryCodes(Lock lock) {
            Credential entryCode = lock.getEntryCode(getUser(AccessControlFragment.this));
            return entryCode == null ? Collections.<Credential>emptyList()
                    : Collections.singletonList(entryCode);
        }

        /**
         * The accumulator for reduce: each lock and code pair is added as an update for the edited
         * user, and the returned builder is passed to the next pair.
         */
        public final EntryCodeSequenceDriverV2.Builder deleteEntryCodes(
                @NonNull EntryCodeSequenceDriverV2.Builder builder,
                @NonNull Pair<Lock, Credential> lockPair
        ) throws Exception {
            return builder.addUpdate(
                    lockPair.second,
                    lockPair.first,
                    new EntryCodeUser(getUser(AccessControlFragment.this)),
                    new TransportMode.Fallback(getViewDisposables(AccessControlFragment.this)));
        }

        /**
         * Runs only after removal and all entry code deletions succeed, because it is deferred
         * behind them.
         */
        public final SingleSource<Boolean> syncHouse(FragmentActivity activity) throws Exception {
            return DatabaseSyncService.syncHouseData(activity,
                    getHouse(AccessControlFragment.this).getHouseID());
        }

        /**
         * Dismisses the progress dialog again and closes the activity.
         */
        public final void onRemoveSuccess(MaterialDialog verifyingDialog, Boolean b) throws Exception {
            verifyingDialog.dismiss();
            getActivity().finish();
        }

        /**
         * Only an EntryCodeSyncException gets its own dialog; any other error only closes the
         * progress dialog.
         */
        public final void onRemoveError(MaterialDialog verifyingDialog, Throwable throwable)
                throws Exception {
            getLogger().a("Error while removing user: {}",
                    throwable);
            verifyingDialog.dismiss();
            if (throwable instanceof EntryCodeSyncException) {
                    EntryCodeSyncException.showDialog(
                            getActivity(),
                            (EntryCodeSyncException) throwable);
            }
        }
    }

    /**
     * Emits the given fragment so that the host can show it.
     *
     * @param host The fragment that emits.
     * @param fragment The fragment to display.
     */
    public static void showFragment(AccessControlFragment host, Fragment fragment) {
        // Static form used from the inner view holders.
        host.emitFragment(fragment);
    }

    /**
     * Used to show a new fragment either from the main fragment
     * (e.g. management) or from another fragment.
     */
    public final void emitFragment(Fragment fragment) {
        // fragmentSubject is final and set at construction, so this check passes whenever the
        // fragment exists.
        if (fragmentSubject == null) {
            return;
        }
        fragmentSubject.onNext(fragment);
    }

    /**
     * Static accessors so inner classes can read host fields; each returns the field as it is at
     * call time.
     */
    @NonNull
    public static CoordinatorLayout getRootLayout(AccessControlFragment host) {
        return host.rootLayout;
    }

    @NonNull
    public static PublishProcessor<Map<AugDevice, AccessLevelFragment.AccessLevel>> getAccessLevelSubject(
            AccessControlFragment host) {
        return host.accessLevelSubject;
    }

    @NonNull
    public static User getUser(AccessControlFragment host) {
        return host.user;
    }

    @NonNull
    public static Map<Lock, Credential> getEntryCodesByLock(AccessControlFragment host) {
        return host.entryCodesByLock;
    }

    @NonNull
    public static List<AugDevice> getMasterDevices(AccessControlFragment host) {
        return host.masterDevices;
    }

    @NonNull
    public static List<AugDevice> getVisibleDevices(AccessControlFragment host) {
        return host.visibleDevices;
    }

    @NonNull
    public static House getHouse(AccessControlFragment host) {
        return host.house;
    }

    @NonNull
    public static Map<AugDevice, Rule> getEditedRules(AccessControlFragment host) {
        return host.editedRules;
    }

    public static boolean isInviteMode(AccessControlFragment host) {
        return host.inviteMode;
    }

    @NonNull
    public static ManagedLockConnection getViewDisposables(AccessControlFragment host) {
        return host.viewDisposables;
    }

    @NonNull
    public static Map<AugDevice, Rule> getSavedRules(AccessControlFragment host) {
        return host.savedRules;
    }

    /**
     * Maps the given rule to a user-readable string.
     * @param device The device to base identifier info off of.
     * @param rule The rule to describe.
     * @param locale The locale to display the local time in.
     * @return A user-readable string.
     */
    public static @NonNull UiText buildAccessSummary(@NonNull AugDevice device,
                                                     @Nullable Rule rule,
                                                     @NonNull DateTimeUtils2.AppLocale locale) {
        // Only locks and alarm hubs get a summary; other devices get empty text. A null rule means
        // no restrictions.
        boolean isEligibleForAccess = device.isLock() || device.isAlarmHub();
        if (!isEligibleForAccess) {
            return new UiText("");
        }

        if (rule == null) {
            return new UiText(R.string.schedule_no_restrictions);
        }

        // Locks use AugustUtils.getEffectiveTimezone for the rule, while alarm hubs use their own
        // zone.
        DateFormatter dateFormatter = AppComponent.get().dateFormatter();

        DateTimeZone timezone = null;
        if (device.isLock()) {
            timezone = AugustUtils.getEffectiveTimezone(device.getAsLock(), rule);
        } else if (device.isAlarmHub()) {
            timezone = device.getAsAlarmHub().getDateTimeZone();
        }

        // A recurring rule gets a time span of start and end joined by " - ", plus a template of
        // seven day labels from Monday to Sunday, each followed by a space.
        if (rule.getType() == Rule.Type.RECURRING) {
            String timeString = dateFormatter.formatTime(rule.getStartTime(),
                    timezone, DateTimeUtils2.timeFormatFor(timezone)) + " - " +
                    dateFormatter.formatTime(rule.getEndTime(), timezone,
                            DateTimeUtils2.timeFormatFor(timezone));

            String weekdays = MessageFormat.format(
                    "{0} {1} {2} {3} {4} {5} {6} ",
                    DateTimeUtils2.dayLabel(DayOfWeek.MONDAY),
                    DateTimeUtils2.dayLabel(DayOfWeek.TUESDAY),
                    DateTimeUtils2.dayLabel(DayOfWeek.WEDNESDAY),
                    DateTimeUtils2.dayLabel(DayOfWeek.THURSDAY),
                    DateTimeUtils2.dayLabel(DayOfWeek.FRIDAY),
                    DateTimeUtils2.dayLabel(DayOfWeek.SATURDAY),
                    DateTimeUtils2.dayLabel(DayOfWeek.SUNDAY)
            );
            return new UiText(rule.getAccessString(DateTimeUtils2.toLocale(locale),
                    weekdays, ' ', timeString, true));
        } else {
            // A non-recurring rule is described as one formatted range with no day labels.
            String timeString = dateFormatter.formatTimeRange(rule.getStartTime(),
                    rule.getEndTime(), timezone, DateTimeUtils2.timeFormatFor(timezone));
            return new UiText(rule.getAccessString(DateTimeUtils2.toLocale(locale),
                    null, null, timeString, false));
        }
    }
}
