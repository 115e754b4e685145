/*
 * Brings the app up in stages. onCreate installs crash and Rx error handling, Logback logging and
 * the DBFlow databases, then runs level 0 (common) and level 1 (background wakeup). Level 2 (full
 * UI) runs only when initToLevel is asked for it. Each stage has its own AtomicBoolean and runs
 * under the shared static initLock, so it runs at most once, and getInitLevel reports the highest
 * stage that finished. Common init runs the Dagger inject call that the provider and Lazy fields
 * are read after, and full init starts background wakeup on its own thread. Activity tracking,
 * lifecycle observers and the app feature fetch keep app-wide state on the single instance.
 */
package com.bradalia.luna;

import okhttp3.logging.HttpLoggingInterceptor;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.work.WorkManager;

import com.appsflyer.AppsFlyerLib;
import com.bradalia.ble2.AugustBluetoothManager;
import com.bradalia.ble2.AugustEncryption;
import com.bradalia.ble2.AugustEncryptionV2;
import com.bradalia.ble2.exceptions.BackendServerException;
import com.bradalia.luna.database.DatabaseSyncService;
import com.bradalia.luna.model.FcmTokenInfo;
import com.bradalia.luna.model.User;
import com.bradalia.luna.model.intermediary.AppFeaturesModel;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.system.bridge.LunaBridgeController;
import com.bradalia.luna.system.globalconfig.GlobalConfigService;
import com.bradalia.luna.system.notifications.TokenRegistrationWorker;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.perf.metrics.Trace;
import com.jakewharton.processphoenix.ProcessPhoenix;
import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowManager;

import io.reactivex.exceptions.UndeliverableException;

import java.io.IOException;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

import org.joda.time.DateTime;
import org.joda.time.Instant;

import unnamed.AccessDatabase;
import unnamed.ActivityEvent;
import unnamed.AlarmOnlineHandshakeCallback;
import unnamed.HexUtils;
import unnamed.AppComponent;
import unnamed.Injector;
import unnamed.AppComponents;
import unnamed.AppContainerProvider;
import unnamed.AugustUtils;
import unnamed.ModelDatabaseMigrations;
import org.greenrobot.eventbus.EventBus;
import com.google.gson.JsonObject;
import unnamed.AppLogger;
import unnamed.AppLoggerFactory;
import unnamed.AppPreferences;
import unnamed.AppSettingsRepositoryCompat;
import unnamed.AppStateProvider;
import unnamed.ApplicationComponent;
import ch.qos.logback.classic.AsyncAppender;
import unnamed.BufferingOutputStreamAppender;
import unnamed.BuildFlags;
import unnamed.ComponentInitializer;
import unnamed.ComponentStarter;
import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.android.LogcatAppender;
import unnamed.CrashReporter;
import com.raizlabs.android.dbflow.config.DatabaseConfig;
import unnamed.DeviceInfoBuilder;
import unnamed.EnvironmentConfiguration;
import unnamed.ApiConfig;
import ch.qos.logback.core.util.FileSize;
import unnamed.HistoryDatabase;
import dagger.Lazy;
import javax.inject.Provider;
import unnamed.LockRepository;
import unnamed.LockRepositoryAdapter;
import ch.qos.logback.classic.LoggerContext;
import unnamed.AugustLogging;
import ch.qos.logback.classic.encoder.PatternLayoutEncoder;
import unnamed.LogUtil;
import unnamed.DefaultLoggerFactory;
import unnamed.LunaCompanion;
import io.reactivex.android.schedulers.AndroidSchedulers;
import unnamed.ModuleDependency;
import unnamed.DaggerAppComponent;
import com.google.firebase.perf.FirebasePerformance;
import com.google.android.gms.common.GoogleApiAvailability;
import unnamed.PreferenceKeys;
import unnamed.RemoteConfig;
import ch.qos.logback.core.rolling.RollingFileAppender;
import ch.qos.logback.core.rolling.TimeBasedRollingPolicy;
import io.reactivex.android.plugins.RxAndroidPlugins;
import unnamed.qxe;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import unnamed.ServiceInitializer;
import unnamed.AppFeatureFlags;
import ch.qos.logback.core.rolling.SizeAndTimeBasedFNATP;
import unnamed.PelneTroAccessConfig;
import unnamed.TaskScheduler;
import unnamed.UncaughtCrashHandler;
import unnamed.UserAgentProvider;

public class Luna extends Application implements AppContainerProvider {

    /**
     * Static lock shared by getInitLevel and the three init methods, each of which holds it for
     * its whole body. A thread asking for a level therefore waits until a running stage ends. Java
     * monitors are reentrant, which lets startBackgroundWakeup call initCommon while already
     * holding it.
     */
    public static final Object initLock;
    /**
     * This and the other provider and Lazy fields are read only after initCommon has run
     * appComponent.inject(this).
     */
    public Provider<AppComponents> dispatcherProvider;
    public Provider<LunaCompanion> taskManagerProvider;
    public Provider<LockRepository> backgroundTaskProvider;
    public static final AppLogger LOG = AppLoggerFactory.getLogger(Luna.class);
    public static Luna instance;
    /**
     * Each stage flag has three states. Null means the stage never started, false means it started
     * but did not finish (or threw part way), and true means it completed. The init methods return
     * early on any non-null value, so a stage that threw is not retried.
     */
    public AtomicBoolean commonInitDone;
    public AtomicBoolean backgroundInitDone;
    public AtomicBoolean fullInitDone;
    /**
     * Empty until applyAppFeatures replaces it wholesale after a successful fetch.
     */
    public JsonObject appFeatures = new JsonObject();
    public Lazy<AppSettingsRepositoryCompat> settingsProvider;
    public Lazy<AppStateProvider> dataRepositoryProvider;
    /**
     * Taken when the Application object is constructed; setStartTimeMillis can overwrite it.
     */
    public long startTimeMillis = System.currentTimeMillis();
    /**
     * Starts empty, so the first started activity always counts as a change in onActivityStarted.
     */
    public String currentActivityName = "";
    public RemoteConfig sessionState;

    /**
     * Names the values getInitLevel returns. For example, levelName(1) gives
     * "BACKGROUND_OPERATION", and a value outside -1..2 such as 5 gives "UNKNOWN(5)".
     */
    public static String levelName(int level) {
        switch (level) {
            case -1:
                return "NONE";
            case 0:
                return "BASE";
            case 1:
                return "BACKGROUND_OPERATION";
            case 2:
                return "FULL";
            default:
                return "UNKNOWN(" + level + ")";
        }
    }

    /**
     * These static accessors let the anonymous lifecycle callback in registerActivityTracking read
     * and write the field through the outer instance.
     */
    public static String getCurrentActivityName(Luna luna) {
        return luna.currentActivityName;
    }

    public static void setStartTimeMillis(Luna luna, long startTimeMillis) {
        luna.startTimeMillis = startTimeMillis;
    }

    public static void setCurrentActivityName(Luna luna, String currentActivityName) {
        luna.currentActivityName = currentActivityName;
    }

    public static void refreshAppFeaturesFor(Luna luna) {
        luna.fetchAppFeatures();
    }

    public static void updateUserLocaleFor(Luna luna) {
        luna.updateUserLocale();
    }

    @Override
    @NonNull
    public AppComponents provide() {
        // Returns whatever the injected provider supplies on each call, so it is usable only after
        // initCommon.
        return this.dispatcherProvider.get();
    }

    /**
     * Assigned in onCreate. It is null before onCreate runs and stays null in the ProcessPhoenix
     * restart process, which returns before the assignment.
     */
    public static Luna getInstance() {
        return instance;
    }

    /**
     * Returns the highest completed init level: -1 none, 0 base, 1 background operation, 2 full.
     */
    public int getInitLevel() {
        // Checks from the highest level down, so a finished full init reports 2 whatever the
        // background flag holds. Because the init methods hold the same lock, a caller on another
        // thread waits here instead of seeing a half-done stage.
        synchronized (initLock) {
            AtomicBoolean fullDone = this.fullInitDone;
            if (fullDone != null && fullDone.get()) {
                return 2;
            }
            AtomicBoolean backgroundDone = this.backgroundInitDone;
            if (backgroundDone != null && backgroundDone.get()) {
                return 1;
            }
            AtomicBoolean commonDone = commonInitDone;
            // Example: with the common flag true and the other two null or false, this returns 0.
            // If nothing has started, it returns -1.
            return (commonDone == null || !commonDone.get()) ? -1 : 0;
        }
    }

    /**
     * With secure logging on, the path is "<filesDir>/logs/log.secure"; otherwise it is
     * "<filesDir>/logs/log.txt". configureLogback passes the same flag that picks the appender
     * type, so file name and appender stay paired.
     */
    public final String getLogFilePath(boolean z) {
        if (z) {
            return getLogDirectory() + "log.secure";
        }
        return getLogDirectory() + "log.txt";
    }

    public String getLogDirectory() {
        // Ends with a slash so callers can append a file name or rolling pattern directly.
        return getApplicationContext().getFilesDir().getAbsolutePath() + "/logs/";
    }

    public final void initServices() {
        ServiceInitializer.init(this);
    }

    public final void initAppsFlyer() {
        String appsFlyerDevKey = "YOUR_APPSFLYER_DEV_KEY";
        AppsFlyerLib appsFlyer = AppsFlyerLib.getInstance();
        // Initialises the SDK with no conversion listener and starts it at once.
        // waitForCustomerUserId(false) keeps start from waiting for a customer user id, and SDK
        // debug logging stays off.
        appsFlyer.init(appsFlyerDevKey, null, this);
        appsFlyer.start(this);
        appsFlyer.waitForCustomerUserId(false);
        appsFlyer.setDebugLog(false);
    }

    public void initToLevel(int desiredInitLevel, @NonNull String launchSource) {
        int currentInitLevel = getInitLevel();
        LOG.info("initToLevel: requested={} current={} source={} thread={}", levelName(desiredInitLevel), levelName(currentInitLevel), launchSource, Thread.currentThread().getName());
        // Only a level above the current one does anything. Requests at or below it, and levels
        // other than 0, 1 and 2, end after the log line. Example: current -1, requested 1 runs
        // startBackgroundWakeup, whose initCommon call performs level 0 first, so one request
        // covers both stages.
        if (desiredInitLevel > currentInitLevel) {
            if (desiredInitLevel == 0) {
                initCommon();
            } else if (desiredInitLevel == 1) {
                startBackgroundWakeup();
            } else if (desiredInitLevel == 2) {
                Luna luna = this;
                // Full init is handed to TaskScheduler with zero delay, so this call returns
                // before initFull has run. Its completion shows only later through getInitLevel.
                TaskScheduler.scheduleDelayed(() -> luna.initFull(), 0);
            }
        }
    }

    public boolean isDebugMode() {
        // Reports the secure logging build flag, the same flag configureLogback uses to pick the
        // secure log file.
        return BuildFlags.INSTANCE.isSecureLoggingEnabled();
    }

    public final void applyAppFeatures(JsonObject features) throws Exception {
        // AppFeaturesModel.create runs on the new JSON first. If it throws, the field keeps its
        // previous features and the success message is not logged.
        AppFeaturesModel.create(features);
        Luna.this.appFeatures = features;
        LOG.info("AppFeatures has been updated");
    }

    public final void registerForegroundObserver() {
        // ProcessLifecycleOwner follows the whole process, not one activity. Lifecycle observers
        // must be added on the main thread, which is why this is reached through
        // registerForegroundObserverAsync.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new AppForegroundObserver(this));
    }

    public final void registerBackgroundObserver() {
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new AppBackgroundObserver(this));
    }

    public final void fetchAppFeatures() {
        Luna luna = this;
        // Each call issues a new request with the fixed app version string. A result goes to
        // applyAppFeatures; a failure is only logged, leaving the current features in place.
        AugustAPIClient.getAppFeatures("26.12.0").subscribe(features -> luna.applyAppFeatures(features), e -> {
            LOG.error("Failed to load app features", e);
        });
    }

    public final void registerActivityTracking() {
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
                // Posts an ActivityEvent only when the started activity's class differs from the
                // last one seen. Example: A starts and posts; A restarts after the app returns
                // from the background and does not post; B starts and posts; going back to A posts
                // again.
                if (Objects.equals(Luna.getCurrentActivityName(Luna.this), activity.getClass().getName())) {
                    return;
                }
                Luna.setCurrentActivityName(Luna.this, activity.getClass().getName());
                EventBus.getDefault().post(new ActivityEvent(activity.getClass()));
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
            }
        });
    }

    public final void registerForegroundObserverAsync() {
        Luna luna = this;
        // Posts the registration to the main thread and returns at once. The observer may
        // therefore be added after the calling init stage has set its done flag.
        AndroidSchedulers.mainThread().scheduleDirect(() -> luna.registerForegroundObserver());
    }

    public final void registerBackgroundObserverAsync() {
        Luna luna = this;
        AndroidSchedulers.mainThread().scheduleDirect(() -> luna.registerBackgroundObserver());
    }

    public void refreshAppFeatures() {
        fetchAppFeatures();
    }

    public final void initFcmRegistration() {
        LOG.debug("Initializing Google Cloud Messaging");
        if (isPlayServicesAvailable()) {
            LOG.debug("Device is able to receive messages, starting registration.");
            // Enqueues token registration work with no token and a START trigger. WorkManager runs
            // it later, so this does not wait for registration. Without Play services nothing is
            // queued and push notifications stay off for this run.
            WorkManager.getInstance(this).enqueue(TokenRegistrationWorker.buildRequest(new FcmTokenInfo(null, TokenRegistrationWorker.RegistrationTrigger.START)));
            return;
        }
        LOG.debug("Device is not able to receive push notifications");
    }

    public final void autoSyncDatabase() {
        AppSettingsRepositoryCompat settings = getSettings();
        Long l = settings.get(PreferenceKeys.getDatabaseSyncTime());
        // A missing stored time means no sync has been recorded, which always leads to the full
        // sync below.
        Instant syncTime = l != null ? new Instant(l.longValue()) : null;
        boolean locksSynced = settings.isTrue(PreferenceKeys.getHasSyncedLockCapabilities());
        // Sync is skipped only if the last sync was less than 24 hours ago and lock capabilities
        // were already synced. The stored time is epoch millis: a sync 20 hours ago skips when the
        // flag is set, one 30 hours ago syncs.
        if (syncTime != null && syncTime.isAfter(DateTime.now().minusDays(1)) && locksSynced) {
            LOG.debug("Database was recently synced. Not syncing automatically.");
            return;
        }
        // Syncs every table, using the full-sync flags.
        DatabaseSyncService.syncTables(this, DatabaseSyncService.getFullSyncFlags());
    }

    public final void updateUserLocale() {
        // Does nothing when no user is signed in.
        User user = User.currentUser();
        if (user != null) {
            user.updateLocale();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // ProcessPhoenix restarts the app through a short-lived separate process, and that process
        // skips every setup step below.
        if (ProcessPhoenix.isPhoenixProcess(this)) {
            return;
        }
        // Installed before the rest of startup so crashes during it reach this handler. The
        // previous default handler is passed in as its delegate.
        Thread.setDefaultUncaughtExceptionHandler(new UncaughtCrashHandler(Thread.getDefaultUncaughtExceptionHandler()));
        qxe.c(this);
        // Set before logging and init so code reached from here can use getInstance.
        instance = this;
        Log.d("Luna", "Hello World, I am Luna");
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
        // Logback is configured early so messages from every later init step reach the log file
        // and Logcat.
        configureLogback();
        // Builds with verbose logging pass 2 to AugustLogging and others pass 3, both with
        // DefaultLoggerFactory.
        if (BuildFlags.INSTANCE.isVerboseLoggingEnabled()) {
            AugustLogging.initializeWithPrefix(2, DefaultLoggerFactory.INSTANCE);
        } else {
            AugustLogging.initializeWithPrefix(3, DefaultLoggerFactory.INSTANCE);
        }
        // The decompiled start also set two SDK error hooks here (FatalErrorHooks -> CrashReporter.report,
        // UncaughtErrorHooks -> LOG.error("Uncaught Error: ", e)); no file holds or reads them, and the
        // Rx error handler below records and logs errors itself.
        // Installed before anything uses the main-thread scheduler, including the async observer
        // registration reached from initToLevel below.
        RxAndroidPlugins.setInitMainThreadSchedulerHandler(callable -> AndroidSchedulers.from(Looper.getMainLooper(), true));
        // Every Rx error reaching this global handler is first recorded in Crashlytics and logged.
        // An UndeliverableException is unwrapped one level so the type checks see its cause.
        // IOException, InterruptedException and unlisted types stop there. Example: an
        // UndeliverableException wrapping an IllegalStateException is recorded, logged, unwrapped
        // and then handed to the thread's uncaught handler.
        RxJavaPlugins.setErrorHandler(e -> {
            FirebaseCrashlytics.getInstance().recordException(e);
            LOG.error("Uncaught error: ", e);
            if (e instanceof UndeliverableException) {
                e = e.getCause();
            }
            if (e instanceof IOException) {
                LOG.error("HEY YOU SHOULD ADD NETWORK ERROR HANDLING!\n\nHEY YOU SHOULD ADD NETWORK ERROR HANDLING!", e);
                return;
            }
            if (e instanceof InterruptedException) {
                return;
            }
            // Programming errors are handed to the thread's crash handler
            if (e instanceof NullPointerException || e instanceof IllegalArgumentException || e instanceof IllegalStateException) {
                Thread.currentThread().getUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
            }
        });
        // Registers the four DBFlow database classes before any init level runs.
        FlowManager.init(new FlowConfig.Builder(this)
                .addDatabaseConfig(DatabaseConfig.builder(ModelDatabaseMigrations.class).build())
                .addDatabaseConfig(DatabaseConfig.builder(AccessDatabase.class).build())
                .addDatabaseConfig(DatabaseConfig.builder(HistoryDatabase.class).build())
                .addDatabaseConfig(DatabaseConfig.builder(AppFeatureFlags.class).build())
                .build());
        ComponentInitializer.init(this);
        // (The decompiled start kept an AppLifecycleHelper(this) in a field nothing reads; no file
        // holds the class.)
        // Runs common and background init synchronously on the thread calling onCreate. Full init
        // is requested elsewhere.
        initToLevel(1, "Application.onCreate");
        // Registered after init, so it tracks activities started from this point on.
        registerActivityTracking();
    }

    @Override
    public void onTrimMemory(int level) {
        String levelName = "Unknown";
        // Names the trim levels for the log, and any other value stays "Unknown". Example: level
        // 20 logs "onTrimMemory(UI_HIDDEN-20)".
        switch (level) {
            case 5:
                levelName = "RUNNING_MODERATE";
                break;
            case 10:
                levelName = "RUNNING_LOW";
                break;
            case 15:
                levelName = "RUNNING_CRITICAL";
                break;
            case 20:
                levelName = "UI_HIDDEN";
                break;
            case 40:
                levelName = "BACKGROUND";
                break;
            case 60:
                levelName = "MODERATE";
                break;
            case 80:
                levelName = "COMPLETE";
                break;
        }
        LOG.info("onTrimMemory({}-{})", levelName, level);
        super.onTrimMemory(level);
    }

    public final void startBackgroundWakeup() {
        // A second call returns without redoing the work and logs an error only if the first call
        // already completed. Calling initCommon inside means this stage always brings level 0 up
        // first.
        synchronized (initLock) {
            LOG.debug("starting background wakeup init");
            AtomicBoolean done = this.backgroundInitDone;
            if (done != null) {
                if (done.get()) {
                    LOG.error("Attempting to backgroundWakeupInit Luna twice. This is a programmer error");
                }
                return;
            }
            this.backgroundInitDone = new AtomicBoolean(false);
            initCommon();
            LOG.debug("Called backgroundWakeupInit()");
            initFcmRegistration();
            AppSettingsRepositoryCompat settings = getSettings();
            // The automatic database sync is attempted only when both an access token and a
            // current user id are stored.
            if (settings.get(PreferenceKeys.getAccessToken()) != null && settings.get(PreferenceKeys.getCurrentUserId()) != null) {
                autoSyncDatabase();
            }
            registerForegroundObserverAsync();
            // Creates the Bluetooth manager over the injected lock repository wrapped in
            // LockRepositoryAdapter.
            AugustBluetoothManager.createInstance(this, new LockRepositoryAdapter(this.backgroundTaskProvider.get()));
            // Handshake and command work in AugustEncryption both run on the Rx io scheduler.
            AugustEncryption.setHandshakeScheduler(Schedulers.io());
            AugustEncryption.setCommandScheduler(Schedulers.io());
            AugustEncryptionV2.assignHttpInterface(new AlarmOnlineHandshakeCallback());
            // This is the HTTP bridge AugustEncryption uses for a secure lock session. One method
            // fetches the handshake packet from the server and the other finalizes the connection.
            AugustEncryption.setHttpInterface(new AugustEncryption.HttpInterface() {
                @Override
                public byte[] fetchHandshakeBytes(String lockId, int mRand1, int mRand2, @Nullable String errorHint) {
                    // The server returns the packet as a hex string, which is turned into bytes
                    // here.
                    return HexUtils.fromHex(AugustAPIClient.beginSecureConnection(lockId, mRand1, mRand2, errorHint).packet);
                }

                @Override
                public int[] finalizeSecureConnection(String lockId, byte[] responseMRands) throws BackendServerException {
                    AugustAPIClient.FinalizeSecureConnectionResponse rands = AugustAPIClient.finalizeSecureConnection(lockId, responseMRands);
                    // A null response becomes a BackendServerException naming the lock, so callers
                    // get a checked failure instead of a null array.
                    if (rands == null) throw new BackendServerException("getlockrands failed for lock " + lockId, null);
                    // Returns three values in the order lRand1, lRand2, slot, each narrowed to int
                    // by the cast.
                    return new int[] {(int) rands.lRand1, (int) rands.lRand2, (int) rands.slot};
                }
            });
            this.backgroundInitDone.set(true);
        }
    }

    public final boolean isPlayServicesAvailable() {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        // Any result other than 0, ConnectionResult.SUCCESS, counts as unavailable. The
        // user-resolvable check only picks which debug message is logged.
        int resultCode = googleApiAvailability.isGooglePlayServicesAvailable(this);
        if (resultCode != 0) {
            if (googleApiAvailability.isUserResolvableError(resultCode)) {
                LOG.debug("This device supports Google Play Services, but they are not installed. Notifications will not work");
            } else {
                LOG.debug("This device does not support Google Play Services. Notifications will not work");
            }
            return false;
        }
        return true;
    }

    public final void initCommon() {
        // Runs at most once, and a repeat logs an error only if the first run finished. The flag
        // is false during the work and set to true only after the last step, so a step that throws
        // leaves level 0 unreported.
        synchronized (initLock) {
            LOG.debug("starting common/base init");
            AtomicBoolean done = commonInitDone;
            if (done != null) {
                if (done.get()) {
                    LOG.error("Attempting to CommonInit Luna twice. This is a programmer error");
                }
                return;
            }
            commonInitDone = new AtomicBoolean(false);
            // (The decompiled start set LegacyApiPolicy's mode to FORBID_LEGACY here; no file holds or reads
            // that policy.)
            AppComponent appComponent = DaggerAppComponent.builder().application(this).build();
            Injector.initialize(appComponent);
            // Injection must come before getSettings, getTaskManager and the provider reads below,
            // because they go through the fields this call fills.
            appComponent.inject(this);
            AppPreferences.init(this);
            initServices();
            initAppsFlyer();
            String apiKey = AugustUtils.getAppApiKey();
            AppSettingsRepositoryCompat settings = getSettings();
            // Runs before the access token is read, so that read sees anything this step stores.
            settings.tryInitSettingsFromConfig();
            String accessToken = settings.get(PreferenceKeys.getAccessToken());
            // Bundles the base URL, the app API key, a fixed hex string, the stored access token
            // and the user agent into the network configuration handed to PelneTroAccessConfig.
            EnvironmentConfiguration config = new EnvironmentConfiguration(ApiConfig.getBaseUrl(), apiKey, "30820222300d06092a864886f70d01010105000382020f0030820202a99084dffe60ca91cba2a95da8d06d297a1a1c669fc76278d9b5b1cf48c15b8a3b990464a2b21bdb0ef2ac06e81d387638887fb391dcb67ec26260319c2fe3048c0592050ab216d8f7387c6d3f9ee41a15e716a6b7f13189f7a6edabc5ab6e7fa4449f3d2d9108f842de34b43e1ea65a3541e87c31e6fc35908ec4aa3f37fc45614304429b0f0e647320f6e191332d72d71784d0c4d9766922d0e7b9836fe6f2c47113e24fbaf7124ccae163777cd68442ff0d9b6fd47024fd7000ac2344b22b011fbcc15970fd2831efc651a71d44ecb09aeab7947e1d3c3c3f933e3e1d158e1f342e231072cd1ea2e815d235b31712d957f6a3c02108f2f7b85af8cb8d16d430cee67fb2a1d18b6ce885cfafdbda8d2329a252f4ca770d4a6c6ff4353a14b275b066f4b683b01ebc361ddf7cc14ef0e490c9996923ea2c1f723329e8faad63ea2b291ad27c974c3c0ba68a1b36289cecfbc3ffbc3d1a503a2cff5ec34b35582daec3950d3b3a04c865403dc950935da0120c6c2a0518975660734c23a4ae9333e153051fff6785252f8ec1940e6b0e9207f4b5705e2707523284ac6c9a92e1377c990dec08453da674678bb516066b10463e7e98617f2c3523374001afa9fe131be581c1925cc68d9429b970162e89900ff2d59d800a786015ca45086cbf60c51d7c594098728a90b2892e34c3867833152555fb3caca7189fd47b9f3f34dc85668a51e8fb9d6f9a19", accessToken, UserAgentProvider.getUserAgent());
            PelneTroAccessConfig pelneTroAccessConfig = PelneTroAccessConfig.INSTANCE;
            // Builds with network logging log full request and response bodies; others log nothing
            // at the HTTP layer.
            pelneTroAccessConfig.configure(config, false, BuildFlags.INSTANCE.isNetworkLoggingEnabled() ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
            pelneTroAccessConfig.setMobileMetrics(new DeviceInfoBuilder().build());
            try {
                // Starting a service can throw while the app is in the background on newer Android
                // versions. The RuntimeException is logged and common init carries on without the
                // global config update.
                startService(GlobalConfigService.createUpdateIntent(this, apiKey, accessToken));
            } catch (RuntimeException e) {
                LOG.warn("Probably tried to start the service in the background.  Just ignore and proceed.", e);
            }
            // The component graph is started, then initialized, then the task manager's common
            // init runs, and the done flag is set only after all three.
            ComponentStarter.of(this.dispatcherProvider.get()).start();
            this.dispatcherProvider.get().initialize();
            getTaskManager().commonInit();
            commonInitDone.set(true);
        }
    }

    public final LunaCompanion getTaskManager() {
        return this.taskManagerProvider.get();
    }

    public final void configureLogback() {
        LogcatAppender appender;
        Log.i("LogUtil", "Configuring Logback...");
        LoggerContext context = (LoggerContext) org.slf4j.LoggerFactory.getILoggerFactory();
        // Resetting the context drops any earlier Logback configuration, so only the appenders
        // built here stay active.
        context.reset();

        Logger rootLogger = (Logger) org.slf4j.LoggerFactory.getLogger("ROOT");
        // Root logger output goes two ways: through this AsyncAppender to the rolling file, and
        // straight to Logcat.
        AsyncAppender appender_at = new AsyncAppender();
        rootLogger.addAppender(appender_at);

        PatternLayoutEncoder layoutEncoder = new PatternLayoutEncoder();
        layoutEncoder.setContext(context);
        layoutEncoder.setPattern("%d{yyyy-MM-dd HH:mm:ss.SSS z} %-5level T: %t %logger{0} - %msg%n");

        boolean secureLogging = BuildFlags.INSTANCE.isSecureLoggingEnabled();
        // Secure logging swaps in BufferingOutputStreamAppender and the ".secure" file names; the
        // rest of the setup is the same in both modes.
        RollingFileAppender fileAppender = secureLogging ? new BufferingOutputStreamAppender() : new RollingFileAppender();
        fileAppender.setAppend(true);
        fileAppender.setContext(context);
        fileAppender.setEncoder(layoutEncoder);
        fileAppender.setFile(getLogFilePath(secureLogging));

        TimeBasedRollingPolicy rollingPolicy = new TimeBasedRollingPolicy();
        rollingPolicy.setContext(context);
        if (secureLogging) {
            // Rolled files carry the day plus a size index, such as log.<day>.0.secure, then
            // log.<day>.1.secure once the current file passes 3MB.
            rollingPolicy.setFileNamePattern(getLogDirectory() + "log.%d{yyyy-MM-dd}.%i.secure");
        } else {
            rollingPolicy.setFileNamePattern(getLogDirectory() + "log.%d{yyyy-MM-dd}.%i.txt");
        }
        // With the daily pattern above, this keeps nine days of archived files.
        rollingPolicy.setMaxHistory(9);
        rollingPolicy.setParent(fileAppender);

        SizeAndTimeBasedFNATP sizeBasedTriggeringPolicy = new SizeAndTimeBasedFNATP<>();
        sizeBasedTriggeringPolicy.setMaxFileSize(FileSize.valueOf("3MB"));
        rollingPolicy.setTimeBasedFileNamingAndTriggeringPolicy(sizeBasedTriggeringPolicy);
        // The rolling policy and the encoder are started before the file appender that uses them.
        rollingPolicy.start();

        fileAppender.setRollingPolicy(rollingPolicy);
        layoutEncoder.start();
        fileAppender.start();
        appender_at.addAppender(fileAppender);

        // Logcat gets its own encoder with the same pattern instead of sharing the file encoder.
        PatternLayoutEncoder consoleLayoutEncoder = new PatternLayoutEncoder();
        consoleLayoutEncoder.setContext(context);
        consoleLayoutEncoder.setPattern(layoutEncoder.getPattern());

        appender = new LogcatAppender();
        appender.setEncoder(consoleLayoutEncoder);
        appender.setContext(context);
        consoleLayoutEncoder.start();
        appender.start();
        rootLogger.addAppender(appender);

        // Started last, once its file appender is attached.
        appender_at.start();

        LOG.info("Finished initializing Logback logging. This is the first log message after the app starts up. App version = {}", "26.12.0");
        // Once logging is live, writes device details as the first entries.
        LogUtil.logDeviceInfo(LOG, this);
    }

    public final void initFull() {
        // The trace covers the whole call, including the early-return path, since the finally
        // block stops it.
        Trace trace = FirebasePerformance.startTrace("Luna::initToLevel:Full");
        try {
            synchronized (initLock) {
                LOG.debug("starting full UI init");
                AtomicBoolean done = this.fullInitDone;
                // Follows the same guard as the other stages: a repeat returns early and logs an
                // error only if full init already finished.
                if (done != null) {
                    if (done.get()) {
                        LOG.error("Attempting to fullInit Luna twice. This is a programmer error");
                    }
                    return;
                }
                this.fullInitDone = new AtomicBoolean(false);
                Luna luna = this;
                // Background wakeup runs on a new thread, which blocks on initLock until this
                // method releases it. If background init already ran, that call returns without
                // redoing the work.
                new Thread(() -> luna.startBackgroundWakeup()).start();
                ApplicationComponent applicationComponent = AppComponent.getApplicationComponent();
                applicationComponent.initialize();
                applicationComponent.warmUp();
                // Called only for its side effect; the returned controller is not kept.
                LunaBridgeController.getInstance();
                registerBackgroundObserverAsync();
                this.taskManagerProvider.get().reset();
                // Set only after every step above, so getInitLevel reports 2 only then.
                this.fullInitDone.set(true);
            }
        } finally {
            trace.stop();
        }
    }

    static {
        initLock = new Object();
    }

    /**
     * Returns the field itself, so a later applyAppFeatures call is seen only by calling again.
     */
    public JsonObject getAppFeaturesModel() {
        return this.appFeatures;
    }

    public AppSettingsRepositoryCompat getSettings() {
        // dagger.Lazy creates the repository on the first get and returns the same one afterwards.
        return this.settingsProvider.get();
    }

    public long getStartTimeMillis() {
        return this.startTimeMillis;
    }

    public AppStateProvider getDataRepository() {
        // Goes through a dagger.Lazy as well, so the repository is created on first use.
        return this.dataRepositoryProvider.get();
    }
}
