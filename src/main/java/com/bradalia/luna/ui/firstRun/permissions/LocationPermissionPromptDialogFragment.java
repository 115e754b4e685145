/*
 * Prompts for the permission set that BluetoothPermissionHelper returns, plus its wifi permissions
 * when requested, and reports the outcome once through a MaybeSubject. The factory methods pack
 * everything into the arguments Bundle, which onCreate and onCreateView read back. Permissions are
 * rechecked on every resume and whenever the fragment becomes visible while resumed. A grant made
 * in system settings therefore emits true on return. After a denial, the body switches to the
 * description text and the positive button becomes a link to app settings. The negative button,
 * the toolbar's navigation icon and cancelling all emit false. Dismissing without a value
 * completes the subject empty.
 */
package com.bradalia.luna.ui.firstRun.permissions;

import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bradalia.luna.R;
import com.bradalia.luna.ui.BaseDialogFragment;
import com.bumptech.glide.Glide;
import com.google.android.material.appbar.AppBarLayout;

import java.util.Collection;
import java.util.List;

import unnamed.AugustUtils;
import unnamed.BluetoothPermissionHelper;
import com.bumptech.glide.request.RequestOptions;
import io.reactivex.subjects.MaybeSubject;
import io.reactivex.Maybe;
import unnamed.ViewInsetsKt;

@Deprecated
public class LocationPermissionPromptDialogFragment extends BaseDialogFragment {

    /**
     * Matched in onRequestPermissionsResult; results with other codes are ignored.
     */
    private static final int REQUEST_CODE = 1001;

    public final BluetoothPermissionHelper permissionHelper = new BluetoothPermissionHelper();
    /**
     * Read from the arguments in onCreate. When true, the hero, negative button and app bar are
     * hidden.
     */
    public boolean embedded;

    @NonNull
    public static LocationPermissionPromptDialogFragment newInstance(boolean embedded,
                                                                          @Nullable String toolbarTitle,
                                                                          @NonNull String messageText,
                                                                          @NonNull String descriptionText,
                                                                          @DrawableRes int hero,
                                                                          boolean requestWifi) {
        Bundle args = new Bundle(5);
        args.putBoolean("luna:prompt:embedded", embedded);
        // Stored as an int, so onCreateView's instanceof Integer check takes the resource-image
        // branch.
        args.putInt("luna:prompt:hero", hero);
        args.putString("luna:prompt:title", toolbarTitle);
        args.putString("luna:dialog:message:text", messageText);
        args.putString("luna:dialog:description:text", descriptionText);
        // This key must match the one read in onCreate character for character, or the wifi flag
        // reads as false.
        args.putBoolean("luna:promt:wifi", requestWifi);


        LocationPermissionPromptDialogFragment fragment = new LocationPermissionPromptDialogFragment();
        fragment.setStyle(STYLE_NO_TITLE, android.R.style.Theme_Light_NoTitleBar);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Creates a prompt whose hero and background images are loaded from URLs.
     */
    @NonNull
    public static LocationPermissionPromptDialogFragment newInstanceWithImages(boolean embedded,
                                                                                    @Nullable String toolbarTitle,
                                                                                    @NonNull String messageText,
                                                                                    @NonNull String descriptionText,
                                                                                    String heroUrl,
                                                                                    String backgroundUrl,
                                                                                    boolean requestWifi) {
        Bundle args = new Bundle(5);
        args.putBoolean("luna:prompt:embedded", embedded);
        // Stored as a String under the same key, so onCreateView takes the URL branch and loads
        // both images with Glide.
        args.putString("luna:prompt:hero", heroUrl);
        args.putString("luna:prompt:backgroundImage", backgroundUrl);

        args.putString("luna:prompt:title", toolbarTitle);
        args.putString("luna:dialog:message:text", messageText);
        args.putString("luna:dialog:description:text", descriptionText);
        args.putBoolean("luna:promt:wifi", requestWifi);


        LocationPermissionPromptDialogFragment fragment = new LocationPermissionPromptDialogFragment();
        fragment.setStyle(STYLE_NO_TITLE, android.R.style.Theme_Light_NoTitleBar);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same as newInstanceWithImages, but also stores the positive button text. The other two
     * factories leave it unset, so the default continue text applies to them.
     */
    @NonNull
    public static LocationPermissionPromptDialogFragment newInstanceWithPositiveText(boolean embedded,
                                                                                    @Nullable String toolbarTitle,
                                                                                    @NonNull String messageText,
                                                                                    @NonNull String descriptionText,
                                                                                    String heroUrl,
                                                                                    String backgroundUrl,
                                                                                    boolean requestWifi,
                                                                                    String positiveText) {
        Bundle args = new Bundle(8);
        args.putBoolean("luna:prompt:embedded", embedded);
        args.putString("luna:prompt:hero", heroUrl);
        args.putString("luna:prompt:backgroundImage", backgroundUrl);

        args.putString("luna:prompt:title", toolbarTitle);
        args.putString("luna:dialog:message:text", messageText);
        args.putString("luna:dialog:description:text", descriptionText);
        args.putBoolean("luna:promt:wifi", requestWifi);
        args.putString("luna:prompt:positive:text", positiveText);


        LocationPermissionPromptDialogFragment fragment = new LocationPermissionPromptDialogFragment();
        fragment.setStyle(STYLE_NO_TITLE, android.R.style.Theme_Light_NoTitleBar);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns the current field, which is null once onDestroyView has run. Emits TRUE when granted
     * or FALSE when declined, or completes empty on dismiss.
     */
    public Maybe<Boolean> getResultSubject() {
        return resultSubject;
    }

    /**
     * One-shot: after the first success or completion, later calls on a MaybeSubject are ignored.
     * So a FALSE followed by dismissal still delivers FALSE.
     */
    public MaybeSubject<Boolean> resultSubject = MaybeSubject.create();
    /**
     * Set by showDeniedState; together with a blocked permission, it sends the next positive click
     * to app settings.
     */
    public boolean rationaleShown = false;
    public boolean wifiPermissionNeeded = false;

    @BindView(R.id.hero)
    ImageView hero;

    @BindView(R.id.backgroundImage)
    ImageView backgroundImage;

    @BindView(R.id.deviceImage)
    ImageView deviceImage;

    @BindView(R.id.prompt_appbar)
    AppBarLayout appbar;

    @BindView(R.id.bodyText)
    TextView bodyText;

    @BindView(R.id.positiveButton)
    TextView positiveButton;

    @BindView(R.id.negativeButton)
    TextView negativeButton;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    /**
     * Released in onDestroyView.
     */
    public Unbinder unbinder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Assumes non-null arguments, which every factory method sets.
        Bundle args = getArguments();

        embedded = args.getBoolean("luna:prompt:embedded");
        wifiPermissionNeeded = args.getBoolean("luna:promt:wifi");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_location_prompt, container, false);
        unbinder = ButterKnife.bind(this, view);

        Bundle args = getArguments();

        ViewInsetsKt.applyInsetPadding(view, false);



        // The embedded layout keeps only the body text and positive button, so the toolbar title
        // and images are never set.
        if (embedded) {
            hero.setVisibility(View.GONE);
            negativeButton.setVisibility(View.GONE);
            appbar.setVisibility(View.GONE);

        } else {
            toolbar.setTitle(args.getString("luna:prompt:title"));
            toolbar.setNavigationOnClickListener(this::onNegativeClick);

            // An int hero selects the resource path. A String, or an absent key, falls to the URL
            // branch, where Glide receives whatever URLs the arguments hold.
            Object heroArg = args.get("luna:prompt:hero");
            if (heroArg instanceof Integer) {
                hero.setVisibility(View.VISIBLE);
                hero.setImageResource((Integer) heroArg);
            } else {
                String heroUrl = args.getString("luna:prompt:hero");
                String backgroundUrl = args.getString("luna:prompt:backgroundImage");

                // INVISIBLE rather than GONE keeps the hero's layout space while the device image
                // shows in its place.
                hero.setVisibility(View.INVISIBLE);
                backgroundImage.setVisibility(View.VISIBLE);
                deviceImage.setVisibility(View.VISIBLE);
                Glide.with(this).load(backgroundUrl).apply(new RequestOptions()).into(backgroundImage); //setup the background
                Glide.with(this).load(heroUrl).apply(new RequestOptions()).into(deviceImage); //setup the device image
            }
        }

        bodyText.setText(args.getString("luna:dialog:message:text"));

        // getString with a default returns the continue text when the key is absent, as in the
        // first two factories.
        positiveButton.setText(args.getString("luna:prompt:positive:text", getString(R.string.dialog_continue_btn_text)));
        // The positive button is wired by hand here, while the negative button is wired through
        // @OnClick.
        view.findViewById(R.id.positiveButton).setOnClickListener(this::onPositiveClick);

        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The isResumed check skips calls made before onResume, which runs checkPermissions
        // itself.
        if (isVisibleToUser && isResumed()) {
            checkPermissions();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        checkPermissions();
    }

    /**
     * Returns true for an empty collection, and stops at the first permission not granted.
     */
    public final boolean hasAllPermissions(@NonNull Collection<String> permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(requireContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * An empty array counts as all granted. For example, an interrupted request returns no
     * results, and checkPermissions then verifies the real state anyway.
     */
    public final boolean allGranted(@NonNull int[] grantResults) {
        for (int result: grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Never emits FALSE: missing permissions simply leave the prompt waiting. With wifi required,
     * a blocked wifi permission reported by the helper also suppresses TRUE.
     */
    public final void checkPermissions() {
        List<String> allPermissions = permissionHelper.getPermissions(requireActivity());
        if (hasAllPermissions(allPermissions)) {
            if (wifiPermissionNeeded) {
                boolean requestedWifi = permissionHelper.isWifiPermissionBlocked(requireActivity());
                if (requestedWifi) {
                    return;
                }
            }
            notifyGranted();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The null check covers a dismissal after onDestroyView cleared the subject. If a value
        // was already emitted, this completion is ignored.
        if (resultSubject != null) {
            resultSubject.onComplete();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Back presses or outside touches count as declining, so FALSE is emitted before the
        // dismiss completes the subject.
        onNegativeClick(null);
    }

    @Override
    public void onDestroyView() {
        AugustUtils.unbindQuietly(unbinder);
        // Cleared so that notifyGranted and onDismiss, which both check for null, do nothing after
        // the view is gone.
        resultSubject = null;
        super.onDestroyView();
    }

    /**
     * Once the rationale has been shown, a blocked core or wifi permission cannot be requested
     * again from the app, so the user is sent to app settings instead.
     */
    public final void onPositiveClick(View v) {
        // No turning back if BLE is blocked and we have already seen the rationale.
        if (permissionHelper.isPermissionBlocked(requireActivity()) && rationaleShown) {
            startActivity(AugustUtils.createAppSettingsIntent());
            return;
        }
        if (permissionHelper.isWifiPermissionBlocked(requireActivity()) && rationaleShown) {
            startActivity(AugustUtils.createAppSettingsIntent());
            return;
        }

        // addAll requires the helper to return a modifiable list.
        List<String> permissions = permissionHelper.getPermissions(requireActivity());
        if (wifiPermissionNeeded) {
            List<String> wifiPermissions = permissionHelper.getWifiPermissions(requireActivity());
            permissions.addAll(wifiPermissions);
        }
        // Uses the fragment's requestPermissions so the callback arrives in this fragment's
        // onRequestPermissionsResult with REQUEST_CODE.
        requestPermissions(permissions.toArray(new String[0]), REQUEST_CODE);
    }

    @OnClick(R.id.negativeButton)
    public void onNegativeClick(View v) {
        resultSubject.onSuccess(Boolean.FALSE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_CODE) {
            if (allGranted(grantResults)) {
                // Runs the full check rather than emitting directly, so the wifi-blocked rule
                // still applies.
                checkPermissions();
            } else {
                showDeniedState();
            }
        }
    }

    /**
     * Swaps in the description text and the settings label. rationaleShown makes the next positive
     * click open settings if a permission is blocked.
     */
    public final void showDeniedState() {
        bodyText.setText(getArguments().getString("luna:dialog:description:text"));
        positiveButton.setText(R.string.dialog_go_to_settings_text);
        rationaleShown = true;
    }

    private void notifyGranted() {
        // The hasValue guard stops a second TRUE when onResume and the permission result both find
        // everything granted.
        if (resultSubject != null && !resultSubject.hasValue()) {
            resultSubject.onSuccess(Boolean.TRUE);
        }
    }



}
