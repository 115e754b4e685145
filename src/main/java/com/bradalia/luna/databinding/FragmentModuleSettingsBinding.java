/*
 * Binds the module settings layout to typed view references. inflate builds
 * R.layout.fragment_module_settings and hands the root to bind. bind finds the enroll, learn-more
 * and un-enroll buttons, the RecyclerView, the progress bar and a plain divider View, then stores
 * them with the root. The lookups stop at the first absent ID and throw a NullPointerException
 * naming it, so no partly filled binding is ever returned.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class FragmentModuleSettingsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button enrollBtn;

  @NonNull
  public final Button learnMoreBtn;

  @NonNull
  public final RecyclerView moduleSettingRecyclerView;

  @NonNull
  public final ProgressBar progressbar;

  @NonNull
  public final Button unEnrollBtn;

  /**
   * Typed only as View, so any view class under that ID satisfies the lookup.
   */
  @NonNull
  public final View yaleSettingItemDivider;

  private FragmentModuleSettingsBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button enrollBtn, @NonNull Button learnMoreBtn,
      @NonNull RecyclerView moduleSettingRecyclerView, @NonNull ProgressBar progressbar,
      @NonNull Button unEnrollBtn, @NonNull View yaleSettingItemDivider) {
    this.rootView = rootView;
    this.enrollBtn = enrollBtn;
    this.learnMoreBtn = learnMoreBtn;
    this.moduleSettingRecyclerView = moduleSettingRecyclerView;
    this.progressbar = progressbar;
    this.unEnrollBtn = unEnrollBtn;
    this.yaleSettingItemDivider = yaleSettingItemDivider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentModuleSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentModuleSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here. The root is added to it below when
    // attachToParent is true, which requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_module_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentModuleSettingsBinding bind(@NonNull View rootView) {
    int id;
    // A break from this block skips the constructor and falls through to the error path with id
    // still set to the lookup that failed. For example, a layout lacking only
    // yale_setting_item_divider passes five checks and reports that one.
    missingId: {
      id = R.id.enroll_btn;
      Button enrollBtn = ViewBindings.findChildViewById(rootView, id);
      if (enrollBtn == null) {
        break missingId;
      }

      id = R.id.learn_more_btn;
      Button learnMoreBtn = ViewBindings.findChildViewById(rootView, id);
      if (learnMoreBtn == null) {
        break missingId;
      }

      id = R.id.module_setting_recycler_view;
      RecyclerView moduleSettingRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (moduleSettingRecyclerView == null) {
        break missingId;
      }

      id = R.id.progressbar;
      ProgressBar progressbar = ViewBindings.findChildViewById(rootView, id);
      if (progressbar == null) {
        break missingId;
      }

      id = R.id.un_enroll_btn;
      Button unEnrollBtn = ViewBindings.findChildViewById(rootView, id);
      if (unEnrollBtn == null) {
        break missingId;
      }

      id = R.id.yale_setting_item_divider;
      View yaleSettingItemDivider = ViewBindings.findChildViewById(rootView, id);
      if (yaleSettingItemDivider == null) {
        break missingId;
      }

      // rootView must itself be a ConstraintLayout; otherwise this cast fails with
      // ClassCastException.
      return new FragmentModuleSettingsBinding((ConstraintLayout) rootView, enrollBtn, learnMoreBtn,
          moduleSettingRecyclerView, progressbar, unEnrollBtn, yaleSettingItemDivider);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
