/*
 * Shows a house's name and picture and lets the user change both. onCreate reads the house ID from
 * the intent, shows a loading dialog, looks up the stored copy and fetches the house over the
 * network. Fresh data is merged into the stored copy and saved; if the fetch fails, the screen
 * falls back to the stored copy, or closes if there is none. A name typed in the dialog is only
 * staged in the name field until the save button sends it through the repository and a sync. A
 * chosen photo is previewed and then uploaded. All edits read the shared house field, and every
 * operation replaces progressDialog, which its own callbacks and onPause dismiss.
 */
package com.bradalia.luna.ui.settings;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.Lifecycle;

import javax.inject.Inject;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bradalia.luna.R;
import com.bradalia.luna.R2;
import com.bradalia.luna.database.DatabaseSyncService;
import com.bradalia.luna.framework.BaseActivity;
import com.bradalia.luna.model.House;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bumptech.glide.Glide;

import org.jetbrains.annotations.NotNull;

import retrofit2.HttpException;

import unnamed.HouseRepository;
import unnamed.AugustUtils;
import unnamed.HouseImageKt;
import unnamed.Logger4;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import unnamed.LegacyDialogBuilder;
import unnamed.LifecycleBinder;
import io.reactivex.Maybe;
import unnamed.AppComponent;
import unnamed.MainScheduler;
import unnamed.TwoStepCallback;
import unnamed.DownloadController;
import unnamed.LoggerProvider;
import unnamed.Snackbar;
import unnamed.DismissEvent;
import unnamed.PhotoPickerController;
import unnamed.UriCallback;
import io.reactivex.SingleSource;

/**
 * Allows the user to change the picture and name of a house.
 */
public class HouseNameAndPhotoSettingsActivity extends BaseActivity {

    private static final Logger4 LOGGER = LoggerProvider.k(HouseNameAndPhotoSettingsActivity.class);

    /**
     * Filled by AppComponent injection in onCreate, so it must not be read before that call.
     */
    @Inject
    public HouseRepository houseRepository;

    /**
     * The bound views stay null until ButterKnife.bind runs in onCreate, which is why
     * onBackPressed checks houseNameField for null.
     */
    @BindView(R2.id.root_layout)
    CoordinatorLayout coordinatorLayout;
    @BindView(R2.id.house_name)
    TextView houseNameField;
    @BindView(R2.id.house_image_button)
    ImageView houseImageButton;
    @BindView(R2.id.action_bar_right_view)
    FrameLayout actionBarRightButton;

    /**
     * Null until the network merge, the load-error fallback or onRestoreInstanceState sets it. The
     * rename, save and upload paths read it without a null check.
     */
    private House house;
    private TwoStepCallback photoPicker;
    /**
     * One field is shared by the loading, renaming and uploading dialogs. Each new operation
     * overwrites the reference, so callbacks and onPause only ever dismiss the latest dialog.
     */
    private MaterialDialog progressDialog;

    /**
     * Only the house ID travels in the intent, so the screen always reloads the house by ID; the
     * house argument must be non-null.
     */
    public static Intent createIntent(Context context, @NonNull House house) {
        return new Intent(context, HouseNameAndPhotoSettingsActivity.class).
                putExtra("com.bradalia.house_extras_key", house.getHouseID());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_house);
        // Injection and view binding must both happen before houseRepository or any bound view is
        // used below.
        AppComponent.get().inject(this);
        ButterKnife.bind(this);
        applyStatusBarTint(coordinatorLayout, true);

        String houseId = getIntent().getStringExtra("com.bradalia.house_extras_key");
        progressDialog = new MaterialDialog.Builder(this).
                title(R.string.house_loading_title).
                progress(true, 100).
                content(R.string.house_loading_content).show();

        // Show the most up to date house info and update the database in the background
        final House cachedHouse = houseRepository.findHouse(houseId);
        // The merge and save run inside map, before observeOn, so only the UI update is moved to
        // the main thread. An exception thrown in onMerged reaches onHouseLoadError just like a
        // network failure, along with the stored copy.
        AugustAPIClient.getHouse2(houseId).
                map((freshHouse) -> onMerged(cachedHouse, freshHouse)).
                observeOn(MainScheduler.mainThread()).
                as(LifecycleBinder.c(this)).
                subscribe(this::updateHouseUi, thr -> onHouseLoadError(cachedHouse, thr));

        // Builds photoPicker before the dialog subscription below can deliver a choice that needs
        // it.
        initPhotoHelper();

        // Each emission builds the photo options dialog. flatMapMaybe keeps listening for further
        // emissions, and each dismissal event goes to onPhotoPermissionResult on the main thread.
        LifecycleBinder.e(houseImageButton).flatMapMaybe(this::buildPhotoOptionsDialog).
                observeOn(MainScheduler.mainThread()).
                as(LifecycleBinder.d(this, Lifecycle.Event.ON_DESTROY)).
                subscribe(this::onPhotoPermissionResult, (thr) -> LOGGER.a("Error showing photo dialog:", thr));
    }

    /**
     * Keeps the stored object's identity when one exists. For example, with a stored copy,
     * updateHouse copies the fresh fields into it and that object is saved and kept; with none,
     * the fresh object itself is used. Either way the result is saved and also assigned to the
     * house field.
     */
    private House onMerged(House cachedHouse, House freshHouse) throws Exception {
        if (cachedHouse == null) {
            house = freshHouse;
        } else {
            cachedHouse.updateHouse(freshHouse);
            house = cachedHouse;
        }
        houseRepository.saveHouse(house);
        return house;
    }

    /**
     * If a stored copy exists, the screen stays usable offline: it shows that copy and an
     * indefinite snackbar, and later edits work against it.
     */
    private void onHouseLoadError(final House loadedHouse, Throwable thr) throws Exception {
        house = loadedHouse;
        // With no stored copy either, there is no house to show or change: the screen closes with
        // the error.
        if (house == null) {
            progressDialog.dismiss();
            Toast.makeText(this, R.string.error_loading_house, Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        houseNameField.setText(house.getName());
        HouseImageKt.loadHouseImage(house, this).
            placeholder(R.drawable.august_house).
            into(houseImageButton);
        progressDialog.dismiss();
        LOGGER.a("Error updating House Settings UI for house ", thr);
        Snackbar.make(coordinatorLayout).
            setTextRes(R.string.error_loading_house).
            setDuration(-1).
            show();
    }

    /**
     * The house field was already set by onMerged, so this only paints the name and picture and
     * ends the loading dialog.
     */
    private void updateHouseUi(House loadedHouse) throws Exception {
        houseNameField.setText(loadedHouse.getName());
        HouseImageKt.loadHouseImage(loadedHouse, this).
            placeholder(R.drawable.august_house).
            into(houseImageButton);
        progressDialog.dismiss();
    }

    @OnClick(R2.id.action_bar_back_button)
    public void actionBarBack() {
        onBackPressed();
    }

    @OnClick(R2.id.house_name_layout)
    public void onHouseNameClick() {
        // The name is not saved here; onNameEntered only stages it in the name field.
        new MaterialDialog.Builder(this).
                title(R.string.choose_a_name).
                customView(R.layout.view_edit_text_dialog, false).
                positiveText(R.string.ok). // positive button
                negativeText(R.string.cancel). // negative button
                onPositive(this::onNameEntered). // listener for positive
                show(); // show it
    }

    /**
     * Example: with the house named Home, entering Home or an empty string hides the save button,
     * while entering Cabin shows Cabin in the field and reveals the button.
     */
    private void onNameEntered(MaterialDialog dialog, DialogAction which) {
        EditText area = (EditText) (dialog.getCustomView().findViewById(R.id.custom_dialog_messagebox));
        String newName = area.getText().toString();
        if (TextUtils.isEmpty(newName) || newName.equals(house.getName())) {
            // Nothing to save, hide the save button
            actionBarRightButton.setVisibility(View.INVISIBLE);
        } else {
            houseNameField.setText(newName);
            actionBarRightButton.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R2.id.action_bar_right_view)
    public void saveName() {
        // The staged text in the field is compared with the stored name, so pressing save with
        // nothing changed does nothing.
        final String houseName = houseNameField.getText().toString();
        if (!houseName.equals(house.getName())) {
            progressDialog = new MaterialDialog.Builder(this).
                    progress(true, 0).
                    title(R.string.house_updating_title).
                    content(getString(R.string.house_updating_content, houseName)).build();
            progressDialog.show();
            // The rename result is replaced by a re-read after sync. houseName is captured for the
            // error dialog, because the field may change before the error arrives.
            houseRepository.renameHouse(house, houseName).
                    flatMap(this::syncHouseName).
                    observeOn(MainScheduler.mainThread()).
                    as(LifecycleBinder.c(this)).
                    subscribe((house) -> onNameSaved(house),
                            (thr) -> onNameSaveError(houseName, thr));
        }
    }

    /**
     * The value the sync emits is discarded; the house is read again from the repository by ID, so
     * what is emitted reflects the database after the sync.
     */
    private SingleSource<House> syncHouseName(final House sourceHouse) throws Exception {
        return DatabaseSyncService.syncHouseData(this, sourceHouse.getHouseID()).
                map((synced) -> houseRepository.findHouse(sourceHouse.getHouseID()));
    }

    private void onNameSaved(House savedHouse) throws Exception {
        LOGGER.C("House name updated.");
        progressDialog.dismiss();
    }

    /**
     * For HTTP failures the response body is logged as well. The error dialog is deferred through
     * runIfActive instead of being shown directly.
     */
    private void onNameSaveError(String houseName, Throwable thr) throws Exception {
        if (thr instanceof HttpException) {
            LOGGER.l("Error updating name for house {}\n{}", house,
                AugustUtils.getErrorBodyString((HttpException) thr), thr);
        } else {
            LOGGER.x("Error updating name for house {}", house, thr);
        }
        AugustUtils.runIfActive(this, () -> showNameError(houseName));
    }

    private void showNameError(String houseName) {
        progressDialog.dismiss();
        new MaterialDialog.Builder(this).
                title(R.string.name_update_error_title).
                content(R.string.name_update_error_content, houseName, houseName).
                show();
    }

    @Override
    public void onBackPressed() {
        // The null checks cover a back press before the views are bound or the house is loaded.
        // Example: with the name Home and the field showing Cabin, a confirmation dialog appears
        // instead of leaving.
        if (houseNameField == null || house == null ||
                houseNameField.getText().toString().equals(house.getName())) {
            super.onBackPressed(); // Nothing changed.
        } else { // They changed the name. Give them a chance to save it.
            new MaterialDialog.Builder(this).
                    title(R.string.keep_house_name_title).
                    content(R.string.keep_house_name_message).
                    positiveText(R.string.keep_house_name_positive_button).
                    negativeText(R.string.cancel).
                    onPositive(this::onDiscardConfirmed).
                    show();
        }
    }

    /**
     * Calls the superclass directly, because going through this class's onBackPressed would find
     * the name still changed and show the dialog again.
     */
    private void onDiscardConfirmed(MaterialDialog dialog, DialogAction action) {
        super.onBackPressed();
    }

    private void initPhotoHelper() {
        // The guard builds the picker only once. On success the picked Uri goes straight to
        // uploadPicture; on failure the error is only logged.
        if (photoPicker == null) {
            final UriCallback callback = new UriCallback() {
                @Override
                public void onSuccess(@NotNull Uri uri) {
                    uploadPicture(uri);
                }

                @Override
                public void onFailure(@NotNull Exception exception) {
                    LOGGER.f("Error taking picture");
                }
            };
            photoPicker = new PhotoPickerController(this, callback);
        }
    }

    /**
     * The Boolean argument is not used. The item order matters: position 0 is the camera and
     * position 1 is the picker, matching the checks in onPhotoPermissionResult.
     */
    private Maybe<DismissEvent> buildPhotoOptionsDialog(Boolean permitted) throws Exception {
        return new LegacyDialogBuilder(this).
                title(R.string.house_picture_dialog_title).
                items(getString(R.string.house_take_photo),
                        getString(R.string.house_pick_photo)).
                dismissals();
    }

    private void onPhotoPermissionResult(DismissEvent event) throws Exception {
        // Only the camera needs the CAMERA permission first. Any position other than 0 opens the
        // picker directly.
        if (event.position == 0) {
            DownloadController check = new DownloadController(this,
                buildPermissionDialog(), this::showCameraPermissionRationale);
            check.request(Manifest.permission.CAMERA).
                subscribe((granted) -> startCamera(granted),
                    (thr) -> LOGGER.a("Camera permission error:", thr));
        } else { // taking them to the photo picker
            try {
                photoPicker.onSecond();
            } catch (Exception thr) {
                LOGGER.a("Error starting photo picker:", thr);
            }
        }
    }

    private void startCamera(Boolean permitted) throws Exception {
        // When permission is denied nothing happens here; any rationale is handled by the dialogs
        // given to DownloadController.
        if (permitted) {
            try {
                photoPicker.onFirst();
            } catch (Exception thr) {
                LOGGER.a("Error starting camera:", thr);
            }
        }
    }

    private void uploadPicture(Uri photoUri) {
        // The local Uri is previewed immediately, before the upload has finished.
        Glide.with(this).load(photoUri).transition(DrawableTransitionOptions.withCrossFade()).into(houseImageButton);
        // The progress dialog is skipped while finishing, but the upload below is still started.
        if (isFinishing() == false) {
            progressDialog = new MaterialDialog.Builder(this).
                    progress(true, 0).
                    title(R.string.house_uploading_title).
                    content(R.string.setting_up_your_new_photo).
                    show();
        }
        house.updatePicture(photoUri, this).
                observeOn(MainScheduler.mainThread()).
                as(LifecycleBinder.c(this)).
                subscribe(this::onHousePictureSaved, this::onHousePictureError);
    }

    private void onHousePictureSaved(Boolean recordUpdated) throws Exception {
        LOGGER.b("Successfully updated house picture.");
        progressDialog.dismiss();
    }

    private void onHousePictureError(Throwable thr) throws Exception {
        progressDialog.dismiss();
        new MaterialDialog.Builder(this).
                title(R.string.address_update_error_title).
                content(R.string.address_update_error_content).
                show();
    }

    public void showCameraPermissionRationale() {
        // Not cancelable, so the user must choose either settings or cancel.
        new MaterialDialog.Builder(this).
                title(R.string.permission_required).
                content(R.string.goto_setting_page_desc).
                positiveText(R.string.open_settings).
                negativeText(R.string.cancel).
                onPositive(this::openAppSettings).
                cancelable(false).
                show();
    }

    /**
     * Emits true only when the positive button is pressed, and false for any other button.
     * firstElement takes just the first press and then completes.
     */
    public Maybe<Boolean> buildPermissionDialog() {
        return new LegacyDialogBuilder(this).
                title(R.string.permission_required).
                content(R.string.goto_setting_page_desc).
                positiveText(R.string.continue_button_text).
                negativeText(R.string.cancel).
                buttonResults().
                map((result) -> result.second == DialogAction.POSITIVE).
                firstElement();
    }

    private void openAppSettings(MaterialDialog dialog, DialogAction which) {
        startActivity(AugustUtils.createAppSettingsIntent());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Only fills the house if it is not already set, and then only from the stored copy
        // without refetching; findHouse may still return null here.
        if (house == null) {
            String houseId = savedInstanceState.getString("com.bradalia.house_extras_key");
            house = houseRepository.findHouse(houseId);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the ID is saved, the intent's own, under the same key as the intent extra (the house
        // may still be loading).
        outState.putString("com.bradalia.house_extras_key", getIntent().getStringExtra("com.bradalia.house_extras_key"));
    }

    @Override
    protected void onPause() {
        // Any visible progress dialog is dismissed on pause unless the activity is already gone.
        // The operation itself keeps running, and its callback dismisses the dialog again later.
        if (progressDialog != null && progressDialog.isShowing() &&
                !AugustUtils.isActivityGone(this)) {
            progressDialog.dismiss();
        }
        super.onPause();
    }
}
