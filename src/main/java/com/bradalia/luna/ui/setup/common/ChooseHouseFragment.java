/*
 * Runs the house step of device setup: it either lists the user's owned houses so one can be
 * picked, or shows a form for naming a new house and its device and adding an optional photo.
 * onCreate picks the mode from the house repository, and onCreateView inflates the matching
 * layout. onContinueClick then either creates the house over the network and uploads the photo
 * afterwards, or takes the house chosen in the list. For alarm hubs the result is a navigation to
 * alarm creation. For other devices it is a single HouseChoice that callers read through
 * getSelectionObservable. Photos come from a PhotoPickerController that is built lazily, with a
 * camera permission request when needed.
 */
package com.bradalia.luna.ui.setup.common;

import android.Manifest;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.TransitionManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.StackingBehavior;
import com.bradalia.luna.R;
import com.bradalia.luna.commons.model.AugDeviceType;
import com.bradalia.luna.database.DatabaseSyncService;
import com.bradalia.luna.model.House;
import com.bradalia.luna.model.User;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.ui.BaseFragment;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

import com.google.common.base.Optional;
import unnamed.HouseRepository;
import unnamed.AugustUtils;
import unnamed.Logger4;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bradalia.luna.utils.KtExtensionsKt;
import io.reactivex.disposables.Disposable;
import unnamed.LifecycleBinder;
import unnamed.AppComponent;
import unnamed.MainScheduler;
import unnamed.TwoStepCallback;
import unnamed.LoggerProvider;
import unnamed.PhotoPickerController;
import unnamed.UriCallback;
import unnamed.RetryConfig;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.subjects.MaybeSubject;

public class ChooseHouseFragment extends BaseFragment {

    public static final Logger4 LOG = LoggerProvider.k(ChooseHouseFragment.class);

    /**
     * The views below are bound by ButterKnife in onCreateView from whichever layout was inflated,
     * and released in onDestroyView. The list title and recycler are used only in list mode.
     */
    @BindView(R.id.fragment_setup_onboard_house_list)
    RecyclerView houseRecycler;

    @BindView(R.id.fragment_setup_onboard_house_list_title)
    TextView houseListTitle;

    @BindView(R.id.fragment_setup_onboard_house_card_text)
    TextView houseNameTitle;

    @BindView(R.id.fragment_setup_onboard_house_is_done)
    EditText houseNameEditText;

    @BindView(R.id.fragment_setup_onboard_device_name_title)
    TextView deviceNameTitle;

    @BindView(R.id.fragment_setup_onboard_device_name)
    EditText deviceNameEditText;

    @BindView(R.id.fragment_setup_onboard_upload_photo_new_house)
    ImageView newHouseImage;

    @BindView(R.id.fragment_choose_house_edit_image)
    ImageButton uploadImageButton;

    @BindView(R.id.fragment_setup_upload_picture_title)
    TextView uploadHousePhotoTitle;

    @BindView(R.id.fragment_setup_new_house_constraintLayout)
    ConstraintLayout constraintLayout;

    @Inject
    public HouseRepository houseStore;

    /**
     * Read from the fragment arguments in onCreate; it decides the wording of the titles and all
     * hub-specific branches.
     */
    public AugDeviceType deviceType;
    /**
     * Owned houses that may take this device; empty whenever the create form is shown from the
     * start.
     */
    public List<House> houseList;
    /**
     * Subscription to the list adapter's selection stream. It is disposed when the list screen is
     * turned into the create form.
     */
    public Disposable selectionDisposable;
    /**
     * Chooses the layout and what Continue does. onCreate sets it, and onContinueClick switches it
     * to true when the user continues with the create row selected.
     */
    public boolean isCreatingHouse = true;

    public Unbinder unbinder;

    /**
     * Cloned from the inflated layout in onCreateView, then reloaded from the new-house layout to
     * animate the list screen into the create form.
     */
    public ConstraintSet constraintSet;
    public TwoStepCallback imagePicker;
    /**
     * Photo that was picked or taken; while it is null the house is created without an image
     * upload.
     */
    public Uri houseImageUri;
    /**
     * Null before any choice and also when the create row is chosen; in both cases Continue
     * switches to the create form.
     */
    public House selectedHouse = null;
    /**
     * Final result of this screen for non-hub devices. A MaybeSubject keeps only its first success
     * or error, so later Continue taps cannot deliver a second choice.
     */
    public MaybeSubject<HouseChoice> selectionSubject = MaybeSubject.create();

    /**
     * For the done, next and enter codes it hides the soft keyboard and consumes the event. Any
     * other action returns false, so the default editor handling still runs.
     */
    public final TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
            switch (actionId) {
                case EditorInfo.IME_ACTION_DONE:
                case EditorInfo.IME_ACTION_NEXT:
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_NUMPAD_ENTER:
                    InputMethodManager in = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    in.hideSoftInputFromWindow(deviceNameEditText.getWindowToken(), 0);

                    return true;

                default:
                    return false;
            }
        }
    };

    /**
     * Registered as a field initializer, because the Activity Result API requires registration
     * before the fragment is created. The callback starts the camera only when every requested
     * permission was granted.
     */
    public final ActivityResultLauncher<String[]> permissionLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.RequestMultiplePermissions(),
                    this::onCameraPermissionResult);

    /**
     * Builds the picker only once. onCreate calls it, so imagePicker is set before either dialog
     * option can run. A successful pick stores the URI and redraws the preview; a failure is only
     * logged.
     */
    private void ensureImagePicker() {
        if (imagePicker == null) {
            final UriCallback callback = new UriCallback() {

                @Override
                public void onSuccess(@NotNull final Uri uri) {
                    houseImageUri = uri;
                    reloadHouseImage(ChooseHouseFragment.this);
                }

                @Override
                public void onFailure(@NotNull final Exception cause) {
                    LOG.f("Error taking picture");
                }
            };

            imagePicker = new PhotoPickerController(this, callback);
        }
    }

    /**
     * Any denied entry stops here. Since CAMERA is the only permission requested, the camera
     * starts only after the user grants it. Picker exceptions are logged and not rethrown.
     */
    private void onCameraPermissionResult(final Map<String, Boolean> permissions) {
        if (permissions.containsValue(Boolean.FALSE)) {
            LOG.b("Camera permission denied");
            return;
        }
        try {
            imagePicker.onFirst();
        } catch (Exception he) {
            LOG.a("Error starting camera:", he);
        }
    }

    /**
     * The bundle key must match the one onCreate reads, and onCreate relies on these arguments
     * being present.
     */
    public static ChooseHouseFragment newInstance(AugDeviceType deviceType) {
        final ChooseHouseFragment instance = new ChooseHouseFragment();
        final Bundle bundle = new Bundle(1);

        bundle.putParcelable("com.bradalia.luna:deviceType", deviceType);
        instance.setArguments(bundle);

        return instance;
    }

    /**
     * The positive button opens the picker's second action, an existing photo, and the neutral
     * button opens its first action, the camera. Buttons are always stacked vertically.
     */
    public final void showImageSourceDialog() {
        new MaterialDialog.Builder(requireActivity())
                .title(getString(R.string.select_picture_source))
                .positiveText(getString(R.string.stock_house_photo))
                .neutralText(getString(R.string.camera))
                .stackingBehavior(StackingBehavior.ALWAYS)
                .onPositive((dialog, action) -> onPhotoPickerSelected(dialog, action))
                .onNeutral((dialog, action) -> onCameraOptionSelected(dialog, action))
                .show();
    }

    /**
     * Without the camera permission this only requests it, and the camera is then started from
     * onCameraPermissionResult rather than here.
     */
    public final void onCameraOptionSelected(final MaterialDialog dialog, final DialogAction action) {
        if (!KtExtensionsKt.hasPermission(requireContext(), Manifest.permission.CAMERA)) {
            permissionLauncher.launch(new String[]{Manifest.permission.CAMERA});
            return;
        }
        try {
            imagePicker.onFirst();
        } catch (Exception e) {
            LOG.a("Error starting camera:", e);
        }
    }

    /**
     * Unlike the camera path, no permission is requested before the picker opens.
     */
    public final void onPhotoPickerSelected(final MaterialDialog dialog, final DialogAction action) {
        try {
            imagePicker.onSecond();
        } catch (Exception he) {
            LOG.a("Error starting photo picker:", he);
        }
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injection has to happen before houseStore is read below.
        AppComponent.get().inject(this);
        deviceType = getArguments().getParcelable("com.bradalia.luna:deviceType");
        final List<House> allHouses = houseStore.getAllHouses();
        // If there are no houses at all, the create form is shown directly.
        isCreatingHouse = allHouses.isEmpty();

        if (isCreatingHouse) {
            houseList = Collections.emptyList();
            LOG.y("OwnedHouses size: {}", houseList.size());
        } else {
            final User user = User.currentUser();
            // Initial capacity only; for example, 5 houses give 5 / 2 + 1 = 3, and the list grows
            // if more houses qualify.
            houseList = new ArrayList<>((allHouses.size() / 2) + 1);
            for (House house : allHouses) {
                // A house is added only if the current user owns it. For hub setup it is then
                // removed again if it already has alarms, so an owned house with alarms never
                // reaches the list.
                if (house.hasOwner(user)) {
                    houseList.add(house);
                }
                if (deviceType == AugDeviceType.ALARM_HUB && house.hasAlarms()) {
                    // Houses that already have alarms are not offered for hub setup.
                    houseList.remove(house);
                }
            }
            LOG.y("OwnedHouses size: {}", houseList.size());

            // If filtering leaves nothing, fall back to the create form rather than show a list
            // that holds only the create row.
            if (houseList.isEmpty()) {
                isCreatingHouse = true;
            }
        }
        ensureImagePicker();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The layout follows the mode fixed in onCreate. houseNameEditText, deviceNameEditText and
        // constraintLayout are used below in both modes, so both layouts have to provide them.
        View view = inflater.inflate(isCreatingHouse ? R.layout.fragment_setup_new_house :
                R.layout.fragment_setup_choose_house_list, container, false);
        unbinder = ButterKnife.bind(this, view);

        if (!isCreatingHouse) {
            houseRecycler.setHasFixedSize(true);
            HouseListAdapter adapter = new HouseListAdapter(houseList);
            houseRecycler.setAdapter(adapter);
            houseRecycler.addItemDecoration(new DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL));
            // When subscribed, the adapter first emits its current selection (the first house) and
            // then one emission per row tap. Errors are only logged.
            selectionDisposable = adapter.observeSelection().subscribe(this::onHouseChosen, AugustAPIClient.errorLogger);
            // Called before the titles are set, because for hubs it also hides the device-name
            // title and field.
            final String deviceTypeName = getDeviceTypeTitle();
            deviceNameTitle.setText(getString(R.string.onboarding_house_directions, deviceTypeName));
            houseListTitle.setText(getString(R.string.onboarding_house_list, deviceTypeName));
        } else if (isCreatingHouse && houseList.isEmpty()) {
            deviceNameTitle.setVisibility(View.VISIBLE);
            deviceNameEditText.setVisibility(View.VISIBLE);
            houseNameTitle.setAllCaps(true);
            deviceNameTitle.setAllCaps(true);
            uploadHousePhotoTitle.setAllCaps(true);
        }

        // A snapshot of the current layout's constraints. onContinueClick later overwrites it with
        // the new-house layout's constraints.
        constraintSet = new ConstraintSet();
        constraintSet.clone(constraintLayout);
        houseNameEditText.setOnEditorActionListener(editorActionListener);
        // The hint shows the same default name that onContinueClick uses when the field is left
        // empty.
        final String defaultHouseName = getString(R.string.onboarding_house_default_name, User.currentUser().firstName);
        houseNameEditText.setHint(defaultHouseName);
        deviceNameEditText.setOnEditorActionListener(editorActionListener);
        return view;
    }

    /**
     * Returns null for any device type other than lock, doorbell and alarm hub. For ALARM_HUB it
     * also hides the device-name views as a side effect.
     */
    @Nullable
    public final String getDeviceTypeTitle() {
        String deviceTypeName = null;
        switch (deviceType) {
            case LOCK:
                deviceTypeName = getString(R.string.august_lock_device_type_name);
                break;
            case DOORBELL:
                deviceTypeName = getString(R.string.doorbell_device_type_name);
                break;
            case ALARM_HUB:
                deviceTypeName = getString(R.string.alarm_hub_device_type_name);
                // Name of device is not needed for hubs
                deviceNameTitle.setVisibility(View.GONE);
                deviceNameEditText.setVisibility(View.GONE);
                break;
        }
        return deviceTypeName;
    }

    @OnClick(R.id.fragment_setup_house_continue_btn)
    public void onContinueClick(final View view) {
        // Empty fields fall back to defaults: the house name to the default-name string built with
        // the user's first name, and the device name to the generic device name.
        if (isCreatingHouse) {
            final User user = User.currentUser();
            final String userFirstName = user.firstName;
            String houseNameFinal = getString(R.string.onboarding_house_default_name, userFirstName);
            if (!TextUtils.isEmpty(houseNameEditText.getText())) {
                houseNameFinal = houseNameEditText.getText().toString();
            }
            String deviceNameFinal = getString(R.string.onboarding_my_device);
            if (!TextUtils.isEmpty(deviceNameEditText.getText())) {
                deviceNameFinal = deviceNameEditText.getText().toString();
            }

            // This indeterminate progress dialog stays up until onHouseCreated or the error
            // handler dismisses it.
            final MaterialDialog dialog = new MaterialDialog.Builder(requireContext())
                    .title(getString(R.string.onboarding_creating_house, houseNameFinal))
                    .content(R.string.please_wait)
                    .progress(true, 100)
                    .progressIndeterminateStyle(true)
                    .show();

            LOG.b("Creating a new house for user");
            // deviceNameFinal is reassigned above, so it is copied into a final local before the
            // lambda can capture it.
            final String deviceName = deviceNameFinal;
            // Creation and the optional photo upload each use RetryConfig(3, 5 s). The result is
            // handled on MainScheduler.mainThread() and bound to this fragment's lifecycle.
            user.createNewHouse(houseNameFinal)
                    .retryWhen(new RetryConfig(3, 5L, TimeUnit.SECONDS))
                    .flatMap(this::createHouseWithPhoto)
                    .observeOn(MainScheduler.mainThread())
                    .as(LifecycleBinder.bind(this))
                    .subscribe(house -> onHouseCreated(dialog, view, deviceName, house), error -> {
                        dialog.dismiss();
                        onCreateHouseError(error);
                    });
        } else {
            // Null here means the create row is selected or nothing was chosen. The code stops
            // listening to the list, animates the layout to the new-house constraints, and
            // switches mode so the next tap creates a house.
            if (selectedHouse == null) {
                AugustUtils.disposeQuietly(selectionDisposable);
                constraintSet.clone(getActivity(), R.layout.fragment_setup_new_house);
                TransitionManager.beginDelayedTransition(constraintLayout);
                constraintSet.applyTo(constraintLayout);
                isCreatingHouse = true;
            } else {
                // Hub setup goes straight to alarm creation with the house ID and name, and
                // selectionSubject is never resolved.
                if (deviceType == AugDeviceType.ALARM_HUB) {
                    Navigation.findNavController(view)
                            .navigate(ChooseHouseFragmentDirections.actionToCreateUserAlarm(
                                    selectedHouse.getHouseID(), selectedHouse.getName()));
                } else {
                    // The same empty-field fallback as in the create branch.
                    String deviceName = getString(R.string.onboarding_my_device);
                    if (!TextUtils.isEmpty(deviceNameEditText.getText())) {
                        deviceName = deviceNameEditText.getText().toString();
                    }
                    selectionSubject.onSuccess(new HouseChoice(selectedHouse, deviceName));
                }
            }
        }
    }

    @OnClick({R.id.fragment_setup_onboard_upload_photo_new_house, R.id.fragment_choose_house_edit_image})
    public void onUploadImageClick() {
        showImageSourceDialog();
    }

    /**
     * Releases the ButterKnife bindings; the bound view fields must not be used after this.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AugustUtils.unbindQuietly(unbinder);
    }

    /**
     * flatMap calls this once the house exists. With no photo the house passes through unchanged.
     * Otherwise the upload is retried with the same config and its result is replaced by the
     * house, so the subscriber always gets a House.
     */
    public final SingleSource<House> createHouseWithPhoto(final House house) throws Exception {
        LOG.b("Created a new house for user.");
        if (houseImageUri == null) {
            return Single.just(house);
        } else {
            return house.setHouseImageRx(houseImageUri, getActivity())
                    .retryWhen(new RetryConfig(3, 5L, TimeUnit.SECONDS))
                    .map(ignored -> house);
        }
    }

    /**
     * The Single emits the HouseChoice from onHouseCreated or from the existing-house path, or
     * fails with the creation error. It never emits for hub setup, which navigates away instead.
     */
    public Single<HouseChoice> getSelectionObservable() {
        return selectionSubject.toSingle();
    }

    /**
     * The progress dialog is dismissed in both branches. Hub setup syncs the new house to the
     * database before navigating. Other devices resolve the selection with the entered device
     * name.
     */
    public final void onHouseCreated(final MaterialDialog dialog, final View view,
                                final String deviceNameFinal, final House house) throws Exception {
        dialog.dismiss();
        if (deviceType == AugDeviceType.ALARM_HUB) {
            DatabaseSyncService.syncHouse(house.getHouseID());

            Navigation.findNavController(view)
                    .navigate(ChooseHouseFragmentDirections.actionToCreateUserAlarm(
                            house.getHouseID(), house.getName()));
        } else {
            selectionSubject.onSuccess(new HouseChoice(house, deviceNameFinal));
        }
    }

    /**
     * Passes a creation failure on to getSelectionObservable subscribers; the caller has already
     * dismissed the dialog.
     */
    public final void onCreateHouseError(final Throwable cause) throws Exception {
        selectionSubject.onError(cause);
    }

    /**
     * Absent stands for the create row, which leaves selectedHouse null. The ID is logged through
     * AugustUtils.asIdentity.
     */
    public final void onHouseChosen(final Optional<House> house) throws Exception {
        LOG.y("Chose house: {}", house.orNull() != null ? AugustUtils.asIdentity(house.orNull().getHouseID()) : null);
        selectedHouse = house.orNull();
    }

    /**
     * Static entry point called from the picker callback built in ensureImagePicker.
     */
    public static void reloadHouseImage(final ChooseHouseFragment fragment) {
        fragment.showHouseImage();
    }

    /**
     * Shows the edit-image button and loads houseImageUri into the preview with a cross-fade.
     */
    public final void showHouseImage() {
        AugustUtils.show(uploadImageButton);
        Glide.with(this)
                .load(houseImageUri)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(newHouseImage);
    }

    /**
     * Result handed to getSelectionObservable subscribers. It holds the chosen or newly created
     * house and the device name, which falls back to the generic name when the field is empty.
     */
    public static class HouseChoice {

        @Nullable
        public String deviceName;
        public House house;

        public HouseChoice(final House house, @Nullable final String deviceName) {
            this.house = house;
            this.deviceName = deviceName;
        }

        @Nullable
        public String getDeviceName() {
            return deviceName;
        }

        public House getHouse() {
            return house;
        }
    }

}
