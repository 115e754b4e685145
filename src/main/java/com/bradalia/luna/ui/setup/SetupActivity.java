/*
 * Runs a short setup recipe chosen by onboarding type and finishes when it completes. onCreate
 * resets the injected setupFlow, reads onboardingType from the extra written by createIntent, and
 * builds an RxJava chain. Types 101 and 226 prepare setup and then open the keychain. Type 102
 * prepares, shows the install guide, shows a completion dialog and then opens the keychain, and
 * any other type completes at once. The chain is bound to ON_DESTROY, and finishSetup closes the
 * activity on completion.
 */
package com.bradalia.luna.ui.setup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;

import javax.inject.Inject;

import com.bradalia.luna.R;
import com.bradalia.luna.framework.BaseActivity;
import com.bradalia.luna.ui.main.keychain.KeychainActivity;

import unnamed.AppComponent;
import unnamed.DeviceCapabilityDao;
import unnamed.DoorbellRepository;
import unnamed.LifecycleBinder;
import unnamed.LockRepository;
import unnamed.ParsableBitArrayHolder;
import unnamed.PartnersRepository;
import unnamed.SetupSteps;
import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.CompletableSource;

public class SetupActivity extends BaseActivity {

    public int onboardingType;

    /**
     * The "onboardingType" key must match the read in onCreate.
     */
    private static Intent createIntentWithType(Context context, int onboardingType) {
        return new Intent(context, SetupActivity.class)
                .putExtra("onboardingType", onboardingType);
    }
    public static Intent createIntent(Context context, int onboardingType) {
        return createIntentWithType(context, onboardingType);
    }

    public static Intent createKeychainIntent(Context context) {
        // NEW_TASK together with CLEAR_TASK clears the current task, so the keychain becomes its
        // root and Back does not return to the setup screens.
        return new Intent(context, KeychainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }

    @Inject
    public PartnersRepository setupConfig;
    @Inject
    public DoorbellRepository deviceRepository;
    @Inject
    public LockRepository resultHandler;
    @Inject
    public ParsableBitArrayHolder setupFlow;
    @Inject
    public DeviceCapabilityDao keychainStarter;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup);
        AppComponent.get().inject(this);
        // The reset happens even when the activity then finishes for missing extras.
        setupFlow.reset();

        if (getIntent().getExtras() == null) {
            finish();
            return;
        }

        // A missing key gives 0, which takes the default branch and completes at once.
        this.onboardingType = getIntent().getExtras().getInt("onboardingType");

        Completable recipe = null;

        switch (onboardingType) {
            case 101: {
                 recipe = SetupSteps.prepareSetup(SetupActivity.this)
                        .flatMapCompletable((Activity activity) -> openKeychainStep(activity));
                break;
            }
            case 226:
                recipe = SetupSteps.prepareSetup(SetupActivity.this)
                        .flatMapCompletable((Activity activity) -> openKeychainStep(activity));
                break;
            case 102:
                // If any step completes empty, the later steps are skipped and flatMapCompletable
                // completes without opening the keychain, so finishSetup still runs.
                recipe = Maybe
                        .just(SetupActivity.this)
                        .flatMap((Activity activity) -> SetupSteps
                                    .prepareSetup(activity))
                        .flatMap((Activity activity) -> showInstallGuide(activity))
                        .flatMap((Activity activity) -> SetupSteps
                                    .showDialog(activity,
                                            R.string.alternative_keychain_completed_title,
                                            R.string.alternative_keychain_completed_message))
                        .flatMapCompletable((Activity activity) -> openKeychainAlternate(activity));
                break;
            default:
                recipe = Completable.complete();
                break;
            }

        if (null != recipe) {
            // Binding to ON_DESTROY disposes the chain when the activity is destroyed, so
            // finishSetup cannot fire after that.
            recipe
                    .as(LifecycleBinder
                            .<Object>bindUntil(this, Lifecycle.Event.ON_DESTROY))
                    .subscribe(() -> this.finishSetup());
        }
    }

    /**
     * Delegates to openKeychain, just as openKeychainStep does.
     */
    public final CompletableSource openKeychainAlternate(final Activity activity) throws Exception {
        Completable completable = openKeychain(activity);

        return completable;
    }

    public final void finishSetup() throws Exception {
        finish();
    }

    public final Maybe<Activity> showInstallGuide(final Activity activity) throws Exception {
        return SetupSteps
                .openInstallGuide(activity,
                        setupConfig);
    }

    /**
     * Starts the keychain as soon as the chain reaches this step and returns an already completed
     * Completable, so the recipe completes right away.
     */
    public final Completable openKeychain(final Context context) {
        startActivity(createKeychainIntent(context));
        return Completable.complete();
    }

    public final CompletableSource openKeychainStep(final Activity activity) throws Exception {
        final Completable completable = openKeychain(activity);

        return completable;
    }
}
