/*
 * Runs the photo step of sign-up: the user takes or picks a picture, sees a preview, then
 * continues or skips on to the two-factor step. A starting photo URI can arrive as a navigation
 * argument, and onResume previews it or any later pick. Camera clicks first pass through a
 * permission request. Both picker buttons feed one PhotoPickerController, whose callback stores
 * photoUri and shows the preview. Continue and skip share one handler: it requests a verification
 * code for the user held in the activity-scoped UserSignupViewModel, saves the returned access
 * token, navigates, and hands the photo to the view model.
 */
package com.bradalia.luna.ui.firstRun.signUpFlow;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.Navigation;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.DialogAction;
import com.bradalia.luna.R;
import com.bradalia.luna.model.User;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.ui.BaseFragment;
import com.bradalia.luna.viewmodel.UserSignupViewModel;
import com.bumptech.glide.Glide;

import org.jetbrains.annotations.NotNull;

import javax.inject.Inject;

import unnamed.NetworkFailure;
import unnamed.AppComponent;
import unnamed.AppLogger;
import unnamed.AppLoggerFactory;
import unnamed.AppSchedulers;
import unnamed.AppSettingsRepositoryCompat;
import unnamed.AugustUtils;
import io.reactivex.disposables.CompositeDisposable;
import unnamed.DownloadController;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import unnamed.LegacyDialogBuilder;
import unnamed.LifecycleBinder;
import unnamed.MainScheduler;
import io.reactivex.Maybe;
import unnamed.PhotoPickerController;
import unnamed.PreferenceKeys;
import unnamed.Snackbar;
import unnamed.TwoStepCallback;
import unnamed.UriCallback;

public class SignupCollectPhotoFragment extends BaseFragment {

    public static final AppLogger LOG = AppLoggerFactory.getLogger(SignupCollectPhotoFragment.class);

    /**
     * Taken from the host activity, so fragments in the same activity share this instance;
     * onNextClick reads the user from it.
     */
    public UserSignupViewModel signupViewModel;

    @Inject
    public AppSettingsRepositoryCompat sessionManager;

    public Unbinder unbinder;

    @BindView(R.id.fragment_signup_collect_photo_camera)
    TextView cameraButton;

    @BindView(R.id.fragment_signup_collect_photo_gallery)
    TextView galleryButton;

    @BindView(R.id.fragment_signup_collect_photo_skip)
    TextView skipButton;

    @BindView(R.id.fragment_signup_collect_photo_continue)
    TextView nextButton;

    @BindView(R.id.fragment_signup_collect_photo_encourage_text)
    TextView encourageText;

    @BindView(R.id.fragment_signup_collect_photo_preview)
    ImageView userImg;

    /**
     * Holds the verification-code request. It is created in onCreateView and disposed and set to
     * null in onDestroyView.
     */
    public CompositeDisposable disposables;

    public CoordinatorLayout coordinatorLayout;

    /**
     * Set only when the navigation argument carried a profile URI.
     */
    public boolean hasInitialPhoto;

    /**
     * Photo to preview and to pass to setPhoto. It stays null while nothing was supplied or
     * picked.
     */
    public Uri photoUri = null;

    /**
     * Built once by ensureCameraListener. onFirst opens the camera and onSecond opens the photo
     * picker.
     */
    public TwoStepCallback imageSource;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppComponent.get().inject(this);

        signupViewModel = ViewModelProviders.of(requireActivity()).get(UserSignupViewModel.class);

        // The profile URI passed by the user-info step. Null means there is no starting photo.
        SignupCollectPhotoFragmentArgs args = SignupCollectPhotoFragmentArgs.fromBundle(getArguments());
        String photoUri = args.getProfileUri();

        if (photoUri != null) {
            this.photoUri = Uri.parse(photoUri);
            this.hasInitialPhoto = true;
        }

        // The fragment is the observer's owner, so errors posted to the view model reach
        // showSignupError only while the fragment is at least started.
        signupViewModel.getErrorType().observe(this, new Observer<NetworkFailure>() {
            @Override
            public void onChanged(NetworkFailure errorType) {
                showSignupError(errorType);
            }
        });

        ensureCameraListener();
    }

    /**
     * Builds the controller only when imageSource is null, so a repeated call keeps the existing
     * one.
     */
    private void ensureCameraListener() {
        if (imageSource == null) {
            UriCallback cb = new UriCallback() {
                @Override
                public void onSuccess(@NotNull Uri result) {
                    // A captured or picked image replaces any earlier photoUri, and the preview is
                    // redrawn at once.
                    photoUri = result;
                    showPhotoPreview();
                }

                @Override
                public void onFailure(@NotNull Exception exception) {
                    // Failures are only logged; photoUri and the screen stay unchanged.
                    LOG.warn("Error taking picture");
                }
            };
            imageSource = new PhotoPickerController(this, cb);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        super.onCreateView(inflater, parent, savedInstanceState);

        // A fresh container for each view, because onDestroyView disposes the previous one and
        // sets it to null.
        disposables = new CompositeDisposable();

        View view = inflater.inflate(R.layout.fragment_signup_collect_photo, parent, false);

        unbinder = ButterKnife.bind(this, view);

        // Anchor for the snackbar shown by showSignupError.
        coordinatorLayout = (CoordinatorLayout)view.findViewById(R.id.fragment_signup_collect_photo_layout);

        // Each camera click waits on the permission Maybe. startCamera runs for any value the
        // Maybe emits, and an empty Maybe starts nothing. The subscription ends at the view
        // lifecycle's ON_DESTROY, so a recreated view binds anew.
        LifecycleBinder.clicks(cameraButton)
                       .flatMapMaybe(this::requestCameraPermission)
                       .as(LifecycleBinder.untilEvent(getViewLifecycleOwner(), Lifecycle.Event.ON_DESTROY))
                       .subscribe(this::startCamera, AugustAPIClient.errorLogger);

        // Gallery clicks need no permission and go straight to the photo picker.
        LifecycleBinder.clicks(galleryButton)
                       .as(LifecycleBinder.untilEvent(getViewLifecycleOwner(), Lifecycle.Event.ON_DESTROY))
                       .subscribe(this::startPhotoPicker, AugustAPIClient.errorLogger);

        return view;
    }

    /**
     * Gives DownloadController the dialog from createPermissionDialog and showCameraLabel as a
     * callback, then requests CAMERA. The click value is not read.
     */
    public final Maybe<Boolean> requestCameraPermission(Boolean aBoolean) throws Exception {
        return new DownloadController(requireContext(), createPermissionDialog(), this::showCameraLabel).request(android.Manifest.permission.CAMERA);
    }

    public final void startCamera(Boolean aBoolean) throws Exception {
        // Exceptions from onFirst are logged here instead of thrown. A throwing Rx consumer would
        // route to the error path and end the click subscription.
        try {
            imageSource.onFirst();
        } catch (Exception e) {
            LOG.error("Error starting camera:", e);
        }
    }

    public final void startPhotoPicker(Boolean aBoolean) throws Exception {
        // Caught for the same reason as in startCamera.
        try {
            imageSource.onSecond();
        } catch (Exception e) {
            LOG.error("Error starting photo picker: ", e);
        }
    }

    public void showCameraLabel() {
        // Restores the camera button's text. It is passed to DownloadController as a callback.
        cameraButton.setText(R.string.fragment_signup_collect_photo_camera);
    }

    @Override
    public void onDestroyView() {
        // Releases the ButterKnife bindings. The disposal below cancels an in-flight
        // verification-code request, so its callback does not run against a destroyed view.
        AugustUtils.unbindQuietly(unbinder);

        if(disposables != null && !disposables.isDisposed())
        {
            disposables.dispose();
            disposables = null;
        }
        super.onDestroyView();
    }

    /**
     * Shows the chosen photo and swaps the photo source buttons for the next button.
     */
    public final void showPhotoPreview() {
        ((RequestBuilder) Glide.with(this)
             .load(photoUri)
             .centerCrop())
             .apply(new RequestOptions())
             .into(userImg);

        encourageText.setVisibility(View.VISIBLE);
        encourageText.setVisibility(View.VISIBLE);
        encourageText.setText(R.string.fragment_signup_collect_photo_some_smile);

        // Once a photo is shown, only the continue button remains, so skip is no longer offered.
        galleryButton.setVisibility(View.GONE);
        skipButton.setVisibility(View.GONE);
        cameraButton.setVisibility(View.GONE);

        nextButton.setVisibility(View.VISIBLE);
    }

    /**
     * Both continue and skip land here and follow the same path, with photoUri null when nothing
     * was chosen.
     */
    @OnClick({R.id.fragment_signup_collect_photo_continue,
            R.id.fragment_signup_collect_photo_skip})
    public void onNextClick(View view) {
        User user = signupViewModel.getUser().getValue();
        // If the user, its phone number or its email is missing, the click does nothing.
        if(user != null && user.getPhoneNumber() != null && user.getEmail() != null) {

            // The request runs on the io scheduler and its result is handled on the main thread.
            // It is kept in disposables so onDestroyView can cancel it. Errors go to classifyError
            // on the view model.
            disposables.add(AugustAPIClient.submitVerificationCode(user.getEmail())
                                         .subscribeOn(AppSchedulers.io())
                                         .observeOn(MainScheduler.mainThread())
                                         .subscribe(verificationCodeResponse -> navigateToTwofactor(view, user, verificationCodeResponse),
                                                 signupViewModel::classifyError));
        }
    }

    public final void navigateToTwofactor(View view, User user, AugustAPIClient.SendValResponse verificationCodeResponse) throws Exception {
        // Stores this response's token under the same access-token key that createUser writes in
        // the user-info step.
        sessionManager.set(PreferenceKeys.getAccessToken(), verificationCodeResponse.accessToken);
        // The phone is passed as null, so only the email reaches the two-factor step.
        Navigation.findNavController(view)
                .navigate(SignupCollectPhotoFragmentDirections.createActionToTwofactor(null, user.getEmail()));
        // setPhoto runs after navigate. The view model is activity-scoped, so the value outlives
        // this fragment leaving the screen.
        signupViewModel.setPhoto(photoUri);
    }

    public final void showSignupError(NetworkFailure errorType) {
        // LiveData can hold null, and a null value shows nothing.
        if (errorType == null)
            return;

        String errorPrompt;
        // BAD_REQUEST and NO_NETWORK get their own messages; every other failure gets the generic
        // one.
        switch (errorType) {
            case BAD_REQUEST:
                LOG.error("HTTP error while creating account");
                errorPrompt = getString(R.string.generic_http_error_msg);
                break;
            case NO_NETWORK:
                LOG.error("Network error while creating account");
                errorPrompt = getString(R.string.generic_network_error_msg);
                break;
            default:
                LOG.error("Other error while creating account");
                errorPrompt = getString(R.string.generic_other_error);
        }

        Snackbar.make(coordinatorLayout)
                .setText(errorPrompt)
                .setDuration(0)
                .show();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Shows the starting photo, and redraws any chosen one, every time the fragment resumes.
        // hasInitialPhoto is only set together with a non-null photoUri.
        if (hasInitialPhoto || photoUri != null) {
            showPhotoPreview();
        }
    }

    /**
     * Used by requestCameraPermission as the confirmation prompt handed to DownloadController.
     */
    public Maybe<Boolean> createPermissionDialog() {

        // The dialog is not cancelable, so only button results arrive. firstElement() takes one click,
        // and only POSITIVE maps to true.
        return new LegacyDialogBuilder(getActivity())
                .title(R.string.camera_permission_dialog_title)
                .content(R.string.camera_permission_dialog_message)
                .cancelable(false)
                .positiveText(R.string.ok)
                .negativeText(R.string.cancel)
                .buttonResults()
                .firstElement()
                .map(actionPair -> actionPair.second == DialogAction.POSITIVE);
    }
}
