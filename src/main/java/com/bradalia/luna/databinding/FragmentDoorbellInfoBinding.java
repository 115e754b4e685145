/*
 * Inflates the fragment_doorbell_info layout and holds typed references to its root and thirteen
 * child views: twelve text views and one image view. inflate creates the tree and passes its root
 * to bind. bind casts the root to ConstraintLayout, looks up each child by id in a fixed order,
 * and builds the binding only if none is missing; the first absent id ends bind with an exception
 * naming it. getRoot and the public constraintLayout field both give the same root view.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

/**
 * All fields are final and assigned once, so a binding keeps the views found at bind time.
 */
public final class FragmentDoorbellInfoBinding implements ViewBinding {
  /**
   * This is the same object as constraintLayout, since bind casts the single root for both.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final TextView doorbellInfoFirstHeader;

  @NonNull
  public final TextView doorbellInfoFirstValue;

  @NonNull
  public final TextView doorbellInfoFourthHeader;

  @NonNull
  public final TextView doorbellInfoFourthValue;

  @NonNull
  public final TextView doorbellInfoRssiExplanation;

  @NonNull
  public final TextView doorbellInfoSecondHeader;

  @NonNull
  public final TextView doorbellInfoSecondValue;

  @NonNull
  public final TextView doorbellInfoStatusDescription;

  @NonNull
  public final TextView doorbellInfoStatusHeader;

  @NonNull
  public final ImageView doorbellInfoStatusIcon;

  @NonNull
  public final TextView doorbellInfoThirdHeader;

  @NonNull
  public final TextView doorbellInfoThirdValue;

  @NonNull
  public final TextView doorbellInfoTroubleshoot;

  /**
   * Reachable only through bind, which has already checked that every argument is non-null; the
   * body only stores them.
   */
  private FragmentDoorbellInfoBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout constraintLayout, @NonNull TextView doorbellInfoFirstHeader,
      @NonNull TextView doorbellInfoFirstValue, @NonNull TextView doorbellInfoFourthHeader,
      @NonNull TextView doorbellInfoFourthValue, @NonNull TextView doorbellInfoRssiExplanation,
      @NonNull TextView doorbellInfoSecondHeader, @NonNull TextView doorbellInfoSecondValue,
      @NonNull TextView doorbellInfoStatusDescription, @NonNull TextView doorbellInfoStatusHeader,
      @NonNull ImageView doorbellInfoStatusIcon, @NonNull TextView doorbellInfoThirdHeader,
      @NonNull TextView doorbellInfoThirdValue, @NonNull TextView doorbellInfoTroubleshoot) {
    this.rootView = rootView;
    this.constraintLayout = constraintLayout;
    this.doorbellInfoFirstHeader = doorbellInfoFirstHeader;
    this.doorbellInfoFirstValue = doorbellInfoFirstValue;
    this.doorbellInfoFourthHeader = doorbellInfoFourthHeader;
    this.doorbellInfoFourthValue = doorbellInfoFourthValue;
    this.doorbellInfoRssiExplanation = doorbellInfoRssiExplanation;
    this.doorbellInfoSecondHeader = doorbellInfoSecondHeader;
    this.doorbellInfoSecondValue = doorbellInfoSecondValue;
    this.doorbellInfoStatusDescription = doorbellInfoStatusDescription;
    this.doorbellInfoStatusHeader = doorbellInfoStatusHeader;
    this.doorbellInfoStatusIcon = doorbellInfoStatusIcon;
    this.doorbellInfoThirdHeader = doorbellInfoThirdHeader;
    this.doorbellInfoThirdValue = doorbellInfoThirdValue;
    this.doorbellInfoTroubleshoot = doorbellInfoTroubleshoot;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut for inflate(inflater, null, false), which leaves the root unattached and without
   * layout params taken from a parent.
   */
  @NonNull
  public static FragmentDoorbellInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDoorbellInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed so the returned view is this layout's root rather than parent; a given
    // parent still yields layout params, and attaching is done just below.
    View root = inflater.inflate(R.layout.fragment_doorbell_info, parent, false);
    // attachToParent set to true with a null parent makes addView throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks the thirteen ids in the fixed order below and stops at the first absent one. If both
   * doorbell_info_first_value and doorbell_info_troubleshoot are missing, the message names
   * doorbell_info_first_value.
   */
  @NonNull
  public static FragmentDoorbellInfoBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // This cast runs before any lookup, so a root that is not a ConstraintLayout throws
      // ClassCastException before any child id is checked.
      ConstraintLayout constraintLayout = (ConstraintLayout) rootView;

      // id is set ahead of each lookup, so a break leaves the failing id in place for the message
      // at the end.
      id = R.id.doorbell_info_first_header;
      TextView doorbellInfoFirstHeader = ViewBindings.findChildViewById(rootView, id);
      if (doorbellInfoFirstHeader == null) {
        break missingId;
      }

      id = R.id.doorbell_info_first_value;
      TextView doorbellInfoFirstValue = ViewBindings.findChildViewById(rootView, id);
      if (doorbellInfoFirstValue == null) {
        break missingId;
      }

      id = R.id.doorbell_info_fourth_header;
      TextView doorbellInfoFourthHeader = ViewBindings.findChildViewById(rootView, id);
      if (doorbellInfoFourthHeader == null) {
        break missingId;
      }

      id = R.id.doorbell_info_fourth_value;
      TextView doorbellInfoFourthValue = ViewBindings.findChildViewById(rootView, id);
      if (doorbellInfoFourthValue == null) {
        break missingId;
      }

      id = R.id.doorbell_info_rssi_explanation;
      TextView doorbellInfoRssiExplanation = ViewBindings.findChildViewById(rootView, id);
      if (doorbellInfoRssiExplanation == null) {
        break missingId;
      }

      id = R.id.doorbell_info_second_header;
      TextView doorbellInfoSecondHeader = ViewBindings.findChildViewById(rootView, id);
      if (doorbellInfoSecondHeader == null) {
        break missingId;
      }

      id = R.id.doorbell_info_second_value;
      TextView doorbellInfoSecondValue = ViewBindings.findChildViewById(rootView, id);
      if (doorbellInfoSecondValue == null) {
        break missingId;
      }

      id = R.id.doorbell_info_status_description;
      TextView doorbellInfoStatusDescription = ViewBindings.findChildViewById(rootView, id);
      if (doorbellInfoStatusDescription == null) {
        break missingId;
      }

      id = R.id.doorbell_info_status_header;
      TextView doorbellInfoStatusHeader = ViewBindings.findChildViewById(rootView, id);
      if (doorbellInfoStatusHeader == null) {
        break missingId;
      }

      id = R.id.doorbell_info_status_icon;
      // The result is cast to ImageView on assignment; if this id belongs to a view of another
      // class, ClassCastException is thrown instead of the missing-view message.
      ImageView doorbellInfoStatusIcon = ViewBindings.findChildViewById(rootView, id);
      if (doorbellInfoStatusIcon == null) {
        break missingId;
      }

      id = R.id.doorbell_info_third_header;
      TextView doorbellInfoThirdHeader = ViewBindings.findChildViewById(rootView, id);
      if (doorbellInfoThirdHeader == null) {
        break missingId;
      }

      id = R.id.doorbell_info_third_value;
      TextView doorbellInfoThirdValue = ViewBindings.findChildViewById(rootView, id);
      if (doorbellInfoThirdValue == null) {
        break missingId;
      }

      id = R.id.doorbell_info_troubleshoot;
      TextView doorbellInfoTroubleshoot = ViewBindings.findChildViewById(rootView, id);
      if (doorbellInfoTroubleshoot == null) {
        break missingId;
      }

      // All lookups succeeded; the root fills both rootView and constraintLayout.
      return new FragmentDoorbellInfoBinding((ConstraintLayout) rootView, constraintLayout,
          doorbellInfoFirstHeader, doorbellInfoFirstValue, doorbellInfoFourthHeader,
          doorbellInfoFourthValue, doorbellInfoRssiExplanation, doorbellInfoSecondHeader,
          doorbellInfoSecondValue, doorbellInfoStatusDescription, doorbellInfoStatusHeader,
          doorbellInfoStatusIcon, doorbellInfoThirdHeader, doorbellInfoThirdValue,
          doorbellInfoTroubleshoot);
    }
    // getResourceName gives the "package:type/entry" form, e.g.
    // "com.bradalia.luna:id/doorbell_info_troubleshoot" when that text is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is signalled as NullPointerException, so callers must catch that type to tell
    // this failure apart.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
