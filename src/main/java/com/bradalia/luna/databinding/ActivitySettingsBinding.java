package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

/**
 * View binding class used to provide a reference to elements in the settings activity layout.
 */
public final class ActivitySettingsBinding implements ViewBinding {
  /**
   * The root layout view in the main XML.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * The root layout view in the main XML. This value is the same object as {@link #rootView}.
   * @see #rootView
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayoutA;

  /**
   * Binding for the included failed-to-load layout.
   */
  @NonNull
  public final LayoutFailedToLoadSettingsBinding failedView;

  /**
   * Progress bar of the settings screen.
   */
  @NonNull
  public final ContentLoadingProgressBar progressBar;

  /**
   * The recycler list with the setting items.
   */
  @NonNull
  public final RecyclerView settingsRecycler;

  /**
   * The action/header bar.
   */
  @NonNull
  public final ActionbarLightBinding settingsToolbar;

  private ActivitySettingsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout coordinatorLayoutA,
      @NonNull LayoutFailedToLoadSettingsBinding failedView,
      @NonNull ContentLoadingProgressBar progressBar, @NonNull RecyclerView settingsRecycler,
      @NonNull ActionbarLightBinding settingsToolbar) {
    this.rootView = rootView;
    this.coordinatorLayoutA = coordinatorLayoutA;
    this.failedView = failedView;
    this.progressBar = progressBar;
    this.settingsRecycler = settingsRecycler;
    this.settingsToolbar = settingsToolbar;
  }

  /**
   * Gets the root element of the layout.
   * @return The root {@link CoordinatorLayout} for the main XML layout.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Binds to the {@link CoordinatorLayout} of the main XML layout.
   * @param rootView A reference to the root layout element.
   * @return An instance of this binder class for accessing and handling UI elements.
   */
  @NonNull
  public static ActivitySettingsBinding bind(@NonNull View rootView) {
    // Holds the ID being looked up, so the exception after a failed lookup names that view. It is
    // reassigned before every lookup.
    int id;
    missingId: {
      // The cast comes first, so a root that is not a CoordinatorLayout throws ClassCastException
      // before any lookup. The same object fills both rootView and coordinatorLayoutA.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;
      id = R.id.failedView;
      View failedView = ViewBindings.findChildViewById(rootView, id);
      if (failedView == null) {
        break missingId;
      }
      // The included layout is bound as soon as it is found. An ID missing inside it makes that
      // nested bind throw before progressBar and the later views are checked.
      LayoutFailedToLoadSettingsBinding bindingFailedView = LayoutFailedToLoadSettingsBinding.bind(failedView);
      id = R.id.progressBar;
      ContentLoadingProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }
      id = R.id.settings_recycler;
      RecyclerView settingsRecycler = ViewBindings.findChildViewById(rootView, id);
      if (settingsRecycler == null) {
        break missingId;
      }
      id = R.id.settings_toolbar;
      View settingsToolbar = ViewBindings.findChildViewById(rootView, id);
      if (settingsToolbar == null) {
        break missingId;
      }
      ActionbarLightBinding bindingSettingsToolbar = ActionbarLightBinding.bind(settingsToolbar);

      return new ActivitySettingsBinding((CoordinatorLayout) rootView, coordinatorLayout,
          bindingFailedView, progressBar, settingsRecycler, bindingSettingsToolbar);
    }
    // Reached only through a break. id still holds the first required view that was not found, so
    // only one view is named even if several are missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * Inflates the main layout XML without attaching it and returns an
   * {@link ActivitySettingsBinding} instance for referencing/handling UI elements.
   * @param inflater LayoutInflater used to inflate against the main layout XML file.
   * @return The complete {@link ActivitySettingsBinding} instance.
   */
  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the main layout XML, optionally adds it to the parent, and returns an
   * {@link ActivitySettingsBinding} instance for referencing/handling UI elements.
   * @param inflater LayoutInflater used to inflate against the main layout XML file.
   * @param parent A {@link ViewGroup} to attach the XML as a new child.
   * @param attachToParent Whether the inflated view is added to the parent.
   * @return The complete {@link ActivitySettingsBinding} instance.
   */
  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached means bind gets the layout's own root rather than the parent. The
    // parent is still used to build the root's layout params.
    View root = inflater.inflate(R.layout.activity_settings, parent, false);
    // parent must be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
