/*
 * Binds the views of the activity_new_smart_alert layout to typed final fields, so callers can
 * reach them without doing their own lookups. Both inflate methods inflate the layout and pass its
 * root to bind, and bind can also be given a root that was inflated elsewhere. bind looks up each
 * required child in a fixed order and builds the binding once all of them are found. If any lookup
 * comes back null, it throws and names the first missing id. The root is held both privately for
 * getRoot and publicly as coordinatorLayoutNsa, and the included header is wrapped in its own
 * HeaderActivityBinding.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;
import com.bradalia.luna.ui.widgets.CustomImageTextView;

/**
 * Entry class for interfacing with the views for {@code R.layout.activity_new_smart_alert}.
 */
public final class ActivityNewSmartAlertBinding implements ViewBinding {
    /**
     * This is the same object as coordinatorLayoutNsa, because bind casts the one root view for
     * both fields.
     */
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final FrameLayout chooserFragmentContainer;

    @NonNull
    public final CoordinatorLayout coordinatorLayoutNsa;

    @NonNull
    public final LinearLayout dayPicker;

    @NonNull
    public final TextView deleteButton;

    @NonNull
    public final CustomImageTextView eventChooser;

    @NonNull
    public final TextView frDayPicker;

    @NonNull
    public final TextView labelDayPicker;

    @NonNull
    public final TextView moDayPicker;

    /**
     * This is a nested binding for the included header, not a plain view, so the header's children
     * are reached through it.
     */
    @NonNull
    public final HeaderActivityBinding newSmartalertHeader;

    @NonNull
    public final TextView saDayPicker;

    @NonNull
    public final TextView saveButton;

    @NonNull
    public final TextView smartalertEndTime;

    @NonNull
    public final TextView smartalertStartTime;

    @NonNull
    public final TextView suDayPicker;

    @NonNull
    public final TextView thDayPicker;

    @NonNull
    public final CustomImageTextView timeChooser;

    @NonNull
    public final TextView timezoneEnd;

    @NonNull
    public final TextView timezoneStart;

    @NonNull
    public final TextView title;

    @NonNull
    public final TextView tuDayPicker;

    @NonNull
    public final TextView weDayPicker;

    /**
     * The constructor is private, so bind is its only caller. Every instance therefore holds a
     * non-null view in each field, and all of them were found under the same root.
     */
    private ActivityNewSmartAlertBinding(@NonNull CoordinatorLayout rootView,
            @NonNull FrameLayout chooserFragmentContainer,
            @NonNull CoordinatorLayout coordinatorLayoutNsa, @NonNull LinearLayout dayPicker,
            @NonNull TextView deleteButton, @NonNull CustomImageTextView eventChooser,
            @NonNull TextView frDayPicker, @NonNull TextView labelDayPicker,
            @NonNull TextView moDayPicker, @NonNull HeaderActivityBinding newSmartalertHeader,
            @NonNull TextView saDayPicker, @NonNull TextView saveButton,
            @NonNull TextView smartalertEndTime, @NonNull TextView smartalertStartTime,
            @NonNull TextView suDayPicker, @NonNull TextView thDayPicker,
            @NonNull CustomImageTextView timeChooser, @NonNull TextView timezoneEnd,
            @NonNull TextView timezoneStart, @NonNull TextView title, @NonNull TextView tuDayPicker,
            @NonNull TextView weDayPicker) {
        this.rootView = rootView;
        this.chooserFragmentContainer = chooserFragmentContainer;
        this.coordinatorLayoutNsa = coordinatorLayoutNsa;
        this.dayPicker = dayPicker;
        this.deleteButton = deleteButton;
        this.eventChooser = eventChooser;
        this.frDayPicker = frDayPicker;
        this.labelDayPicker = labelDayPicker;
        this.moDayPicker = moDayPicker;
        this.newSmartalertHeader = newSmartalertHeader;
        this.saDayPicker = saDayPicker;
        this.saveButton = saveButton;
        this.smartalertEndTime = smartalertEndTime;
        this.smartalertStartTime = smartalertStartTime;
        this.suDayPicker = suDayPicker;
        this.thDayPicker = thDayPicker;
        this.timeChooser = timeChooser;
        this.timezoneEnd = timezoneEnd;
        this.timezoneStart = timezoneStart;
        this.title = title;
        this.tuDayPicker = tuDayPicker;
        this.weDayPicker = weDayPicker;
    }

    /**
     * The return type is narrowed from the View declared by ViewBinding to CoordinatorLayout, so
     * callers can use it without a cast.
     */
    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    /**
     * With no parent, the root's layout_ attributes cannot be turned into layout params, so the
     * root comes back detached and without them until it is added somewhere.
     */
    @NonNull
    public static ActivityNewSmartAlertBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityNewSmartAlertBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so that the root's layout params are built for the parent's
        // type. Attaching is left to the check below, so the root is returned to bind rather than
        // the parent that inflate would return when attaching.
        View root = inflater.inflate(R.layout.activity_new_smart_alert, parent, false);
        // When attachToParent is true, parent must be non-null, because addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        // Binding runs after attaching, so if an id is missing the exception is thrown with the
        // root already added to parent.
        return bind(root);
    }

    @NonNull
    public static ActivityNewSmartAlertBinding bind(@NonNull View rootView) {
        // This is set before each lookup, so on a break it holds the id that failed.
        int id;
        // Each null lookup breaks out of this block, skipping the return and landing on the throw
        // below. The block ends only by returning or by breaking.
        missingId: {
            id = R.id.chooser_fragment_container;
            // The result type of findChildViewById is taken from this variable. A view with this
            // id but of another class fails with ClassCastException, not with the missing-id
            // error.
            FrameLayout chooserFragmentContainer = ViewBindings.findChildViewById(rootView, id);
            if (chooserFragmentContainer == null) {
                break missingId;
            }

            // findChildViewById searches only below the root, so the root cannot be found by its
            // own id and is cast instead. This cast throws ClassCastException if the root is not a
            // CoordinatorLayout.
            CoordinatorLayout coordinatorLayoutNsa = (CoordinatorLayout) rootView;

            // Lookups run in this fixed order and stop at the first miss. For example, if both
            // day_picker and save_button are absent, the error names only day_picker.
            id = R.id.day_picker;
            LinearLayout dayPicker = ViewBindings.findChildViewById(rootView, id);
            if (dayPicker == null) {
                break missingId;
            }

            id = R.id.delete_button;
            TextView deleteButton = ViewBindings.findChildViewById(rootView, id);
            if (deleteButton == null) {
                break missingId;
            }

            id = R.id.event_chooser;
            CustomImageTextView eventChooser = ViewBindings.findChildViewById(rootView, id);
            if (eventChooser == null) {
                break missingId;
            }

            id = R.id.fr_day_picker;
            TextView frDayPicker = ViewBindings.findChildViewById(rootView, id);
            if (frDayPicker == null) {
                break missingId;
            }

            id = R.id.label_day_picker;
            TextView labelDayPicker = ViewBindings.findChildViewById(rootView, id);
            if (labelDayPicker == null) {
                break missingId;
            }

            id = R.id.mo_day_picker;
            TextView moDayPicker = ViewBindings.findChildViewById(rootView, id);
            if (moDayPicker == null) {
                break missingId;
            }

            id = R.id.new_smartalert_header;
            // The header is found as a plain View because it is an included layout.
            // HeaderActivityBinding.bind then resolves that header's own children.
            View newSmartalertHeader = ViewBindings.findChildViewById(rootView, id);
            if (newSmartalertHeader == null) {
                break missingId;
            }
            HeaderActivityBinding binding_newSmartalertHeader = HeaderActivityBinding.bind(newSmartalertHeader);

            id = R.id.sa_day_picker;
            TextView saDayPicker = ViewBindings.findChildViewById(rootView, id);
            if (saDayPicker == null) {
                break missingId;
            }

            id = R.id.save_button;
            TextView saveButton = ViewBindings.findChildViewById(rootView, id);
            if (saveButton == null) {
                break missingId;
            }

            id = R.id.smartalert_end_time;
            TextView smartalertEndTime = ViewBindings.findChildViewById(rootView, id);
            if (smartalertEndTime == null) {
                break missingId;
            }

            id = R.id.smartalert_start_time;
            TextView smartalertStartTime = ViewBindings.findChildViewById(rootView, id);
            if (smartalertStartTime == null) {
                break missingId;
            }

            id = R.id.su_day_picker;
            TextView suDayPicker = ViewBindings.findChildViewById(rootView, id);
            if (suDayPicker == null) {
                break missingId;
            }

            id = R.id.th_day_picker;
            TextView thDayPicker = ViewBindings.findChildViewById(rootView, id);
            if (thDayPicker == null) {
                break missingId;
            }

            id = R.id.time_chooser;
            CustomImageTextView timeChooser = ViewBindings.findChildViewById(rootView, id);
            if (timeChooser == null) {
                break missingId;
            }

            id = R.id.timezone_end;
            TextView timezoneEnd = ViewBindings.findChildViewById(rootView, id);
            if (timezoneEnd == null) {
                break missingId;
            }

            id = R.id.timezone_start;
            TextView timezoneStart = ViewBindings.findChildViewById(rootView, id);
            if (timezoneStart == null) {
                break missingId;
            }

            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            id = R.id.tu_day_picker;
            TextView tuDayPicker = ViewBindings.findChildViewById(rootView, id);
            if (tuDayPicker == null) {
                break missingId;
            }

            id = R.id.we_day_picker;
            TextView weDayPicker = ViewBindings.findChildViewById(rootView, id);
            if (weDayPicker == null) {
                break missingId;
            }

            // This is reached only when every lookup found its view. The root is cast again here,
            // which gives the same object already held as coordinatorLayoutNsa.
            return new ActivityNewSmartAlertBinding((CoordinatorLayout) rootView, chooserFragmentContainer, coordinatorLayoutNsa, dayPicker, deleteButton, eventChooser, frDayPicker, labelDayPicker, moDayPicker, binding_newSmartalertHeader, saDayPicker, saveButton, smartalertEndTime, smartalertStartTime, suDayPicker, thDayPicker, timeChooser, timezoneEnd, timezoneStart, title, tuDayPicker, weDayPicker);
        }
        // Gives a full name such as "com.bradalia.luna:id/save_button". It throws
        // Resources.NotFoundException if the id is not known to these resources.
        String missingId = rootView.getResources().getResourceName(id);
        // The exception is unchecked, so it passes out through both inflate methods to their
        // callers as well.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
