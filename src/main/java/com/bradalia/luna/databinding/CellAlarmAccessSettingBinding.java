/*
 * Holds typed references to the views of the cell_alarm_access_setting layout: a LinearLayout root
 * and ten children found under it by id. Callers either use one of the two inflate overloads,
 * which both end in bind, or call bind directly on a view already inflated from that layout. bind
 * resolves the children in a fixed order and throws on the first one it cannot find, so a returned
 * binding has every field non-null. The root is stored twice, privately for getRoot and publicly
 * as cellWindowSystemAccessSettings.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class CellAlarmAccessSettingBinding implements ViewBinding {
  /**
   * Backing value for getRoot; bind passes in the same view object it was given, cast to
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Like every child field here it is final and assigned once in the constructor, so these
   * references stay fixed for the life of the binding.
   */
  @NonNull
  public final LinearLayout cellAccessControlAccessLevelLayout;

  @NonNull
  public final TextView cellAccessControlAccessLevelLevelTextview;

  @NonNull
  public final TextView cellAccessControlAccessLevelTitle;

  @NonNull
  public final LinearLayout cellAccessControlAccessScheduleLayout;

  @NonNull
  public final TextView cellAccessControlAccessScheduleTitle;

  @NonNull
  public final TextView cellAccessControlAccessScheduleValue;

  @NonNull
  public final LinearLayout cellAccessControlAccessSecurityAreas;

  @NonNull
  public final TextView cellAccessControlAccessSecurityAreasTitle;

  @NonNull
  public final TextView cellAccessControlAccessSecurityAreasValue;

  @NonNull
  public final TextView cellAccessControlAlarmHubName;

  /**
   * Same object as rootView: bind fills it with a cast of the root rather than a child lookup, so
   * it reaches nothing that getRoot does not.
   */
  @NonNull
  public final LinearLayout cellWindowSystemAccessSettings;

  /**
   * Private, so instances come only from bind, which has checked every child argument for null
   * before calling here.
   */
  private CellAlarmAccessSettingBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout cellAccessControlAccessLevelLayout,
      @NonNull TextView cellAccessControlAccessLevelLevelTextview,
      @NonNull TextView cellAccessControlAccessLevelTitle,
      @NonNull LinearLayout cellAccessControlAccessScheduleLayout,
      @NonNull TextView cellAccessControlAccessScheduleTitle,
      @NonNull TextView cellAccessControlAccessScheduleValue,
      @NonNull LinearLayout cellAccessControlAccessSecurityAreas,
      @NonNull TextView cellAccessControlAccessSecurityAreasTitle,
      @NonNull TextView cellAccessControlAccessSecurityAreasValue,
      @NonNull TextView cellAccessControlAlarmHubName,
      @NonNull LinearLayout cellWindowSystemAccessSettings) {
    this.rootView = rootView;
    this.cellAccessControlAccessLevelLayout = cellAccessControlAccessLevelLayout;
    this.cellAccessControlAccessLevelLevelTextview = cellAccessControlAccessLevelLevelTextview;
    this.cellAccessControlAccessLevelTitle = cellAccessControlAccessLevelTitle;
    this.cellAccessControlAccessScheduleLayout = cellAccessControlAccessScheduleLayout;
    this.cellAccessControlAccessScheduleTitle = cellAccessControlAccessScheduleTitle;
    this.cellAccessControlAccessScheduleValue = cellAccessControlAccessScheduleValue;
    this.cellAccessControlAccessSecurityAreas = cellAccessControlAccessSecurityAreas;
    this.cellAccessControlAccessSecurityAreasTitle = cellAccessControlAccessSecurityAreasTitle;
    this.cellAccessControlAccessSecurityAreasValue = cellAccessControlAccessSecurityAreasValue;
    this.cellAccessControlAlarmHubName = cellAccessControlAlarmHubName;
    this.cellWindowSystemAccessSettings = cellWindowSystemAccessSettings;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout attributes are not turned into LayoutParams for
   * any container; use the three-argument overload when the view will live in a known ViewGroup.
   */
  @NonNull
  public static CellAlarmAccessSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellAlarmAccessSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false for attaching even when attachToParent is true; parent is still given so
    // the inflater can build LayoutParams for its type, and attaching is done by hand below.
    View root = inflater.inflate(R.layout.cell_alarm_access_setting, parent, false);
    // With attachToParent true, parent must be non-null, otherwise the addView call throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after addView, so if a child is missing the root is already attached to parent
    // when the exception is thrown.
    return bind(root);
  }

  /**
   * All ten children must be present under rootView, and the root must be a LinearLayout, or the
   * cast after the lookups throws ClassCastException.
   */
  @NonNull
  public static CellAlarmAccessSettingBinding bind(@NonNull View rootView) {
    // Look up each required child; the first one missing is reported by its resource name.
    int id;
    // id always holds the id currently being looked up, so a break out of this block leaves it
    // naming the missing view; a successful run returns from inside the block and never reaches
    // the code after it.
    missingId: {
      // Lookups run in this order; if both the level layout and the hub name are absent, only
      // cell_access_control_access_level_layout is reported, because its break comes first.
      id = R.id.cell_access_control_access_level_layout;
      LinearLayout cellAccessControlAccessLevelLayout = ViewBindings.findChildViewById(rootView, id);
      if (cellAccessControlAccessLevelLayout == null) {
        break missingId;
      }

      id = R.id.cell_access_control_access_level_levelTextview;
      TextView cellAccessControlAccessLevelLevelTextview = ViewBindings.findChildViewById(rootView, id);
      if (cellAccessControlAccessLevelLevelTextview == null) {
        break missingId;
      }

      id = R.id.cell_access_control_access_level_title;
      TextView cellAccessControlAccessLevelTitle = ViewBindings.findChildViewById(rootView, id);
      if (cellAccessControlAccessLevelTitle == null) {
        break missingId;
      }

      id = R.id.cell_access_control_access_schedule_layout;
      LinearLayout cellAccessControlAccessScheduleLayout = ViewBindings.findChildViewById(rootView, id);
      if (cellAccessControlAccessScheduleLayout == null) {
        break missingId;
      }

      id = R.id.cell_access_control_access_schedule_title;
      TextView cellAccessControlAccessScheduleTitle = ViewBindings.findChildViewById(rootView, id);
      if (cellAccessControlAccessScheduleTitle == null) {
        break missingId;
      }

      id = R.id.cell_access_control_access_schedule_value;
      TextView cellAccessControlAccessScheduleValue = ViewBindings.findChildViewById(rootView, id);
      if (cellAccessControlAccessScheduleValue == null) {
        break missingId;
      }

      id = R.id.cell_access_control_access_security_areas;
      LinearLayout cellAccessControlAccessSecurityAreas = ViewBindings.findChildViewById(rootView, id);
      if (cellAccessControlAccessSecurityAreas == null) {
        break missingId;
      }

      id = R.id.cell_access_control_access_security_areas_title;
      TextView cellAccessControlAccessSecurityAreasTitle = ViewBindings.findChildViewById(rootView, id);
      if (cellAccessControlAccessSecurityAreasTitle == null) {
        break missingId;
      }

      id = R.id.cell_access_control_access_security_areas_value;
      TextView cellAccessControlAccessSecurityAreasValue = ViewBindings.findChildViewById(rootView, id);
      if (cellAccessControlAccessSecurityAreasValue == null) {
        break missingId;
      }

      id = R.id.cell_access_control_alarm_hub_name;
      TextView cellAccessControlAlarmHubName = ViewBindings.findChildViewById(rootView, id);
      if (cellAccessControlAlarmHubName == null) {
        break missingId;
      }

      // The root is taken by cast, not by lookup; the cast runs only after all ten lookups pass,
      // so a missing child is reported before a wrong root type would be.
      LinearLayout cellWindowSystemAccessSettings = (LinearLayout) rootView;

      return new CellAlarmAccessSettingBinding((LinearLayout) rootView,
          cellAccessControlAccessLevelLayout, cellAccessControlAccessLevelLevelTextview,
          cellAccessControlAccessLevelTitle, cellAccessControlAccessScheduleLayout,
          cellAccessControlAccessScheduleTitle, cellAccessControlAccessScheduleValue,
          cellAccessControlAccessSecurityAreas, cellAccessControlAccessSecurityAreasTitle,
          cellAccessControlAccessSecurityAreasValue, cellAccessControlAlarmHubName,
          cellWindowSystemAccessSettings);
    }
    // getResourceName gives the full package:type/entry form of id, so the message names the view
    // id as declared in resources.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view surfaces as an exception rather than a null field, so no binding is ever
    // returned for an incomplete layout.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
