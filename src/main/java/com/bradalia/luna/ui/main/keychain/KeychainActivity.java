/*
 * Keychain screen that shows the house list from KeychainViewModel and hosts the EULA check, the
 * device-setup entry points, the app-update banner and dialog, and the app-review dialogs.
 * onCreate inflates the binding and runs injection. With no current user it redirects to the
 * landing page, and with no recorded database sync or lock-capability sync it redirects to
 * first-time setup; otherwise it wires the houses LiveData and two state flows to the views.
 * syncDatabase starts a full table sync from intent handling and pull-to-refresh, and a
 * SyncFinishedEvent of type 1 on the default EventBus makes the view model reload houses. The
 * activity is registered on that bus only between onResume and onPause, and navigationEnabled is
 * shared state that blocks repeated navigation until onResume or a result resets it.
 */
package com.bradalia.luna.ui.main.keychain;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.platform.ViewCompositionStrategy;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bradalia.luna.R;
import com.bradalia.luna.database.DatabaseSyncService;
import com.bradalia.luna.databinding.ActivityKeychainPageBinding;
import com.bradalia.luna.model.House;
import com.bradalia.luna.model.User;
import com.bradalia.luna.model.augustaccess.AugustAccessPartner;
import com.bradalia.luna.model.intermediary.AppFeaturesModel;
import com.bradalia.luna.model.livedata.Resource;
import com.bradalia.luna.model.livedata.Status;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.ui.main.AbstractNavigationActivity;
import com.bradalia.luna.ui.main.announcement.AnnouncementAlertObserver;
import com.bradalia.luna.ui.main.announcement.AnnouncementAlertViewModel;
import com.bradalia.luna.ui.main.announcement.AnnouncementAlertViewModelFactory;
import com.bradalia.luna.ui.main.eula.EulaActivity;
import com.bradalia.luna.ui.main.house.HouseActivity;
import com.bradalia.luna.ui.setup.NewDeviceSetupActivity;
import com.bradalia.luna.ui.setup.augustWorksWith.WorksWithIntegrationActivity;
import com.bradalia.luna.ui.setup.reskin.BarcodeScannerActivityV2;
import com.bradalia.luna.ui.startup.FirstTimeSetupActivity;
import com.bradalia.luna.ui.startup.LandingPage;
import com.bradalia.luna.utils.Result;
import com.bradalia.luna.viewmodel.DeviceSetupRulesViewModel;
import com.bradalia.luna.viewmodel.DeviceSetupRulesViewModelFactory;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;

import unnamed.HouseNavigator;
import unnamed.SatisfactionRating;
import unnamed.SyncFinishedEvent;
import unnamed.ActivityEvent;
import unnamed.AppPreferences;
import unnamed.HouseRepository;
import unnamed.PreferenceKeys;
import unnamed.HttpErrorEvent;
import unnamed.AugustUtils;
import unnamed.HouseImageKt;
import unnamed.AppLogger;
import unnamed.KeychainEmptyViewKt;
import unnamed.FlowKt;
import com.bumptech.glide.request.RequestOptions;
import io.reactivex.disposables.Disposable;
import unnamed.LifecycleBinder;
import unnamed.KeychainDialogState;
import unnamed.AppReviewDialogsKt;
import unnamed.AppComponent;
import unnamed.MainScheduler;
import unnamed.AppUpdateViewsKt;
import unnamed.AppReviewPromptDialogKt;
import unnamed.AppLoggerFactory;
import unnamed.AppSettingsRepositoryCompat;
import unnamed.ScreenViewTracker;
import unnamed.BrandUrlBuilder;
import kotlin.coroutines.Continuation;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class KeychainActivity extends AbstractNavigationActivity {

    public static final EventBus activityRegistry = EventBus.getDefault();

    /**
     * Carried as the "deep_link" extra; handleIntent reacts only to SIDE_MENU, which opens the
     * navigation drawer.
     */
    public enum LaunchSource {
        SIDE_MENU, KEYCHAIN
    }

    public ViewGroup emptyView;
    public RecyclerView houseList;
    public SwipeRefreshLayout refreshLayout;
    /**
     * Preferences read in onCreate: the keychain is shown only when a database sync time is stored
     * and the lock-capabilities flag is true.
     */
    public AppSettingsRepositoryCompat featureChecker;

    /**
     * Used by the adapter only to fetch temperatures for houses the current user owns that also
     * pass the house's enabled check.
     */
    public HouseRepository nestService;
    public KeychainViewModel viewModel;
    /**
     * Created by showHouses the first time a non-empty list arrives, then reused with its list
     * swapped.
     */
    public HouseAdapter adapter;
    public CoordinatorLayout coordinatorLayout;
    /**
     * Holds the most recent subscription from syncDatabase so onPause can dispose it quietly.
     */
    public Disposable syncSubscription;
    public BrandUrlBuilder permissionHelper;
    public DeviceSetupRulesViewModel deviceSetupRulesViewModel;
    public static final AppLogger log = AppLoggerFactory.getLogger(KeychainActivity.class);

    /**
     * Guards against repeated navigation: a house tap or observeRequests clears it, and onResume
     * or the access partner result sets it back to true, so taps in between are ignored.
     */
    public boolean navigationEnabled = true;

    public AnnouncementAlertViewModel announcementAlertViewModel;

    /**
     * Asks for a check only when the feature flag is on and initAnnouncementAlert has already
     * created the view model; on the first-time-setup path that view model is never created, so
     * the null test keeps onResume from calling into it.
     */
    public final void refreshAnnouncementAlert() {
        if (shouldShowAnnouncementAlert()) {
            announcementAlertViewModel.checkAnnouncementAlert();
        }
    }

    /**
     * With fromBackStack true, FLAG_ACTIVITY_CLEAR_TOP brings an existing keychain instance
     * forward and clears the activities above it; with false, the null flags array adds nothing.
     */
    public static Intent createIntent(Context context, boolean fromBackStack) {
        return createIntentWithFlags(context, fromBackStack ? new int[]{Intent.FLAG_ACTIVITY_CLEAR_TOP} : null);
    }

    /**
     * Always clears the top and stores the launch source as a Serializable extra, which
     * handleIntent reads back under the same "deep_link" key.
     */
    public static Intent createDeepLinkIntent(Context context, LaunchSource launchSource) {
        return createIntentWithFlags(context, Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .putExtra("deep_link", launchSource);
    }

    /**
     * Adds each flag in order; a null array (from createIntent with fromBackStack false) is
     * skipped, and an empty varargs call yields a plain explicit intent.
     */
    public static Intent createIntentWithFlags(Context context, int... flags) {
        Intent intent = new Intent(context, KeychainActivity.class);

        if (flags != null) {
            for (int flag : flags) {
                intent.addFlags(flag);
            }
        }

        return intent;
    }

    /**
     * Runs for the launch intent on a fresh start (from onPostCreate) and for each later intent
     * (from onNewIntent). It always starts a database sync, records an access-invitation screen
     * view when the push extra is set, and for a SIDE_MENU deep link opens the drawer after 750
     * ms, posted through the coordinator layout onto the UI thread.
     */
    public final void handleIntent(Intent intent) {
        syncDatabase();

        if (intent.getBooleanExtra("is_user_added_to_lock", false)) {
            ScreenViewTracker.trackAccessControlInvitation("inviteeOpenedPushNotification");
        }

        // A missing extra yields null, which matches no launch source and leaves the drawer
        // closed.
        LaunchSource launchSource = (LaunchSource) intent.getSerializableExtra("deep_link");
        if (launchSource == LaunchSource.SIDE_MENU) {

            coordinatorLayout.postDelayed(
                this::openDrawer,
                750
            );

        }
    }

    /**
     * Row holder for one house: bind stores the house and fills the name, temperature text and
     * image, and showTemperature later makes the temperature view visible.
     */
    public static class HouseViewHolder extends RecyclerView.ViewHolder {

        public ImageView icon;
        public TextView name;
        public TextView temperature;
        public House house;

        public HouseViewHolder(View itemView) {
            super(itemView);

            icon = (ImageView) itemView.findViewById(R.id.imageView_home_icon);
            name = (TextView) itemView.findViewById(R.id.textView_home_name);
            temperature = (TextView) itemView.findViewById(R.id.textView_home_temperature);
        }

        public void bind(House house) {
            this.house = house;
            bindDetails();
        }

        /**
         * Reads the formatted temperature again at call time instead of reusing the bound text;
         * the adapter calls this either at once or after the temperature fetch succeeds.
         */
        public void showTemperature() {
            String formattedTemperature = house.getFormattedTemperature();
            temperature.setVisibility(View.VISIBLE);
            temperature.setText(formattedTemperature);
        }

        public final void bindDetails() {
            name.setText(house.getName());
            temperature.setText(house.getFormattedTemperature());

          // The image request shows a solid placeholder colour until loading completes.
          unnamed.HouseImageKt.loadHouseImage(house, itemView.getContext())
                .apply(RequestOptions.placeholderOf(android.R.color.holo_blue_dark))
                .into(icon);
        }
    }

    /**
     * Inner class so that clicks can read and clear the activity's navigationEnabled and start
     * activities from it; showHouses replaces houses as a whole and then calls
     * notifyDataSetChanged.
     */
    public class HouseAdapter extends RecyclerView.Adapter<HouseViewHolder> {

        public ArrayList<House> houses = new ArrayList<>();

        /**
         * Clears navigationEnabled first so that a second tap before onResume does nothing, then
         * builds the house screen intent with the caller class, a has-lock flag when the house has
         * locks, and the favourite lock's id when there is one.
         */
        public final void onHouseClick(House house, View viewClicked) {
            if (!navigationEnabled) {
                return;
            }

            navigationEnabled = false;

            Intent intent = HouseActivity.createIntent(KeychainActivity.this, house.getHouseID());
            intent.putExtra("com.bradalia.luna.navigation.caller", KeychainActivity.this.getClass());

            if (house.hasLocks()) {
                intent.putExtra("com.bradalia.luna.house.has_lock_extra", true);
            }

            if (house.getFavoriteLock() != null) {
                intent.putExtra("com.bradalia.lock_extras_key", house.getFavoriteLock().getID());
            }

            startActivity(intent);
        }

        /**
         * Besides returning the size, turns the pull-to-refresh spinner on whenever the list is
         * empty and off otherwise, each time the RecyclerView asks for the count.
         */
        @Override
        public int getItemCount() {
            if (houses.isEmpty()) {
                getRefreshLayout(KeychainActivity.this).setRefreshing(true);
            }
            else {
                getRefreshLayout(KeychainActivity.this).setRefreshing(false);
            }

            return houses.size();
        }

        @Override
        public long getItemId(int position) {
            return houses.get(position).hashCode();
        }

        /**
         * Binds the row and its click listener, then decides when the temperature appears. For a
         * house the current user owns with the enabled check passing, it waits for
         * fetchTemperatures on the main thread and logs failures through errorLogger; for any
         * other house it shows the temperature at once.
         */
        @Override
        public void onBindViewHolder(HouseViewHolder holder, int position) {
            House house = houses.get(position);

            holder.bind(house);
            holder.itemView.setOnClickListener(view -> onHouseClick(house, view));

            if (User.currentUser().isDefinedOwnerOf(house)
                    && house.hasNestEnabled()) {
                nestService
                        .fetchTemperatures(house)
                        .observeOn(MainScheduler.mainThread())
                        .subscribe(house2 -> holder.showTemperature(), AugustAPIClient.errorLogger);
            }
            else {
                holder.showTemperature();
            }
        }

        /**
         * Inflates the item layout without attaching it to the parent, since RecyclerView attaches
         * rows itself.
         */
        @NotNull
        @Override
        public HouseViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
            View rootView = LayoutInflater.from(KeychainActivity.this)
                    .inflate(R.layout.page_keychain_home_item, parent, false);
            return new HouseViewHolder(rootView);
        }
    }

    /**
     * Kept as a field so that one observer instance is registered with the houses LiveData.
     */
    public final Observer<Resource<ArrayList<House>>> resourceObserver =
        this::onHousesResult;

    /**
     * Static accessor the inner adapter uses to reach the refresh layout.
     */
    public static SwipeRefreshLayout getRefreshLayout(KeychainActivity activity) {
        return activity.refreshLayout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The binding is inflated and its views are captured before setContentView; the empty-view
        // content gets the two empty-state callbacks, and its composition is disposed when the
        // view tree's lifecycle is destroyed.
        ActivityKeychainPageBinding binding = ActivityKeychainPageBinding.inflate(getLayoutInflater());

        KeychainEmptyViewKt.setKeychainEmptyContent(binding.keychainEmptyLayout, this::onEmptyPrimaryClick, this::onEmptySecondaryClick, false);

        binding.keychainEmptyLayout.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed.INSTANCE);
        this.emptyView = binding.keychainEmptyLayout;
        this.houseList = binding.keychainRecycleview;
        this.refreshLayout = binding.keychainSwipeRefreshLayout;
        this.coordinatorLayout = binding.keychainCoordinatorLayout;

        binding.keychainDeveloperButton.setOnClickListener(this::onDeveloperClicked);

        setContentView(binding.getRoot());

        AppComponent.get().inject(this);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setTitle(R.string.keychain_title);
        setAvatarPlaceholder(getDrawable(R.drawable.ic_profile_icon));
        setHomeUpIndicator(getDrawable(R.drawable.ic_action_bar_side_menu));

        applyStatusBarTint(coordinatorLayout, true);

        // With no current user the activity goes to the landing page and returns before any
        // observer, EULA fetch or view model is set up.
        if (User.currentUser() == null) {
            log.debug("The current user singleton has not been properly initialized. Sending the user to the Landing Page");
            Intent intent = new Intent(this, LandingPage.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return;
        }

        // Pull-to-refresh triggers the same full sync as handleIntent.
        houseList.setHasFixedSize(true);
        refreshLayout.setOnRefreshListener(this::syncDatabase);

        // The EULA subscription ends at ON_DESTROY; an unapproved EULA launches EulaActivity with
        // request code 1001, which onActivityResult handles.
        AugustAPIClient
                .getEula()
                .as(LifecycleBinder.untilEvent(this, Lifecycle.Event.ON_DESTROY))
                .subscribe(eula -> checkEula(eula), throwable -> {
                    log.error("Error fetching EULA status", throwable);
                });

        // Both conditions must hold, otherwise first-time setup is launched and this activity
        // finishes. Example: with no stored sync time the else branch runs even if the
        // capabilities flag is true.
        if (featureChecker.get(PreferenceKeys.getDatabaseSyncTime()) != null && featureChecker.isTrue(PreferenceKeys.getHasSyncedLockCapabilities())) {
            // The first call to getHousesLiveData creates the LiveData and starts a load with a
            // database sync, so observing it here is what produces the initial house list.
            viewModel = new ViewModelProvider(this).get(KeychainViewModel.class);
            deviceSetupRulesViewModel = new ViewModelProvider(this, new DeviceSetupRulesViewModelFactory()).get(DeviceSetupRulesViewModel.class);
            viewModel.getHousesLiveData().observe(this, resourceObserver);
            initAnnouncementAlert();

            // While the activity is at least STARTED, each app-update state fills or empties the
            // dialog slot and the banner slot independently; the four update callbacks report the
            // user's choice back to the view model.
            FlowKt.collectWithLifecycle(viewModel.getAppUpdateState(), this, Lifecycle.State.STARTED, (updateState, continuation) -> {
                if (updateState.getShowAppUpdateDialog()) {
                    AppUpdateViewsKt.setAppUpdateDialog(
                            binding.appUpdateDialog,
                            this::onUpdateDialogUpdate,
                            this::onUpdateDialogDismiss
                    );
                } else {
                    AppUpdateViewsKt.setEmptyContent(binding.appUpdateDialog);
                }

                if (updateState.getShowAppUpdateBanner()) {
                    AppUpdateViewsKt.setAppUpdateBanner(
                            binding.appUpdateBanner,
                            Modifier.Companion,
                            this::onUpdateBannerClick,
                            this::onUpdateBannerDismiss
                    );
                } else {
                    AppUpdateViewsKt.setEmptyContent(binding.appUpdateBanner);
                }

                return Unit.INSTANCE;
            });

            // Review dialog state is collected the same way and drawn by renderAppReview.
            FlowKt.collectWithLifecycle(viewModel.getDialogState(), this, Lifecycle.State.STARTED, (appReviewState, continuation) ->
                    renderAppReview(binding, appReviewState, continuation)
            );
        } else {
            startActivity(FirstTimeSetupActivity.createIntent(this));
            finish();
        }
    }

    public void onDeveloperClicked(View view) {
        FloatingActionButton fab = (FloatingActionButton) view;
    }

    /**
     * Handles only the EULA result (request 1001 with RESULT_OK). It reports acceptance with the
     * marketing choice from the result extras, observes on the main thread, ends at ON_DESTROY,
     * and shows a toast through onEulaError on failure.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1001 && resultCode == RESULT_OK) {
            AugustAPIClient
                    .updateEula(true, data.getBooleanExtra("marketingIdentifier", false))
                    .observeOn(MainScheduler.mainThread())
                    .as(LifecycleBinder.untilEvent(this, Lifecycle.Event.ON_DESTROY))
                    .subscribe(response -> log.info("Eula Completed"), e -> onEulaError(e));
        }
    }

    @Override
    public void onNewIntent(@NonNull Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    /**
     * Unregisters from the bus and disposes the current sync subscription, so neither sync events
     * nor onSyncFinished reach this activity while it is paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        activityRegistry.unregister(this);
        AugustUtils.disposeQuietly(syncSubscription);
    }

    /**
     * onPostCreate runs after onCreate and onStart, so the views captured in onCreate exist when
     * handleIntent starts a sync.
     */
    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Handle the launch intent only on a fresh start, not on a restore.
        if (savedInstanceState == null) {
            handleIntent(getIntent());
        }
    }

    /**
     * On every return to the screen this re-enables navigation and checks again that a current
     * user exists, redirecting to the landing page if not; otherwise it refreshes the announcement
     * alert.
     */
    @Override
    public void onResume() {
        super.onResume();
        activityRegistry.register(this);
        navigationEnabled = true;

        if (null == User.currentUser()) {
            log.debug("The current user singleton has not been properly initialized. " +
                    "Sending the user to the Landing Page");

            Intent intent = new Intent(this, LandingPage.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else {
            refreshAnnouncementAlert();
        }
    }

    /**
     * Posts a STARTED ActivityEvent tagged with this class on the default bus for any subscriber
     * that tracks activity starts.
     */
    @Override
    public void onStart() {
        super.onStart();
        activityRegistry.post(new ActivityEvent(KeychainActivity.class, ActivityEvent.State.STARTED));
    }

    /**
     * A null list is ignored, an empty one shows the empty state without touching the adapter, and
     * a non-empty one shows the list, creating and attaching the adapter on first use and then
     * refreshing all rows. Example: an empty list leaves an existing adapter holding its old list
     * while it is hidden.
     */
    public final void showHouses(ArrayList<House> houses) {
        if (houses == null) return;

        if (houses.isEmpty()) {
            showEmptyState();
        }
        else {
            showContent();

            if (adapter == null) {
                adapter = new HouseAdapter();
                adapter.houses = houses;
                houseList.setAdapter(adapter);
            }
            else {
                adapter.houses = houses;
            }

            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Reverse of showEmptyState: hides the empty view, shows the list and restores the keychain
     * title that the empty state blanks.
     */
    public final void showContent() {
        emptyView.setVisibility(View.GONE);
        houseList.setVisibility(View.VISIBLE);
        getSupportActionBar().setTitle(R.string.keychain_title);
    }

    /**
     * Removes earlier observers before observing again, so repeated taps on the empty view's
     * primary action leave a single onCanSetupDevice observer rather than stacking them.
     */
    public final void observeCanSetupDevice() {
        deviceSetupRulesViewModel.getCanSetupDeviceLiveData().removeObservers(this);
        deviceSetupRulesViewModel.getCanSetupDeviceLiveData().observe(this, this::onCanSetupDevice);
    }

    /**
     * Each getAccessPartner call returns a new LiveData and submits a new fetch, so the guard
     * limits this to one outstanding request until the result handler re-enables navigation.
     */
    public final void observeRequests() {
        // Ignore repeated taps while a request is pending.
        if (!navigationEnabled) {
            return;
        }

        navigationEnabled = false;

        viewModel.getAccessPartner().observe(this, this::onAirBnbResult);
    }

    public final void showEmptyState() {
        emptyView.setVisibility(View.VISIBLE);
        houseList.setVisibility(View.GONE);
        getSupportActionBar().setTitle("");
    }

    public final void openBennuApp() {
        AppReviewPromptDialogKt.openPlayStoreListing(this);
    }


    /**
     * Shows the spinner, then runs a full table sync whose completion on the main thread hides it
     * in onSyncFinished; on error only errorLogger runs. The subscription is stored so that
     * onPause can dispose it.
     */
    public final void syncDatabase() {
        refreshLayout.setRefreshing(true);
        log.debug("Keychain asked for a database sync");
        syncSubscription = DatabaseSyncService.syncTables(this, DatabaseSyncService.getFullSyncFlags())
                .observeOn(MainScheduler.mainThread())
                .subscribe(this::onSyncFinished, AugustAPIClient.errorLogger);
    }

    /**
     * Builds the announcement view model through its factory with a null argument and sends its
     * state to an AnnouncementAlertObserver bound to this activity; this runs only on the path
     * where the keychain is shown.
     */
    public final void initAnnouncementAlert() {
        ViewModelProvider provider = new ViewModelProvider(this, new AnnouncementAlertViewModelFactory(null));
        announcementAlertViewModel = provider.get(AnnouncementAlertViewModel.class);

        announcementAlertViewModel.getState().observe(this, new AnnouncementAlertObserver(this));
    }

    public final boolean shouldShowAnnouncementAlert() {
        if (AppFeaturesModel.isAnnouncementAlert()) {

            return announcementAlertViewModel != null;
        }

        return false;
    }

    /**
     * Shows any data the resource carries whatever its status, so a loading or error resource that
     * still has houses updates the list. Null data, such as the initial loading value, changes
     * nothing, and an error is only logged.
     */
    public final void onHousesResult(Resource<ArrayList<House>> result) {
        if (result.data != null) {
            showHouses(result.data);
        }

        if (result.status == Status.ERROR) {
            log.warn(result.message);
        }
    }

    public final void onEulaError(Throwable throwable) throws Exception {
        log.error("Error accepting EULA: ", throwable);
        Toast.makeText(this, R.string.eula_failure_error_try_again, Toast.LENGTH_SHORT).show();
    }

    /**
     * Runs only while resumed; a sync event of type 1 reloads houses without starting another
     * database sync (refreshHouses(false)).
     */
    @Subscribe
    public void databaseEventHappened(SyncFinishedEvent databaseEvent) {
        if (databaseEvent.getType() == 1) {
            viewModel.refreshHouses(false);
        }
    }


    /**
     * Shows a debug toast with the URL and status code when the debug preference is on; a 401 logs
     * the current user out and opens the landing screen.
     */
    @Subscribe
    public void httpEventHappened(HttpErrorEvent httpAccessEvent) {
        String httpErr = getResources().getString(R.string.http_access_error_only_for_debug);

        if (AppPreferences.isDebugShowToast()) {
            Toast.makeText(this, httpAccessEvent.request.url() + " " + httpErr + " " + httpAccessEvent.statusCode, Toast.LENGTH_LONG).show();
        }

        if (httpAccessEvent.statusCode == 401) {
            User.currentUser().logout(KeychainActivity.this);

            startActivity(HouseNavigator.INSTANCE.createLandingIntent(this));
        }
    }

    /**
     * Hides the spinner whatever value the sync returned.
     */
    public final void onSyncFinished(Boolean result) throws Exception {
        refreshLayout.setRefreshing(false);
    }

    /**
     * Request code 1001 links the EULA screen's result back to onActivityResult.
     */
    public final void checkEula(AugustAPIClient.Eula eula) throws Exception {
        if (!eula.approved) {
            startActivityForResult(EulaActivity.createIntent(this), 1001);
        }
    }

    /**
     * The setup-rules check has three outcomes: null is only logged, false shows the regional
     * support dialog, and true starts device setup.
     */
    public final void onCanSetupDevice(Boolean userCanSetupDevice) {
        if (userCanSetupDevice == null) {
            log.warn("Failed to getUserCanSetupDevice. canSetup is null");
        }
        else if (!userCanSetupDevice) {
            AugustUtils.showRegionalSupportDialog(this, permissionHelper);
        }
        else {
            startDeviceSetup();
        }
    }

    /**
     * Re-enables navigation first, so the empty view's secondary action works again after either
     * outcome. Success opens the integration screen with the partner; failure shows the not-found
     * message for the nested not-found exception and a server-connection message for any other
     * error from the fetch.
     */
    public final void onAirBnbResult(Result<AugustAccessPartner> result) {
        navigationEnabled = true;
        log.debug("Got the result");
        if (result instanceof Result.Success) {
            startActivity(WorksWithIntegrationActivity.createIntent(this, ((Result.Success<AugustAccessPartner>) result).getValue(), true));
        } else {
            // get exception
            Throwable e = ((Result.Failure) result).getError();
            log.error("Could not find Air BnB Access Partner info", e);

            int errorMessage = (e instanceof KeychainViewModel.AirBnbAccessPartnerNotFoundException) ? R.string.access_partner_not_found : R.string.error_connecting_to_the_server;

            Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Either feature flag sends setup through the barcode scanner with the keychain as caller;
     * with both flags off, NewDeviceSetupActivity is used.
     */
    public final void startDeviceSetup() {
        if (AppFeaturesModel.isEagleEnabled() || AppFeaturesModel.isPandoraSetupEnabled()) {
            startActivity(BarcodeScannerActivityV2.createIntent(this, BarcodeScannerActivityV2.CallerSource.KEYCHAIN));
        } else {
            startActivity(new Intent(this, NewDeviceSetupActivity.class));
        }
    }

    /**
     * Empty-view callbacks: the primary one checks whether device setup is allowed, and the
     * secondary one requests the access partner.
     */
    public final Unit onEmptyPrimaryClick() {
        observeCanSetupDevice();
        return null;
    }

    public final Unit onEmptySecondaryClick() {
        observeRequests();
        return null;
    }

    /**
     * Each prompt answer first hides the prompt and reports its SatisfactionRating to the view
     * model; the dialog state flow then redraws through renderAppReview.
     */
    public final Unit onAppReviewPositive() {
        viewModel.setUpdateBannerVisible(false);
        viewModel.onAppReviewPromptDismissed(SatisfactionRating.ITS_GREAT);
        viewModel.setAppReviewPromptVisible(true);
        return Unit.INSTANCE;
    }

    public final Unit onAppReviewNegative() {
        viewModel.setUpdateBannerVisible(false);
        viewModel.onAppReviewPromptDismissed(SatisfactionRating.NOT_SO_GREAT);
        viewModel.setUpdateDialogVisible(true);
        return Unit.INSTANCE;
    }

    public final Unit onAppReviewClose() {
        viewModel.setUpdateBannerVisible(false);
        viewModel.onAppReviewPromptDismissed(SatisfactionRating.CLOSE);
        return Unit.INSTANCE;
    }

    /**
     * Both rate-us callbacks clear its visibility; onRateUsOpenStore also opens the store listing.
     */
    public final Unit onRateUsDismiss() {
        viewModel.setAppReviewPromptVisible(false);
        return Unit.INSTANCE;
    }

    public final Unit onRateUsOpenStore() {
        viewModel.setAppReviewPromptVisible(false);
        AppReviewPromptDialogKt.openPlayStoreListing(this);
        return Unit.INSTANCE;
    }

    /**
     * Turns one dialog state into three independent compose slots, each either filled with its
     * dialog or emptied, and the prompt needs both its own flag and the repository's permission.
     * Example: a visible prompt with shouldShowAppReviewPrompt false draws nothing in the prompt
     * slot, while rate-us and share-feedback still follow their own flags.
     */
    public final Object renderAppReview(
            ActivityKeychainPageBinding binding,
            KeychainDialogState appReviewState,
            Continuation continuation
    ) {
        // The view model's dialog state under its field names: the prompt's own visibility is
        // isUpdateBannerVisible (the prompt's three answers clear it), the repository's permission
        // shouldShowAppReviewPrompt, rate-us isAppReviewPromptVisible (set by the positive answer),
        // share-feedback isUpdateDialogVisible (set by the negative answer).
        boolean showPrompt = appReviewState.isUpdateBannerVisible();
        boolean showPromptOptions = appReviewState.getShouldShowAppReviewPrompt();
        boolean showRateUs = appReviewState.isAppReviewPromptVisible();
        boolean showShareFeedback = appReviewState.isUpdateDialogVisible();

        if (showPrompt && showPromptOptions) {
            AppReviewDialogsKt.setAppReviewPrompt(
                    binding.appReviewPromptDialog,
                    this::onAppReviewPositive,
                    this::onAppReviewNegative,
                    this::onAppReviewClose
            );
        } else {
            AppUpdateViewsKt.setEmptyContent(binding.appReviewPromptDialog);
        }

        if (showRateUs) {
            AppReviewDialogsKt.setRateUsDialog(
                    binding.appReviewRateUsDialog,
                    this::onRateUsDismiss,
                    this::onRateUsOpenStore
            );
        } else {
            AppUpdateViewsKt.setEmptyContent(binding.appReviewRateUsDialog);
        }

        if (showShareFeedback) {
            AppReviewDialogsKt.setShareFeedback(binding.appReviewOpenNoSoGreatShareFeedback, this);
        } else {
            AppUpdateViewsKt.setEmptyContent(binding.appReviewOpenNoSoGreatShareFeedback);
        }

        return Unit.INSTANCE;
    }

    /**
     * onUpdateDialogUpdate only tells the view model the dialog is finished; onUpdateDialogDismiss
     * calls openBennuApp before doing the same.
     */
    public final Unit onUpdateDialogUpdate() {
        viewModel.onUpdateDialogDismiss();
        return Unit.INSTANCE;
    }

    public final Unit onUpdateDialogDismiss() {
        openBennuApp();
        viewModel.onUpdateDialogDismiss();
        return Unit.INSTANCE;
    }

    /**
     * onUpdateBannerClick dismisses the banner in the view model, while onUpdateBannerDismiss only
     * calls openBennuApp and leaves the banner state as it is.
     */
    public final Unit onUpdateBannerClick() {
        viewModel.onUpdateBannerDismiss();
        return Unit.INSTANCE;
    }

    public final Unit onUpdateBannerDismiss() {
        openBennuApp();
        return Unit.INSTANCE;
    }
}
