/*
 * Collects the root and eleven descendant views of the fragment_create_contact layout into one
 * object, so callers need no per-view lookups. Both inflate methods build the layout and pass the
 * new root to bind. bind first treats the root as a CoordinatorLayout, then resolves the eleven
 * ids in a fixed order. If one id has no view, it stops and throws with that id's resource name.
 * Otherwise it passes every view to the private constructor. The root is stored twice, as rootView
 * and as coordinatorLayoutF, so both fields point at the same object.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

/**
 * Each public field is final and set once by the constructor, so a binding keeps pointing at the
 * views of the one layout it was bound to.
 */
public final class FragmentCreateContactBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * This is not a child: bind fills it with the root view itself, so it is identical to what
   * getRoot returns.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayoutF;

  @NonNull
  public final RelativeLayout createContactCollectPhoneLayout;

  @NonNull
  public final RelativeLayout createContactCollectUserLayout;

  @NonNull
  public final TextView createContactCollectUserMessageTitle;

  @NonNull
  public final TextView createContactMessageTitle;

  /**
   * The phone container and its country-code container, text, divider and entry are each resolved
   * straight from the root, because the lookup searches the root's whole subtree and not just its
   * direct children.
   */
  @NonNull
  public final RelativeLayout createContactPhoneContainer;

  @NonNull
  public final RelativeLayout createContactPhoneContainerCountryCodeContainer;

  @NonNull
  public final TextView createContactPhoneContainerCountryCodeText;

  @NonNull
  public final View createContactPhoneContainerDivider;

  @NonNull
  public final EditText createContactPhoneContainerPhoneEntry;

  @NonNull
  public final EditText createContactUserFirstName;

  @NonNull
  public final EditText createContactUserLastName;

  /**
   * Receives the root twice, as rootView and as coordinatorLayoutF; bind passes the same object
   * for both.
   */
  private FragmentCreateContactBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout coordinatorLayoutF,
      @NonNull RelativeLayout createContactCollectPhoneLayout,
      @NonNull RelativeLayout createContactCollectUserLayout,
      @NonNull TextView createContactCollectUserMessageTitle,
      @NonNull TextView createContactMessageTitle,
      @NonNull RelativeLayout createContactPhoneContainer,
      @NonNull RelativeLayout createContactPhoneContainerCountryCodeContainer,
      @NonNull TextView createContactPhoneContainerCountryCodeText,
      @NonNull View createContactPhoneContainerDivider,
      @NonNull EditText createContactPhoneContainerPhoneEntry,
      @NonNull EditText createContactUserFirstName, @NonNull EditText createContactUserLastName) {
    this.rootView = rootView;
    this.coordinatorLayoutF = coordinatorLayoutF;
    this.createContactCollectPhoneLayout = createContactCollectPhoneLayout;
    this.createContactCollectUserLayout = createContactCollectUserLayout;
    this.createContactCollectUserMessageTitle = createContactCollectUserMessageTitle;
    this.createContactMessageTitle = createContactMessageTitle;
    this.createContactPhoneContainer = createContactPhoneContainer;
    this.createContactPhoneContainerCountryCodeContainer = createContactPhoneContainerCountryCodeContainer;
    this.createContactPhoneContainerCountryCodeText = createContactPhoneContainerCountryCodeText;
    this.createContactPhoneContainerDivider = createContactPhoneContainerDivider;
    this.createContactPhoneContainerPhoneEntry = createContactPhoneContainerPhoneEntry;
    this.createContactUserFirstName = createContactUserFirstName;
    this.createContactUserLastName = createContactUserLastName;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCreateContactBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent means no layout params are generated for the root until it is placed
    // in a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCreateContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is forced to false here and handled by the check below, so parent only
    // supplies layout params at this point.
    View root = inflater.inflate(R.layout.fragment_create_contact, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, or addView throws a
      // NullPointerException.
      parent.addView(root);
    }
    // Binding happens after any attach, so a missing child throws with the root already added to
    // parent.
    return bind(root);
  }

  @NonNull
  public static FragmentCreateContactBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block with its id.
    int id;
    missingId: {
      // This cast comes before any lookup, so a root that is not a CoordinatorLayout throws
      // ClassCastException at once and never reaches the missing-id message.
      CoordinatorLayout coordinatorLayoutF = (CoordinatorLayout) rootView;

      id = R.id.createContactCollectPhoneLayout;
      // The result is cast to the declared type on assignment; a view with this id of another
      // class throws ClassCastException here.
      RelativeLayout createContactCollectPhoneLayout = ViewBindings.findChildViewById(rootView, id);
      if (createContactCollectPhoneLayout == null) {
        break missingId;
      }

      id = R.id.createContactCollectUserLayout;
      RelativeLayout createContactCollectUserLayout = ViewBindings.findChildViewById(rootView, id);
      if (createContactCollectUserLayout == null) {
        break missingId;
      }

      id = R.id.createContactCollectUserMessageTitle;
      TextView createContactCollectUserMessageTitle = ViewBindings.findChildViewById(rootView, id);
      if (createContactCollectUserMessageTitle == null) {
        break missingId;
      }

      id = R.id.createContactMessageTitle;
      TextView createContactMessageTitle = ViewBindings.findChildViewById(rootView, id);
      if (createContactMessageTitle == null) {
        break missingId;
      }

      id = R.id.createContactPhoneContainer;
      RelativeLayout createContactPhoneContainer = ViewBindings.findChildViewById(rootView, id);
      if (createContactPhoneContainer == null) {
        break missingId;
      }

      id = R.id.createContactPhoneContainerCountryCodeContainer;
      RelativeLayout createContactPhoneContainerCountryCodeContainer = ViewBindings.findChildViewById(rootView, id);
      if (createContactPhoneContainerCountryCodeContainer == null) {
        break missingId;
      }

      id = R.id.createContactPhoneContainerCountryCodeText;
      TextView createContactPhoneContainerCountryCodeText = ViewBindings.findChildViewById(rootView, id);
      if (createContactPhoneContainerCountryCodeText == null) {
        break missingId;
      }

      id = R.id.createContactPhoneContainerDivider;
      View createContactPhoneContainerDivider = ViewBindings.findChildViewById(rootView, id);
      if (createContactPhoneContainerDivider == null) {
        break missingId;
      }

      id = R.id.createContactPhoneContainerPhoneEntry;
      // Typed as EditText, so the phone and the two name entries can be read and edited through
      // these fields without further casts.
      EditText createContactPhoneContainerPhoneEntry = ViewBindings.findChildViewById(rootView, id);
      if (createContactPhoneContainerPhoneEntry == null) {
        break missingId;
      }

      id = R.id.createContactUserFirstName;
      EditText createContactUserFirstName = ViewBindings.findChildViewById(rootView, id);
      if (createContactUserFirstName == null) {
        break missingId;
      }

      id = R.id.createContactUserLastName;
      EditText createContactUserLastName = ViewBindings.findChildViewById(rootView, id);
      if (createContactUserLastName == null) {
        break missingId;
      }

      // The second cast of rootView yields the same object already held in coordinatorLayoutF.
      return new FragmentCreateContactBinding((CoordinatorLayout) rootView,
          coordinatorLayoutF, createContactCollectPhoneLayout, createContactCollectUserLayout,
          createContactCollectUserMessageTitle, createContactMessageTitle,
          createContactPhoneContainer, createContactPhoneContainerCountryCodeContainer,
          createContactPhoneContainerCountryCodeText, createContactPhoneContainerDivider,
          createContactPhoneContainerPhoneEntry, createContactUserFirstName,
          createContactUserLastName);
    }
    // The ids in this layout are camelCase, so the entry part of the name matches the field name.
    // For example, a missing last-name field reports a name ending in
    // id/createContactUserLastName. When several are missing, only the first in lookup order is
    // named.
    String missingId = rootView.getResources().getResourceName(id);
    // The method throws instead of returning null, so the @NonNull return promise holds for every
    // caller.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
