/*
 * Base activity for screens that share the side navigation drawer. onCreate injects dependencies,
 * sets up the setup-rules view model and routes Back presses to handleBackPressed. onPostCreate
 * then finds the drawer and navigation view, fills the menu and header, and decides which items
 * are visible. onPostResume checks the menu item for the current screen in the static selection
 * and subscribes to user updates until the next pause. The item listener starts the matching
 * activity, shows pending-update prompts or runs the setup flow, then closes the drawer. The
 * drawer fields are only set in onPostCreate, so any drawer method called before then has no views
 * to act on.
 */
package com.bradalia.luna.ui.main;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.CallSuper;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bradalia.luna.R;
import com.bradalia.luna.framework.BaseActivity;
import com.bradalia.luna.model.Keypad;
import com.bradalia.luna.model.Lock;
import com.bradalia.luna.model.User;
import com.bradalia.luna.model.intermediary.AppFeaturesModel;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.system.globalconfig.GlobalConfig;
import com.bradalia.luna.ui.adapters.StringListAdapter;
import com.bradalia.luna.ui.licenses.OssLicensesActivity;
import com.bradalia.luna.ui.main.debug.WebViewActivity;
import com.bradalia.luna.ui.main.house.HouseActivity;
import com.bradalia.luna.ui.main.keychain.KeychainActivity;
import com.bradalia.luna.ui.main.store.AugustStoreWebViewActivity;
import com.bradalia.luna.ui.premium.AugustPremiumActivity;
import com.bradalia.luna.ui.settings.DebugActivity;
import com.bradalia.luna.ui.settings.KeypadFirmwareUpdateActivity;
import com.bradalia.luna.ui.settings.user.userSettings.UserSettingsActivity;
import com.bradalia.luna.ui.setup.NewDeviceSetupActivity;
import com.bradalia.luna.ui.setup.augustAccess.AugustAccessActivity;
import com.bradalia.luna.ui.setup.reskin.BarcodeScannerActivityV2;
import com.bradalia.luna.ui.widgets.CustomTypefaceSpan;
import com.bradalia.luna.viewmodel.DeviceSetupRulesViewModel;
import com.bradalia.luna.viewmodel.DeviceSetupRulesViewModelFactory;
import com.google.android.material.navigation.NavigationView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import unnamed.HouseNavigator;
import unnamed.SupportArticle;
import unnamed.AppPreferences;
import unnamed.AugustUtils;
import unnamed.BulletTextBuilder;
import unnamed.Logger4;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import unnamed.FeatureFlags;
import unnamed.ApiConfig;
import com.bumptech.glide.request.RequestOptions;
import unnamed.LifecycleBinder;
import unnamed.AppFeatureRepository;
import unnamed.AppComponent;
import unnamed.MainScheduler;
import unnamed.ViewInsetsKt;
import unnamed.LoggerProvider;
import unnamed.ScreenViewTracker;
import unnamed.BrandUrlBuilder;

public abstract class AbstractNavigationActivity extends BaseActivity {
    public static final Logger4 logger = LoggerProvider.getLogger(AbstractNavigationActivity.class);

    /**
     * Maps each drawer destination activity class to its menu item id. An IdentityHashMap works
     * here because every Class object is unique. A screen whose class is not a key never gets a
     * menu item checked on resume.
     */
    public static final Map<Class<? extends AbstractNavigationActivity>, Integer> menuIdByActivity;

    /**
     * Static, so it is shared by all instances. It remembers the last checked drawer item, letting
     * a newly resumed or tapped screen uncheck it; -1 means nothing is checked yet.
     */
    @IdRes
    public static int selectedMenuItemId = -1;

    static {
        menuIdByActivity = new IdentityHashMap<>(6);
        menuIdByActivity.put(AugustStoreWebViewActivity.class, R.id.drawer_august_store);
        menuIdByActivity.put(AugustAccessActivity.class, R.id.drawer_august_access);
        menuIdByActivity.put(KeychainActivity.class, R.id.drawer_august_key);
        menuIdByActivity.put(AugustPremiumActivity.class, R.id.drawer_august_premium);
        menuIdByActivity.put(NewDeviceSetupActivity.class, R.id.drawer_setup);
        menuIdByActivity.put(WebViewActivity.class, R.id.drawer_august_webview);
    }

    /**
     * Supplied by AppComponent injection in onCreate; used to build the help intent and passed to
     * the regional support dialog.
     */
    public BrandUrlBuilder intentFactory;
    public AppFeatureRepository featureFlags;

    /**
     * Assigned in onPostCreate, not onCreate; Back handling, toggleDrawer and closeDrawer all read
     * it.
     */
    public DrawerLayout drawerLayout;
    public NavigationView navigationView;

    public ImageView avatarView;
    public TextView nameView;

    public Drawable avatarPlaceholder;
    /**
     * Only takes effect if set before onPostCreate, which reads it once when it configures the
     * action bar.
     */
    public Drawable homeUpIndicator;
    /**
     * The runtime simple class name, so subclasses report their own name as the source screen in
     * navigation tracking.
     */
    public String screenName;
    public DeviceSetupRulesViewModel setupRulesViewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection runs right after super.onCreate so that intentFactory and featureFlags are set
        // before onPostCreate reads featureFlags.
        AppComponent.get().inject(this);

        screenName = getClass().getSimpleName();

        // Scoped to this activity, so the same view model instance survives configuration changes
        // and is reused by openSetupActivity.
        setupRulesViewModel = new ViewModelProvider(this, new DeviceSetupRulesViewModelFactory())
                .get(DeviceSetupRulesViewModel.class);

        // Registered with this activity as lifecycle owner, so the callback is only active while
        // the activity is at least started; enabled from the start, it replaces the default Back
        // behaviour.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                handleBackPressed();
            }
        });
    }

    /**
     * Subclasses that override this must call super so Back still closes an open drawer before
     * finishing the screen.
     */
    @CallSuper
    public void handleBackPressed() {
        // One Back press only closes an open drawer; a second press finishes the activity.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawers();
        } else {
            this.finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar home button shows the hamburger, so it toggles the drawer instead of
        // navigating up.
        switch(item.getItemId()) {
            case android.R.id.home:
                toggleDrawer();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs in onPostCreate because the subclass has set its content view by then, so both
        // views can be found.
        drawerLayout = findViewById(R.id.navigation_drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // set hamburger icon for up navigation
            actionBar.setDisplayHomeAsUpEnabled(true);
            if (this.homeUpIndicator != null) {
                actionBar.setHomeAsUpIndicator(this.homeUpIndicator);
            }
        } // else this activity does not use an actionbar and thus we should not
          // try to use one

        navigationView.inflateMenu(R.menu.drawer_menu);
        // A null tint list keeps the menu icons' own colours instead of tinting them.
        navigationView.setItemIconTintList(null);
        View header = navigationView.inflateHeaderView(R.layout.nav_header_main);
        ViewInsetsKt.applyInsetPadding(header, false);

        Menu menu = navigationView.getMenu();

        nameView = header.findViewById(R.id.name);
        avatarView = header.findViewById(R.id.profile_photo);

        View settingsView = header.findViewById(R.id.settings);
        settingsView.setOnClickListener(this::openUserSettings);

        navigationView.setNavigationItemSelectedListener(navigationItemListener);

        MenuItem pendingUpdates = menu.findItem(R.id.pending_updates);
        // Hidden by default, so it appears only when the current user exists and has at least one
        // pending update.
        pendingUpdates.setVisible(false);

        if (User.currentUser() != null && !User.currentUser().getPendingUpdates().isEmpty()) {
            pendingUpdates.setVisible(true);
            pendingUpdates.setTitle(R.string.pending_updates);
        }

        MenuItem digitalKey = menu.findItem(R.id.drawer_august_access);
        // The digital key item depends on a runtime check; its id is also in menuIdByActivity, so
        // a hidden item can still be checked on resume.
        digitalKey.setVisible(AugustUtils.isAugustAccessEnabled());

        nameView.setText(User.currentUser().fullName());
        loadAvatar();

        // Sale text is only set up when the store item is visible. The else branch uses INVISIBLE
        // rather than GONE, so the action view keeps its space.
        if (menu.findItem(R.id.drawer_august_store).isVisible()) {
            View saleView = menu.findItem(R.id.drawer_august_store).getActionView();
            TextView sale = saleView.findViewById(R.id.store_sale_text);

            if (AppFeaturesModel.isSaleEnabled()) {
                sale.setVisibility(View.VISIBLE);
                sale.setText(AppFeaturesModel.getSaleText());
            } else {
                sale.setVisibility(View.INVISIBLE);
            }
        }

        // The flag value is unboxed as a boolean in the next two lines, and an impression event is
        // tracked on every onPostCreate while the item is shown.
        Boolean showReferFriend = featureFlags
                .get(FeatureFlags.INSTANCE.getEnableReferFriend());
        menu.findItem(R.id.drawer_refer_friend).setVisible(showReferFriend);

        if (showReferFriend) {
            ScreenViewTracker.trackEventWithDefaults("refer_friend_menu_impression");
        }

        // One typeface span is shared by the title rebuild loop below and the account item click
        // listener.
        Typeface f = ResourcesCompat.getFont(this, R.font.proxima_nova_regular);
        CustomTypefaceSpan typefaceSpan = new CustomTypefaceSpan(f);

        // Tapping the version item toggles between the short and the detailed version text
        MenuItem accountItem = menu.findItem(R.id.drawer_account);
        // The anonymous listener holds its own toggle state, which lasts as long as this menu item
        // and starts as the short version text.
        accountItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

            private DecimalFormat priceFormat;
            private boolean showingAlternate;

            {
                // Fixed US symbols with '.' set as grouping separator make the formatted number
                // the same on every device locale.
                DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance(Locale.US);
                symbols.setGroupingSeparator('.');
                priceFormat = new DecimalFormat("'20'##,##,##,###", symbols);
                showingAlternate = false;
            }

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // In debug mode each tap also opens DebugActivity, and the title still toggles.
                if (AppFeaturesModel.isDebugModeEnabled()) {
                    startActivityNewTask(DebugActivity.class);
                }

                // Each tap flips between the short and long title; the long form inserts
                // priceFormat's output between the version and the suffix.
                showingAlternate = !showingAlternate;
                String version = showingAlternate ? "v26.12.0-" + priceFormat
                        .format(260619060L) + "-acme" : "v26.12.0";
                item.setTitle(new BulletTextBuilder()
                        .withSpan(typefaceSpan)
                        .append(version)
                        .build());
                return true;
            }
        });

        // The short title is set before the loop below wraps every title, so the account item
        // starts in the same styled form as the others.
        accountItem.setTitle("v26.12.0");

        // Rebuilds the title of each top-level item through BulletTextBuilder with the shared
        // typeface span; nested submenu items are not visited.
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            item.setTitle(new BulletTextBuilder()
                    .withSpan(typefaceSpan)
                    .append(item.getTitle().toString())
                    .build());
        }

        String brand = ApiConfig.getBaseUrl();
        GlobalConfig globalConfig = AppPreferences.getGlobalConfig();
        // A true value from this preference turns the global config off, whatever the stored
        // config holds.
        boolean gcEnabledInSettings = AppPreferences.isDebugGlobalConfigDisabled();
        // The stored config only counts when its label equals the current base URL; a null config
        // or a different label makes it invalid.
        boolean gcValid = globalConfig != null && brand.equals(globalConfig.getLabel());
        // Example: preference false and label equal to the base URL gives true, and the item shows
        // the yellow "Enabled" badge; if either condition fails it shows the "Disabled" badge with
        // the bad colour.
        boolean useGlobalConfig = !gcEnabledInSettings && gcValid;

        SpannableStringBuilder indexSpan = new SpannableStringBuilder();
        final ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.WHITE);
        if (useGlobalConfig) {
            final BackgroundColorSpan backgroundColorSpan = new BackgroundColorSpan(
                    getColor(R.color.yellow));

            indexSpan.append(" Global-Config Enabled ");
            // Both spans cover the whole badge text at the time they are set; the newline and base
            // URL appended later keep their own bold style.
            indexSpan.setSpan(colorSpan, 0, indexSpan.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            indexSpan.setSpan(backgroundColorSpan, 0, indexSpan.length(),
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        } else {
            final BackgroundColorSpan backgroundColorSpan = new BackgroundColorSpan(
                    getColor(R.color.bad));
            indexSpan.append(" Global-Config Disabled ");
            indexSpan.setSpan(colorSpan, 0, indexSpan.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            indexSpan.setSpan(backgroundColorSpan, 0, indexSpan.length(),
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }

        indexSpan.append('\n');
        indexSpan.append(brand, new StyleSpan(Typeface.BOLD), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        // This diagnostic item and the webview item below are visible only in debug mode.
        MenuItem globalConfigEnabled = menu.findItem(R.id.drawer_temp_fix_global_config_enabled);
        globalConfigEnabled.setTitle(indexSpan);
        globalConfigEnabled.setVisible(AppFeaturesModel.isDebugModeEnabled());

        menu.findItem(R.id.drawer_august_webview).setVisible(AppFeaturesModel.isDebugModeEnabled());
    }

    @Override
    public void onPostResume() {
        super.onPostResume();

        // getClass() gives the concrete subclass, so only screens listed in menuIdByActivity check
        // a drawer item.
        Integer menuIdToCheck = menuIdByActivity.get(getClass());
        if (menuIdToCheck != null && menuIdToCheck > 0) {
            // Because selectedMenuItemId is static, it may hold an item checked by another screen;
            // it is unchecked before the current item is checked.
            if (selectedMenuItemId != -1) {
                navigationView.getMenu().findItem(selectedMenuItemId).setChecked(false);
            }
            navigationView.getMenu().findItem(menuIdToCheck).setChecked(true);
            selectedMenuItemId = menuIdToCheck;
        }

        // userUpdates emissions are handled on the main thread, since updateUserName changes
        // views.
        if (User.currentUser() != null) {
            // The subscription ends on ON_PAUSE, and each resume after a pause creates a new one.
            User.currentUser().userUpdates().observeOn(MainScheduler.mainThread()).as(
                    LifecycleBinder.untilEvent(this, Lifecycle.Event.ON_PAUSE)).subscribe(
                    this::updateUserName, AugustAPIClient.errorLogger);
        }
    }

    public void setAvatarPlaceholder(Drawable avatarPlaceholder) {
        this.avatarPlaceholder = avatarPlaceholder;
    }

    public void setHomeUpIndicator(Drawable homeUpIndicator) {
        this.homeUpIndicator = homeUpIndicator;
    }

    /**
     * Opens or closes the drawer on the start edge according to its current state; openDrawer
     * below only opens.
     */
    public void toggleDrawer() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            drawerLayout.openDrawer(GravityCompat.START);
        }
    }

    public void openDrawer() {
        drawerLayout.openDrawer(GravityCompat.START);
    }

    /**
     * Always returns true through closeDrawer, so the tapped item is shown as selected. Ids
     * missing from the switch still update the selection and close the drawer.
     */
    public NavigationView.OnNavigationItemSelectedListener navigationItemListener = new NavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(@NonNull final MenuItem menuItem) {
            ScreenViewTracker.trackNavigation(screenName, menuItem.getTitle().toString());

            // Tapping the item of the screen already shown only checks it and closes the drawer,
            // without starting it again.
            if (isActivityMenuItem(AbstractNavigationActivity.this.getClass(), menuItem.getItemId())) {
                menuItem.setChecked(true);
                return closeDrawer();
            }

            // The previous item is unchecked only when it differs from the tapped one, and the
            // tapped id is then stored as the shared selection.
            if (selectedMenuItemId != -1 && selectedMenuItemId != menuItem.getItemId()) {
                navigationView.getMenu().findItem(selectedMenuItemId).setChecked(false);
            }
            selectedMenuItemId = menuItem.getItemId();

            switch (menuItem.getItemId()) {
                case R.id.drawer_august_webview:
                    startActivityNewTask(WebViewActivity.class);
                    break;
                case R.id.drawer_debug:
                    startActivityNewTask(DebugActivity.class);
                    break;
                case R.id.drawer_august_premium:
                    startActivityNewTask(AugustPremiumActivity.class);
                    break;
                case R.id.drawer_august_access:
                    startActivityNewTask(AugustAccessActivity.class);
                    break;
                case R.id.drawer_august_key:
                    // The key screen is started with SINGLE_TOP, unlike the others, which use
                    // NEW_TASK through startActivityNewTask.
                    Intent keyIntent = new Intent(AbstractNavigationActivity.this,
                            KeychainActivity.class);
                    keyIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(keyIntent);
                    break;
                case R.id.drawer_august_store:
                    startActivityNewTask(AugustStoreWebViewActivity.class);
                    break;
                case R.id.drawer_help:
                    startActivity(intentFactory.createViewIntent(SupportArticle.SUPPORT));
                    break;
                case R.id.pending_updates:
                    promptPendingUpdates();
                    break;
                case R.id.drawer_open_source_licenses:
                    startActivity(
                            OssLicensesActivity.Companion.createIntent(AbstractNavigationActivity.this));
                    break;
                case R.id.drawer_setup:
                    openSetupActivity();
                    break;
                case R.id.drawer_refer_friend:
                    ScreenViewTracker.trackEventWithDefaults("refer_friend_menu_tap");

                    String referFriendUrl = getString(R.string.url_refer_friend);
                    Intent referIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(referFriendUrl));
                    startActivity(referIntent);
                    break;
            }

            return closeDrawer();
        }

        // Setup is allowed only when the view model's LiveData reports true; otherwise a regional
        // support dialog is shown.
        private void openSetupActivity() {
            LiveData<Boolean> liveData = setupRulesViewModel.getCanSetupDeviceLiveData();
            // Removing earlier observers first keeps repeated taps from stacking observers, each
            // of which would react to every emission.
            liveData.removeObservers(AbstractNavigationActivity.this);
            // The observer stays registered after the first value, so a later change in the setup
            // rule while the activity is active triggers the launch or dialog again.
            liveData.observe(AbstractNavigationActivity.this, (onDeviceSetupState) -> {
                if (onDeviceSetupState)  {
                    AbstractNavigationActivity.this.openSetupActivityOrFallback(
                            HouseNavigator.getSetupActivityClass());
                } else {
                    AugustUtils.showRegionalSupportDialog(AbstractNavigationActivity.this, intentFactory);
                }
            });
        }
    };

    /**
     * Returns true so navigation handlers can return its result directly as "handled".
     */
    public final boolean closeDrawer() {
        drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }

    public final boolean isActivityMenuItem(
            @NonNull Class<? extends AbstractNavigationActivity> clazz,
            @IdRes int menuItemId) {
        Integer id = menuIdByActivity.get(clazz);
        // Compares the unboxed id; a class with no entry never matches any item.
        return id != null && id == menuItemId;
    }

    /**
     * The emitted user is not read; the name and avatar come from User.currentUser() again. Its
     * throws clause matches the subscriber signature used in onPostResume.
     */
    public final void updateUserName(User user) throws Exception {
        nameView.setText(User.currentUser().fullName());
        loadAvatar();
    }

    /**
     * Bound as the header settings click listener; closes the drawer after starting the settings
     * screen.
     */
    public final void openUserSettings(View view) {
        startActivity(new Intent(this, UserSettingsActivity.class));
        closeDrawer();
    }

    /**
     * The id is first looked up as a lock and then as a keypad, so a lock match takes precedence;
     * an id that matches neither shows no dialog. The third format argument is the pending-updates
     * map's value for this id.
     */
    public final void showFirmwareUpdateDialog(String updateId) {
        final Map<String, String> updateIds = User.currentUser().getPendingUpdates();
        final Lock lock = User.currentUser().getLock(updateId);
        final Keypad keypad = User.currentUser().getKeypad(updateId);

        if (lock != null) {
            logger.info("Lock {} has a firmware update available",
                    AugustUtils.asIdentity(lock.getID()));

            new MaterialDialog.Builder(this)
                    .title(R.string.new_status)
                    .content(getString(R.string.firmware_update_available,
                            lock.getName(), lock.getFirmwareVersion(), updateIds.get(updateId)))
                    .positiveText(R.string.firmware_update_button)
                    .negativeText(R.string.cancel)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onNegative(MaterialDialog dialog) {
                            super.onNegative(dialog);
                        }

                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            super.onPositive(dialog);

                            // Confirming opens the house screen for the lock's house and lock id,
                            // from where the update is offered.
                            final Intent intent = HouseActivity.createIntent(
                                    AbstractNavigationActivity.this,
                                    lock.getHouseID(), lock.getID());
                            startActivity(intent);
                        }
                    }).build().show();
        } else if (keypad != null) {
            logger.debug("Keypad has a firmware update available");

            // The keypad dialog is worded using the name of the lock the keypad belongs to, found
            // through keypad.lockID.
            final Lock lockForKeypad = User.currentUser().getLock(keypad.lockID);

            new MaterialDialog.Builder(this)
                    .title(R.string.new_status)
                    .content(getString(R.string.keypad_firmware_update_available,
                            lockForKeypad.getName(), keypad.getFirmwareVersion(),
                            updateIds.get(updateId)))
                    .positiveText(R.string.firmware_update_button)
                    .negativeText(R.string.cancel)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onNegative(MaterialDialog dialog) {
                            super.onNegative(dialog);
                        }

                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            super.onPositive(dialog);

                            startActivity(KeypadFirmwareUpdateActivity
                                    .createIntent(AbstractNavigationActivity.this, keypad));
                        }
                    }).build().show();
        }
    }

    /**
     * With zero pending updates nothing is shown; with one it goes straight to its dialog; with
     * more a picker list opens first.
     */
    public final void promptPendingUpdates() {
        final Map<String, String> updateIds = User.currentUser().getPendingUpdates();
        if (updateIds.size() == 1) {
            logger.debug("There was only one update, so prompting for it.");
            // Exactly one key exists here, so element 0 of the key array is that update id.
            showFirmwareUpdateDialog((String) updateIds.keySet().toArray()[0]);
        } else if (updateIds.size() > 1) {
            logger.debug("There are multiple updates available");
            // titles and updatesIds are filled in step, so the list position the user picks
            // indexes the matching id; ids that match neither a lock nor a keypad are skipped in
            // both lists.
            final List<String> titles = new ArrayList<>();
            final List<String> updatesIds = new ArrayList<>(updateIds.size());
            for (String id : updateIds.keySet()) {
                final Lock lock = User.currentUser().getLock(id);
                final Keypad keypad = User.currentUser().getKeypad(id);

                if (lock != null) {
                    titles.add(lock.getName());
                    updatesIds.add(id);
                } else if (keypad != null) {
                    Lock lockForKeypad = User.currentUser().getLock(keypad.lockID);
                    titles.add(getString(R.string.keypad_with_lock, lockForKeypad.getName()));
                    updatesIds.add(id);
                }
            }

            // Each list tap goes to onPendingUpdateSelected with the parallel id list captured by
            // the lambda.
            MaterialDialog updateDialog = new MaterialDialog.Builder(this)
                    .title(R.string.pending_updates_title)
                    .adapter(new StringListAdapter(titles, (dialog, itemView, which, text)
                            -> onPendingUpdateSelected(updatesIds, dialog, itemView, which, text)),
                    null)
                    .build();
            updateDialog.show();
        }

    }

    /**
     * which is the position in the list, e.g. the second row gives updateIds.get(1); the picker is
     * dismissed before the detail dialog opens.
     */
    public final void onPendingUpdateSelected(List<String> updateIds, MaterialDialog dialog,
                                              View itemView, int which, CharSequence text) {
        final String selectedUpdateId = updateIds.get(which);
        dialog.dismiss();
        showFirmwareUpdateDialog(selectedUpdateId);
    }


    /**
     * Skips the load when the activity is already gone. Glide shows the account icon while loading
     * and on error, and crops the photo to a circle.
     */
    public void loadAvatar() {
        if (!AugustUtils.isActivityGone(this)) {
            com.bumptech.glide.Glide.with(this)
                    .load(User.currentUser().getThumbnailUrl())
                    .apply(RequestOptions.circleCropTransform())
                    .apply(RequestOptions.placeholderOf(R.drawable.ic_august_account))
                    .apply(RequestOptions.errorOf(R.drawable.ic_august_account))
                    .transition(new DrawableTransitionOptions().crossFade()).into(avatarView);
        }
    }

    /**
     * Shorthand for startActivityWithFlags with FLAG_ACTIVITY_NEW_TASK.
     */
    public final void startActivityNewTask(Class<? extends FragmentActivity> activity){
        startActivityWithFlags(activity, Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    public final void startActivityWithFlags(Class<? extends FragmentActivity> activity, int flags){
        Intent intent = new Intent(this, activity);
        intent.addFlags(flags);
        // The extra holds the class that is being launched, stored under the navigation caller
        // key.
        intent.putExtra("com.bradalia.luna.navigation.caller", activity);
        startActivity(intent);
    }

    /**
     * With the setup flag on, the barcode scanner class gets its own intent with the setup caller
     * source; every other case starts the class with NEW_TASK through the shared helper.
     */
    public final void openSetupActivityOrFallback(Class<? extends FragmentActivity> activity) {
        if (AppFeaturesModel.isPandoraSetupEnabled()) {
            if (activity == BarcodeScannerActivityV2.class) {
                Intent intent = BarcodeScannerActivityV2
                        .createIntent(this, BarcodeScannerActivityV2.CallerSource.SETUP_DEVICE_FLOWS)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else {
                startActivityWithFlags(activity, Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        } else {
            startActivityNewTask(activity);
        }
    }
}
