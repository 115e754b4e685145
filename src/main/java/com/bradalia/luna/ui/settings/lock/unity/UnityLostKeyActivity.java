/*
 * Guides the user of a lock with a lost key either through module re-registration followed by
 * re-sending PIN codes, or through a factory reset. onCreate loads the lock by the id in the
 * intent, shows an intro screen and handles its button clicks until ON_DESTROY. On the intro,
 * positive starts module registration and neutral shows the lost-key screen through createFlow;
 * there, positive registers and then runs the Bluetooth flow that opens a connection, clears PIN
 * codes, fetches entry codes and sends them, while neutral starts a factory reset. A non-OK result
 * ends empty and waits for another click; a result that gets through finishes the activity it
 * carries.
 */
package com.bradalia.luna.ui.settings.lock.unity;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.core.view.WindowCompat;
import androidx.lifecycle.Lifecycle;

import biweekly.util.ListMultimap;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.bradalia.ble2.exceptions.BluetoothException;
import com.bradalia.ble2.AugustBluetoothManager;
import com.bradalia.luna.R;
import com.bradalia.luna.framework.BaseActivity;
import com.bradalia.luna.model.Lock;
import com.bradalia.luna.ui.settings.reset.LockFactoryResetActivityV2;
import com.bradalia.luna.ui.setup.lock.unity.UnityModuleRegActivity;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import unnamed.qxe;
import unnamed.AppComponent;
import unnamed.AppLogger;
import unnamed.AppLoggerFactory;
import unnamed.AugustUtils;
import io.reactivex.Flowable;
import unnamed.EntryCodeSequenceDriverV2;
import unnamed.ImageTextSwitcher;
import unnamed.LifecycleBinder;
import unnamed.LockRepository;
import unnamed.ManagedLockConnection;
import io.reactivex.MaybeSource;
import unnamed.RetryConfig;
import unnamed.ViewInsetsKt;
import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleSource;

public class UnityLostKeyActivity extends BaseActivity {
    public static final AppLogger LOG = AppLoggerFactory.getLogger(UnityLostKeyActivity.class);

    @Inject public LockRepository lockRepository;
    @BindView(R.id.rootView) View rootView;
    @BindView(R.id.hero_switcher) ViewSwitcher heroSwitcher;
    @BindView(R.id.text_switcher) TextSwitcher textSwitcher;
    @BindView(R.id.positive_button) TextView positiveButton;
    @BindView(R.id.neutral_button) TextView neutralButton;
    @BindView(R.id.progress) MaterialProgressBar progress;
    @BindView(R.id.actionbar_title) TextView actionbarTitle;
    @BindView(R.id.toolbar) View toolbar;

    public Lock lock;
    /**
     * Passed to the entry-code driver in sendPinCodes and shut down in onDestroy.
     */
    public final ManagedLockConnection disposables = new ManagedLockConnection();

    public static Intent createIntent(Context context, Lock lock) {
        // The extra key must match the one onCreate reads back.
        return new Intent(context, UnityLostKeyActivity.class).putExtra("com.bradalia.lock_extras_key", lock.getID());
    }

    /**
     * The screen is swapped first, and click handling is deferred until then. firstElement
     * completes on the first action that yields a result; actions that end empty emit nothing, so
     * clicks keep being handled.
     */
    public Maybe<qxe.Result<UnityLostKeyActivity>> createFlow() {
        return Completable.fromAction(this::showLostKeyDialog)
                .andThen(Observable.defer(this::dialogActions))
                .flatMapMaybe(this::runDialogAction)
                .firstElement();
    }

    /**
     * Positive chains module registration into the PIN-code flow, which runs only if registration
     * returns a result; any other action goes to factory reset.
     */
    public final MaybeSource<qxe.Result<UnityLostKeyActivity>> runDialogAction(DialogAction dialogAction) throws Exception {
        if (dialogAction == DialogAction.POSITIVE) {
            return startModuleRegistration().flatMap(this::startLostKeyFlow);
        } else {
            return qxe.a(this)
                    .e(LockFactoryResetActivityV2.createIntent(this, lock.getID()))
                    .doOnSubscribe(disposable -> LOG.info("starting factory reset flow"))
                    .firstElement()
                    .flatMap(result -> {
                        // reset flow
                        LOG.debug("Factory Reset result: {}", result.b());
                        // Only RESULT_OK passes on; other results end the Maybe empty.
                        if (result.b() == Activity.RESULT_OK) {
                            return Maybe.just(result);
                        } else {
                            return Maybe.empty();
                        }
                    });
        }
    }

    public final void showLostKeyDialog() throws Exception {
        new ImageTextSwitcher(heroSwitcher, textSwitcher, positiveButton, neutralButton)
                .setImageResource(R.drawable.unity_lost_key)
                .setTextResource(R.string.lost_key_input_explanation)
                .setTitleResource(R.string.lost_key)
                .setSubtitleResource(R.string.lost_key_explanation)
                .reset();
    }

    /**
     * The boolean from clearing PIN codes is ignored; it only orders the fetch after the clear.
     */
    public final SingleSource<? extends ListMultimap> fetchEntryCodes(Boolean aBoolean) throws Exception {
        return lock.getAllEntryCodesRx();
    }

    /**
     * A Failure becomes a stream error, a Success becomes its value, and any other result type is
     * an error, so one failed send fails the whole lost-key chain.
     */
    public final CompletableSource sendPinCodes(ListMultimap map) throws Exception {
        return new EntryCodeSequenceDriverV2.Builder()
                .loadUnityCodesAndExecuteRx(map, lock, disposables)
                .flatMap(result -> {
                    if (result instanceof com.bradalia.luna.utils.Result.Failure) {
                        return Single.error(((com.bradalia.luna.utils.Result.Failure) result).getError());
                    } else if (result instanceof com.bradalia.luna.utils.Result.Success) {
                        return Single.just(((com.bradalia.luna.utils.Result.Success) result).getValue());
                    } else {
                        return Single.error(new IllegalArgumentException("wrong pin code execute result"));
                    }
                })
                .toCompletable();
    }


    public final MaybeSource<qxe.Result<UnityLostKeyActivity>> startLostKeyFlow(qxe.Result<UnityLostKeyActivity> moduleRegistration) throws Exception {

        // Switches the carried activity to a waiting state before the Bluetooth work begins.
        moduleRegistration.c().textSwitcher.setText(getString(R.string.please_wait_message));
        moduleRegistration.c().progress.setVisibility(VISIBLE);
        AugustUtils.fadeOutDefault(moduleRegistration.c().positiveButton);
        AugustUtils.fadeOutDefault(moduleRegistration.c().neutralButton);

        // Steps run in order: connect, clear PIN codes, fetch entry codes, send them; the
        // registration result is emitted only after all of them complete.
        return openBleConnection().flatMap(lock -> lock.clearPinCodesRx(false))
                .flatMap(this::fetchEntryCodes)
                .flatMapCompletable(this::sendPinCodes)
                .toSingleDefault(moduleRegistration)
                .toMaybe();
    }

    /**
     * Handles the intro screen's buttons: positive goes straight to module registration, neutral
     * opens the lost-key screen.
     */
    public final MaybeSource<qxe.Result<UnityLostKeyActivity>> onDialogAction(DialogAction dialogAction) throws Exception {
        if (dialogAction == DialogAction.POSITIVE) {
            return startModuleRegistration();
        } else {
            return createFlow();
        }
    }

    public final void setLock(Lock lock) throws Exception {
        this.lock = lock;
    }

    public Observable<DialogAction> dialogActions() {
        return Observable.merge(
                LifecycleBinder.clicks(positiveButton).map(v -> DialogAction.POSITIVE),
                LifecycleBinder.clicks(neutralButton).map(v -> DialogAction.NEUTRAL)
        );
    }

    /**
     * A reported connection error becomes a BluetoothException, each attempt times out after 10
     * seconds, and failures are handled by retryWhen with RetryConfig. Only locks with an open
     * connection pass the filter; firstOrError fails if none arrives, and on success the connected
     * lock replaces the field for the later steps.
     */
    public Single<Lock> openBleConnection() {
        return lock.openBLConnection(null).flatMap(lock -> {
            AugustBluetoothManager.ConnectionError error = lock.getBluetoothConnectionError();
            if (error != null) {
                return Flowable.error(new BluetoothException(error.toString()));
            } else {
                return Flowable.just(lock);
            }
        })
                .timeout(10, TimeUnit.SECONDS)
                .retryWhen(new RetryConfig(5, 2, TimeUnit.SECONDS))
                .filter(Lock::hasOpenBLConnection).firstOrError()
                .doOnSuccess(this::setLock);
    }


    public Maybe<qxe.Result<UnityLostKeyActivity>> startModuleRegistration() {
        Intent intent = UnityModuleRegActivity.getIntent(this, lock.getID(), false);
        return qxe.a(this)
                .e(intent)
                .doOnSubscribe(disposable -> LOG.info("beginning module registration flow"))
                .firstElement()
                .flatMap(result -> {
                    LOG.debug("Module registration result: {}", result.b());
                    // Only RESULT_OK continues the chain; anything else ends empty and the screen
                    // stays up.
                    if (result.b() == Activity.RESULT_OK) {
                        return Maybe.just(result);
                    } else {
                        return Maybe.empty();
                    }
                });
    }



    /**
     * Both the system back action and the toolbar back button are ignored, so the user must finish
     * one of the offered flows.
     */
    @OnClick(R.id.back_button) @Override public void onBackPressed() {
        // no go for lost key dialog
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate so lockRepository is set before it is used below.
        AppComponent.get().inject(this);
        super.onCreate(savedInstanceState);

        // Reads the id under the same key that createIntent writes.
        String lockId = getIntent().getExtras().getString("com.bradalia.lock_extras_key");
        lock = lockRepository.loadLockById(lockId);
        setContentView(R.layout.activity_blank);
        ButterKnife.bind(this);
        // Draws behind the system bars; the inset padding below keeps the toolbar and content
        // clear of them.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);

        ViewInsetsKt.applyTopInsetPadding(toolbar, true);
        ViewInsetsKt.applyBottomInsetPadding(rootView);

        progress.setVisibility(GONE);
        actionbarTitle.setText(R.string.unity_lost_key);
        new ImageTextSwitcher(heroSwitcher, textSwitcher, positiveButton, neutralButton)
                .setImageResource(R.drawable.ic_lost_key)
                .setTextString(getString(R.string.lost_key_intro_explanation))
                .setTitleResource(R.string.phone_functioning_caption)
                .setSubtitleResource(R.string.lost_key_options_explanation)
                .reset();

        // The subscription is disposed at ON_DESTROY; errors are only logged.
        dialogActions()
                .flatMapMaybe(this::onDialogAction)
                .compose(LifecycleBinder.bindUntilEvent(this, Lifecycle.Event.ON_DESTROY))
                .subscribe(result -> {
                    // Finishes the activity carried by the result.
                    result.c().finish();
                }, error -> LOG.error("Error during lost key: {}", error, error));
    }

    @Override public void onDestroy() {
        // Shut down before super.onDestroy.
        disposables.shutdown();
        super.onDestroy();
    }

}
