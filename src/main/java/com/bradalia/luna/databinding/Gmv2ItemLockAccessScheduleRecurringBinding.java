/*
 * Binds the gmv2_item_lock_access_schedule_recurring layout. Its RelativeLayout root holds a
 * container, a selection image, one TextView per weekday, a title, and start and end time texts
 * with headers and time zone labels. inflate builds the layout and calls bind, which looks up all
 * sixteen views by id in field order. bind stops with a NullPointerException naming the first id
 * not found. Only a complete set reaches the private constructor, so every field of a binding is
 * non-null.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class Gmv2ItemLockAccessScheduleRecurringBinding implements ViewBinding {
  /**
   * Root kept private and returned from getRoot typed as a RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Bound as a ConstraintLayout under the root. Because the lookup searches all descendants, views
   * nested inside this container can still be found by their own ids.
   */
  @NonNull
  public final ConstraintLayout accessScheduleContainer;

  @NonNull
  public final TextView endTime;

  @NonNull
  public final TextView endTimeHeader;

  @NonNull
  public final TextView endTimeTimezone;

  /**
   * The seven weekday TextViews are declared in alphabetical order, not week order. The
   * constructor and bind keep that same alphabetical order.
   */
  @NonNull
  public final TextView friday;

  @NonNull
  public final TextView monday;

  @NonNull
  public final TextView saturday;

  /**
   * selection is the only ImageView, and its lookup casts to ImageView.
   */
  @NonNull
  public final ImageView selection;

  @NonNull
  public final TextView startTime;

  @NonNull
  public final TextView startTimeHeader;

  @NonNull
  public final TextView startTimeTimezone;

  @NonNull
  public final TextView sunday;

  @NonNull
  public final TextView thursday;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView tuesday;

  @NonNull
  public final TextView wednesday;

  private Gmv2ItemLockAccessScheduleRecurringBinding(@NonNull RelativeLayout rootView,
      @NonNull ConstraintLayout accessScheduleContainer, @NonNull TextView endTime,
      @NonNull TextView endTimeHeader, @NonNull TextView endTimeTimezone, @NonNull TextView friday,
      @NonNull TextView monday, @NonNull TextView saturday, @NonNull ImageView selection,
      @NonNull TextView startTime, @NonNull TextView startTimeHeader,
      @NonNull TextView startTimeTimezone, @NonNull TextView sunday, @NonNull TextView thursday,
      @NonNull TextView title, @NonNull TextView tuesday, @NonNull TextView wednesday) {
    this.rootView = rootView;
    this.accessScheduleContainer = accessScheduleContainer;
    this.endTime = endTime;
    this.endTimeHeader = endTimeHeader;
    this.endTimeTimezone = endTimeTimezone;
    this.friday = friday;
    this.monday = monday;
    this.saturday = saturday;
    this.selection = selection;
    this.startTime = startTime;
    this.startTimeHeader = startTimeHeader;
    this.startTimeTimezone = startTimeTimezone;
    this.sunday = sunday;
    this.thursday = thursday;
    this.title = title;
    this.tuesday = tuesday;
    this.wednesday = wednesday;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Gmv2ItemLockAccessScheduleRecurringBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Gmv2ItemLockAccessScheduleRecurringBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the returned view the layout root for bind. When attachToParent is
    // true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.gmv2_item_lock_access_schedule_recurring, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Gmv2ItemLockAccessScheduleRecurringBinding bind(@NonNull View rootView) {
    // Carries the id of the latest lookup out of the block for the error message.
    int id;
    // Each check assigns id before looking up, so a break leaves id on the missing view. For
    // example, if every view up to thursday is found but title is not, id holds the title id when
    // the block exits.
    missingId: {
      id = R.id.accessScheduleContainer;
      ConstraintLayout accessScheduleContainer = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (accessScheduleContainer == null) {
        break missingId;
      }

      id = R.id.endTime;
      TextView endTime = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (endTime == null) {
        break missingId;
      }

      id = R.id.endTimeHeader;
      TextView endTimeHeader = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (endTimeHeader == null) {
        break missingId;
      }

      id = R.id.endTimeTimezone;
      TextView endTimeTimezone = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (endTimeTimezone == null) {
        break missingId;
      }

      id = R.id.friday;
      TextView friday = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (friday == null) {
        break missingId;
      }

      id = R.id.monday;
      TextView monday = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (monday == null) {
        break missingId;
      }

      id = R.id.saturday;
      TextView saturday = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (saturday == null) {
        break missingId;
      }

      id = R.id.selection;
      ImageView selection = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (selection == null) {
        break missingId;
      }

      id = R.id.startTime;
      TextView startTime = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (startTime == null) {
        break missingId;
      }

      id = R.id.startTimeHeader;
      TextView startTimeHeader = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (startTimeHeader == null) {
        break missingId;
      }

      id = R.id.startTimeTimezone;
      TextView startTimeTimezone = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (startTimeTimezone == null) {
        break missingId;
      }

      id = R.id.sunday;
      TextView sunday = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (sunday == null) {
        break missingId;
      }

      id = R.id.thursday;
      TextView thursday = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (thursday == null) {
        break missingId;
      }

      // Unlike the other lookups, the title id is read from the com.appsflyer R class rather than
      // the app's R, so this lookup depends on that class's title constant.
      id = com.appsflyer.R.id.title;
      TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.tuesday;
      TextView tuesday = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tuesday == null) {
        break missingId;
      }

      id = R.id.wednesday;
      TextView wednesday = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (wednesday == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout only after all sixteen lookups succeed, and any other
      // root type throws ClassCastException.
      return new Gmv2ItemLockAccessScheduleRecurringBinding((RelativeLayout) rootView,
          accessScheduleContainer, endTime, endTimeHeader, endTimeTimezone, friday, monday,
          saturday, selection, startTime, startTimeHeader, startTimeTimezone, sunday, thursday,
          title, tuesday, wednesday);
    }
    // getResourceName converts the numeric id to its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
