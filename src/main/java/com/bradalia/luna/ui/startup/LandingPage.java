/*
 * Decides where the app opens at launch or on a redirect. onCreate keeps redirect extras only when
 * they carry this process's token and brings the app up to init level 2. With no access token or
 * user ID it starts onboarding; with any sync flag unset it starts FirstTimeSetupActivity;
 * otherwise it calls openHomeScreen. An exception opens KeychainActivity, and the activity
 * finishes on every path. openHomeScreen tries these in order: an empty User plus the Keychain
 * when none is current, the redirect target, a notification handler that may stop routing, the
 * favorite house, and finally the Keychain.
 */
package com.bradalia.luna.ui.startup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.TaskStackBuilder;
import androidx.fragment.app.FragmentActivity;

import java.util.UUID;

import javax.inject.Inject;

import com.bradalia.luna.Luna;
import com.bradalia.luna.autounlock.AutoUnlockJobService;
import com.bradalia.luna.model.User;
import com.bradalia.luna.ui.firstRun.onboarding.AugustSetupOnboardingActivity;
import com.bradalia.luna.ui.main.house.HouseActivity;
import com.bradalia.luna.ui.main.keychain.KeychainActivity;

import unnamed.AppComponent;
import unnamed.AppPreferences;
import unnamed.AppSettingsRepositoryCompat;
import unnamed.ExtrasHandler;
import unnamed.FavoriteHouseStore;
import unnamed.Logger4;
import unnamed.LoggerProvider;
import unnamed.PreferenceKeys;
import unnamed.RemoteFactoryResetHandler;
import unnamed.RemoteMessageRouter;

public class LandingPage extends AppCompatActivity {

    public static final Logger4 LOGGER = LoggerProvider.getLogger(LandingPage.class);

    /**
     * Filled only from a redirect with a matching token. openHomeScreen uses targetClass only when
     * this bundle is non-null, so a redirect built with null extras falls through to normal
     * routing.
     */
    public Bundle targetExtras;

    public Class<?> targetClass;

    /**
     * A new random value each time the class loads, so a redirect intent is honored only in the
     * process that built it. One left over from before a process restart carries an old token and
     * is ignored.
     */
    private static final String REDIRECT_TOKEN = UUID.randomUUID().toString();

    @Inject
    public AppSettingsRepositoryCompat settings;

    public static Intent createRedirectIntent(Context context, Class<? extends FragmentActivity> targetClazz,
                                              Bundle extras) {
        // The class, extras and token travel under the same keys onCreate checks; the class is
        // stored as a Serializable.
        return new Intent(context, LandingPage.class)
                .putExtra("extra:class", targetClazz)
                .putExtra("extra.intent:extras", extras)
                .putExtra("extra:token", REDIRECT_TOKEN)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        final Bundle intentExtras = getIntent().getExtras();
        if ((intentExtras != null) && intentExtras.containsKey("extra:class")
                && REDIRECT_TOKEN.equals(intentExtras.getString("extra:token"))) {
            targetClass = (Class<?>) intentExtras.getSerializable("extra:class");
            targetExtras = intentExtras.getBundle("extra.intent:extras");
        }

        try
        {
            // Runs before injection and before any settings read; a failure here ends in the catch
            // block like any other.
            Luna.getInstance().initToLevel(2, "LandingPage.onCreate");

            AppComponent.get().inject(this);

            final String accessToken = settings.get(PreferenceKeys.getAccessToken());
            final String currentUserId = settings.get(PreferenceKeys.getCurrentUserId());

            // Either value missing sends the user to onboarding; the finally block still finishes
            // this activity after the return.
            if (accessToken == null || currentUserId == null) {
                Intent intent = new Intent(this, AugustSetupOnboardingActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                return;
            }

            // Only the presence of a sync time counts, not its value.
            final boolean hasSynced = settings.get(PreferenceKeys.getDatabaseSyncTime()) != null;

            // All four checks must pass. FirstTimeSetupActivity writes the last three after a
            // successful sync, so a completed sync routes past here.
            if (!hasSynced
                    || !settings.isTrue(PreferenceKeys.getHasSyncedLockCapabilities())
                    || !settings.isTrue(PreferenceKeys.isIssSynced())
                    || !AppPreferences.isLockCapsSynced()) {
                startActivity(FirstTimeSetupActivity.createIntent(this));
                return;
            }

            openHomeScreen(intentExtras);
        }
        catch (Exception e)
        {
            // Any exception, from init, injection or routing, is logged and the Keychain opens
            // instead.
            LOGGER.error(e.toString(), e);
            startActivity(new Intent(this, KeychainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        } finally {
            // Also runs after each return inside the try block, so LandingPage finishes on every
            // route.
            finish();
        }
    }

    /**
     * Returns false only when a handler was created and its handleExtras returned false. That
     * needs a "category" key, "version" equal to the string "3", and the factory-reset category.
     * Null data, other versions and other categories all return true, so openHomeScreen continues.
     */
    public final boolean handleNotificationData(Bundle notificationData) {
        ExtrasHandler extrasHandler = null;

        final boolean expectedCategory = (notificationData != null) && notificationData.containsKey("category");
        if (expectedCategory && notificationData.containsKey("version") && "3".equals(notificationData.getString("version"))) {
            final String category = notificationData.getString("category");
            if (RemoteMessageRouter.Category.REMOTE_FACTORY_RESET.getKey().equals(category)) {
                extrasHandler = new RemoteFactoryResetHandler();
            } else {
                LOGGER.info("got notification data that not handled for the category: " + category);
            }
        }

        if (extrasHandler != null) {
            return extrasHandler.handleExtras(this, notificationData);
        }

        return true;
    }

    public final void startAutoUnlockService() {
        // The override flag is written before the job is scheduled; apply writes to disk later,
        // but the in-memory value is visible at once.
        getSharedPreferences("com.bradalia.luna.autounlock.SHARED_PREFERENCES", MODE_PRIVATE)
            .edit()
            .putBoolean("LAUNCHER_OVERRIDE", true)
            .apply();

        AutoUnlockJobService.schedule(getApplicationContext());
    }

    /**
     * This function checks to see if the user has a favorited house and favorited lock.
     * Opens the Keychain if no favorite house exists.
     *
     * @param intentExtras Extras on the intent.
     */
    public final void openHomeScreen(@Nullable Bundle intentExtras) {

        // With no current user, an empty User is set as current and the Keychain opens. The
        // redirect, auto-unlock scheduling and notification handling are all skipped.
        if (User.currentUser() == null) {
            LOGGER.warn("Starting the app without a currentUser singleton. There will be no cached data available.");
            User.setCurrentUser(new User());

            Intent intent = new Intent(this, KeychainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            return;
        }

        if (targetExtras != null) {
            // replaceExtras installs exactly the saved bundle and drops other extras. This path
            // also skips auto-unlock scheduling and notification handling.
            Intent targetIntent = new Intent(this, targetClass);
            targetIntent.replaceExtras(targetExtras).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(targetIntent);
            return;
        }

        final String favoriteHouse = FavoriteHouseStore.getFavoriteHouseId(this);
        final String favoriteLockId = FavoriteHouseStore.getFavoriteLockId(this);

        // Scheduled before the notification check, so auto-unlock is set up even when a handler
        // stops the routing below.
        startAutoUnlockService();

        // A false result ends routing with no screen started; onCreate's finally block still
        // finishes LandingPage.
        if (!handleNotificationData(intentExtras)) { return; }

        if (favoriteHouse != null) {

            LOGGER.info("User has a favorite House, opening to House Activity");
            final Intent intent = HouseActivity.createIntent(this, favoriteHouse);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // The favorite lock is used only together with a favorite house; the Keychain branch
            // gets no lock extra.
            if (favoriteLockId != null) {
                LOGGER.info("House has a favorite lock. Opening to that lock.");
                intent.putExtra("com.bradalia.lock_extras_key", favoriteLockId);
            }
            // addNextIntentWithParentStack places HouseActivity's declared parent activities
            // beneath it, so Back from the house screen walks up that chain.
            TaskStackBuilder.create(this).addNextIntentWithParentStack(intent).startActivities();

        }
        else {
            // No favorite house is set
            startActivity(new Intent(this, KeychainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        }
    }
}
