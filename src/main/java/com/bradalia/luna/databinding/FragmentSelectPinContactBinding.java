/*
 * Binds the views of the fragment_select_pin_contact layout to typed fields: a continue TextView,
 * a choose-contact TextView, a title TextView and an included name section held as a nested
 * binding. inflate creates the view tree and forwards its root to bind. bind casts the root to
 * CoordinatorLayout, resolves each child by id in turn and builds the binding only if none of them
 * is null. The first missing view stops the lookups and is reported through a
 * NullPointerException.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

@SuppressWarnings({"UnusedReturnValue", "unused"})
public final class FragmentSelectPinContactBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  // Refers to the same object as rootView; both hold the root cast to CoordinatorLayout.
  @NonNull
  public final CoordinatorLayout coordinatorLayoutF;

  @NonNull
  public final TextView pinCodeContinue;

  @NonNull
  public final TextView selectContactChooseContactButton;

  // Holds the result of UserNamePopupBinding.bind on the included container view, not the
  // container itself.
  @NonNull
  public final UserNamePopupBinding selectContactCollectNameContainer;

  @NonNull
  public final TextView selectContactTitleMessage;

  private FragmentSelectPinContactBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout coordinatorLayoutF, @NonNull TextView pinCodeContinue,
      @NonNull TextView selectContactChooseContactButton,
      @NonNull UserNamePopupBinding selectContactCollectNameContainer,
      @NonNull TextView selectContactTitleMessage) {
    this.rootView = rootView;
    this.coordinatorLayoutF = coordinatorLayoutF;
    this.pinCodeContinue = pinCodeContinue;
    this.selectContactChooseContactButton = selectContactChooseContactButton;
    this.selectContactCollectNameContainer = selectContactCollectNameContainer;
    this.selectContactTitleMessage = selectContactTitleMessage;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSelectPinContactBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  // When parent is given, it shapes the root's layout parameters. The root is attached only
  // through the explicit addView, which requires a non-null parent when attachToParent is true.
  @NonNull
  public static FragmentSelectPinContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_select_pin_contact, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSelectPinContactBinding bind(@NonNull View rootView) {
    // The cast happens before any lookup, so a root of another type throws ClassCastException
    // instead of the missing-id exception.
    CoordinatorLayout coordinatorLayoutF = (CoordinatorLayout) rootView;
    int id;
    missingId: {
      id = R.id.pin_code_continue;
      TextView pinCodeContinue = ViewBindings.findChildViewById(rootView, R.id.pin_code_continue);
      if (pinCodeContinue == null) {
        break missingId;
      }
      id = R.id.select_contact_choose_contact_button;
      TextView selectContactChooseContactButton = ViewBindings.findChildViewById(rootView, R.id.select_contact_choose_contact_button);
      if (selectContactChooseContactButton == null) {
        break missingId;
      }
      id = R.id.select_contact_collect_name_container;
      View selectContactCollectNameContainer = ViewBindings.findChildViewById(rootView, R.id.select_contact_collect_name_container);
      if (selectContactCollectNameContainer == null) {
        break missingId;
      }
      // The nested binding is built as soon as its view is found, before the title is checked; a
      // missing title still ends in the exception.
      UserNamePopupBinding binding_selectContactCollectNameContainer = UserNamePopupBinding.bind(selectContactCollectNameContainer);

      id = R.id.select_contact_title_message;
      TextView selectContactTitleMessage = ViewBindings.findChildViewById(rootView, R.id.select_contact_title_message);
      if (selectContactTitleMessage == null) {
        break missingId;
      }
      // Reached only after all four lookups succeed; rootView and coordinatorLayoutF both receive
      // the same cast root.
      return new FragmentSelectPinContactBinding((CoordinatorLayout) rootView, coordinatorLayoutF, pinCodeContinue, selectContactChooseContactButton, binding_selectContactCollectNameContainer, selectContactTitleMessage);
    }
    // The exception text reads "Missing required view with ID: " followed by the resource name,
    // such as "com.bradalia.luna:id/select_contact_title_message".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
