/*
 * Binds a ConstraintLayout-rooted row that holds a title text, a value image and a value text.
 * Both inflate paths end in bind, which looks up the three children in that order and stops at the
 * first one it cannot find. The title lookup uses the id from the imported R class, while the
 * other two ids are literal numbers.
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

import com.appsflyer.R;

public final class Gmv2ItemTitleValueLinkBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView title;

  @NonNull
  public final ImageView valueImage;

  @NonNull
  public final TextView valueText;

  private Gmv2ItemTitleValueLinkBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView title, @NonNull ImageView valueImage, @NonNull TextView valueText) {
    this.rootView = rootView;
    this.title = title;
    this.valueImage = valueImage;
    this.valueText = valueText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Gmv2ItemTitleValueLinkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Gmv2ItemTitleValueLinkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only for layout parameters. The view is added to it afterwards when
    // attachToParent is set, and that step needs a non-null parent.
    View root = inflater.inflate(2131624291, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Gmv2ItemTitleValueLinkBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before every lookup so the exception after the block can name whichever
    // view was missing. For instance, if only valueText is absent, id holds the last value set
    // before the break.
    missingId: {
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = 2131430036;
      ImageView valueImage = ViewBindings.findChildViewById(rootView, id);
      if (valueImage == null) {
        break missingId;
      }

      id = 2131430037;
      TextView valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      // Runs only when all three children exist; the root must also be a ConstraintLayout, or the
      // cast throws.
      return new Gmv2ItemTitleValueLinkBinding((ConstraintLayout) rootView, title, valueImage,
          valueText);
    }
    // getResourceName converts the remembered id into its full resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
