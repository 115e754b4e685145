/*
 * Binds the fragment_eula layout to typed fields. inflate loads the layout and hands its root to
 * bind, which looks up nine descendant views by id and passes them to the private constructor with
 * the root cast to ConstraintLayout. A caller gets either a binding whose fields are all set, or
 * an exception naming the first view that was not found. Every field is assigned once in the
 * constructor, so the binding holds no state beyond references into the view tree it was built
 * from.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class FragmentEulaBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CheckBox acceptOffersCheckBox;

  @NonNull
  public final TextView acceptOffersDescription;

  @NonNull
  public final TextView acceptOffersTextView;

  @NonNull
  public final Barrier barrier;

  @NonNull
  public final Space buttonSpace;

  @NonNull
  public final Button eulaIAgreeButton;

  @NonNull
  public final ImageView eulaImageView;

  @NonNull
  public final CheckBox privacyPolicyCheckBox;

  @NonNull
  public final TextView privacyPolicyTextView;

  /**
   * Only bind calls this, after every lookup returned a view, so no argument reaching here is
   * null.
   */
  private FragmentEulaBinding(@NonNull ConstraintLayout rootView,
      @NonNull CheckBox acceptOffersCheckBox, @NonNull TextView acceptOffersDescription,
      @NonNull TextView acceptOffersTextView, @NonNull Barrier barrier,
      @NonNull Space buttonSpace, @NonNull Button eulaIAgreeButton, @NonNull ImageView eulaImageView,
      @NonNull CheckBox privacyPolicyCheckBox, @NonNull TextView privacyPolicyTextView) {
    this.rootView = rootView;
    this.acceptOffersCheckBox = acceptOffersCheckBox;
    this.acceptOffersDescription = acceptOffersDescription;
    this.acceptOffersTextView = acceptOffersTextView;
    this.barrier = barrier;
    this.buttonSpace = buttonSpace;
    this.eulaIAgreeButton = eulaIAgreeButton;
    this.eulaImageView = eulaImageView;
    this.privacyPolicyCheckBox = privacyPolicyCheckBox;
    this.privacyPolicyTextView = privacyPolicyTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEulaBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEulaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the root's layout params are built for it, but attaching is left to
    // the check below. With attachToParent true and a null parent, addView throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.fragment_eula, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEulaBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // A lookup that returns null breaks out of this block. That skips the return and reaches the
    // throw below, with id still holding the id of the view that failed.
    missingId: {
      id = R.id.accept_offers_check_box;
      CheckBox acceptOffersCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (acceptOffersCheckBox == null) {
        break missingId;
      }

      id = R.id.accept_offers_description;
      TextView acceptOffersDescription = ViewBindings.findChildViewById(rootView, id);
      if (acceptOffersDescription == null) {
        break missingId;
      }

      id = R.id.accept_offers_text_view;
      TextView acceptOffersTextView = ViewBindings.findChildViewById(rootView, id);
      if (acceptOffersTextView == null) {
        break missingId;
      }

      id = R.id.barrier;
      Barrier barrier = ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      id = R.id.button_space;
      Space buttonSpace = ViewBindings.findChildViewById(rootView, id);
      if (buttonSpace == null) {
        break missingId;
      }

      id = R.id.eula_i_agree_button;
      Button eulaIAgreeButton = ViewBindings.findChildViewById(rootView, id);
      if (eulaIAgreeButton == null) {
        break missingId;
      }

      id = R.id.eula_image_view;
      ImageView eulaImageView = ViewBindings.findChildViewById(rootView, id);
      if (eulaImageView == null) {
        break missingId;
      }

      id = R.id.privacy_policy_check_box;
      CheckBox privacyPolicyCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (privacyPolicyCheckBox == null) {
        break missingId;
      }

      id = R.id.privacy_policy_text_view;
      TextView privacyPolicyTextView = ViewBindings.findChildViewById(rootView, id);
      if (privacyPolicyTextView == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a ConstraintLayout, and it
      // runs only after all nine lookups have succeeded.
      return new FragmentEulaBinding((ConstraintLayout) rootView, acceptOffersCheckBox,
          acceptOffersDescription, acceptOffersTextView, barrier, buttonSpace, eulaIAgreeButton,
          eulaImageView, privacyPolicyCheckBox, privacyPolicyTextView);
    }
    // Example: if eula_image_view is absent, six lookups succeed and the seventh breaks out. The
    // message then ends with a resource name of the form package:id/eula_image_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
