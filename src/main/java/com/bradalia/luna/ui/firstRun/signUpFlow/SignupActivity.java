/*
 * Hosts the signup navigation graph; its fragments share an activity-scoped UserSignupViewModel
 * holding the user, photo, auth token and errors. onStart subscribes to these until ON_STOP. When
 * a token appears, it is saved as the access token and token registration is queued. The user's
 * info is then fetched with a retry policy. Next the photo upload starts and the EULA update is
 * sent. Success finishes with RESULT_OK, while any error shows a snackbar whose retry finishes
 * with result code 1001. The progress dialog is shown and hidden through posts to the main
 * scheduler.
 */
package com.bradalia.luna.ui.firstRun.signUpFlow;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.Navigation;
import androidx.navigation.ui.NavigationUI;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bradalia.luna.Luna;
import com.bradalia.luna.R;
import com.bradalia.luna.framework.BaseActivity;
import com.bradalia.luna.model.FcmTokenInfo;
import com.bradalia.luna.model.User;
import com.bradalia.luna.model.intermediary.AppFeaturesModel;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.system.notifications.TokenRegistrationWorker;
import com.bradalia.luna.ui.widgets.ProgressBubbleView;
import com.bradalia.luna.viewmodel.UserSignupViewModel;
import com.google.android.material.appbar.AppBarLayout;

import java.util.concurrent.TimeUnit;

import unnamed.ApiResponse;
import unnamed.AppComponent;
import unnamed.AppSettingsRepositoryCompat;
import unnamed.LifecycleBinder;
import unnamed.Logger4;
import unnamed.LoggerProvider;
import unnamed.LunaEvent;
import unnamed.MainScheduler;
import unnamed.NavigationUtilsKt;
import unnamed.PreferenceKeys;
import unnamed.RetryConfig;
import io.reactivex.Single;
import okhttp3.ResponseBody;
import retrofit2.Response;
import unnamed.Snackbar;
import androidx.work.WorkManager;

public class SignupActivity extends BaseActivity {

    public static final Logger4 LOG = LoggerProvider.getLogger(SignupActivity.class);
    /**
     * The boolean under this key is read into marketingOptIn and passed to the EULA update.
     */
    private static final String EXTRA_GUEST_SIGNUP_BOOLEAN = "marketingIdentifier";

    public static Intent createIntent(Context context, boolean isGuestSignup){
        return new Intent(context, SignupActivity.class).putExtra(EXTRA_GUEST_SIGNUP_BOOLEAN, isGuestSignup);
    }

    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.coordinatorLayout) CoordinatorLayout coordinatorLayout;
    @BindView(R.id.appbar) AppBarLayout appBar;
    @BindView(R.id.progressBubbles) ProgressBubbleView progressBubbles;
    /**
     * Injected by AppComponent in onCreate; onEmailValidated writes the access token through it.
     */
    public AppSettingsRepositoryCompat authManager;

    public UserSignupViewModel viewModel;
    /**
     * Shared by the view model's error stream and the error path of the token chain, so both show
     * the same snackbar and event.
     */
    public Observer<Throwable> errorObserver = this::onSignupError;
    public MaterialDialog progressDialog;
    public User user;
    public Uri photoUri;
    public boolean marketingOptIn = false;
    public NavController navController;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Luna.getInstance().initToLevel(2, "SignupActivity.onCreate");

        super.onCreate(savedInstanceState);
        // Injection runs before setContentView so the injected fields are set before anything
        // below uses them.
        AppComponent.get().inject(this);
        setContentView(R.layout.activity_signup);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        navController = Navigation.findNavController(this, R.id.signup_nav_host_fragment);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        applyStatusBarTintWithFlag(coordinatorLayout, true, true);

        marketingOptIn = getIntent().getBooleanExtra(EXTRA_GUEST_SIGNUP_BOOLEAN, false);
        // The toolbar follows the graph for Up handling; onDestinationChanged also sets the title
        // from each destination's label.
        NavigationUI.setupWithNavController(toolbar, navController, NavigationUtilsKt.createAppBarConfiguration(this));
        navController.addOnDestinationChangedListener(this::onDestinationChanged);

        // Scoped to this activity, so the signup fragments share one instance that survives
        // configuration changes.
        viewModel = ViewModelProviders.of(this).get(UserSignupViewModel.class); //retrieve ViewModel
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The view model exists by now because onCreate runs first.
        viewModel.restoreState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved before super so the view model's state is in the bundle the system keeps.
        viewModel.saveState(outState);
        super.onSaveInstanceState(outState);
    }

    /**
     * Logic to check for a verified email and perform API calls for account creation.
     */
    @Override
    public void onStart() {
        super.onStart();

        // Disposed at ON_STOP, so each onStart subscribes afresh without duplicate subscriptions.
        // Null values from the LiveData are dropped.
        LifecycleBinder.fromLiveData(viewModel.getError(), this)  //when we have an error...
                .filter(throwable -> throwable != null)
                .doOnNext(errorObserver::onChanged)
                .as(LifecycleBinder.autoDispose(this, Lifecycle.Event.ON_STOP))
                .subscribe();

        // Caches the user and photo in fields because the token chain reads them later.
        viewModel.getUser().observe(this, this::setUser);
        viewModel.getPhoto().observe(this, this::setPhotoUri);

        //Observe auth token, then create our User object
        LifecycleBinder.fromLiveData(viewModel.getToken(), this)
                .filter(token -> token != null)
                .doOnNext(this::onEmailValidated)
                .flatMapSingle(this::fetchUserInfo)
                .retryWhen(new RetryConfig.Policy(3, 500L, TimeUnit.MILLISECONDS).forObservable())
                .flatMapSingle(this::createAccount)
                .as(LifecycleBinder.autoDispose(this, Lifecycle.Event.ON_STOP))
                .subscribe(this::onSignupComplete, errorObserver::onChanged);
    }

    public final void setUser(User user) {
        this.user = user;
    }

    public final void setPhotoUri(Uri uri) {
        photoUri = uri;
    }

    /**
     * Expects the user field to be set by the user observer already, since it becomes the current
     * user. The app-features request is fire-and-forget, and its errors go to the client's logger.
     */
    public final void onEmailValidated(String s) throws Exception {
        LOG.info("Validated user's email!");
        showProgress(getString(R.string.progress_creating_account), null);

        authManager.set(PreferenceKeys.getAccessToken(), s);
        User.setCurrentUser(user);

        WorkManager.getInstance(this).enqueue(TokenRegistrationWorker.buildRequest(
                new FcmTokenInfo(null, TokenRegistrationWorker.RegistrationTrigger.SIGN_UP)));
        //Fetch app features
        AugustAPIClient.getAppFeatures("26.12.0").subscribe(AppFeaturesModel::create, AugustAPIClient.errorLogger);
    }

    /**
     * Dereferences the cached user, so a token arriving before any user would fail here and go
     * through the retry policy.
     */
    public final Single<User> fetchUserInfo(String token) throws Exception {
        //Fetch the user's info so we can initialize User
        return user.fetchInfo();
    }

    /**
     * The fetched user becomes current, but the upload uses the cached user's ID. The upload runs
     * as a separate subscription with up to two retries, so its failure does not fail signup. The
     * success event is sent before the EULA call completes.
     */
    public final Single<Response<ResponseBody>> createAccount(User user) throws Exception{
        User.setCurrentUser(user);
        //upload the image
        AugustAPIClient
            .uploadImageFile(this, this.user.getUserID(), photoUri)
            .retry(2L)
            .subscribe(AugustAPIClient.getSingleObserver());
        new LunaEvent("signUp").setMethod("SignUpFlowActivity").setSuccess(true).send();

        return AugustAPIClient.updateEula(true, marketingOptIn);
    }

    /**
     * The response body is not inspected; any emitted response counts as success.
     */
    public final void onSignupComplete(Response<ResponseBody> response) throws Exception {
        //We've created the account on the backend
        hideProgressAsync();
        setResult(RESULT_OK);
        finish();
    }

    public final void onSignupError(Throwable throwable){
        LOG.error("Error: ", throwable);

        hideProgressAsync();
        Snackbar.make(coordinatorLayout)
                .setText(getString(R.string.error_signup_failed_message))
                .setDuration(0)
                .setAction(getString(R.string.error_signup_retry_button_text), this::onRetryClick)
                .show();

        new LunaEvent("signUp")
                .setMethod("SignUpFlowActivity")
                .setSuccess(false)
                .put("Error", throwable.getLocalizedMessage())
                .send();

    }

    public final void onRetryClick(View v) {
        finishWithRetry();
    }


    public void finishWithRetry() {
        // 1001 is distinct from RESULT_OK (-1) and RESULT_CANCELED (0), which lets the caller tell
        // a retry request apart.
        setResult(1001);
        finish();
    }


    /** Progress methods */

    public void showProgress(@Nullable final String title, @Nullable final String content) {
        // Posting to the main scheduler lets callers on any thread request the dialog. The show
        // and hide posts run in the order they were posted.
        MainScheduler.getInstance().post(() -> showProgressDialog(title, content));
    }

    public void hideProgressAsync() {
        MainScheduler.getInstance().post(this::dismissProgressDialog);
    }

    public final void showProgressDialog(final String title, final String content) {
        // Dismisses any existing dialog first so only one is on screen and the field holds the
        // visible one.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = new MaterialDialog.Builder(this)
                .title(title)
                .content(content)
                .progress(true, 0)
                .progressIndeterminateStyle(true)
                .show();
    }

    public final void dismissProgressDialog() {
        // Safe to call repeatedly: once the dialog is dismissed and cleared, later calls return
        // early.
        if (progressDialog == null) {
            return;
        }
        progressDialog.dismiss();
        progressDialog = null;
    }

    public final void onDestinationChanged(NavController controller, NavDestination destination, Bundle bundle) {
        setTitle(destination.getLabel());
        // Resets and then increments by position: passwordPicFragment shows 1, emailFragment1
        // shows 2, and every other destination shows 0.
        progressBubbles.reset();

        switch(destination.getId()) {
            case R.id.passwordPicFragment:
                progressBubbles.increment();
                break;
            case R.id.emailFragment1:
                progressBubbles.increment();
                progressBubbles.increment();
                break;
            default:
                break;
        }
    }
}
