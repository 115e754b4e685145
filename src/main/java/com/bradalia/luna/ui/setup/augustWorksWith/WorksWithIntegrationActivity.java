/*
 * Hosts the connect, setup and settings screens for one partner, which it reads from the intent
 * extras or the saved state. For two partner IDs it shows a settings fragment when the user
 * already holds a token, or finishes with `RESULT_OK` if `finishWithToken` is set. Without a token
 * it starts the setup flow: the intro fragment completes, an auth URL is requested and opened in a
 * browser, and a deep link arrives in `onNewIntent`. That deep link resolves `resultSubject`,
 * after which the user is refreshed and `createUserCallback` swaps in the settings fragment. Other
 * partners get the generic intro fragment, whose completion finishes the activity. The toolbar
 * delete button disconnects the partner after a confirmation dialog.
 */
package com.bradalia.luna.ui.setup.augustWorksWith;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bradalia.luna.R;
import com.bradalia.luna.framework.BaseActivity;
import com.bradalia.luna.model.House;
import com.bradalia.luna.model.User;
import com.bradalia.luna.model.augustaccess.AugustAccessPartner;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.ui.setup.augustWorksWith.Airbnb.AirBnbListingFragment;
import com.bumptech.glide.Glide;

import unnamed.AppLogger;
import unnamed.AppLoggerFactory;
import io.reactivex.Single;
import unnamed.AugustUtils;
import io.reactivex.disposables.Disposable;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import unnamed.LifecycleBinder;
import unnamed.MainScheduler;
import unnamed.Notifier;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.subjects.SingleSubject;

public class WorksWithIntegrationActivity extends BaseActivity implements Notifier {

    public final static AppLogger LOG = AppLoggerFactory.getLogger(WorksWithIntegrationActivity.class);

    /**
     * Read in `onCreate`, which finishes the activity when none can be found; the click and flow
     * handlers dereference it without a null check.
     */
    public AugustAccessPartner partner;

    // set once the OAuth flow has been started
    public boolean oauthStarted = false;
    /**
     * Set by `startSetupFlow` and cleared when the user callback succeeds. While it is true for
     * one partner ID, the back button asks for confirmation.
     */
    public boolean setupStarted;
    /**
     * Read from the intent in `onCreate`. When true, the activity ends with `RESULT_OK` as soon as
     * a token exists instead of showing the settings screen.
     */
    public boolean finishWithToken;


    // used to wait for the next auth management UI call to complete
    public SingleSubject<String> resultSubject = null;
    // disposable for the setup flow
    public Disposable disposable;

    @OnClick(R.id.action_bar_back) public void onActionBarBack() {
        // Only a setup in progress for this one partner ID triggers the exit confirmation; every
        // other case leaves at once.
        if( true == setupStarted && partner.getId().equals("579a5dfaf1a1227b4049a2b1") )
        {
            new MaterialDialog.Builder(this)
                    .title(R.string.action_exitTitle)
                    .content(R.string.worksWith_backConfirmation)
                    .positiveText(R.string.button_exit)
                    .negativeText(R.string.button_continue)
                    .onPositive(this::onExitConfirmed)
                    .show();
            return ;
        }
        // `RESULT_FIRST_USER` is 1, so the caller receives result code 3.
        setResult(RESULT_FIRST_USER + 2, new Intent());
        this.onBackPressed();
    }

    public final void onExitConfirmed(final MaterialDialog dialog, final DialogAction which) {
        onBackPressed();
    }
    @BindView(R.id.toolbar_wordmark)ImageView wordmarkBanner;
    @BindView(R.id.toolbar_submenu_button) FrameLayout deleteButton;

    /**
     * Only two partner IDs have a delete message; for any other partner the button shows no
     * dialog.
     */
    @OnClick(R.id.toolbar_submenu_button) public void onDeletePressed() {
        int messageResource;
        final String id = partner.getId();
        switch (id) {
            case "579a5dfaf1a1227b4049a2af": //Airbnb
                messageResource = R.string.integration_delete_partnerStatement_airbnb;
                break;
            case "579a5dfaf1a1227b4049a2b1": //Nest
                messageResource = R.string.integration_delete_partnerStatement_nest;
                break;
            default:
                // exit early
                return;
        }
        // The title embeds the partner name, and the positive button uses the error color for
        // every partner ID except one.
        new MaterialDialog.Builder(this)
                .title(getString(R.string.integration_delete_dialog_title, partner.getName()))
                .content(messageResource)
                .positiveColorRes(id.equals("579a5dfaf1a1227b4049a2af")
                        ? R.color.withColor_positiveButton : R.color.button_error) // use error color unless displaying Airbnb
                .positiveText(R.string.button_delete)
                .negativeText(R.string.button_cancel)
                .onPositive(this::onDeleteConfirmed)
                .show();
    }

    public final void onDeleteConfirmed(final MaterialDialog dialog, final DialogAction which) {
        final String id = partner.getId();
        // Dispatches on the same two IDs as `onDeletePressed`; any other ID does nothing.
        switch (id) {
            case "579a5dfaf1a1227b4049a2af": //Airbnb
                disconnectAirbnb();
                break;
            case "579a5dfaf1a1227b4049a2b1": //Nest
                disconnectNest();
                break;
        }
    }

    /// -------------------------------------------------------------------------------------------
    ///  Airbnb Disconnect
    /// -------------------------------------------------------------------------------------------

    public final void disconnectAirbnb() {
        // The request is bound to this activity's lifecycle. Success removes the token and
        // finishes with `RESULT_CANCELED`; failure finishes with the same code but keeps the
        // token.
        AugustAPIClient.checkPushEnabled()
                .as(LifecycleBinder.bind(this))
                .subscribe(this::onAirbnbDisconnected, this::onAirbnbDisconnectError);
    }

    public final void onAirbnbDisconnected(final Boolean result) throws Exception {
        User.currentUser().removeToken(this.partner);
        setResult(RESULT_CANCELED);
        finish();
    }

    public final void onAirbnbDisconnectError(final Throwable error) throws Exception {
        LOG.error("Error breaking association to AirBnb", error);
        // If an error has occurred then pop the user out of the dialog
        setResult(RESULT_CANCELED);
        finish();
    }

    /// -------------------------------------------------------------------------------------------
    /// Nest Disconnect
    /// -------------------------------------------------------------------------------------------

    public final void disconnectNest() {

        // The request runs asynchronously, so the house loop below clears thermostat data right
        // away, whether or not the call later succeeds.
        AugustAPIClient.checkBridgeStatus()
                .as(LifecycleBinder.bind(this))
                .subscribe(this::onNestDisconnected, this::onNestDisconnectError);

        //Remove thermostat data from all houses
        for (House house : User.currentUser().getHouses()) {
            // Only houses reporting `hasNestEnabled` are touched; their structure and temperature
            // are set to null.
            if (house.hasNestEnabled()) {
                house.setNestStructure(null);
                house.setNestTemperature(null);
            }
        }
    }

    /**
     * Removes the token and finishes without setting a result; the error path below only logs and
     * finishes, keeping the token.
     */
    public final void onNestDisconnected(final Boolean result) throws Exception {
        User.currentUser().removeToken(this.partner);
        finish();
    }

    public final void onNestDisconnectError(final Throwable error) throws Exception {
        LOG.error("Error breaking association to Nest", error);
        finish();
    }


    /**
     * The extra keys must match the ones `onCreate` and `onSaveInstanceState` use. The partner
     * travels as a `Parcelable`.
     */
    public static Intent createIntent(Context context, @NonNull AugustAccessPartner partner, boolean finishWithToken) {
        Intent intent = new Intent(context, WorksWithIntegrationActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.putExtra("com.bradalia.luna.workswith.myapp", partner);
        intent.putExtra("com.bradalia.luna.workswith.finishWithToken", finishWithToken);
        return intent;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_workswith_integration);
        ButterKnife.bind(this);

        Bundle arguments = getIntent().getExtras();

        // With neither intent extras nor saved state, there is no partner to show, so the activity
        // closes.
        if (arguments == null && savedInstanceState == null) {
            finish();
            return;
        }

        // Get the partner for this activity; exit if one isn't provided.
        Bundle source = (arguments != null) ? arguments : savedInstanceState;
        partner = source.getParcelable("com.bradalia.luna.workswith.myapp");
        if (partner == null) {
            finish();
            return;
        }
        // Always read from the intent, defaulting to false; it is not written to the saved state.
        finishWithToken = getIntent().getBooleanExtra("com.bradalia.luna.workswith.finishWithToken", false);

        Glide.with(this)
                .load(partner.getWordmarkUrl())
                .transition(new DrawableTransitionOptions().crossFade())
                .into(wordmarkBanner);

        // Both cases below end in `return`, so only the remaining partners reach the generic
        // fragment at the end of this method. Token presence is checked by partner name.
        switch (partner.getId()) {
            case "579a5dfaf1a1227b4049a2b1": //Nest Integration
                if(User.currentUser().hasToken(partner.getName()))
                {
                    LOG.debug("User has a {} token, showing {} integration settings",
                            AugustUtils.asIdentity(partner.getId()),
                            AugustUtils.asIdentity(partner.getId())) ;
                    if( finishWithToken )
                    {
                        setResult(RESULT_OK);
                        finish();
                        return ;
                    }
                    replaceFragment(AbstractLockPairFragment.newInstance(partner));
                }
                else
                {
                    LOG.info("User does not have {} for token, showing setup guide", AugustUtils.asIdentity(partner.getId()));
                    // Nothing is connected yet, so the delete button is hidden until the user
                    // callback shows it again.
                    deleteButton.setVisibility(View.GONE);
                    startSetupFlow();
                }
                return;
            case "579a5dfaf1a1227b4049a2af": //AirBnB Integration
                if(User.currentUser().hasToken(partner.getName()))
                {

                    LOG.debug("User has a {} token, showing {} integration settings",
                            AugustUtils.asIdentity(partner.getId()),
                            AugustUtils.asIdentity(partner.getId())) ;
                    if( finishWithToken )
                    {
                        setResult(RESULT_OK);
                        finish();
                        return ;
                    }
                    replaceFragment(AirBnbListingFragment.newInstance());
                }
                else
                {
                    LOG.info("User does not have {} for token, showing setup guide", AugustUtils.asIdentity(partner.getId()));
                    deleteButton.setVisibility(View.GONE);
                    startSetupFlow();
                }
                return;
        }

        // Every other partner gets the generic intro fragment. Its completion finishes the
        // activity, and its errors go to `AugustAPIClient.errorLogger`.
        deleteButton.setVisibility(View.GONE);
        WorksWithIntegrationFragment fragment = WorksWithIntegrationFragment.newInstance(partner);
        replaceFragment(fragment);
        fragment.getCompletable().subscribe(this::finish, AugustAPIClient.errorLogger);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LOG.info("Received new OnNewIntent call: {}", intent);

        // Only `ACTION_VIEW` intents that arrive after a partner has been loaded are treated as
        // deep links; any other intent closes the activity.
        if (Intent.ACTION_VIEW.equals(intent.getAction()) && this.partner != null) {
            Bundle extras = intent.getExtras();
            if (extras == null) {
                LOG.warn("Extras Bundle is null");
                return;
            }
            String result = extras.getString("result");
            if (result == null) {
                LOG.warn("Extra RESULT is null!");
                return;
            }

            // No OAuth flow is pending; refresh the user to pick up the latest tokens.
            if( false == oauthStarted )
            {
                User ourUser = User.currentUser() ;
                ourUser
                        .fetchInfo()
                        .observeOn(MainScheduler.get())
                        .compose(LifecycleBinder.bindUntilEvent(this, Lifecycle.Event.ON_DESTROY))
                        .subscribe(createUserCallback());
                return ;
            }

            // "complete" resolves the pending chain with the partner ID, which continues into
            // `onOAuthCompleted`. Any other value, "cancelled" included, errors the chain, which
            // ends in the error dialog of `createUserCallback`.
            switch(result)
            {
                case "complete":
                    resultSubject.onSuccess(this.partner.getId());
                    break;
                case "cancelled":
                default:
                    resultSubject.onError(new RuntimeException("User cancelled!"));
                    break;
            }
        }
        else
        {
            finish();
        }
    }

    /**
     * Replaces whatever occupies the `R.id.content` container; `commit` schedules the transaction
     * rather than running it immediately.
     */
    private void replaceFragment(Fragment fragment) {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content, fragment)
                .commit();
    }

    /**
     * Creates the base callback for a user object when one isn't passed into the authorization
     * method.
     *
     * @return - a base callback to be used for a user object
     */
    public final DisposableSingleObserver<User> createUserCallback() {

        // Shared by the setup chain and the deep-link refresh in `onNewIntent`. On success it
        // either finishes with `RESULT_OK` (when `finishWithToken` is set) or shows the settings
        // fragment for the partner.
        return new DisposableSingleObserver<User>() {

            @Override
            public void onSuccess(User u) {

                if( true == finishWithToken )
                {
                    setResult(RESULT_OK);
                    finish();
                    return ;
                }

                // indicate that we've reached the end of our workflow.
                LOG.info("User reached the end of {} Integration", AugustUtils.asIdentity(partner.getId()));

                // One partner ID gets the listing fragment; every other partner gets
                // `AbstractLockPairFragment` for the partner.
                if(partner.getId().equals("579a5dfaf1a1227b4049a2af")) {
                    replaceFragment(AirBnbListingFragment.newInstance());
                }
                else
                {
                    getSupportFragmentManager()
                            .beginTransaction()
                            .replace(R.id.content, AbstractLockPairFragment.newInstance(partner))
                            .commit();
                }
                // Setup is over, so back no longer asks for confirmation and the delete button
                // becomes available.
                setupStarted = false;
                deleteButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(Throwable e) {

                LOG.error("An error has occurred during {} setup.", AugustUtils.asIdentity(partner.getId()), e);
                // The error dialog is built and shown inside `AugustUtils.runIfActive`;
                // acknowledging it finishes the activity.
                AugustUtils.runIfActive(WorksWithIntegrationActivity.this, () -> {

                    MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(WorksWithIntegrationActivity.this)
                            .title(R.string.dialog_title_setup_error)
                            .content(R.string.dialog_message_setup_error)
                            .positiveText(R.string.button_label_setup_error)
                            .onPositive((dialog, which) -> onErrorAcknowledged(dialog, which));
                    dialogBuilder.show();
                });
            }

            public final void onErrorAcknowledged(final MaterialDialog dialog, final DialogAction which) {
                finish();
            }
        };
    }

    /**
     * Runs when the intro fragment completes, just before the auth URL is requested; it only logs.
     */
    public final void onAwaitingDeeplink() throws Exception {
        LOG.info("User has selected to connect to a {} account. Waiting for deeplink...", AugustUtils.asIdentity(partner.getId()));
    }

    /**
     * Called through `Single.defer` in `startSetupFlow`, so the request is made only after the
     * intro fragment completes.
     */
    public final Single<String> requestOAuthUrl() throws Exception {
        return AugustAPIClient.getCameraStreamUrl(partner.getId());
    }

    /**
     * Runs when the chain subscribes to `resultSubject`, right after the browser is launched. From
     * then on, `onNewIntent` resolves the subject instead of refreshing the user.
     */
    public final void onOAuthStarted(Disposable disposable) throws Exception {
        oauthStarted = true ;
    }
    public final Single<String> openOAuthUrl(final String authUrl) throws Exception {
        // The browser opens first; the returned subject emits only when the deep link reaches
        // `onNewIntent`.
        startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(authUrl)));
        return resultSubject.doOnSubscribe(this::onOAuthStarted);
    }

    /**
     * Refreshes the current user after a successful auth, so that its new token is picked up.
     */
    public final Single<User> onOAuthCompleted(final String partnerId) throws Exception {
        LOG.info("User completed {} OAuth flow.", AugustUtils.asIdentity(partner.getId()));
        return User.currentUser().fetchInfo();
    }

    /**
     * Shows the intro fragment and builds one chain: intro completion, deferred URL request,
     * browser launch and wait for `resultSubject`, user refresh, main thread,
     * `createUserCallback`. The chain is kept in `disposable` so that `onDestroy` can cancel it.
     */
    public final void startSetupFlow() {
        // This is about to start our intro fragment, so ask for confirmation before going back.
        setupStarted = true;

        // Show the pre-setup details
        WorksWithIntegrationFragment setupFragment = WorksWithIntegrationFragment.newInstance(partner);
        replaceFragment(setupFragment);

        // Create a subscription to display the user's next step in the setup flow
        if (resultSubject == null) {
            // create a subject to manage the pair result
            resultSubject = SingleSubject.create();
        }

        // Wait for the selected fragment's completable to fire
        disposable = setupFragment.getCompletable()
                .doOnComplete(this::onAwaitingDeeplink)
                // Request OAuth URL
                .andThen(Single.defer(this::requestOAuthUrl))
                // Once we got the Auth URL, we will open activity for it
                .flatMap(this::openOAuthUrl)
                // Once the auth flow completes, refresh the user
                .flatMap(this::onOAuthCompleted)
                // Handle the flow on the main thread.
                .observeOn(MainScheduler.get())
                .subscribeWith( this.createUserCallback() )
        ;
    }

    @Override
    public void signal() {
        // Called through the `Notifier` interface: drops the partner token and finishes with
        // `RESULT_CANCELED`.
        User.currentUser().removeToken(this.partner);
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onDestroy() {
        /// unbind the subject
        resultSubject = null;
        /// stop listening for subscription errors
        AugustUtils.disposeQuietly(disposable);
        // The subject is nulled and the chain disposed before `super.onDestroy`, so no step of the
        // setup flow reaches this destroyed activity.
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        LOG.debug("saving state!");
        super.onSaveInstanceState(outState);
        // Stored under the same key that `onCreate` reads when the intent has no extras;
        // `finishWithToken` and the flow flags are not saved.
        outState.putParcelable("com.bradalia.luna.workswith.myapp", partner);
    }
}
