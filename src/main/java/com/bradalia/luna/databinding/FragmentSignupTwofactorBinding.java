/*
 * Binds the fragment_signup_twofactor layout, with its LinearLayout root, to six typed children,
 * including a PinEntryView from the app's own commons package. inflate produces the view tree and
 * passes the root to bind. bind resolves each child by ID in a fixed order and returns a binding
 * holding them all. On the first ID it cannot find, bind throws a NullPointerException naming it.
 * The binding only holds references; it does not configure any view.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;
import com.bradalia.luna.commons.libextensions.PinEntryView;

/**
 * Only bind constructs this class, so every field refers to a view confirmed present in the
 * layout.
 */
public final class FragmentSignupTwofactorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView signupTwofactorCounter;

  @NonNull
  public final TextView signupTwofactorInstructions;

  @NonNull
  public final TextView signupTwofactorNocode;

  /**
   * The type comes from com.bradalia.luna.commons.libextensions, so bind requires the view with
   * this ID to be that class or a subclass.
   */
  @NonNull
  public final PinEntryView signupTwofactorPin;

  @NonNull
  public final ProgressBar signupTwofactorProgress;

  @NonNull
  public final TextView signupTwofactorText;

  /**
   * This is invoked only from bind, with arguments in lookup order and all of them non-null.
   */
  private FragmentSignupTwofactorBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView signupTwofactorCounter, @NonNull TextView signupTwofactorInstructions,
      @NonNull TextView signupTwofactorNocode, @NonNull PinEntryView signupTwofactorPin,
      @NonNull ProgressBar signupTwofactorProgress, @NonNull TextView signupTwofactorText) {
    this.rootView = rootView;
    this.signupTwofactorCounter = signupTwofactorCounter;
    this.signupTwofactorInstructions = signupTwofactorInstructions;
    this.signupTwofactorNocode = signupTwofactorNocode;
    this.signupTwofactorPin = signupTwofactorPin;
    this.signupTwofactorProgress = signupTwofactorProgress;
    this.signupTwofactorText = signupTwofactorText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSignupTwofactorBinding inflate(@NonNull LayoutInflater inflater) {
    // This overload supplies a null parent and false, so the returned root is detached and has no
    // parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSignupTwofactorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach set to false, the call returns the LinearLayout root itself, which bind casts
    // and stores.
    View root = inflater.inflate(R.layout.fragment_signup_twofactor, parent, false);
    // A true attachToParent with a null parent would fail here, so callers passing true must
    // supply a container.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSignupTwofactorBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so a missing view can be reported by name.
    int id;
    // A missing view exits this block early, and the resource lookup after the block then builds
    // the error message.
    missingId: {
      id = R.id.signup_twofactor_counter;
      ImageView signupTwofactorCounter = ViewBindings.findChildViewById(rootView, id);
      if (signupTwofactorCounter == null) {
        break missingId;
      }

      id = R.id.signup_twofactor_instructions;
      TextView signupTwofactorInstructions = ViewBindings.findChildViewById(rootView, id);
      if (signupTwofactorInstructions == null) {
        break missingId;
      }

      id = R.id.signup_twofactor_nocode;
      TextView signupTwofactorNocode = ViewBindings.findChildViewById(rootView, id);
      if (signupTwofactorNocode == null) {
        break missingId;
      }

      id = R.id.signup_twofactor_pin;
      // findChildViewById returns the type the assignment asks for, so a view with this ID that is
      // not a PinEntryView fails with ClassCastException rather than null.
      PinEntryView signupTwofactorPin = ViewBindings.findChildViewById(rootView, id);
      if (signupTwofactorPin == null) {
        break missingId;
      }

      id = R.id.signup_twofactor_progress;
      ProgressBar signupTwofactorProgress = ViewBindings.findChildViewById(rootView, id);
      if (signupTwofactorProgress == null) {
        break missingId;
      }

      id = R.id.signup_twofactor_text;
      TextView signupTwofactorText = ViewBindings.findChildViewById(rootView, id);
      if (signupTwofactorText == null) {
        break missingId;
      }

      // All six children were found; the cast requires the layout's root element to be a
      // LinearLayout.
      return new FragmentSignupTwofactorBinding((LinearLayout) rootView, signupTwofactorCounter,
          signupTwofactorInstructions, signupTwofactorNocode, signupTwofactorPin,
          signupTwofactorProgress, signupTwofactorText);
    }
    // id holds the failed lookup's ID; for example, a layout with everything except
    // signup_twofactor_progress passes four lookups, fails the fifth, and never checks
    // signup_twofactor_text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
