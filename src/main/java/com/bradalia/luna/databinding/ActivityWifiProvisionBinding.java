/*
 * Binds the Wi-Fi provisioning screen, whose one required child is the included action bar at
 * header_action_bar, wrapped in an ActionbarLightBinding. inflate builds the layout and calls
 * bind; bind throws a NullPointerException naming that id if the include is absent, otherwise
 * casts the root to ConstraintLayout and returns the holder.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class ActivityWifiProvisionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ActionbarLightBinding headerActionBar;

  private ActivityWifiProvisionBinding(@NonNull ConstraintLayout rootView,
      @NonNull ActionbarLightBinding headerActionBar) {
    this.rootView = rootView;
    this.headerActionBar = headerActionBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWifiProvisionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWifiProvisionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_wifi_provision, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWifiProvisionBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the missing view.
    int id;
    missingId: {
      // Unlike the other bind methods, the id is passed inline and stored only on the failing
      // path.
      View headerActionBar = ViewBindings.findChildViewById(rootView, R.id.header_action_bar);
      if (headerActionBar == null) {
        // The break just below is the only way out of the block without returning, so id is always
        // assigned by the time it is read after the block.
        id = R.id.header_action_bar;
        break missingId;
      }
      ActionbarLightBinding binding_headerActionBar = ActionbarLightBinding.bind(headerActionBar);

      // The root cast comes after the lookup, so a wrong root type with the include present fails
      // with ClassCastException rather than the missing-view error.
      return new ActivityWifiProvisionBinding((ConstraintLayout) rootView, binding_headerActionBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
