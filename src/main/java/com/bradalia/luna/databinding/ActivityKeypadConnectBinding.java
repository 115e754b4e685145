/*
 * Gives typed access to the views of the activity_keypad_connect layout, so callers do not have to
 * look each view up by id again. Both inflate overloads build the view tree and pass its root to
 * bind. Bind finds each required child by id, wraps the two included layouts in their own binding
 * classes, and only then calls the private constructor. A returned binding therefore never has a
 * null field, and a layout missing any required id makes bind throw instead. The root must be a
 * CoordinatorLayout; it is exposed through getRoot and through coordinatorLayoutA.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;
import com.bradalia.luna.ui.widgets.ChooseFlagshipDeviceView;

/**
 * All fields are final and set once by the constructor, so the references never change after bind;
 * binding a new view tree needs a new call to inflate or bind.
 */
public final class ActivityKeypadConnectBinding implements ViewBinding {
    /**
     * The layout's root, cast from the view given to bind; getRoot returns it.
     */
    @NonNull
    private final CoordinatorLayout rootView;

    /**
     * Holds the same object as rootView, because bind casts the root once and passes that root for
     * both constructor parameters.
     */
    @NonNull
    public final CoordinatorLayout coordinatorLayoutA;

    @NonNull
    public final TextView mercurySetupKeypadHelp;

    @NonNull
    public final TextView mercurySetupQuitSetup;

    @NonNull
    public final RelativeLayout setupKeypadActivityContainer;

    @NonNull
    public final ChooseFlagshipDeviceView setupKeypadChooseLock;

    @NonNull
    public final ImageView setupKeypadCircleImage;

    /**
     * Binding of the included footer layout; that layout's children are reached through this
     * object's fields, not through this class.
     */
    @NonNull
    public final Footer2ButtonBinding setupKeypadFooter;

    @NonNull
    public final FrameLayout setupKeypadFragmentContainer;

    /**
     * Binding of the included header layout, built the same way as the footer from the view with
     * id setup_keypad_header.
     */
    @NonNull
    public final HeaderActivityDarkBinding setupKeypadHeader;

    @NonNull
    public final ImageView setupKeypadImage;

    @NonNull
    public final ProgressBar setupKeypadSpinner;

    @NonNull
    public final RelativeLayout setupKeypadSpinnerContainer;

    @NonNull
    public final TextView setupKeypadSpinnerMessage;

    @NonNull
    public final RelativeLayout setupKeypadTestCodeContainer;

    @NonNull
    public final TextView setupKeypadTestCodeField;

    @NonNull
    public final TextView setupKeypadText;

    /**
     * Private, so bind is the only way to build an instance, and bind checks every view before
     * calling this.
     */
    private ActivityKeypadConnectBinding(@NonNull CoordinatorLayout rootView,
            @NonNull CoordinatorLayout coordinatorLayout,
            @NonNull TextView mercurySetupKeypadHelp, @NonNull TextView mercurySetupQuitSetup,
            @NonNull RelativeLayout setupKeypadActivityContainer,
            @NonNull ChooseFlagshipDeviceView setupKeypadChooseLock,
            @NonNull ImageView setupKeypadCircleImage, @NonNull Footer2ButtonBinding setupKeypadFooter,
            @NonNull FrameLayout setupKeypadFragmentContainer,
            @NonNull HeaderActivityDarkBinding setupKeypadHeader, @NonNull ImageView setupKeypadImage,
            @NonNull ProgressBar setupKeypadSpinner,
            @NonNull RelativeLayout setupKeypadSpinnerContainer,
            @NonNull TextView setupKeypadSpinnerMessage,
            @NonNull RelativeLayout setupKeypadTestCodeContainer,
            @NonNull TextView setupKeypadTestCodeField, @NonNull TextView setupKeypadText) {
        this.rootView = rootView;
        this.coordinatorLayoutA = coordinatorLayout;
        this.mercurySetupKeypadHelp = mercurySetupKeypadHelp;
        this.mercurySetupQuitSetup = mercurySetupQuitSetup;
        this.setupKeypadActivityContainer = setupKeypadActivityContainer;
        this.setupKeypadChooseLock = setupKeypadChooseLock;
        this.setupKeypadCircleImage = setupKeypadCircleImage;
        this.setupKeypadFooter = setupKeypadFooter;
        this.setupKeypadFragmentContainer = setupKeypadFragmentContainer;
        this.setupKeypadHeader = setupKeypadHeader;
        this.setupKeypadImage = setupKeypadImage;
        this.setupKeypadSpinner = setupKeypadSpinner;
        this.setupKeypadSpinnerContainer = setupKeypadSpinnerContainer;
        this.setupKeypadSpinnerMessage = setupKeypadSpinnerMessage;
        this.setupKeypadTestCodeContainer = setupKeypadTestCodeContainer;
        this.setupKeypadTestCodeField = setupKeypadTestCodeField;
        this.setupKeypadText = setupKeypadText;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityKeypadConnectBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent with no attachment returns a detached tree; the caller must attach
        // getRoot() itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityKeypadConnectBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false so that the layout's own root comes back rather than the
        // parent; passing parent still lets the inflater build layout params suited to that
        // parent.
        View root = inflater.inflate(R.layout.activity_keypad_connect, parent, false);
        // Attachment is done here by hand after inflation, so a true flag needs a non-null parent;
        // otherwise addView runs on null and throws NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityKeypadConnectBinding bind(@NonNull View rootView) {
        // Each lookup records its id so that a missing view can be reported by name.
        int id;
        missingId: {
            // The root is cast directly rather than found by id, since findChildViewById searches
            // only descendants. A root of any other type fails with ClassCastException before any
            // child lookup runs.
            CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

            id = R.id.mercury_setup_keypad_help;
            // The generic result is cast to the declared type, so a view with this id but an
            // unrelated class throws ClassCastException instead of breaking out.
            TextView mercurySetupKeypadHelp = ViewBindings.findChildViewById(rootView, id);
            if (mercurySetupKeypadHelp == null) {
                // Leaves the labeled block with id still naming the failed lookup. Checks run in
                // the order written, so only the first absent view is reported: if both the help
                // text and setup_keypad_text are missing, the message names
                // mercury_setup_keypad_help.
                break missingId;
            }

            id = R.id.mercury_setup_quit_setup;
            TextView mercurySetupQuitSetup = ViewBindings.findChildViewById(rootView, id);
            if (mercurySetupQuitSetup == null) {
                break missingId;
            }

            id = R.id.setup_keypad_activity_container;
            RelativeLayout setupKeypadActivityContainer = ViewBindings.findChildViewById(rootView, id);
            if (setupKeypadActivityContainer == null) {
                break missingId;
            }

            id = R.id.setup_keypad_choose_lock;
            ChooseFlagshipDeviceView setupKeypadChooseLock = ViewBindings.findChildViewById(rootView, id);
            if (setupKeypadChooseLock == null) {
                break missingId;
            }

            id = R.id.setup_keypad_circle_image;
            ImageView setupKeypadCircleImage = ViewBindings.findChildViewById(rootView, id);
            if (setupKeypadCircleImage == null) {
                break missingId;
            }

            id = R.id.setup_keypad_footer;
            // An included layout is looked up as a plain View and null-checked before it is handed
            // to its nested binding.
            View setupKeypadFooter = ViewBindings.findChildViewById(rootView, id);
            if (setupKeypadFooter == null) {
                break missingId;
            }
            // The nested bind resolves the footer's own children; it runs before any later lookup
            // in this method.
            Footer2ButtonBinding binding_setupKeypadFooter = Footer2ButtonBinding.bind(setupKeypadFooter);

            id = R.id.setup_keypad_fragment_container;
            FrameLayout setupKeypadFragmentContainer = ViewBindings.findChildViewById(rootView, id);
            if (setupKeypadFragmentContainer == null) {
                break missingId;
            }

            id = R.id.setup_keypad_header;
            View setupKeypadHeader = ViewBindings.findChildViewById(rootView, id);
            if (setupKeypadHeader == null) {
                break missingId;
            }
            // From here on the header is reached only through its binding object, the same way as
            // the footer.
            HeaderActivityDarkBinding binding_setupKeypadHeader = HeaderActivityDarkBinding.bind(setupKeypadHeader);

            id = R.id.setup_keypad_image;
            ImageView setupKeypadImage = ViewBindings.findChildViewById(rootView, id);
            if (setupKeypadImage == null) {
                break missingId;
            }

            id = R.id.setup_keypad_spinner;
            ProgressBar setupKeypadSpinner = ViewBindings.findChildViewById(rootView, id);
            if (setupKeypadSpinner == null) {
                break missingId;
            }

            id = R.id.setup_keypad_spinner_container;
            RelativeLayout setupKeypadSpinnerContainer = ViewBindings.findChildViewById(rootView, id);
            if (setupKeypadSpinnerContainer == null) {
                break missingId;
            }

            id = R.id.setup_keypad_spinner_message;
            TextView setupKeypadSpinnerMessage = ViewBindings.findChildViewById(rootView, id);
            if (setupKeypadSpinnerMessage == null) {
                break missingId;
            }

            id = R.id.setup_keypad_test_code_container;
            RelativeLayout setupKeypadTestCodeContainer = ViewBindings.findChildViewById(rootView, id);
            if (setupKeypadTestCodeContainer == null) {
                break missingId;
            }

            id = R.id.setup_keypad_test_code_field;
            TextView setupKeypadTestCodeField = ViewBindings.findChildViewById(rootView, id);
            if (setupKeypadTestCodeField == null) {
                break missingId;
            }

            id = R.id.setup_keypad_text;
            TextView setupKeypadText = ViewBindings.findChildViewById(rootView, id);
            if (setupKeypadText == null) {
                break missingId;
            }

            // Reached only when every lookup succeeded; the second cast of rootView yields the
            // same object as coordinatorLayout.
            return new ActivityKeypadConnectBinding((CoordinatorLayout) rootView, coordinatorLayout,
                    mercurySetupKeypadHelp, mercurySetupQuitSetup, setupKeypadActivityContainer,
                    setupKeypadChooseLock, setupKeypadCircleImage, binding_setupKeypadFooter,
                    setupKeypadFragmentContainer, binding_setupKeypadHeader, setupKeypadImage,
                    setupKeypadSpinner, setupKeypadSpinnerContainer, setupKeypadSpinnerMessage,
                    setupKeypadTestCodeContainer, setupKeypadTestCodeField, setupKeypadText);
        }
        // Reached only through a break; getResourceName turns the numeric id into its full
        // resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        // Every missing-view failure surfaces as the same exception type, and only the message
        // tells which id was absent.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
