/*
 * Binds the new-device setup layout, rooted in a DrawerLayout, to that root and to a nested
 * binding for its included header action bar. bind casts the root, finds the header by id and
 * wraps it with ActionbarLightBinding.bind. If the header is absent, bind throws, naming its id.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class ActivitySetupNewDeviceBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  /**
   * The same object as rootView, exposed publicly under its layout type.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final ActionbarLightBinding headerActionBar;

  private ActivitySetupNewDeviceBinding(@NonNull DrawerLayout rootView,
      @NonNull DrawerLayout drawerLayout, @NonNull ActionbarLightBinding headerActionBar) {
    this.rootView = rootView;
    this.drawerLayout = drawerLayout;
    this.headerActionBar = headerActionBar;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySetupNewDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySetupNewDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_setup_new_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySetupNewDeviceBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.header_action_bar;
      // The header is found as a plain View because only its nested binding is kept, not the view
      // itself.
      View headerActionBar = ViewBindings.findChildViewById(rootView, id);
      if (headerActionBar == null) {
        break missingId;
      }
      ActionbarLightBinding bindingHeaderActionBar = ActionbarLightBinding.bind(headerActionBar);

      return new ActivitySetupNewDeviceBinding((DrawerLayout) rootView, drawerLayout,
          bindingHeaderActionBar);
    }
    // With a single lookup, a throw here always names header_action_bar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
