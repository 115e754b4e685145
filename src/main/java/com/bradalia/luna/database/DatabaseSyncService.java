/*
 * Pulls the user's houses, locks, doorbells, keypads, bridges and alarm hubs from the server and
 * writes them into the local DBFlow database. It runs as an IntentService, so requests are handled
 * one at a time on a worker thread. Callers use the static syncTables, syncAllData or
 * syncHouseData methods: these set the shared syncInProgress flag, start the service now or once
 * the process is resumed, and return a Single that completes when syncResultSubject emits.
 * onHandleIntent reads table bit flags or a house id from the intent, then calls the sync steps in
 * order: current user, houses or one house with its devices, keypads, bridges, missing lock MAC
 * addresses and doorbell intellivision ids. Most network steps block, try up to four times, record
 * failures to Crashlytics and carry on, and the finally block clears the flag and notifies
 * listeners.
 */
package com.bradalia.luna.database;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.bradalia.luna.Luna;
import com.bradalia.luna.alarms.data.dto.CredentialsResponse;
import com.bradalia.luna.alarms.model.AlarmHub;
import com.bradalia.luna.commons.model.AugDeviceType;
import com.bradalia.luna.model.Chime;
import com.bradalia.luna.model.House;
import com.bradalia.luna.model.Keypad;
import com.bradalia.luna.model.Lock;
import com.bradalia.luna.model.User;
import com.bradalia.luna.model.capability.CapabilitiesInput;
import com.bradalia.luna.model.capability.DeviceCapability;
import com.bradalia.luna.model.capability.LockCapabilities;
import com.bradalia.luna.model.doorbell.Doorbell;
import com.bradalia.luna.model.intermediary.AppFeaturesModel;
import com.bradalia.luna.model.intermediary.ChimeData;
import com.bradalia.luna.model.intermediary.ChimeData_Table;
import com.bradalia.luna.model.intermediary.DoorbellData;
import com.bradalia.luna.model.intermediary.DoorbellData_Table;
import com.bradalia.luna.model.intermediary.HouseData;
import com.bradalia.luna.model.intermediary.KeypadData;
import com.bradalia.luna.model.intermediary.KeypadData_Table;
import com.bradalia.luna.model.intermediary.LockData;
import com.bradalia.luna.model.intermediary.LockData_Table;
import com.bradalia.luna.model.intermediary.UserData;
import com.bradalia.luna.model.intermediary.UserData_Table;
import com.bradalia.luna.model.intermediary.capabilities.LockCapabilitiesData;
import com.bradalia.luna.model.intermediary.capabilities.LockCapabilitiesData_Table;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.utils.Result;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.perf.metrics.Trace;
import com.raizlabs.android.dbflow.config.FlowManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.joda.time.Duration;
import org.joda.time.Instant;

import unnamed.BridgeRepository;
import unnamed.CredentialRepository;
import unnamed.KeypadCapabilitiesRepository;
import unnamed.SyncFinishedEvent;
import unnamed.SyncNotifier;
import unnamed.AppPreferences;
import unnamed.HouseRepository;
import io.reactivex.subjects.PublishSubject;
import unnamed.PreferenceKeys;
import unnamed.LockRepository;
import unnamed.DoorbellRepository;
import unnamed.AugustUtils;
import com.google.gson.JsonObject;
import unnamed.Logger4;
import io.reactivex.Single;
import io.reactivex.Observable;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;
import com.raizlabs.android.dbflow.sql.language.From;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import io.reactivex.Completable;
import com.raizlabs.android.dbflow.sql.language.Delete;
import unnamed.AppComponent;
import unnamed.MainScheduler;
import org.greenrobot.eventbus.EventBus;
import unnamed.LoggerProvider;
import unnamed.ModelDatabaseMigrations;
import unnamed.ScreenViewTracker;
import com.google.firebase.perf.FirebasePerformance;
import unnamed.AlarmRepositoryImpl;
import unnamed.LockCapabilitiesRepository;
import unnamed.DeviceCapabilityDao;
import unnamed.LunaEvent;
import unnamed.AlarmEntity;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.structure.database.transaction.FastStoreModelTransaction;
import unnamed.AppSettingsRepositoryCompat;

/**
 * One instance handles queued intents one after another on its worker thread. The static fields
 * below carry the state that callers in other components share with the running service.
 */
public class DatabaseSyncService extends IntentService {
    public static final Logger4 logger = LoggerProvider.k(DatabaseSyncService.class);

    /**
     * Receives a SyncFinishedEvent at the end of every onHandleIntent run, including runs that
     * return early or throw.
     */
    public static final EventBus syncCompletionPublisher = EventBus.getDefault();
    /**
     * Set by startSyncWhenResumed before the service starts. It is cleared in onHandleIntent's
     * finally block, in onDestroy, by interruptSync, or when startService throws. syncTables and
     * syncHouseData read it to choose between starting a new run and waiting on the current one.
     */
    public static AtomicBoolean syncInProgress = new AtomicBoolean(false);
    /**
     * Emits TRUE once per finished run. Each caller's Single takes only the first item, so every
     * caller waiting at that moment completes together.
     */
    public static PublishSubject<Boolean> syncResultSubject = PublishSubject.create();
    /**
     * Used to post observer registration to the main thread, where the process lifecycle is
     * observed.
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The lifecycle of the whole app process, used to hold a sync back until the app is in the
     * foreground and resumed.
     */
    public static final Lifecycle processLifecycle = ProcessLifecycleOwner.get().getLifecycle();
    /**
     * Each deferred start replaces it with a new observer holding its own context and intent.
     */
    public static DefaultLifecycleObserver lifecycleObserver;

    /**
     * Receives the lock-capability synced marker and the last sync time, and has the access token
     * set to null when no current user is found.
     */
    public AppSettingsRepositoryCompat syncStatePreferences;

    public FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();

    // Analytics
    public int apiCallCount;
    /**
     * Incremented in the general Exception handlers of most sync loops. SQLiteException handlers,
     * Failure results and the house fetch in syncHouseDetails leave it unchanged.
     */
    public int failedCallCount;
    /**
     * Set, not added to, from the size of the fetched house list.
     */
    public int houseCount;
    /**
     * Grows by the number of locks in every house passed through syncHouseDetails. Nothing in this
     * class resets it between intents handled by the same service instance.
     */
    public int lockCount;
    /**
     * Grows by the number of doorbells in each house synced, in the same way as lockCount.
     */
    public int doorbellCount;
    /**
     * Set to the number of stored locks carrying a keypad id, before the current-user check in
     * syncKeypads.
     */
    public int keypadCount;
    /**
     * Created fresh at the start of each run and sent with the counters and duration at its end. A
     * run that returns early never sends it.
     */
    public LunaEvent syncMetrics;

    // The graph sets it from the DeviceCapabilityDao binding (the capability cache of the devices).
    public DeviceCapabilityDao deviceManager;
    /**
     * Injected in onCreate, like the other repository fields below. It saves houses fetched by id
     * and looks up or lists the stored ones.
     */
    public HouseRepository houseRepository;
    public LockRepository lockRepository;
    /**
     * Its updateAllAsync refreshes all bridge data in one call and reports the outcome as a
     * Result.
     */
    public BridgeRepository bridgeClient;
    public DoorbellRepository doorbellRepository;
    /**
     * Cleared per lock when a lock leaves a house or a house is deleted, and refreshed per lock
     * during syncHouseDetails.
     */
    public CredentialRepository lockCredentialsRepository;
    /**
     * Refreshes keypad capabilities by keypad serial after each keypad is saved.
     */
    public KeypadCapabilitiesRepository keypadRepository;
    /**
     * Its remote() source fetches capabilities for each lock synced in syncHouseDetails.
     */
    public LockCapabilitiesRepository capabilitiesClient;
    /**
     * Used only when AppFeaturesModel.isPhoenixEnabled is true, for hub details, per-user
     * credentials and deletions.
     */
    public AlarmRepositoryImpl alarmRepository;
    /**
     * Holds the intent being handled so interruptSync can stop the service. It is set at the start
     * of onHandleIntent and cleared in its finally block.
     */
    public static Intent lastIntent;

    /**
     * Starts the pending sync once the process reaches the resumed state.
     */
    private static class ResumeObserver implements DefaultLifecycleObserver {
        Context context;
        Intent intent;

        private ResumeObserver(Context context, Intent intent) {
            this.context = context;
            this.intent = intent;
        }

        @Override
        public void onResume(@NonNull LifecycleOwner owner) {
            // Removing the observer after the start stops later resumes from starting the same
            // intent again, so each registration starts the service once.
            startServiceSafely(context, intent);
            getProcessLifecycle().removeObserver(getLifecycleObserver());
        }
    }

    public DatabaseSyncService() {
        // The name given to IntentService is used for its worker thread.
        super("DatabaseSyncService");
    }

    public static final Lifecycle getProcessLifecycle() {
        return processLifecycle;
    }

    public static final DefaultLifecycleObserver getLifecycleObserver() {
        return lifecycleObserver;
    }

    public static void startIntentService(Context context, Intent intent) {
        // Starts at once, without setting syncInProgress and without checking the lifecycle state.
        startServiceSafely(context, intent);
    }

    /**
     * Trace: 253 is 128 + 64 + 32 + 16 + 8 + 4 + 1. The 0x40, 0x10 and 0x20 tests pass and 253 & 5
     * is 5, so onHandleIntent runs syncCurrentUser, syncHouses, syncKeypads and syncBridgeData.
     */
    public static int getFullSyncFlags() {
        return 253;
    }

    /**
     * Trace: 13 is 8 + 4 + 1, so 13 & 5 is 5 and syncHouses runs. The 0x10, 0x20 and 0x40 tests
     * all fail, so keypads, bridges and the current user are not synced through the flags.
     * syncAllData uses this value.
     */
    public static int getDefaultSyncFlags() {
        return 13;
    }

    public static void startSyncWhenResumed(Context context, Intent intent) {
        // The flag is set before the start or deferral. Requests made while the app is in the
        // background therefore wait on the pending run instead of starting another.
        syncInProgress.set(true);
        // RESUMED is the highest lifecycle state, so this holds only while the process is in the
        // foreground.
        if (processLifecycle.getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            startServiceSafely(context, intent);
        } else {
            // Registration is posted to the main thread, where lifecycle observers are added and
            // removed.
            mainHandler.post(() -> {
                // Only one deferred request is kept. An earlier pending observer is removed and
                // its intent dropped, while syncInProgress stays set for the new one.
                if (getLifecycleObserver() != null) {
                    processLifecycle.removeObserver(getLifecycleObserver());
                }
                DatabaseSyncService.lifecycleObserver = new ResumeObserver(context, intent);

                // If the process resumed before this runs, the newly added observer is still
                // brought up to the current state and gets onResume right away.
                processLifecycle.addObserver(getLifecycleObserver());
            });
        }
    }

    /**
     * Every transaction-based write in this class comes through here, with the database definition
     * from ModelDatabaseMigrations.
     */
    public static void executeTransaction(DatabaseDefinition databaseConfig, ITransaction callback) {
        // The DBFlow stand-in runs the transaction synchronously: its success completes, a thrown
        // error goes to onError (then to the Rx error handler, as an unhandled subscribe does).
        Completable.fromAction(() -> databaseConfig.executeTransaction(callback)).subscribe();
    }

    public static Intent buildTablesSyncIntent(Context context, int tableFlags) {
        // The flags int is read back in onHandleIntent with a default of 0. With 0 and no house
        // extra, only the user cleanup, MAC-address and doorbell-id steps run.
        Intent intent = new Intent(context, DatabaseSyncService.class);
        intent.putExtra("com.bradalia.luna.database.sync.tables", tableFlags);
        return intent;
    }

    public static Intent buildHouseSyncIntent(Context context, String houseId) {
        // An intent with this extra takes the single-house path in onHandleIntent. It has no table
        // flags, so the flags read as 0 and the 0x40 user fetch does not run.
        Intent intent = new Intent(context, DatabaseSyncService.class);
        intent.putExtra("com.bradalia.house_extras_key", houseId);
        return intent;
    }

    public static boolean interruptSync(Context context) {
        // Returns false when no intent is being handled; in that case only the flag is cleared.
        logger.b("Received an interrupt signal. Stopping the Sync");
        syncInProgress.set(false);
        Intent intent = lastIntent;
        if (intent != null) {
            context.stopService(intent);
            return true;
        }

        return false;
    }

    public static boolean isSyncRunning() {
        // Also stays true while a request is waiting for the process to resume.
        return syncInProgress.get();
    }

    public static Single<Boolean> syncHouseData(Context context, String houseId) {
        // Either way the caller gets a Single that completes on the next syncResultSubject
        // emission. A request for house A made during a table sync is answered when that table
        // sync ends, and no house-only run is queued.
        logger.d("{} asked to sync data for house {}", context, houseId);
        if (syncInProgress.get()) {
            logger.b("There was already a sync happening, but the notification will be sent once complete.");
            // subscribed before the check again, so that a run ending meanwhile is not missed
            return syncResultSubject.mergeWith(Observable.fromCallable(() -> !syncInProgress.get()).filter(done -> done)).first(Boolean.TRUE);
        } else {
            startSyncWhenResumed(context, buildHouseSyncIntent(context, houseId));
            // first(TRUE) also yields TRUE if the subject completes without an item, but nothing
            // in this class completes it.
            return syncResultSubject.first(Boolean.TRUE);
        }
    }

    public static Single<Boolean> syncHouse(String houseId) {
        // Uses the application instance as the context, so the start does not depend on any
        // activity.
        return syncHouseData(Luna.getInstance(), houseId);
    }

    public static Single<Boolean> syncAllData(Context context) {
        return syncTables(context, getDefaultSyncFlags());
    }

    public static Single<Boolean> syncTables(Context context, int tableFlags) {
        // When a run is already in progress, tableFlags is ignored. The caller just waits for that
        // run, which may cover other tables.
        logger.y("{} asked to perform a database sync", context);
        if (syncInProgress.get()) {
            logger.b("There was already a sync happening, but the notification will be sent once complete.");
            // subscribed before the check again, so that a run ending meanwhile is not missed
            return syncResultSubject.mergeWith(Observable.fromCallable(() -> !syncInProgress.get()).filter(done -> done)).first(Boolean.TRUE);
        } else {
            startSyncWhenResumed(context, buildTablesSyncIntent(context, tableFlags));
            return syncResultSubject.first(Boolean.TRUE);
        }
    }

    /**
     * Failures to start are recorded and swallowed. In that case syncInProgress, already set by
     * startSyncWhenResumed, is cleared here so later requests can start.
     */
    public static void startServiceSafely(Context context, Intent intent) {
        try {
            // Can throw at runtime, for example when the platform refuses to start a service from
            // the background. That case goes to the catch below.
            context.startService(intent);
        } catch (RuntimeException error) {
            FirebaseCrashlytics.getInstance().recordException(error);
            // syncResultSubject is not signalled here, so callers already holding a Single keep
            // waiting for a later run to emit.
            syncInProgress.set(false);
        }
    }

    /**
     * done is set after the call returns, so a thrown exception leads to another attempt. A
     * Failure result is only logged.
     */
    public final void syncBridgeData() {
        // tries counts passes. The test tries++ > 3 first passes on the fifth pass, so the call is
        // attempted at most four times.
        int tries = 0;
        boolean done = false;

        do {
            if (tries++ > 3) {
                logger.D("Failed to fetch data for user");
                done = true;
            } else {
                try {
                    ++this.apiCallCount;
                    // Blocks the worker thread until the bridge refresh returns.
                    Object result = this.bridgeClient.updateAllAsync().blockingGet();
                    done = true;
                    if (result instanceof Result.Success) {
                        logger.C("updated success:" + result);
                    } else if (result instanceof Result.Failure) {
                        Throwable error = ((Result.Failure) result).getError();
                        this.crashlytics.recordException(error);
                        logger.a("Failed to fetch bridge data. Error: {}", error);
                    } else {
                        logger.f("Failed to fetch bridge data. Unknown exception");
                    }
                } catch (SQLiteException error) {
                    this.crashlytics.recordException(error);
                    logger.a("Error due to SQLException: ", error);
                } catch (Exception error) {
                    ++this.failedCallCount;
                    this.crashlytics.recordException(error);
                    logger.a("Failed to fetch bridge data. Error: {}", error);
                }
            }
        } while (!done);
    }

    public final void syncCurrentUser() {
        // Unlike most loops here, the give-up branch does not skip the try block. On the fifth
        // pass done is set and the fetch runs once more, so up to five fetches are made and the
        // loop ends even if the last one fails.
        int tries = 0;
        boolean done = false;

        do {
            if (tries++ > 3) {
                logger.f("Failed to fetch data about the current user");
                done = true;
            }

            try {
                ++this.apiCallCount;
                User user = AugustAPIClient.getCurrentUser().blockingGet();
                // done is set as soon as the fetch returns. An error while writing the user or
                // making it current is logged but not retried.
                done = true;
                user.writeToDB();
                // The fetched user replaces the in-memory current user that later steps read.
                User.setCurrentUser(user);
            } catch (Exception error) {
                ++this.failedCallCount;
                logger.p("Failed to fetch current user information!", error);
                this.crashlytics.recordException(error);
            }
        } while (!done);
    }

    public final void syncDoorbellCredentials(final List<DoorbellData> dbDoorbells) {
        // The list only decides whether this step runs. Every doorbell the server returns is
        // updated, not only those in the list.
        if (!dbDoorbells.isEmpty()) {
            logger.b("populating IV creds for doorbells");
            int tries = 0;
            boolean done = false;

            do {
                if (tries++ > 3) {
                    logger.f("Reached max attempts to get Doorbells/Mine");
                    done = true;
                } else {
                    try {
                        ++this.apiCallCount;
                        List<Doorbell> doorbells = AugustAPIClient.getDoorbells2().blockingGet();
                        // Maps each doorbell id to its intellivision device id. If an id appears
                        // twice, the later entry replaces the earlier one.
                        final Map updatedDoorbells = new HashMap(doorbells.size());
                        for (int index = 0, size = doorbells.size(); index < size; ++index) {
                            Doorbell db = doorbells.get(index);
                            updatedDoorbells.put(db.getID(), db.getIVDeviceID());
                        }

                        // All updates run in one transaction on the wrapper it receives. Doorbells
                        // with no stored row match nothing and change nothing.
                        ITransaction callback = databaseWrapper -> {
                            Iterator iterator = updatedDoorbells.entrySet().iterator();

                            while (iterator.hasNext()) {
                                Map.Entry entry = (Map.Entry) iterator.next();
                                SQLite.update(DoorbellData.class)
                                        .set(DoorbellData_Table.intellivisionDeviceID.eq((String) entry.getValue()))
                                        .where(DoorbellData_Table.doorbellID.eq((String) entry.getKey()))
                                        .execute(databaseWrapper);
                            }
                        };
                        executeTransaction(FlowManager.getDatabase(ModelDatabaseMigrations.class), callback);
                        logger.y("Saved IV Creds for {} doorbells", updatedDoorbells.size());
                        // done follows the write, so a failure in the fetch or the write brings
                        // another attempt, up to four in all.
                        done = true;
                    } catch (SQLiteException error) {
                        this.crashlytics.recordException(error);
                        logger.a("Error due to SQLException: ", error);
                    } catch (Exception error) {
                        ++this.failedCallCount;
                        this.crashlytics.recordException(error);
                        logger.D("Failed to update info for doorbells/mine");
                    }
                }
            } while (!done);
        }
    }

    public final void syncHouseDetails(String houseID, @Nullable House knownHouse) {
        // Measures the whole house sync and is stopped both on the early return and at the normal
        // end.
        Trace trace = FirebasePerformance.startTrace("syncHouse");
        House house = knownHouse;
        logger.y("Synchronizing data for house {}", houseID);
        // With a known house, passed in from syncHouses, the fetch is skipped. With null, as for a
        // single-house intent, the house is fetched and saved first.
        if (house == null) {
            int tries = 0;
            boolean done = false;
            do {
                // After four failed fetches the whole house sync is dropped, and none of its users
                // or devices are touched.
                if (tries++ > 3) {
                    logger.z("Reached max attempts to synchronize house {}", houseID);
                    trace.stop();
                    return;
                }

                try {
                    ++this.apiCallCount;
                    house = AugustAPIClient.getHouse2(houseID).blockingGet();
                    this.houseRepository.saveHouse(house);
                    done = true;
                } catch (Exception error) {
                    // failedCallCount is only written into the message here, not incremented.
                    logger.p("Failed to get updated house info for " + this.failedCallCount + ", Error:" + error.getLocalizedMessage(), error);
                    this.crashlytics.log(houseID);
                    this.crashlytics.recordException(error);
                }
            } while (!done);
        }

        DatabaseDefinition databaseConfig = FlowManager.getDatabase(ModelDatabaseMigrations.class);
        List<UserData> dbUsers = new ArrayList<>();

        for (User user : house.getAllUsers().values()) {
            // A stored user found by its best identifier gets the server's identity fields merged
            // in and keeps its other data. Users not found are saved as received.
            User updateUser = User.getFromDB(user.getBestIdentifier());
            if (updateUser != null) {
                updateUser.updateIdentityInfo(user);
                dbUsers.add(new UserData(updateUser));
            } else {
                dbUsers.add(new UserData(user));
            }
        }

        // All house users are written in one batched transaction before any lock work starts.
        FastStoreModelTransaction saveUsersTransaction = FastStoreModelTransaction.saveBuilder(FlowManager.getModelAdapter(UserData.class)).addAll(dbUsers).build();
        executeTransaction(databaseConfig, saveUsersTransaction);
        dbUsers.clear();

        List<Lock> locks = house.houseLocks();
        // Stored locks of the house minus the locks the server lists, compared with Lock's equals.
        // Example: stored {L1, L2} and server {L2, L3} leave {L1}.
        HashSet<Lock> unMappedLocks = new HashSet<>(this.lockRepository.getLocksByHouseId(house.getHouseID()));
        unMappedLocks.removeAll(locks);
        List<String> dbLockIDsToDelete = new ArrayList<>(unMappedLocks.size());
        this.lockCount += locks.size();

        for (Lock lock : unMappedLocks) {
            // Each removed lock has its capabilities and credentials cleared before its row is
            // deleted.
            this.lockRepository.clearLockCapabilities(lock);
            this.lockCredentialsRepository.clearLock(lock.getID());
            dbLockIDsToDelete.add(lock.getID());
        }

        // The house condition limits the delete to this house's rows.
        new Delete().from(LockData.class).where(LockData_Table.LockID.in(dbLockIDsToDelete)).and(LockData_Table.HouseID.eq(houseID)).execute();

        ArrayList<Lock> houseLocks = house.houseLocks();
        // Reloaded after the deletion, so it holds only the locks still listed. Fetched locks
        // replace their entries here as the loop runs.
        HashSet<Lock> storedLocks = new HashSet<>(this.lockRepository.getLocksByHouseId(house.getHouseID()));
        // Filled only with doorbell capabilities further down, then stored with one insertAll call
        // at the end.
        List<DeviceCapability> deviceCapabilities = new ArrayList<>(houseLocks.size());

        for (Lock lock : houseLocks) {
            int tries = 0;
            boolean done = false;
            do {
                if (tries++ > 3) {
                    logger.z("Reached max attempts to synchronize lock {}", AugustUtils.asIdentity(lock.getID()));
                    done = true;
                } else {
                    try {
                        ++this.apiCallCount;
                        ScreenViewTracker.trackSpike("DatabaseSyncService.syncHouse");
                        // Each lock is fetched in full by id; only the house list's ids are used.
                        JsonObject lockResponse = AugustAPIClient.fetchLockById(lock.getID()).blockingGet();
                        Lock updatedLock = new Lock(lockResponse);
                        // For a lock already stored, the saved MAC address, when present, replaces
                        // whatever the fetched data holds.
                        if (storedLocks.contains(updatedLock)) {
                            // Keep the MAC address that was already stored for this lock
                            LockData data = SQLite.select(LockData_Table.macAddress).from(LockData.class)
                                    .where(LockData_Table.LockID.eq(lock.getID())).querySingle();
                            if (data != null && data.getMacAddress() != null) {
                                updatedLock.setMacAddress(data.getMacAddress());
                            }
                            // Removing before adding makes the set hold the fetched object,
                            // because adding an element that is already there keeps the old one.
                            storedLocks.remove(updatedLock);
                        }
                        storedLocks.add(updatedLock);
                        // Saved first without capabilities, then saved again with true after the
                        // capabilities are set.
                        this.lockRepository.saveLock(updatedLock, false);

                        ++this.apiCallCount;
                        String hostHardwareID = updatedLock.getHostHardwareID();
                        LockCapabilities capabilities = this.capabilitiesClient.remote().observeCapabilities(new CapabilitiesInput(
                                AugDeviceType.LOCK.toQueryString(), updatedLock.getID(), updatedLock.getSerial(),
                                null, null, hostHardwareID, null, null)).blockingGet();
                        updatedLock.setCapabilities(capabilities);
                        // The preference marker is set even when capabilities come back null. Only
                        // AppPreferences waits for a non-null result.
                        this.syncStatePreferences.set(PreferenceKeys.getHasSyncedLockCapabilities(), Boolean.TRUE);
                        if (capabilities != null) {
                            AppPreferences.setLockCapsSynced(true);
                        }
                        this.lockRepository.saveLock(updatedLock, true);
                        logger.y("Saved lock {} to the database", AugustUtils.asIdentity(updatedLock.getID()));

                        Set<User> owners = updatedLock.getOwners();
                        Set<User> invitedGuests = updatedLock.getInvitedGuests();
                        // Owners and invited guests are saved with the current lock set. At this
                        // point it holds the locks fetched so far plus stored locks not yet
                        // refetched.
                        List<UserData> lockUsers = new ArrayList<>(owners.size() + invitedGuests.size());
                        for (User user : owners) {
                            lockUsers.add(new UserData(user, storedLocks));
                        }
                        for (User user : invitedGuests) {
                            lockUsers.add(new UserData(user, storedLocks));
                        }
                        logger.b("Updating all lock users");
                        executeTransaction(databaseConfig, FastStoreModelTransaction.saveBuilder(FlowManager.getModelAdapter(UserData.class)).addAll(lockUsers).build());
                        lockUsers.clear();
                        logger.b("Finished updating all lock users");

                        logger.y("Saving rules to the database for {}", AugustUtils.asIdentity(updatedLock.getID()));
                        this.lockRepository.saveLockRules(updatedLock);
                        logger.b("Finished updating all lock rules");

                        // Only the first user flagged as current has its rules added to the stored
                        // current user, which is then written back.
                        for (User user : updatedLock.getAllUsers()) {
                            if (user.isCurrentUser()) {
                                User currentUser = User.currentUser();
                                currentUser.addRules(user.getRules());
                                currentUser.writeToDB();
                                break;
                            }
                        }

                        this.lockRepository.saveLockUsers(lockResponse, updatedLock);
                        logger.b("Saved Users to the database");

                        // The keypad row is saved and its capabilities refreshed. A Failure result
                        // is only logged and does not count as a failed call.
                        if (updatedLock.hasKeypad()) {
                            Keypad keypad = updatedLock.getKeypad();
                            KeypadData keypadData = new KeypadData(updatedLock.getKeypad());
                            keypadData.save();
                            logger.d("Saved keypad {} for lock {}", AugustUtils.asIdentity(keypadData.getKeypadID()),
                                    AugustUtils.asIdentity(lock.getID()));
                            Result keypadCapabilitiesResponse = (Result) this.keypadRepository.getKeypadCapabilitiesAndUpdateRx(keypad.getSerial()).blockingGet();
                            if (keypadCapabilitiesResponse instanceof Result.Success) {
                                logger.y("Update keypad {} capability success", AugustUtils.asIdentity(keypad.getSerial()));
                            } else if (keypadCapabilitiesResponse instanceof Result.Failure) {
                                logger.x("Update keypad {} capability fail {}", AugustUtils.asIdentity(keypad.getSerial()),
                                        ((Result.Failure) keypadCapabilitiesResponse).getError());
                            }
                        }

                        logger.b("Updating credentials  ");
                        // Stored lock credentials are updated only after a successful credential
                        // refresh. Any other result leaves them as they were.
                        if (this.lockCredentialsRepository.updateCredentialRx(updatedLock.getID()).blockingGet() instanceof Result.Success) {
                            this.lockRepository.updateLockCredentials(updatedLock);
                        } else {
                            logger.b("update the credentials fail");
                        }
                        // done comes last, so an exception at any earlier step repeats the whole
                        // lock sequence, refetch included, up to four attempts.
                        done = true;
                    } catch (SQLiteException error) {
                        logger.a("Error due to SQLException: ", error);
                        this.crashlytics.recordException(error);
                    } catch (Exception error) {
                        ++this.failedCallCount;
                        this.crashlytics.log(lock.getID());
                        this.crashlytics.recordException(error);
                        logger.h("Failed to update info for {}. Error {}", AugustUtils.asIdentity(lock.getID()),
                                error.getLocalizedMessage(), error);
                    }
                }
            } while (!done);
        }

        // Alarm hubs are synced between the lock and doorbell stages and have no retry loop of
        // their own.
        syncAlarmHubs(house);

        List<Doorbell> doorbells = house.houseDoorbells();
        List<String> doorbellIDs = new ArrayList<>(doorbells.size() / 2);
        for (Doorbell doorbell : doorbells) {
            doorbellIDs.add(doorbell.getID());
        }

        // Stored doorbells of this house that are missing from the server's list.
        List<DoorbellData> staleDoorbellData = SQLite.select().from(DoorbellData.class)
                .where(DoorbellData_Table.houseID.eq(house.getHouseID()))
                .and(DoorbellData_Table.doorbellID.notIn(doorbellIDs)).queryList();
        Set<Doorbell> removedDoorbells;
        if (staleDoorbellData.isEmpty()) {
            removedDoorbells = Collections.emptySet();
        } else {
            removedDoorbells = new HashSet<>(staleDoorbellData.size());
            for (DoorbellData data : staleDoorbellData) {
                removedDoorbells.add(new Doorbell(data));
            }
        }
        // Drops any stored doorbell equal to a listed one, leaving only the removed ones for
        // capability cleanup.
        removedDoorbells.removeAll(doorbells);

        // Deletes the same rows the query found. The Doorbell objects were built from them
        // beforehand, so they are still available for the cleanup below.
        new Delete().from(DoorbellData.class).where(DoorbellData_Table.doorbellID.notIn(doorbellIDs)).and(DoorbellData_Table.houseID.eq(houseID)).execute();
        logger.b("cleaned up doorbells");
        // Capabilities are removed only for doorbells that left this house.
        this.deviceManager.removeCapabilities(new ArrayList<>(removedDoorbells));
        this.doorbellCount += doorbells.size();

        for (Doorbell doorbell : doorbells) {
            int tries = 0;
            boolean done = false;
            do {
                if (tries++ > 3) {
                    logger.z("Reached max attempts to synchronize doorbell {}", AugustUtils.asIdentity(doorbell.getID()));
                    done = true;
                } else {
                    try {
                        ++this.apiCallCount;
                        Doorbell updatedDoorbell = AugustAPIClient.getDoorbell(doorbell.getID()).blockingGet();
                        this.doorbellRepository.saveDoorbell(updatedDoorbell);
                        // The doorbell is saved before its capability is fetched. A failure at the
                        // capability step retries the doorbell, save included.
                        deviceCapabilities.add(AugustAPIClient.getDeviceCapability(updatedDoorbell).blockingGet());

                        Set<User> allUsers = updatedDoorbell.getAllUsers();
                        List<UserData> doorbellUsers = new ArrayList<>(allUsers.size());
                        for (User user : allUsers) {
                            // Only users missing from the database are saved here; existing user
                            // rows are left as they are.
                            if (User.getFromDB(user.getBestIdentifier()) == null) {
                                logger.y("Saving user {} to the database", AugustUtils.asIdentity(user.getUserID()));
                                doorbellUsers.add(new UserData(user));
                            }
                        }

                        List<ChimeData> chimes = new ArrayList<>();
                        for (Chime chime : updatedDoorbell.getChimes()) {
                            chimes.add(new ChimeData(chime));
                        }

                        logger.b("Updating all doorbell users");
                        executeTransaction(databaseConfig, FastStoreModelTransaction.saveBuilder(FlowManager.getModelAdapter(UserData.class)).addAll(doorbellUsers).build());
                        // This doorbell's chime rows are deleted before the fresh chimes are
                        // written, so chimes gone from the server disappear.
                        Delete.table(ChimeData.class, ChimeData_Table.doorbellID.eq(updatedDoorbell.getID()));
                        executeTransaction(databaseConfig, FastStoreModelTransaction.saveBuilder(FlowManager.getModelAdapter(ChimeData.class)).addAll(chimes).build());
                        doorbellUsers.clear();
                        done = true;
                    } catch (SQLiteException error) {
                        this.crashlytics.recordException(error);
                        logger.a("Error due to SQLException: ", error);
                    } catch (Exception error) {
                        ++this.failedCallCount;
                        this.crashlytics.log(doorbell.getID());
                        this.crashlytics.recordException(error);
                        logger.j("Failed to update info for doorbell {}", AugustUtils.asIdentity(doorbell.getID()), error);
                    }
                }
            } while (!done);
        }

        // Capabilities gathered for all doorbells of the house are inserted together once every
        // doorbell has been handled.
        this.deviceManager.insertAll(deviceCapabilities);
        trace.stop();
    }

    public final void syncHouses() {
        List<House> houses = null;
        int tries = 0;
        // attempted marks only a successful fetch. After four failures the method returns before
        // any local data is deleted.
        boolean attempted = false;

        do {
            if (tries++ > 3) {
                logger.f("Failed to fetch the list of houses that belong to this user. Exiting.");
                return;
            }

            try {
                ++this.apiCallCount;
                houses = AugustAPIClient.getHouses().blockingGet();
                this.houseCount = houses.size();
                attempted = true;
                logger.y("The user has {} houses, fetching their info next.", houses.size());
            } catch (Exception error) {
                ++this.failedCallCount;
                logger.u("Failed to make API Call to fetch house list. Error: {}", error.getLocalizedMessage());
                this.crashlytics.recordException(error);
            }
        } while (!attempted);

        List<House> localHouses = this.houseRepository.getAllHouses();
        // Local houses not on the server list are deleted with their locks, doorbells and, if
        // enabled, alarms. If the server returns an empty list, removeAll is skipped and every
        // local house is deleted.
        if (!localHouses.isEmpty()) {
            if (!houses.isEmpty()) {
                localHouses.removeAll(houses);
            }

            for (House house : localHouses) {
                logger.y("Deleting house {}", AugustUtils.asIdentity(house.getHouseID()));

                for (Lock lock : house.houseLocks()) {
                    // Lock capabilities and credentials are removed before the lock row.
                    new Delete().from(LockCapabilitiesData.class).where(LockCapabilitiesData_Table.LockID_LockID.eq(lock.getID())).execute();
                    this.lockCredentialsRepository.clearLock(lock.getID());
                    new LockData(lock).delete();
                }

                for (Doorbell doorbell : (List<Doorbell>) house.houseDoorbells()) {
                    new DoorbellData(doorbell).delete();
                }

                if (AppFeaturesModel.isPhoenixEnabled()) {
                    for (AlarmHub alarm : house.houseAlarms()) {
                        AlarmEntity alarmToDelete = new AlarmEntity(alarm);
                        this.alarmRepository.deleteAlarmByAlarmIdFromDatabase(alarmToDelete.getAlarmId());
                    }
                }

                new HouseData(house).delete();
            }
        }

        if (houses != null && !houses.isEmpty()) {
            Collection<String> dbIDs = new HashSet<>();
            // The current user's id is always kept, even when no house lists it.
            dbIDs.add(User.currentUser().getUserID());
            for (House house : houses) {
                dbIDs.addAll(house.getAllUsers().keySet());
            }

            // User rows tied to no fetched house and not the current user are deleted. Example:
            // houses listing users A and B, with current user C, keep A, B and C.
            new Delete().from(UserData.class).where(UserData_Table.userID.notIn(dbIDs)).execute();

            for (House house : houses) {
                int houseTries = 0;
                boolean done = false;

                do {
                    if (houseTries++ > 3) {
                        logger.z("Error fetching data for {}", AugustUtils.asIdentity(house.getHouseID()));
                        done = true;
                    } else {
                        try {
                            ++this.apiCallCount;
                            House updatedHouse = AugustAPIClient.getHouse2(house.getHouseID()).blockingGet();
                            // done is set right after the fetch, so failures while saving or
                            // inside syncHouseDetails are logged but not retried.
                            done = true;
                            new HouseData(updatedHouse).save();
                            // A house the server returns with no doorbells, locks or alarms gets
                            // the devices of its stored copy deleted, instead of a detail sync.
                            if (!updatedHouse.hasDoorbells() && !updatedHouse.hasLocks() && !updatedHouse.hasAlarms()) {
                                House houseWithNoData = this.houseRepository.findHouse(updatedHouse.getHouseID());
                                if (houseWithNoData != null) {
                                    if (houseWithNoData.hasLocks()) {
                                        logger.s("House {} has been removed from the server.  Deleting associated locks from local database",
                                                houseWithNoData.getHouseID());
                                        new Delete().from(LockData.class).where(LockData_Table.HouseID.eq(updatedHouse.getHouseID())).execute();
                                    }

                                    if (houseWithNoData.hasDoorbells()) {
                                        logger.s("House {} has been removed from the server.  Deleting associated doorbells from local database",
                                                houseWithNoData.getHouseID());
                                        new Delete().from(DoorbellData.class).where(DoorbellData_Table.houseID.eq(updatedHouse.getHouseID())).execute();
                                    }

                                    if (houseWithNoData.hasAlarms()) {
                                        logger.s("House {} has been removed from the server.  Deleting associated alarms from local database",
                                                houseWithNoData.getHouseID());
                                        this.alarmRepository.deleteAlarmByHouseIdFromDatabase(houseWithNoData.getHouseID());
                                    }
                                }
                            } else {
                                logger.s("Saving house {} to the database.", AugustUtils.asIdentity(updatedHouse.getHouseID()));
                                // Passes the fetched house so syncHouseDetails skips its own
                                // fetch.
                                syncHouseDetails(updatedHouse.getHouseID(), updatedHouse);
                            }
                            User.currentUser().invalidate();
                            done = true;
                        } catch (SQLiteException error) {
                            this.crashlytics.recordException(error);
                            logger.a("Error due to SQLException: ", error);
                        } catch (Exception error) {
                            ++this.failedCallCount;
                            this.crashlytics.log(house.getHouseID());
                            this.crashlytics.recordException(error);
                            logger.j("Failed to make API Call to populate data for house {}. Error: {}",
                                    AugustUtils.asIdentity(house.getHouseID()), error.getLocalizedMessage());
                        }
                    }
                } while (!done);
            }
        }
    }

    public final void syncKeypads() {
        // Keypads are found through stored locks that carry a keypad id, not through the houses.
        List<LockData> lockDataList = SQLite.select().from(LockData.class).where(LockData_Table.keypadID.isNotNull()).queryList();
        logger.y("There are {} keypads whose information is needed", lockDataList.size());
        this.keypadCount = lockDataList.size();
        User currentUser = User.currentUser();
        // keypadCount is already set when this early return happens.
        if (currentUser == null) {
            logger.C("User shouldn't be null, it might be that we logout while Sync in progress");
            return;
        }

        List<String> keypadIDs = new ArrayList<>();
        for (LockData lockData : lockDataList) {
            keypadIDs.add(lockData.getKeypadID());
        }

        // Keypad rows whose id no stored lock refers to are deleted.
        Delete.table(KeypadData.class, KeypadData_Table.keypadID.notIn(keypadIDs));
        logger.b("Delete all keypad data from local database");
        String currentUserID = currentUser.getUserID();

        for (LockData lockData : lockDataList) {
            int tries = 0;
            boolean done = false;

            do {
                if (tries++ > 3) {
                    logger.u("Failed to fetch lockData for keypad {}", lockData.getKeypadID());
                    done = true;
                } else {
                    try {
                        ++this.apiCallCount;
                        // Only keypads on locks the current user owns are fetched. For other locks
                        // the pass still counts as an API call and ends the loop.
                        if (lockData.getOwnerIDs().contains(currentUserID)) {
                            Keypad keypad = AugustAPIClient.getKeypad(new Keypad(lockData.getKeypadID())).blockingGet();
                            // done is set right after the fetch, so errors while saving the keypad
                            // or updating its capabilities are not retried.
                            done = true;
                            new KeypadData(keypad).save();
                            logger.y("Saved keypad {} to the database", AugustUtils.asIdentity(keypad.getID()));
                            Result keypadCapabilitiesResponse = (Result) this.keypadRepository.getKeypadCapabilitiesAndUpdateRx(keypad.getSerial()).blockingGet();
                            if (keypadCapabilitiesResponse instanceof Result.Success) {
                                logger.y("Update keypad {} capability success", AugustUtils.asIdentity(keypad.getSerial()));
                            } else if (keypadCapabilitiesResponse instanceof Result.Failure) {
                                logger.x("Update keypad {} capability fail {}", AugustUtils.asIdentity(keypad.getSerial()),
                                        ((Result.Failure) keypadCapabilitiesResponse).getError());
                            }
                        }

                        done = true;
                    } catch (SQLiteException error) {
                        this.crashlytics.recordException(error);
                        logger.a("Error due to SQLException: ", error);
                    } catch (Exception error) {
                        ++this.failedCallCount;
                        this.crashlytics.log(lockData.getKeypadID());
                        this.crashlytics.recordException(error);
                        logger.x("Failed to fetch keypad lockData for keypad {}. Error:{}", lockData.getKeypadID(),
                                error.getLocalizedMessage());
                    }
                }
            } while (!done);
        }
    }

    /**
     * Receives the stored locks that have no MAC address.
     */
    public final void syncLockMacAddresses(List<LockData> validLocks) {
        logger.y("Fetching the MAC addresses for {} locks.", validLocks.size());
        int tries = 0;
        boolean done = false;

        do {
            // As in syncCurrentUser, the fifth pass still runs the fetch after setting done, so up
            // to five fetches are made.
            if (tries++ > 3) {
                done = true;
            }

            try {
                ++this.apiCallCount;
                // One fetch of all the user's locks serves every lock in the list.
                List<Lock> allLocks = AugustAPIClient.getLocks2().blockingGet();
                Map<String, Lock> allLocksMap = new HashMap<>(allLocks.size());
                for (Lock lock : allLocks) {
                    allLocksMap.put(lock.getID(), lock);
                }

                for (LockData lockData : validLocks) {
                    Lock lock = allLocksMap.get(lockData.getLockID());
                    // Locks the server does not list keep a null MAC address and are saved
                    // unchanged.
                    if (lock != null) {
                        lockData.setMacAddress(lock.getMacAddress());
                    }
                }

                // All listed rows, changed or not, are saved in one transaction.
                FastStoreModelTransaction saveTransaction = FastStoreModelTransaction.saveBuilder(FlowManager.getModelAdapter(LockData.class)).addAll(validLocks).build();
                executeTransaction(FlowManager.getDatabase(ModelDatabaseMigrations.class), saveTransaction);
                // The stored locks the app works with (and their Bluetooth connections) learn the address too.
                for (LockData lockData : validLocks) {
                    Lock stored = this.lockRepository.loadLockById(lockData.getLockID());
                    // A stored lock object is updated only when an address was found for it.
                    if (stored != null && lockData.getMacAddress() != null) {
                        stored.setMacAddress(lockData.getMacAddress());
                        this.lockRepository.saveLock(stored, false);
                    }
                }
                logger.y("Saved the MAC address for {} locks", validLocks.size());
                done = true;
            } catch (Exception error) {
                ++this.failedCallCount;
                this.crashlytics.recordException(error);
                logger.a("Error fetching user locks.", error);
            }
        } while (!done);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // initToLevel runs before inject, and inject fills the repository and preference fields
        // that onHandleIntent reads.
        Luna.getInstance().initToLevel(1, "DatabaseSyncService.onCreate");
        AppComponent.getInstance().inject(this);
    }

    @Override
    public void onDestroy() {
        // Also covers a stop from interruptSync, so the flag does not stay set after the service
        // ends.
        syncInProgress.set(false);
        super.onDestroy();
    }

    @Override
    public void onHandleIntent(@Nullable Intent intent) {
        try {
            logger.b("Performing a database sync.");
            this.syncMetrics = new LunaEvent("Database Sync Event");
            if (intent != null) {
                lastIntent = intent;
                // Defaults to 0 when absent, which is always the case for house intents.
                int tables = intent.getIntExtra("com.bradalia.luna.database.sync.tables", 0);
                Instant syncStart = Instant.now();
                // Runs before the current-user check, so a users table with a null id is emptied
                // even if the run then stops.
                this.clearInvalidUserData();
                if (User.currentUser() == null) {
                    logger.b("User could not be fetched, something has gone horribly wrong.");
                    // With no current user, the stored access token is cleared and the run ends.
                    // The finally block still reports completion.
                    this.syncStatePreferences.set(PreferenceKeys.getAccessToken(), null);
                    return;
                }

                // Bit 0x40 asks for a fresh current-user fetch before any other step.
                if ((tables & 0x40) == 64) {
                    this.syncCurrentUser();
                }

                // A house id takes precedence over the table flags.
                if (intent.hasExtra("com.bradalia.house_extras_key")) {
                    String houseID = intent.getStringExtra("com.bradalia.house_extras_key");
                    logger.y("Sync for house {} starting", houseID);
                    this.syncHouseDetails(houseID, null);
                    this.syncKeypads();
                    this.syncBridgeData();
                } else {
                    logger.b("Sync starting for tables");
                    // Either bit 0x01 or bit 0x04 triggers the full houses sync.
                    if ((tables & 5) != 0) {
                        this.syncHouses();
                    }

                    if ((tables & 0x10) == 16) {
                        this.syncKeypads();
                    }

                    if ((tables & 0x20) == 32) {
                        this.syncBridgeData();
                    }
                }

                //populate Lock mac addresses
                List<LockData> validLocks = SQLite.select().from(LockData.class).where(LockData_Table.macAddress.isNull()).queryList();
                // Runs after the house or table steps, so locks saved during this run without an
                // address are included.
                if (!validLocks.isEmpty()) {
                    this.syncLockMacAddresses(validLocks);
                }

                // Doorbells with no Intellivision device id, or whose id is the doorbell's own
                // (the decompiled query: intellivisionDeviceID IS NULL, then a second condition
                // comparing it with the doorbellID column). The DBFlow stand-in compares a column
                // only with values, so the comparison runs here on the rows.
                List<DoorbellData> doorbellData = new ArrayList<>();
                for (DoorbellData row : SQLite.select().from(DoorbellData.class).queryList()) {
                    String ivId = row.getIntellivisionDeviceID();
                    if (ivId == null || ivId.equals(row.getDoorbellID())) {
                        doorbellData.add(row);
                    }
                }
                // An empty list makes syncDoorbellCredentials do nothing.
                syncDoorbellCredentials(doorbellData);

                if (User.currentUser() != null) {
                    // Reloads the current user from the database so the in-memory copy matches
                    // what this run stored.
                    User fetchedUser = User.getFromDB(User.currentUser().getUserID());
                    User.setCurrentUser(fetchedUser);
                } else {
                    logger.b("SERIOUSLY WTF HAPPENED");
                }

                // Queued on the main scheduler and not awaited, so the cache refresh can finish
                // after completion is reported.
                MainScheduler.getInstance().execute(() -> refreshDeviceData());
                Instant syncEnd = Instant.now();
                Duration duration = new Duration(syncStart, syncEnd);
                logger.y("It took {} seconds to synchronize the database", duration.getStandardSeconds());
                syncMetrics.putInt("API_Calls", this.apiCallCount)
                        .putInt("Failed_Calls", this.failedCallCount)
                        .putInt("Lock_Count", this.lockCount)
                        .putInt("House_Count", this.houseCount)
                        .putInt("Doorbell_Count", this.doorbellCount)
                        .putInt("Keypad_Count", this.keypadCount)
                        .putLong("Duration_Seconds", duration.getStandardSeconds())
                        .send();
                // Stores the end time in epoch milliseconds.
                syncStatePreferences.set(PreferenceKeys.getDatabaseSyncTime(), new Instant().getMillis());

                // Sits inside the non-null intent branch, so a null intent gets only the
                // notifications in the finally block.
                SyncNotifier.notifySyncFinished(this);
            }
        } finally {
            // Runs for every intent, including a null one, an early return or a thrown exception,
            // so waiting Singles and EventBus subscribers always learn that the run ended.
            lastIntent = null;
            syncInProgress.set(false);
            // Built with the same argument on every path, so subscribers cannot tell a failed run
            // from a successful one by this event.
            SyncFinishedEvent syncResult = new SyncFinishedEvent(1);
            syncCompletionPublisher.post(syncResult);
            // TRUE is emitted even for runs that ended early or threw.
            syncResultSubject.onNext(Boolean.TRUE);
        }
    }

    /**
     * Refresh the device data.
     */
    public final void refreshDeviceData() {
        // Runs on the main thread (MainScheduler): re-reads the stored capabilities into the cache.
        deviceManager.observeCache();
    }

    /**
     * Users were all kinds of messed up.
     */
    public final void clearInvalidUserData() {
        // A single row with a null user id empties the whole users table, not just that row.
        List<UserData> invalidUsers = SQLite.select().from(UserData.class).where(UserData_Table.userID.isNull()).queryList();
        if (!invalidUsers.isEmpty()) {
            logger.D("The users table got royally fucked. Dumping it.");

            Delete.table(UserData.class);
        }
    }

    public final void syncAlarmHubs(House house) {
        // When the feature check is off, hubs are skipped entirely.
        if (AppFeaturesModel.isPhoenixEnabled()) {
            Iterator<AlarmHub> iterator = ((Iterable<AlarmHub>) house.houseAlarms()).iterator();
            while (iterator.hasNext()) {
                AlarmHub response = iterator.next();
                try {
                    // Each hub is fetched once, with no retry, blocking until the Result arrives.
                    Result alarmHubResponse = (Result) this.alarmRepository.getAlarmFromSuspendToRxSingle(response.getID(), false).blockingGet();
                    if (alarmHubResponse instanceof Result.Success) {
                        this.alarmRepository.saveAlarmToDatabase((AlarmHub) ((Result.Success) alarmHubResponse).getValue());
                        logger.C("Successfully got alarm hub details for ID: " + AugustUtils.asIdentity(response.getID()));
                        // Credentials are synced only after the hub itself was saved.
                        syncAlarmUserCredentials(response.getID(), house);
                    } else if (alarmHubResponse instanceof Result.Failure) {
                        Throwable error = ((Result.Failure) alarmHubResponse).getError();
                        crashlytics.recordException(error);
                        logger.a("Error getting alarm hub details. Error: {}", error);
                    } else {
                        logger.f("Error getting alarm hub details. Unknown exception");
                    }
                } catch (SQLiteException error) {
                    logger.a("Error due to SQLException: ", error);
                    crashlytics.recordException(error);
                } catch (Exception error) {
                    failedCallCount++;
                    crashlytics.log(response.getID());
                    crashlytics.recordException(error);
                    logger.h("Failed to update info for {}. Error {}", AugustUtils.asIdentity(response.getID()), error.getLocalizedMessage(), error);
                }
            }
        }
    }

    public final void syncAlarmUserCredentials(String alarmHubId, House house) {
        // Each user of the house is handled in turn, with one blocking request per user and hub.
        for (User user : house.getAllUsers().values()) {
            // Stored credentials are deleted before the fetch, so a Failure leaves that user with
            // no stored credentials for the hub.
            alarmRepository.deleteAlarmUserCredentialsFromDb(alarmHubId, user.getUserID());
            Result response = (Result) alarmRepository.getUserCredentialsFromSuspendToRxSingle(alarmHubId, user.getUserID()).blockingGet();
            if (response instanceof Result.Success) {
                CredentialsResponse credentialsData = (CredentialsResponse) ((Result.Success) response).getValue();
                alarmRepository.saveUserCredentialsToDatabase(credentialsData);
                logger.C("Successfully got alarm user credentials");
            } else if (response instanceof Result.Failure) {
                Throwable error = ((Result.Failure) response).getError();
                crashlytics.recordException(error);
                logger.a("Error getting alarm user credentials. Error: {}", error);
            } else {
                logger.f("Error getting alarm user credentials. Unknown exception");
            }
        }
    }

}
