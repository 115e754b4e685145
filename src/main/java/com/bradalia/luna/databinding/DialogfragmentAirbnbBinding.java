/*
 * Wraps the dialogfragment_airbnb layout, whose root is a CoordinatorLayout, in typed fields for a
 * header text, a house RecyclerView, a popup text, a save button and a toolbar. The one-argument
 * inflate delegates to the three-argument one, which inflates and hands the view to bind. Bind
 * fills every field or throws a NullPointerException naming the first absent id. All fields are
 * final, so each inflation yields its own binding.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class DialogfragmentAirbnbBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * This is the same object as rootView. It is taken straight from the root rather than searched
   * for, because findChildViewById only looks below the root.
   */
  @NonNull
  public final CoordinatorLayout airbnbCoordinatorLayout;

  @NonNull
  public final TextView chooseLockHeaderText;

  @NonNull
  public final RecyclerView houseRecyclerView;

  @NonNull
  public final TextView keypadInstructionPopup;

  @NonNull
  public final Button saveListingButton;

  @NonNull
  public final Toolbar toolbar;

  private DialogfragmentAirbnbBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout airbnbCoordinatorLayout,
      @NonNull TextView chooseLockHeaderText, @NonNull RecyclerView houseRecyclerView,
      @NonNull TextView keypadInstructionPopup, @NonNull Button saveListingButton,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.airbnbCoordinatorLayout = airbnbCoordinatorLayout;
    this.chooseLockHeaderText = chooseLockHeaderText;
    this.houseRecyclerView = houseRecyclerView;
    this.keypadInstructionPopup = keypadInstructionPopup;
    this.saveListingButton = saveListingButton;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogfragmentAirbnbBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is used only for layout params during inflation. The view is attached separately,
   * and only when attachToParent is true, which then needs a non-null parent.
   */
  @NonNull
  public static DialogfragmentAirbnbBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialogfragment_airbnb, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks run in this order: header text, recycler view, popup, save button, toolbar. When
   * several views are missing, the exception names the earliest. For example, with
   * houseRecyclerView and toolbar both absent, id holds houseRecyclerView at the break and the
   * toolbar is never searched.
   */
  @NonNull
  public static DialogfragmentAirbnbBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first missing view.
    int id;
    missingId: {
      // The root is cast rather than looked up. A root that is not a CoordinatorLayout fails here
      // with ClassCastException before any child is checked.
      CoordinatorLayout airbnbCoordinatorLayout = (CoordinatorLayout) rootView;

      id = R.id.choose_lock_header_text;
      TextView chooseLockHeaderText = ViewBindings.findChildViewById(rootView, id);
      if (chooseLockHeaderText == null) {
        break missingId;
      }

      id = R.id.houseRecyclerView;
      RecyclerView houseRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (houseRecyclerView == null) {
        break missingId;
      }

      id = R.id.keypadInstructionPopup;
      TextView keypadInstructionPopup = ViewBindings.findChildViewById(rootView, id);
      if (keypadInstructionPopup == null) {
        break missingId;
      }

      id = R.id.save_listing_button;
      Button saveListingButton = ViewBindings.findChildViewById(rootView, id);
      if (saveListingButton == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new DialogfragmentAirbnbBinding((CoordinatorLayout) rootView,
          airbnbCoordinatorLayout, chooseLockHeaderText, houseRecyclerView,
          keypadInstructionPopup, saveListingButton, toolbar);
    }
    // The resource name of whichever id was last assigned goes into the message. By the break
    // logic above, that is always the first view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
