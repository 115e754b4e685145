/*
 * Binds the choose-house layout for an existing house to eleven final child fields plus a
 * ConstraintLayout root. The inflate overloads inflate fragment_choose_house_existing and then
 * call bind. bind takes the container straight from the root and looks up the other ten children
 * in a fixed order. It throws at the first child that is absent, so a constructed binding always
 * has every field set.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class FragmentChooseHouseExistingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Not a separate child: bind assigns the root itself here, so this field and getRoot return the
   * same object.
   */
  @NonNull
  public final ConstraintLayout chooseHouseContainer;

  @NonNull
  public final TextView chooseHouseContinue;

  @NonNull
  public final RecyclerView chooseHouseHousesRecycler;

  @NonNull
  public final TextView chooseHouseHousesTitle;

  @NonNull
  public final EditText chooseHouseNameDevice;

  @NonNull
  public final ImageView chooseHouseNewImage;

  @NonNull
  public final EditText chooseHouseNewName;

  @NonNull
  public final TextView chooseHouseNewTitle;

  @NonNull
  public final TextView chooseHouseTitleDevice;

  @NonNull
  public final ImageButton uploadImageButton;

  @NonNull
  public final TextView uploadPhotoLabel;

  private FragmentChooseHouseExistingBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout chooseHouseContainer, @NonNull TextView chooseHouseContinue,
      @NonNull RecyclerView chooseHouseHousesRecycler, @NonNull TextView chooseHouseHousesTitle,
      @NonNull EditText chooseHouseNameDevice, @NonNull ImageView chooseHouseNewImage,
      @NonNull EditText chooseHouseNewName, @NonNull TextView chooseHouseNewTitle,
      @NonNull TextView chooseHouseTitleDevice, @NonNull ImageButton uploadImageButton,
      @NonNull TextView uploadPhotoLabel) {
    this.rootView = rootView;
    this.chooseHouseContainer = chooseHouseContainer;
    this.chooseHouseContinue = chooseHouseContinue;
    this.chooseHouseHousesRecycler = chooseHouseHousesRecycler;
    this.chooseHouseHousesTitle = chooseHouseHousesTitle;
    this.chooseHouseNameDevice = chooseHouseNameDevice;
    this.chooseHouseNewImage = chooseHouseNewImage;
    this.chooseHouseNewName = chooseHouseNewName;
    this.chooseHouseNewTitle = chooseHouseNewTitle;
    this.chooseHouseTitleDevice = chooseHouseTitleDevice;
    this.uploadImageButton = uploadImageButton;
    this.uploadPhotoLabel = uploadPhotoLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChooseHouseExistingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChooseHouseExistingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflated root comes back for bind. Passing parent only affects
    // the root's layout params.
    View root = inflater.inflate(R.layout.fragment_choose_house_existing, parent, false);
    // Requires a non-null parent when attachToParent is true. The single-argument overload never
    // attaches.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChooseHouseExistingBinding bind(@NonNull View rootView) {
    // The first required child that is missing ends the lookup and is reported by its ID.
    int id;
    missingId: {
      // The container is the cast root, so no ID lookup runs for it. A non-ConstraintLayout root
      // fails here with ClassCastException, before id is ever assigned or the missing-view message
      // is reachable.
      ConstraintLayout chooseHouseContainer = (ConstraintLayout) rootView;

      // From here each step assigns id first, so a break leaves id naming the child that was not
      // found.
      id = R.id.chooseHouseContinue;
      TextView chooseHouseContinue = ViewBindings.findChildViewById(rootView, id);
      if (chooseHouseContinue == null) {
        break missingId;
      }

      id = R.id.chooseHouseHousesRecycler;
      RecyclerView chooseHouseHousesRecycler = ViewBindings.findChildViewById(rootView, id);
      if (chooseHouseHousesRecycler == null) {
        break missingId;
      }

      id = R.id.chooseHouseHousesTitle;
      TextView chooseHouseHousesTitle = ViewBindings.findChildViewById(rootView, id);
      if (chooseHouseHousesTitle == null) {
        break missingId;
      }

      id = R.id.chooseHouseNameDevice;
      EditText chooseHouseNameDevice = ViewBindings.findChildViewById(rootView, id);
      if (chooseHouseNameDevice == null) {
        break missingId;
      }

      id = R.id.chooseHouseNewImage;
      ImageView chooseHouseNewImage = ViewBindings.findChildViewById(rootView, id);
      if (chooseHouseNewImage == null) {
        break missingId;
      }

      id = R.id.chooseHouseNewName;
      EditText chooseHouseNewName = ViewBindings.findChildViewById(rootView, id);
      if (chooseHouseNewName == null) {
        break missingId;
      }

      id = R.id.chooseHouseNewTitle;
      TextView chooseHouseNewTitle = ViewBindings.findChildViewById(rootView, id);
      if (chooseHouseNewTitle == null) {
        break missingId;
      }

      id = R.id.chooseHouseTitleDevice;
      TextView chooseHouseTitleDevice = ViewBindings.findChildViewById(rootView, id);
      if (chooseHouseTitleDevice == null) {
        break missingId;
      }

      id = R.id.upload_image_button;
      ImageButton uploadImageButton = ViewBindings.findChildViewById(rootView, id);
      if (uploadImageButton == null) {
        break missingId;
      }

      id = R.id.upload_photo_label;
      TextView uploadPhotoLabel = ViewBindings.findChildViewById(rootView, id);
      if (uploadPhotoLabel == null) {
        break missingId;
      }

      // The root and chooseHouseContainer arguments are the same reference, so both fields point
      // at one view.
      return new FragmentChooseHouseExistingBinding((ConstraintLayout) rootView,
          chooseHouseContainer, chooseHouseContinue, chooseHouseHousesRecycler,
          chooseHouseHousesTitle, chooseHouseNameDevice, chooseHouseNewImage, chooseHouseNewName,
          chooseHouseNewTitle, chooseHouseTitleDevice, uploadImageButton, uploadPhotoLabel);
    }
    // Example: if every earlier child exists but upload_photo_label does not, id holds that ID and
    // the message ends with its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
