/*
 * Binds the EULA screen's layout. inflate builds the tree from activity_eula and passes it to
 * bind, which finds the fragment holder and the header action bar by id and wraps the header in
 * ActionbarDarkBinding. It then builds the instance with the root cast to ConstraintLayout. A
 * missing id ends in a NullPointerException naming it.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class ActivityEulaBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as FragmentContainerView; any other class under eula_fragment_holder fails the
   * assignment in bind.
   */
  @NonNull
  public final FragmentContainerView eulaFragmentHolder;

  @NonNull
  public final ActionbarDarkBinding headerActionBar;

  private ActivityEulaBinding(@NonNull ConstraintLayout rootView,
      @NonNull FragmentContainerView eulaFragmentHolder,
      @NonNull ActionbarDarkBinding headerActionBar) {
    this.rootView = rootView;
    this.eulaFragmentHolder = eulaFragmentHolder;
    this.headerActionBar = headerActionBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEulaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEulaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_eula, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEulaBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id that was not found.
    int id;
    missingId: {
      id = R.id.eula_fragment_holder;
      FragmentContainerView eulaFragmentHolder = ViewBindings.findChildViewById(rootView, id);
      if (eulaFragmentHolder == null) {
        break missingId;
      }

      id = R.id.header_action_bar;
      View headerActionBar = ViewBindings.findChildViewById(rootView, id);
      if (headerActionBar == null) {
        break missingId;
      }
      ActionbarDarkBinding binding_headerActionBar = ActionbarDarkBinding.bind(headerActionBar);

      // The root cast happens only here, after both lookups succeed, so a root that is not a
      // ConstraintLayout throws ClassCastException only when both children exist.
      return new ActivityEulaBinding((ConstraintLayout) rootView, eulaFragmentHolder,
          binding_headerActionBar);
    }
    // id still holds whichever of the two lookups returned null, with eula_fragment_holder tried
    // first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
