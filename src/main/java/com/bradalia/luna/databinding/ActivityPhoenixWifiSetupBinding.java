/*
 * Binds the views of the activity_phoenix_wifi_setup layout to typed final fields. The two inflate
 * methods inflate the layout and pass its root to bind, which can also take a root that was
 * already inflated. bind looks up each required child in a fixed order and throws naming the first
 * id it could not find. Otherwise it builds the binding in one constructor call. The root is held
 * twice, privately for getRoot and publicly as mainLayout, and the included header is wrapped in
 * its own HeaderActivityDarkStatusbarBinding rather than kept as a view.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;
import com.bradalia.luna.ui.widgets.ChooseFlagshipDeviceView;

/**
 * Entry class for interfacing with the views for {@code R.layout.activity_phoenix_wifi_setup}.
 */
public final class ActivityPhoenixWifiSetupBinding implements ViewBinding {
    /**
     * This is the same object as mainLayout, because bind casts the root view for both fields.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView backgroundImage;

    @NonNull
    public final ImageView deviceImage;

    @NonNull
    public final ConstraintLayout disconnectWifiInformationContainer;

    @NonNull
    public final TextView disconnectWifiInformationText1;

    @NonNull
    public final TextView disconnectWifiInformationText2;

    @NonNull
    public final TextView disconnectWifiInformationText3;

    @NonNull
    public final TextView errorHeader;

    @NonNull
    public final LinearLayout genericWifiSetupButtonContainer;

    /**
     * A ConstraintLayout Guideline only positions other views and draws nothing. It is still
     * required, so a layout without it fails bind like any other missing view.
     */
    @NonNull
    public final Guideline heroImageSeperationGuideline;

    /**
     * This is the root view itself, not a child, and no id lookup stands behind it.
     */
    @NonNull
    public final ConstraintLayout mainLayout;

    @NonNull
    public final FrameLayout phoenixSetupFrame;

    @NonNull
    public final LinearLayout phoenixSetupProgressContainer;

    @NonNull
    public final TextView phoenixSetupProgressText;

    @NonNull
    public final TextView phoenixWifiSetupButtonNeutral;

    @NonNull
    public final TextView phoenixWifiSetupButtonPositive;

    /**
     * A TextSwitcher holds two text views and shows one at a time, switching between them when its
     * text is set.
     */
    @NonNull
    public final TextSwitcher phoenixWifiSetupContent;

    /**
     * A ViewSwitcher shows one of its two children at a time.
     */
    @NonNull
    public final ViewSwitcher phoenixWifiSetupHero;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final TextView standaloneErrorText;

    @NonNull
    public final ChooseFlagshipDeviceView venusSetupChooseLock;

    /**
     * This is a nested binding for the included header, so that header's children are reached
     * through it and not through this class.
     */
    @NonNull
    public final HeaderActivityDarkStatusbarBinding venusSetupHeader;

    @NonNull
    public final TextView wifiSetupInfoText;

    /**
     * The constructor is private and bind is its only caller, so every field is non-null and all
     * of them come from the same root.
     */
    private ActivityPhoenixWifiSetupBinding(@NonNull ConstraintLayout rootView,
            @NonNull ImageView backgroundImage, @NonNull ImageView deviceImage,
            @NonNull ConstraintLayout disconnectWifiInformationContainer,
            @NonNull TextView disconnectWifiInformationText1,
            @NonNull TextView disconnectWifiInformationText2,
            @NonNull TextView disconnectWifiInformationText3, @NonNull TextView errorHeader,
            @NonNull LinearLayout genericWifiSetupButtonContainer,
            @NonNull Guideline heroImageSeperationGuideline, @NonNull ConstraintLayout mainLayout,
            @NonNull FrameLayout phoenixSetupFrame,
            @NonNull LinearLayout phoenixSetupProgressContainer,
            @NonNull TextView phoenixSetupProgressText,
            @NonNull TextView phoenixWifiSetupButtonNeutral,
            @NonNull TextView phoenixWifiSetupButtonPositive,
            @NonNull TextSwitcher phoenixWifiSetupContent,
            @NonNull ViewSwitcher phoenixWifiSetupHero, @NonNull ProgressBar progressBar,
            @NonNull TextView standaloneErrorText,
            @NonNull ChooseFlagshipDeviceView venusSetupChooseLock,
            @NonNull HeaderActivityDarkStatusbarBinding venusSetupHeader,
            @NonNull TextView wifiSetupInfoText) {
        this.rootView = rootView;
        this.backgroundImage = backgroundImage;
        this.deviceImage = deviceImage;
        this.disconnectWifiInformationContainer = disconnectWifiInformationContainer;
        this.disconnectWifiInformationText1 = disconnectWifiInformationText1;
        this.disconnectWifiInformationText2 = disconnectWifiInformationText2;
        this.disconnectWifiInformationText3 = disconnectWifiInformationText3;
        this.errorHeader = errorHeader;
        this.genericWifiSetupButtonContainer = genericWifiSetupButtonContainer;
        this.heroImageSeperationGuideline = heroImageSeperationGuideline;
        this.mainLayout = mainLayout;
        this.phoenixSetupFrame = phoenixSetupFrame;
        this.phoenixSetupProgressContainer = phoenixSetupProgressContainer;
        this.phoenixSetupProgressText = phoenixSetupProgressText;
        this.phoenixWifiSetupButtonNeutral = phoenixWifiSetupButtonNeutral;
        this.phoenixWifiSetupButtonPositive = phoenixWifiSetupButtonPositive;
        this.phoenixWifiSetupContent = phoenixWifiSetupContent;
        this.phoenixWifiSetupHero = phoenixWifiSetupHero;
        this.progressBar = progressBar;
        this.standaloneErrorText = standaloneErrorText;
        this.venusSetupChooseLock = venusSetupChooseLock;
        this.venusSetupHeader = venusSetupHeader;
        this.wifiSetupInfoText = wifiSetupInfoText;
    }

    /**
     * The return type is narrowed from the View declared by ViewBinding to ConstraintLayout, so
     * callers need no cast.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * With no parent, the root's layout_ attributes yield no layout params, and the root is
     * returned detached.
     */
    @NonNull
    public static ActivityPhoenixWifiSetupBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityPhoenixWifiSetupBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating against parent without attaching builds layout params for parent's type. It
        // also keeps the returned view as the root, which bind needs, rather than the parent.
        View root = inflater.inflate(R.layout.activity_phoenix_wifi_setup, parent, false);
        // parent must be non-null when attachToParent is true, because addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityPhoenixWifiSetupBinding bind(@NonNull View rootView) {
        // This is assigned before each lookup, so at a break it holds the id that came back null.
        int id;
        // Any null lookup breaks out of this labeled block, skipping the return and reaching the
        // throw below.
        missingId: {
            id = R.id.background_image;
            // findChildViewById takes its result type from this variable. A view with this id but
            // of another class throws ClassCastException here instead of reaching the null check.
            ImageView backgroundImage = ViewBindings.findChildViewById(rootView, id);
            if (backgroundImage == null) {
                break missingId;
            }

            id = R.id.device_image;
            ImageView deviceImage = ViewBindings.findChildViewById(rootView, id);
            if (deviceImage == null) {
                break missingId;
            }

            id = R.id.disconnect_wifi_information_container;
            // Views nested inside other containers are found as well, because the search covers
            // the whole tree under the root, not only its direct children.
            ConstraintLayout disconnectWifiInformationContainer = ViewBindings.findChildViewById(rootView, id);
            if (disconnectWifiInformationContainer == null) {
                break missingId;
            }

            id = R.id.disconnect_wifi_information_text_1;
            TextView disconnectWifiInformationText1 = ViewBindings.findChildViewById(rootView, id);
            if (disconnectWifiInformationText1 == null) {
                break missingId;
            }

            id = R.id.disconnect_wifi_information_text_2;
            TextView disconnectWifiInformationText2 = ViewBindings.findChildViewById(rootView, id);
            if (disconnectWifiInformationText2 == null) {
                break missingId;
            }

            id = R.id.disconnect_wifi_information_text_3;
            TextView disconnectWifiInformationText3 = ViewBindings.findChildViewById(rootView, id);
            if (disconnectWifiInformationText3 == null) {
                break missingId;
            }

            id = R.id.error_header;
            TextView errorHeader = ViewBindings.findChildViewById(rootView, id);
            if (errorHeader == null) {
                break missingId;
            }

            id = R.id.generic_wifi_setup_button_container;
            LinearLayout genericWifiSetupButtonContainer = ViewBindings.findChildViewById(rootView, id);
            if (genericWifiSetupButtonContainer == null) {
                break missingId;
            }

            id = R.id.hero_image_seperation_guideline;
            Guideline heroImageSeperationGuideline = ViewBindings.findChildViewById(rootView, id);
            if (heroImageSeperationGuideline == null) {
                break missingId;
            }

            // The root is cast rather than looked up, because findChildViewById searches only
            // beneath it. This cast runs after the first nine lookups, so a missing earlier child
            // is reported before a root of the wrong type would be.
            ConstraintLayout mainLayout = (ConstraintLayout) rootView;

            id = R.id.phoenix_setup_frame;
            FrameLayout phoenixSetupFrame = ViewBindings.findChildViewById(rootView, id);
            if (phoenixSetupFrame == null) {
                break missingId;
            }

            id = R.id.phoenix_setup_progress_container;
            LinearLayout phoenixSetupProgressContainer = ViewBindings.findChildViewById(rootView, id);
            if (phoenixSetupProgressContainer == null) {
                break missingId;
            }

            id = R.id.phoenix_setup_progress_text;
            TextView phoenixSetupProgressText = ViewBindings.findChildViewById(rootView, id);
            if (phoenixSetupProgressText == null) {
                break missingId;
            }

            id = R.id.phoenix_wifi_setup_button_neutral;
            TextView phoenixWifiSetupButtonNeutral = ViewBindings.findChildViewById(rootView, id);
            if (phoenixWifiSetupButtonNeutral == null) {
                break missingId;
            }

            id = R.id.phoenix_wifi_setup_button_positive;
            TextView phoenixWifiSetupButtonPositive = ViewBindings.findChildViewById(rootView, id);
            if (phoenixWifiSetupButtonPositive == null) {
                break missingId;
            }

            id = R.id.phoenix_wifi_setup_content;
            TextSwitcher phoenixWifiSetupContent = ViewBindings.findChildViewById(rootView, id);
            if (phoenixWifiSetupContent == null) {
                break missingId;
            }

            id = R.id.phoenix_wifi_setup_hero;
            ViewSwitcher phoenixWifiSetupHero = ViewBindings.findChildViewById(rootView, id);
            if (phoenixWifiSetupHero == null) {
                break missingId;
            }

            id = R.id.progress_bar;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                // Lookups stop at the first miss. For example, if both progress_bar and
                // wifi_setup_info_text are absent, only progress_bar is named, because it is
                // checked first.
                break missingId;
            }

            id = R.id.standalone_error_text;
            TextView standaloneErrorText = ViewBindings.findChildViewById(rootView, id);
            if (standaloneErrorText == null) {
                break missingId;
            }

            id = R.id.venus_setup_choose_lock;
            ChooseFlagshipDeviceView venusSetupChooseLock = ViewBindings.findChildViewById(rootView, id);
            if (venusSetupChooseLock == null) {
                break missingId;
            }

            id = R.id.venus_setup_header;
            // The header is found as a plain View because it is an included layout.
            // HeaderActivityDarkStatusbarBinding.bind then binds that header's children.
            View venusSetupHeader = ViewBindings.findChildViewById(rootView, id);
            if (venusSetupHeader == null) {
                break missingId;
            }
            HeaderActivityDarkStatusbarBinding binding_venusSetupHeader = HeaderActivityDarkStatusbarBinding.bind(venusSetupHeader);

            id = R.id.wifi_setup_info_text;
            TextView wifiSetupInfoText = ViewBindings.findChildViewById(rootView, id);
            if (wifiSetupInfoText == null) {
                break missingId;
            }

            // This is reached only when every lookup succeeded. The root is cast once more, giving
            // the same object already held as mainLayout.
            return new ActivityPhoenixWifiSetupBinding((ConstraintLayout) rootView, backgroundImage, deviceImage, disconnectWifiInformationContainer, disconnectWifiInformationText1, disconnectWifiInformationText2, disconnectWifiInformationText3, errorHeader, genericWifiSetupButtonContainer, heroImageSeperationGuideline, mainLayout, phoenixSetupFrame, phoenixSetupProgressContainer, phoenixSetupProgressText, phoenixWifiSetupButtonNeutral, phoenixWifiSetupButtonPositive, phoenixWifiSetupContent, phoenixWifiSetupHero, progressBar, standaloneErrorText, venusSetupChooseLock, binding_venusSetupHeader, wifiSetupInfoText);
        }
        // Gives a full name such as "com.bradalia.luna:id/progress_bar". It throws
        // Resources.NotFoundException if the id is not known to these resources.
        String missingId = rootView.getResources().getResourceName(id);
        // This is thrown only after a break. Because the exception is unchecked, it also passes
        // through both inflate methods to their callers.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
