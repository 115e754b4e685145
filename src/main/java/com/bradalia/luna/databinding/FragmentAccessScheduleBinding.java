/*
 * Holds typed references to the views of the fragment_access_schedule layout so callers can reach
 * them without their own id lookups. An instance is created only through inflate or bind. inflate
 * builds the view tree from the layout and hands its root to bind. bind finds every required child
 * by id and throws before any instance exists if one is absent. The root must be a
 * CoordinatorLayout; it is stored privately for getRoot and also exposed as coordinatorLayoutFas,
 * and since all fields are final an instance points at the same views for its whole life and holds
 * no other state.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

/**
 * Implements ViewBinding so generic code can reach the root through getRoot; the class is final
 * and its constructor private, so the static factories below are the only way to obtain one.
 */
public final class FragmentAccessScheduleBinding implements ViewBinding {
    /**
     * The same object bind received, narrowed to CoordinatorLayout; getRoot returns it, and
     * coordinatorLayoutFas refers to this very instance.
     */
    @NonNull
    private final CoordinatorLayout rootView;

    /**
     * Each public view field from here on is filled by bind from a findChildViewById lookup with
     * the matching R.id, and none can be null once an instance exists, because bind throws on any
     * failed lookup instead of building the object.
     */
    @NonNull
    public final RelativeLayout accessScheduleAlwaysCell;

    @NonNull
    public final ImageView accessScheduleAlwaysChecked;

    @NonNull
    public final LinearLayout accessScheduleDays;

    @NonNull
    public final LinearLayout accessScheduleRecEndContainer;

    @NonNull
    public final TextView accessScheduleRecEndTime;

    @NonNull
    public final TextView accessScheduleRecEndTimeText;

    @NonNull
    public final TextView accessScheduleRecEndTz;

    /**
     * The seven weekday fields are all TextViews, not Button widgets, so any code treating them as
     * buttons works through View click handling rather than a Button type.
     */
    @NonNull
    public final TextView accessScheduleRecFridayButton;

    @NonNull
    public final TextView accessScheduleRecMondayButton;

    @NonNull
    public final TextView accessScheduleRecSaturdayButton;

    @NonNull
    public final LinearLayout accessScheduleRecStartContainer;

    @NonNull
    public final TextView accessScheduleRecStartTime;

    @NonNull
    public final TextView accessScheduleRecStartTz;

    @NonNull
    public final TextView accessScheduleRecSundayButton;

    @NonNull
    public final TextView accessScheduleRecThursdayButton;

    @NonNull
    public final TextView accessScheduleRecTuesdayButton;

    @NonNull
    public final TextView accessScheduleRecWednesdayButton;

    /**
     * Each of the three RelativeLayout cells (Always, Recurring, Temp) has an ImageView of the
     * same prefix with a Checked suffix declared right after it.
     */
    @NonNull
    public final RelativeLayout accessScheduleRecurringCell;

    @NonNull
    public final ImageView accessScheduleRecurringChecked;

    @NonNull
    public final TextView accessScheduleRecurringStartText;

    /**
     * Space views draw nothing and only take up layout room, yet bind still requires both of these
     * ids to be present.
     */
    @NonNull
    public final Space accessScheduleSpace;

    @NonNull
    public final Space accessScheduleSpaceTemp;

    @NonNull
    public final RelativeLayout accessScheduleTempCell;

    @NonNull
    public final ImageView accessScheduleTempChecked;

    /**
     * This end container is a RelativeLayout while the matching start container is a LinearLayout,
     * so code that handles the two alike must go through a shared supertype such as ViewGroup.
     */
    @NonNull
    public final RelativeLayout accessScheduleTempEndContainer;

    @NonNull
    public final TextView accessScheduleTempEndDate;

    @NonNull
    public final TextView accessScheduleTempEndTime;

    @NonNull
    public final TextView accessScheduleTempEndTitle;

    @NonNull
    public final LinearLayout accessScheduleTempStartContainer;

    @NonNull
    public final TextView accessScheduleTempStartDate;

    @NonNull
    public final TextView accessScheduleTempStartTime;

    @NonNull
    public final TextView accessScheduleTempStartTitle;

    @NonNull
    public final TextView accessScheduleTimezoneMsg;

    /**
     * Not looked up by id: bind assigns the root view itself here, so this field and getRoot()
     * return the same object.
     */
    @NonNull
    public final CoordinatorLayout coordinatorLayoutFas;

    /**
     * Only stores its arguments and checks nothing, relying on bind to have rejected missing views
     * and a non-CoordinatorLayout root; many neighbouring parameters share the TextView type, so
     * swapping two would still compile yet bind fields to the wrong views.
     */
    private FragmentAccessScheduleBinding(@NonNull CoordinatorLayout rootView,
            @NonNull RelativeLayout accessScheduleAlwaysCell, @NonNull ImageView accessScheduleAlwaysChecked,
            @NonNull LinearLayout accessScheduleDays, @NonNull LinearLayout accessScheduleRecEndContainer,
            @NonNull TextView accessScheduleRecEndTime, @NonNull TextView accessScheduleRecEndTimeText,
            @NonNull TextView accessScheduleRecEndTz, @NonNull TextView accessScheduleRecFridayButton,
            @NonNull TextView accessScheduleRecMondayButton, @NonNull TextView accessScheduleRecSaturdayButton,
            @NonNull LinearLayout accessScheduleRecStartContainer, @NonNull TextView accessScheduleRecStartTime,
            @NonNull TextView accessScheduleRecStartTz, @NonNull TextView accessScheduleRecSundayButton,
            @NonNull TextView accessScheduleRecThursdayButton, @NonNull TextView accessScheduleRecTuesdayButton,
            @NonNull TextView accessScheduleRecWednesdayButton, @NonNull RelativeLayout accessScheduleRecurringCell,
            @NonNull ImageView accessScheduleRecurringChecked, @NonNull TextView accessScheduleRecurringStartText,
            @NonNull Space accessScheduleSpace, @NonNull Space accessScheduleSpaceTemp,
            @NonNull RelativeLayout accessScheduleTempCell, @NonNull ImageView accessScheduleTempChecked,
            @NonNull RelativeLayout accessScheduleTempEndContainer, @NonNull TextView accessScheduleTempEndDate,
            @NonNull TextView accessScheduleTempEndTime, @NonNull TextView accessScheduleTempEndTitle,
            @NonNull LinearLayout accessScheduleTempStartContainer, @NonNull TextView accessScheduleTempStartDate,
            @NonNull TextView accessScheduleTempStartTime, @NonNull TextView accessScheduleTempStartTitle,
            @NonNull TextView accessScheduleTimezoneMsg, @NonNull CoordinatorLayout coordinatorLayoutFas) {
        this.rootView = rootView;
        this.accessScheduleAlwaysCell = accessScheduleAlwaysCell;
        this.accessScheduleAlwaysChecked = accessScheduleAlwaysChecked;
        this.accessScheduleDays = accessScheduleDays;
        this.accessScheduleRecEndContainer = accessScheduleRecEndContainer;
        this.accessScheduleRecEndTime = accessScheduleRecEndTime;
        this.accessScheduleRecEndTimeText = accessScheduleRecEndTimeText;
        this.accessScheduleRecEndTz = accessScheduleRecEndTz;
        this.accessScheduleRecFridayButton = accessScheduleRecFridayButton;
        this.accessScheduleRecMondayButton = accessScheduleRecMondayButton;
        this.accessScheduleRecSaturdayButton = accessScheduleRecSaturdayButton;
        this.accessScheduleRecStartContainer = accessScheduleRecStartContainer;
        this.accessScheduleRecStartTime = accessScheduleRecStartTime;
        this.accessScheduleRecStartTz = accessScheduleRecStartTz;
        this.accessScheduleRecSundayButton = accessScheduleRecSundayButton;
        this.accessScheduleRecThursdayButton = accessScheduleRecThursdayButton;
        this.accessScheduleRecTuesdayButton = accessScheduleRecTuesdayButton;
        this.accessScheduleRecWednesdayButton = accessScheduleRecWednesdayButton;
        this.accessScheduleRecurringCell = accessScheduleRecurringCell;
        this.accessScheduleRecurringChecked = accessScheduleRecurringChecked;
        this.accessScheduleRecurringStartText = accessScheduleRecurringStartText;
        this.accessScheduleSpace = accessScheduleSpace;
        this.accessScheduleSpaceTemp = accessScheduleSpaceTemp;
        this.accessScheduleTempCell = accessScheduleTempCell;
        this.accessScheduleTempChecked = accessScheduleTempChecked;
        this.accessScheduleTempEndContainer = accessScheduleTempEndContainer;
        this.accessScheduleTempEndDate = accessScheduleTempEndDate;
        this.accessScheduleTempEndTime = accessScheduleTempEndTime;
        this.accessScheduleTempEndTitle = accessScheduleTempEndTitle;
        this.accessScheduleTempStartContainer = accessScheduleTempStartContainer;
        this.accessScheduleTempStartDate = accessScheduleTempStartDate;
        this.accessScheduleTempStartTime = accessScheduleTempStartTime;
        this.accessScheduleTempStartTitle = accessScheduleTempStartTitle;
        this.accessScheduleTimezoneMsg = accessScheduleTimezoneMsg;
        this.coordinatorLayoutFas = coordinatorLayoutFas;
    }

    /**
     * Narrows ViewBinding's View return type to CoordinatorLayout, so callers need no cast to use
     * the root.
     */
    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the layout root gets no LayoutParams from a container and the
     * result is attached nowhere.
     */
    @NonNull
    public static FragmentAccessScheduleBinding inflate(@NonNull LayoutInflater inflater) {
        // Passing false keeps the three-argument overload from reaching addView with the null
        // parent.
        return inflate(inflater, null, false);
    }

    /**
     * Always inflates with attachToRoot false so the call returns the layout's root rather than
     * the parent, while the parent, if given, still supplies LayoutParams; attaching is done
     * afterwards by addView, so bind receives the layout root either way.
     */
    @NonNull
    public static FragmentAccessScheduleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_access_schedule, parent, false);
        // attachToParent true needs a non-null parent; with null, addView here throws
        // NullPointerException before bind runs.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Accepts a view tree built elsewhere, such as one from LayoutInflater; it must be a
     * CoordinatorLayout containing every required id. Lookups run in field declaration order and
     * stop at the first failure, so only one missing id is reported per call. For example, if both
     * the Monday and Tuesday buttons are absent, the message names Monday, because Friday and then
     * Monday are checked before Tuesday.
     */
    @NonNull
    public static FragmentAccessScheduleBinding bind(@NonNull View rootView) {
        // Leaves the block on the first missing view; id then names it in the error.
        int id;
        missingId: {
            id = R.id.accessScheduleAlwaysCell;
            // findChildViewById searches inside rootView, through its children and their
            // descendants; its generic result is cast to the declared type at this assignment, so
            // an id carried by a view of another class fails here with ClassCastException rather
            // than yielding null.
            RelativeLayout accessScheduleAlwaysCell = ViewBindings.findChildViewById(rootView, id);
            if (accessScheduleAlwaysCell == null) {
                break missingId;
            }

            id = R.id.accessScheduleAlwaysChecked;
            ImageView accessScheduleAlwaysChecked = ViewBindings.findChildViewById(rootView, id);
            if (accessScheduleAlwaysChecked == null) {
                break missingId;
            }

            id = R.id.accessScheduleDays;
            LinearLayout accessScheduleDays = ViewBindings.findChildViewById(rootView, id);
            if (accessScheduleDays == null) {
                break missingId;
            }

            id = R.id.accessScheduleRecEndContainer;
            LinearLayout accessScheduleRecEndContainer = ViewBindings.findChildViewById(rootView, id);
            if (accessScheduleRecEndContainer == null) {
                break missingId;
            }

            id = R.id.accessScheduleRecEndTime;
            TextView accessScheduleRecEndTime = ViewBindings.findChildViewById(rootView, id);
            if (accessScheduleRecEndTime == null) {
                break missingId;
            }

            id = R.id.accessScheduleRecEndTimeText;
            TextView accessScheduleRecEndTimeText = ViewBindings.findChildViewById(rootView, id);
            if (accessScheduleRecEndTimeText == null) {
                break missingId;
            }

            id = R.id.accessScheduleRecEndTz;
            TextView accessScheduleRecEndTz = ViewBindings.findChildViewById(rootView, id);
            if (accessScheduleRecEndTz == null) {
                break missingId;
            }

            // Friday precedes Monday because the lookups follow alphabetical field order, not week
            // order; this order decides which id is reported when several are missing.
            id = R.id.accessScheduleRecFridayButton;
            TextView accessScheduleRecFridayButton = ViewBindings.findChildViewById(rootView, id);
            if (accessScheduleRecFridayButton == null) {
                break missingId;
            }

            id = R.id.accessScheduleRecMondayButton;
            TextView accessScheduleRecMondayButton = ViewBindings.findChildViewById(rootView, id);
            if (accessScheduleRecMondayButton == null) {
                break missingId;
            }

            id = R.id.accessScheduleRecSaturdayButton;
            TextView accessScheduleRecSaturdayButton = ViewBindings.findChildViewById(rootView, id);
            if (accessScheduleRecSaturdayButton == null) {
                break missingId;
            }

            id = R.id.accessScheduleRecStartContainer;
            LinearLayout accessScheduleRecStartContainer = ViewBindings.findChildViewById(rootView, id);
            if (accessScheduleRecStartContainer == null) {
                break missingId;
            }

            id = R.id.accessScheduleRecStartTime;
            TextView accessScheduleRecStartTime = ViewBindings.findChildViewById(rootView, id);
            if (accessScheduleRecStartTime == null) {
                break missingId;
            }

            id = R.id.accessScheduleRecStartTz;
            TextView accessScheduleRecStartTz = ViewBindings.findChildViewById(rootView, id);
            if (accessScheduleRecStartTz == null) {
                break missingId;
            }

            id = R.id.accessScheduleRecSundayButton;
            TextView accessScheduleRecSundayButton = ViewBindings.findChildViewById(rootView, id);
            if (accessScheduleRecSundayButton == null) {
                break missingId;
            }

            id = R.id.accessScheduleRecThursdayButton;
            TextView accessScheduleRecThursdayButton = ViewBindings.findChildViewById(rootView, id);
            if (accessScheduleRecThursdayButton == null) {
                break missingId;
            }

            id = R.id.accessScheduleRecTuesdayButton;
            TextView accessScheduleRecTuesdayButton = ViewBindings.findChildViewById(rootView, id);
            if (accessScheduleRecTuesdayButton == null) {
                break missingId;
            }

            id = R.id.accessScheduleRecWednesdayButton;
            TextView accessScheduleRecWednesdayButton = ViewBindings.findChildViewById(rootView, id);
            if (accessScheduleRecWednesdayButton == null) {
                break missingId;
            }

            id = R.id.accessScheduleRecurringCell;
            RelativeLayout accessScheduleRecurringCell = ViewBindings.findChildViewById(rootView, id);
            if (accessScheduleRecurringCell == null) {
                break missingId;
            }

            id = R.id.accessScheduleRecurringChecked;
            ImageView accessScheduleRecurringChecked = ViewBindings.findChildViewById(rootView, id);
            if (accessScheduleRecurringChecked == null) {
                break missingId;
            }

            id = R.id.accessScheduleRecurringStartText;
            TextView accessScheduleRecurringStartText = ViewBindings.findChildViewById(rootView, id);
            if (accessScheduleRecurringStartText == null) {
                break missingId;
            }

            id = R.id.accessScheduleSpace;
            Space accessScheduleSpace = ViewBindings.findChildViewById(rootView, id);
            if (accessScheduleSpace == null) {
                break missingId;
            }

            id = R.id.accessScheduleSpaceTemp;
            Space accessScheduleSpaceTemp = ViewBindings.findChildViewById(rootView, id);
            if (accessScheduleSpaceTemp == null) {
                break missingId;
            }

            id = R.id.accessScheduleTempCell;
            RelativeLayout accessScheduleTempCell = ViewBindings.findChildViewById(rootView, id);
            if (accessScheduleTempCell == null) {
                break missingId;
            }

            id = R.id.accessScheduleTempChecked;
            ImageView accessScheduleTempChecked = ViewBindings.findChildViewById(rootView, id);
            if (accessScheduleTempChecked == null) {
                break missingId;
            }

            id = R.id.accessScheduleTempEndContainer;
            RelativeLayout accessScheduleTempEndContainer = ViewBindings.findChildViewById(rootView, id);
            if (accessScheduleTempEndContainer == null) {
                break missingId;
            }

            id = R.id.accessScheduleTempEndDate;
            TextView accessScheduleTempEndDate = ViewBindings.findChildViewById(rootView, id);
            if (accessScheduleTempEndDate == null) {
                break missingId;
            }

            id = R.id.accessScheduleTempEndTime;
            TextView accessScheduleTempEndTime = ViewBindings.findChildViewById(rootView, id);
            if (accessScheduleTempEndTime == null) {
                break missingId;
            }

            id = R.id.accessScheduleTempEndTitle;
            TextView accessScheduleTempEndTitle = ViewBindings.findChildViewById(rootView, id);
            if (accessScheduleTempEndTitle == null) {
                break missingId;
            }

            id = R.id.accessScheduleTempStartContainer;
            LinearLayout accessScheduleTempStartContainer = ViewBindings.findChildViewById(rootView, id);
            if (accessScheduleTempStartContainer == null) {
                break missingId;
            }

            id = R.id.accessScheduleTempStartDate;
            TextView accessScheduleTempStartDate = ViewBindings.findChildViewById(rootView, id);
            if (accessScheduleTempStartDate == null) {
                break missingId;
            }

            id = R.id.accessScheduleTempStartTime;
            TextView accessScheduleTempStartTime = ViewBindings.findChildViewById(rootView, id);
            if (accessScheduleTempStartTime == null) {
                break missingId;
            }

            id = R.id.accessScheduleTempStartTitle;
            TextView accessScheduleTempStartTitle = ViewBindings.findChildViewById(rootView, id);
            if (accessScheduleTempStartTitle == null) {
                break missingId;
            }

            // Last id lookup; reaching the next statement means every required child was found.
            id = R.id.accessScheduleTimezoneMsg;
            TextView accessScheduleTimezoneMsg = ViewBindings.findChildViewById(rootView, id);
            if (accessScheduleTimezoneMsg == null) {
                break missingId;
            }

            // The cast runs only after all lookups succeeded, so a root of the wrong type throws
            // ClassCastException here rather than the missing-view error; the same cast object is
            // passed twice below, as rootView and as coordinatorLayoutFas.
            CoordinatorLayout coordinatorLayoutFas = (CoordinatorLayout) rootView;

            // Argument order mirrors the constructor's parameter list one for one.
            return new FragmentAccessScheduleBinding((CoordinatorLayout) rootView, accessScheduleAlwaysCell,
                    accessScheduleAlwaysChecked, accessScheduleDays, accessScheduleRecEndContainer,
                    accessScheduleRecEndTime, accessScheduleRecEndTimeText, accessScheduleRecEndTz,
                    accessScheduleRecFridayButton, accessScheduleRecMondayButton, accessScheduleRecSaturdayButton,
                    accessScheduleRecStartContainer, accessScheduleRecStartTime, accessScheduleRecStartTz,
                    accessScheduleRecSundayButton, accessScheduleRecThursdayButton, accessScheduleRecTuesdayButton,
                    accessScheduleRecWednesdayButton, accessScheduleRecurringCell, accessScheduleRecurringChecked,
                    accessScheduleRecurringStartText, accessScheduleSpace, accessScheduleSpaceTemp,
                    accessScheduleTempCell, accessScheduleTempChecked, accessScheduleTempEndContainer,
                    accessScheduleTempEndDate, accessScheduleTempEndTime, accessScheduleTempEndTitle,
                    accessScheduleTempStartContainer, accessScheduleTempStartDate, accessScheduleTempStartTime,
                    accessScheduleTempStartTitle, accessScheduleTimezoneMsg, coordinatorLayoutFas);
        }
        // getResourceName turns the numeric id kept from the failed step into its resource name,
        // so the message shows a readable name instead of an integer.
        String missingId = rootView.getResources().getResourceName(id);
        // Thrown before any binding object exists, so callers never receive one with unset fields.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
