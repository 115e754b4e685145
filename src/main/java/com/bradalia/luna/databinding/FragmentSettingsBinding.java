/*
 * Binds the fragment_settings layout, whose root is a NestedScrollView, to six typed child
 * references. inflate creates the views and delegates to bind, which resolves each child by ID in
 * declaration order. bind either returns a complete binding or throws a NullPointerException
 * naming the first ID it could not find. The result is a plain holder whose final fields keep
 * pointing at the same view objects for the life of the binding.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

/**
 * Obtain instances through inflate or bind. The private constructor does no checking of its own
 * and trusts bind to pass non-null views.
 */
public final class FragmentSettingsBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final TextView settingsHouseEditOwners;

  @NonNull
  public final TextView settingsHouseSettings;

  @NonNull
  public final TextView settingsHouseSettingsTitle;

  /**
   * The field is typed as a plain View, so any view class carrying this ID satisfies the lookup;
   * only a missing ID makes bind fail.
   */
  @NonNull
  public final View settingsHouseSettingsTitleDivider;

  /**
   * Only the RecyclerView instance is captured here; its adapter and layout manager are not set by
   * this class and must be supplied by the caller.
   */
  @NonNull
  public final RecyclerView settingsRecycler;

  @NonNull
  public final TextView typefaceTextView;

  private FragmentSettingsBinding(@NonNull NestedScrollView rootView,
      @NonNull TextView settingsHouseEditOwners, @NonNull TextView settingsHouseSettings,
      @NonNull TextView settingsHouseSettingsTitle,
      @NonNull View settingsHouseSettingsTitleDivider, @NonNull RecyclerView settingsRecycler,
      @NonNull TextView typefaceTextView) {
    this.rootView = rootView;
    this.settingsHouseEditOwners = settingsHouseEditOwners;
    this.settingsHouseSettings = settingsHouseSettings;
    this.settingsHouseSettingsTitle = settingsHouseSettingsTitle;
    this.settingsHouseSettingsTitleDivider = settingsHouseSettingsTitleDivider;
    this.settingsRecycler = settingsRecycler;
    this.typefaceTextView = typefaceTextView;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching, so the caller decides where the returned
    // root goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false returns the NestedScrollView itself, which bind needs as
    // its root. The parent, if given, still supplies layout params.
    View root = inflater.inflate(R.layout.fragment_settings, parent, false);
    // When attachToParent is true, parent must be non-null, or addView fails.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingsBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so a missing view can be reported by name.
    int id;
    // The lookups run in the order the fields are declared, so if several views are missing, the
    // earliest one in this sequence is the one reported.
    missingId: {
      id = R.id.settings_house_edit_owners;
      TextView settingsHouseEditOwners = ViewBindings.findChildViewById(rootView, id);
      if (settingsHouseEditOwners == null) {
        break missingId;
      }

      id = R.id.settings_house_settings;
      TextView settingsHouseSettings = ViewBindings.findChildViewById(rootView, id);
      if (settingsHouseSettings == null) {
        break missingId;
      }

      id = R.id.settings_house_settings_title;
      TextView settingsHouseSettingsTitle = ViewBindings.findChildViewById(rootView, id);
      if (settingsHouseSettingsTitle == null) {
        break missingId;
      }

      id = R.id.settings_house_settings_title_divider;
      View settingsHouseSettingsTitleDivider = ViewBindings.findChildViewById(rootView, id);
      if (settingsHouseSettingsTitleDivider == null) {
        break missingId;
      }

      id = R.id.settings_recycler;
      RecyclerView settingsRecycler = ViewBindings.findChildViewById(rootView, id);
      if (settingsRecycler == null) {
        break missingId;
      }

      id = R.id.typeface_text_view;
      TextView typefaceTextView = ViewBindings.findChildViewById(rootView, id);
      if (typefaceTextView == null) {
        break missingId;
      }

      // Reaching this point means all six lookups returned non-null. The cast then requires the
      // inflated root to be a NestedScrollView.
      return new FragmentSettingsBinding((NestedScrollView) rootView, settingsHouseEditOwners,
          settingsHouseSettings, settingsHouseSettingsTitle, settingsHouseSettingsTitleDivider,
          settingsRecycler, typefaceTextView);
    }
    // id holds the ID of the failed lookup; for example, a layout lacking only typeface_text_view
    // passes five checks and reports that sixth ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
