/*
 * Holds typed references to the six views of the user settings floating-button sheet, found under
 * a parent view group. inflate adds the sheet's layout directly into a caller-supplied parent and
 * then calls bind on that parent, so the parent itself becomes the binding's root and every lookup
 * searches its subtree. bind fetches each required child by ID in a fixed order and throws on the
 * first one it cannot find, so a binding that is built has no null fields.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.transformation.TransformationChildLayout;

public final class UserSettingsFabSheetBinding implements ViewBinding {
  /**
   * Root of the binding; after inflate this is the caller's parent, not a view created from the
   * layout.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final TransformationChildLayout fabMenu;

  @NonNull
  public final MaterialButton fabMenuAction1;

  @NonNull
  public final MaterialButton fabMenuAction2;

  @NonNull
  public final MaterialButton fabMenuFabExpanded;

  @NonNull
  public final FrameLayout fabScrim;

  @NonNull
  public final FloatingActionButton userSettingsFab;

  private UserSettingsFabSheetBinding(@NonNull View rootView,
      @NonNull TransformationChildLayout fabMenu, @NonNull MaterialButton fabMenuAction1,
      @NonNull MaterialButton fabMenuAction2, @NonNull MaterialButton fabMenuFabExpanded,
      @NonNull FrameLayout fabScrim, @NonNull FloatingActionButton userSettingsFab) {
    this.rootView = rootView;
    this.fabMenu = fabMenu;
    this.fabMenuAction1 = fabMenuAction1;
    this.fabMenuAction2 = fabMenuAction2;
    this.fabMenuFabExpanded = fabMenuFabExpanded;
    this.fabScrim = fabScrim;
    this.userSettingsFab = userSettingsFab;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static UserSettingsFabSheetBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup stores its ID in id before searching, so breaking out of this block leaves id
    // naming the first missing view; for example, if fab_menu and fab_menu_action1 are found but
    // fab_menu_action2 is not, the exception names fab_menu_action2 and the later IDs are never
    // checked.
    missingId: {
      id = R.id.fab_menu;
      TransformationChildLayout fabMenu = ViewBindings.findChildViewById(rootView, id);
      if (fabMenu == null) {
        break missingId;
      }

      id = R.id.fab_menu_action1;
      MaterialButton fabMenuAction1 = ViewBindings.findChildViewById(rootView, id);
      if (fabMenuAction1 == null) {
        break missingId;
      }

      id = R.id.fab_menu_action2;
      MaterialButton fabMenuAction2 = ViewBindings.findChildViewById(rootView, id);
      if (fabMenuAction2 == null) {
        break missingId;
      }

      id = R.id.fab_menu_fab_expanded;
      MaterialButton fabMenuFabExpanded = ViewBindings.findChildViewById(rootView, id);
      if (fabMenuFabExpanded == null) {
        break missingId;
      }

      id = R.id.fab_scrim;
      FrameLayout fabScrim = ViewBindings.findChildViewById(rootView, id);
      if (fabScrim == null) {
        break missingId;
      }

      id = R.id.user_settings_fab;
      FloatingActionButton userSettingsFab = ViewBindings.findChildViewById(rootView, id);
      if (userSettingsFab == null) {
        break missingId;
      }

      return new UserSettingsFabSheetBinding(rootView, fabMenu, fabMenuAction1, fabMenuAction2,
          fabMenuFabExpanded, fabScrim, userSettingsFab);
    }
    // getResourceName turns the numeric ID into its readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static UserSettingsFabSheetBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The @NonNull annotation does not stop a null argument at run time, so the check fails fast
    // with the parameter's name.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null root, this inflate call attaches the inflated views to parent; its return
    // value is ignored because the binding is built from parent itself.
    inflater.inflate(R.layout.user_settings_fab_sheet, parent);
    return UserSettingsFabSheetBinding.bind(parent);
  }
}
