/*
 * Hosts the doorbell settings navigation graph, loads the doorbell named by the launching intent
 * and writes the user's changes back to the server. Edits reach it as LiveData from an
 * activity-scoped view model and are turned into Rx streams. Each edit is saved with a progress
 * dialog showing, and the doorbell is refreshed afterwards. The isSaving flag drops any settings
 * emission made while the activity itself pushes a doorbell into the view model. A failure shows a
 * snackbar and triggers a new fetch, and a fetch also runs on every resume.
 */
package com.bradalia.luna.ui.settings.doorbell;

import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.Navigation;
import androidx.navigation.ui.NavigationUI;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bradalia.luna.R;
import com.bradalia.luna.framework.BaseActivity;
import com.bradalia.luna.model.doorbell.Doorbell;
import com.bradalia.luna.model.doorbell.DoorbellUserSettings;
import com.bradalia.luna.model.doorbell.settings.CommonDoorbellSettings;
import com.bradalia.luna.model.doorbell.settings.HydraSettings;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.viewmodel.DoorbellSettingsViewModel;

import unnamed.DeviceCapabilityDao;
import unnamed.DoorbellRepository;
import com.google.gson.JsonObject;
import unnamed.Injector;
import unnamed.LifecycleBinder;
import unnamed.Logger4;
import unnamed.LoggerProvider;
import io.reactivex.android.schedulers.AndroidSchedulers;
import unnamed.NavigationUtilsKt;
import io.reactivex.Notification;
import io.reactivex.Single;
import unnamed.Snackbar;

public class DoorbellSettingsActivity extends BaseActivity {


    public static final Logger4 LOGGER = LoggerProvider.getLogger(DoorbellSettingsActivity.class);

    public DeviceCapabilityDao deviceRepository;
    public DoorbellRepository doorbellRepository;
    /**
     * Doorbell being edited. It is looked up in onCreate and replaced by every value the view
     * model's doorbell LiveData emits, and its ID addresses every save.
     */
    public Doorbell doorbell;
    public CoordinatorLayout coordinatorLayout;
    /**
     * Built lazily by showProgressDialog and set back to null when dismissed, so the next show
     * builds a new dialog.
     */
    public MaterialDialog progressDialog;
    public DoorbellSettingsViewModel viewModel;
    /**
     * True only while a synchronous viewModel.setDoorbell call runs; both settings streams filter
     * on it.
     */
    public boolean isSaving = false;

    /**
     * onCreate reads the ID back from the "doorbellID" extra, and an intent without it makes the
     * activity finish at once.
     */
    public static Intent createIntent(Context context, String doorbellID) {

        return new Intent(context, DoorbellSettingsActivity.class).putExtra("doorbellID", doorbellID);
    }

    /**
     * Destination listener. The device info destination takes its title from its marsInfoType
     * argument: 1, 2 and 3 each pick a string, and any other value leaves the current title. Every
     * other destination uses its graph label.
     */
    private void updateTitle(@NonNull NavController controller, @NonNull NavDestination destination,
                             @Nullable Bundle arguments) {

        if (destination.getId() == R.id.doorbellDeviceInfoFragment) {
            int doorbellInfoType = DoorbellDeviceInfoFragmentArgs.fromBundle(arguments).getMarsInfoType();
            switch (doorbellInfoType) {
                case 1:
                    setTitle(R.string.marsdoorbellInfoActivity_actionbarTitle);
                    break;
                case 2:
                    setTitle(R.string.marsdoorbellInfoActivity_actionbarTitleEnvironmentDetails);
                    break;
                case 3:
                    setTitle(R.string.settings_category_diagnostics);
                    break;
                default:
            }
        } else {
            setTitle(destination.getLabel());
        }
    }

    /**
     * Observer of the view model's name LiveData. A null value shows nothing; showSettingsError
     * puts the no-internet text there to surface it as a snackbar.
     */
    private void showMessage(String message) {

        if (message == null) {
            return;
        }
        Snackbar.make(coordinatorLayout).setText(message).show();
    }

    /**
     * Refreshes the doorbell from the repository and hands it to applyDoorbell on the main thread,
     * or to showSettingsError on failure. The dialog is hidden on either outcome, and the
     * subscription is bound to the activity lifecycle.
     */
    public void fetchDoorbell() {

        doorbellRepository.refreshDoorbell(doorbell)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(this::hideProgressDialog)
                .as(LifecycleBinder.bind(this))
                .subscribe(this::applyDoorbell, this::showSettingsError);
    }

    /**
     * Does nothing when no dialog exists or it is not showing; a built but hidden dialog is kept
     * for reuse.
     */
    public void hideProgressDialog() {

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }


    public final void applyDoorbell(Doorbell doorbell) throws Exception {

        // Raised around the update so the two save streams ignore whatever this update makes the
        // view model emit.
        isSaving = true;
        viewModel.setDoorbell(doorbell);
        isSaving = false;
    }

    public final void showSettingsError(Throwable throwable) throws Exception {

        LOGGER.error("Error changing doorbell settings " + throwable);
        viewModel.setName(getString(R.string.noInternet));
    }

    public final void setDoorbell(Doorbell doorbell) {

        // Keeps the field in step with the view model so later saves use the current doorbell's
        // ID.
        this.doorbell = doorbell;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Injection fills deviceRepository and doorbellRepository, which are used further down
        // this method.
        Injector.getComponent().inject(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doorbell_settings);
        coordinatorLayout = findViewById(R.id.coordinator_layout);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        final NavController controller = Navigation.findNavController(this, R.id.nav_host_fragment);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        applyStatusBarTint(coordinatorLayout, true);

        NavigationUI.setupWithNavController(toolbar, controller, NavigationUtilsKt.createAppBarConfiguration(this));
        controller.addOnDestinationChangedListener(this::updateTitle);

        BaseBundle extras = getIntent().getExtras();
        // Without a doorbell ID there is nothing to edit, so the activity closes after the
        // navigation setup above.
        if ((extras == null) || (extras.getString("doorbellID") == null)) {
            finish();
            return;
        }

        doorbell = doorbellRepository.getDoorbell(extras.getString("doorbellID"));
        if (doorbell == null) {
            finish();
            return;
        }

        // Scoped to the activity, so fragments fetching DoorbellSettingsViewModel from it, such as
        // the speed test screen, share this instance.
        viewModel = ViewModelProviders.of(this).get(DoorbellSettingsViewModel.class);

        viewModel.getName()
                .observe(this, this::showMessage);
        viewModel.getDoorbell()
                .observe(this, this::setDoorbell);

        viewModel.setCapability(deviceRepository.getCapability(doorbell).getDoorbellCapability());

        // onResume runs after onCreate and fetches again, so a fresh start issues two refreshes.
        fetchDoorbell();

        // Each CommonDoorbellSettings value is saved and then followed by a doorbell refetch. An
        // inner error hides the dialog and reports the failure, then onErrorComplete turns it into
        // an empty result, so the outer stream keeps listening for the next edit.
        LifecycleBinder
                .fromLiveData(viewModel.getDoorbellSettings(), this)
                .filter(unused -> !isSaving)
                .ofType(CommonDoorbellSettings.class)
                .flatMapMaybe(settings -> saveDoorbellSettings(controller, settings)
                        .flatMap(this::refetchDoorbell)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnError(error -> {
                            hideProgressDialog();
                            onDoorbellSettingsError(error);
                        })
                        .toMaybe()
                        .onErrorComplete())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnEach(this::onDoorbellSettingsSaved)
                .as(LifecycleBinder.bind(this))
                .subscribe(doorbell -> LOGGER.debug("Doorbell settings changed successfully"), this::onDoorbellSettingsError);

        // Same pattern for user settings, with no type filter and no refetch after the save.
        LifecycleBinder
                .fromLiveData(viewModel.getUserSettings(), this)
                .filter(settings -> !isSaving)
                .flatMapMaybe(settings -> saveUserSettings(controller, settings)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnError(error -> {
                            hideProgressDialog();
                            onUserSettingsError(error);
                        })
                        .toMaybe()
                        .onErrorComplete())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnEach(this::onUserSettingsSaved)
                .as(LifecycleBinder.bind(this))
                .subscribe(doorbell -> LOGGER.debug("Doorbell User settings changed successfully"), this::onUserSettingsError);
    }

    public boolean isOnSettingsDestination(NavController controller) {

        // The progress dialog is only shown while the main settings screen is the current
        // destination.
        return controller.getCurrentDestination().getId() == R.id.doorbellSettingsFragment2;
    }

    @Override
    public void onPause() {

        // The dialog is dismissed when the activity pauses; the next save or fetch shows or hides
        // it again.
        hideProgressDialog();
        super.onPause();
    }

    @Override
    public void onResume() {

        super.onResume();
        fetchDoorbell();
    }


    public final Single<Boolean> saveDoorbellSettings(NavController controller, CommonDoorbellSettings settings)
            throws Exception {

        if (isOnSettingsDestination(controller)) {
            // Shown when the Single is built, before it is subscribed; the save chain's completion
            // or error path hides it.
            showProgressDialog();
        }
        JsonObject json = settings.toJson();
        // For HydraSettings the "powerProfilePreset" key is stripped from the JSON before sending,
        // so that setting is never written by this path.
        if (settings instanceof HydraSettings) {
            json.remove("powerProfilePreset");
        }
        return AugustAPIClient.updateSettings(doorbell.getID(), json);
    }

    public final Single<Boolean> saveUserSettings(NavController controller, DoorbellUserSettings userSettings)
            throws Exception {

        if (isOnSettingsDestination(controller)) {
            showProgressDialog();
        }
        return AugustAPIClient.updateDoorbellSettings(doorbell.getID(), userSettings);
    }


    /**
     * The boolean from the save is ignored; the doorbell is refreshed whatever its value.
     */
    public final Single<Doorbell> refetchDoorbell(Boolean settingsSaved) throws Exception {

        return doorbellRepository.refreshDoorbell(doorbell);
    }

    public final void onDoorbellSettingsSaved(Notification result) throws Exception {

        if (result.isOnNext()) {
            isSaving = true;
            viewModel.setDoorbell(doorbell);
            isSaving = false;
        }
        hideProgressDialog();
    }

    public final void onDoorbellSettingsError(Throwable throwable) throws Exception {

        // Both error handlers show the same snackbar and refetch, so the view model receives the
        // server's current doorbell.
        Snackbar.make(coordinatorLayout).setTextRes(R.string.noInternet).show();
        fetchDoorbell();
    }

    public final void onUserSettingsError(Throwable throwable) throws Exception {

        Snackbar.make(coordinatorLayout).setTextRes(R.string.noInternet).show();
        fetchDoorbell();
    }

    public final void onUserSettingsSaved(Notification result) throws Exception {

        // Runs for every notification, so the dialog closes after success or completion alike.
        hideProgressDialog();
    }

    public void showProgressDialog() {

        if (progressDialog == null) {
            // Indeterminate spinner dialog, built once and reused until hideProgressDialog clears
            // it.
            progressDialog = new MaterialDialog.Builder(this)
                    .title(R.string.updateSettingsDialogTitle)
                    .content(R.string.pleaseWait)
                    .progress(true, 0)
                    .progressIndeterminateStyle(true)
                    .build();
        }
        progressDialog.show();
    }
}
