/*
 * Binds the layout_image_textview layout, whose two images and text view are inflated directly
 * into the caller's parent. bind then looks them up under that parent, and the parent becomes the
 * binding's root. A missing child makes bind throw a NullPointerException naming its id.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class LayoutImageTextviewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView cusImg;

  @NonNull
  public final TextView cusTextview;

  @NonNull
  public final ImageView usChecklist;

  private LayoutImageTextviewBinding(@NonNull View rootView, @NonNull ImageView cusImg,
      @NonNull TextView cusTextview, @NonNull ImageView usChecklist) {
    this.rootView = rootView;
    this.cusImg = cusImg;
    this.cusTextview = cusTextview;
    this.usChecklist = usChecklist;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutImageTextviewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Because parent is non-null, this overload attaches the inflated views to it. bind starts
    // from parent, since the layout has no separate root of its own to search.
    inflater.inflate(R.layout.layout_image_textview, parent);
    return bind(parent);
  }

  @NonNull
  public static LayoutImageTextviewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required child that is missing.
    int id;
    missingId: {
      id = R.id.cus_img;
      ImageView cusImg = ViewBindings.findChildViewById(rootView, id);
      if (cusImg == null) {
        break missingId;
      }

      id = R.id.cus_textview;
      TextView cusTextview = ViewBindings.findChildViewById(rootView, id);
      if (cusTextview == null) {
        break missingId;
      }

      id = R.id.us_checklist;
      ImageView usChecklist = ViewBindings.findChildViewById(rootView, id);
      if (usChecklist == null) {
        break missingId;
      }

      // No cast is applied, so rootView may be any View, and getRoot returns the parent that was
      // passed to inflate.
      return new LayoutImageTextviewBinding(rootView, cusImg, cusTextview, usChecklist);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
