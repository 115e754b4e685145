/*
 * Binds the disconnect screen layout. inflate builds the tree, attaches it to a parent only on
 * request, and hands the root to bind. bind requires a ConstraintLayout root with a button, a
 * content text, a progress bar and an included header under it. The header's root view is wrapped
 * in a HeaderActivityBinding, and that nested binding is stored instead of the view. The first
 * missing child aborts binding with an error naming its id.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class FragmentDisconnectCoronadoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button disconnectCoronadoBtn;

  @NonNull
  public final TextView disconnectCoronadoContent;

  @NonNull
  public final ProgressBar disconnectCoronadoProgressbar;

  /**
   * This is a nested binding over the included header layout, not the header view itself.
   */
  @NonNull
  public final HeaderActivityBinding header;

  private FragmentDisconnectCoronadoBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button disconnectCoronadoBtn, @NonNull TextView disconnectCoronadoContent,
      @NonNull ProgressBar disconnectCoronadoProgressbar, @NonNull HeaderActivityBinding header) {
    this.rootView = rootView;
    this.disconnectCoronadoBtn = disconnectCoronadoBtn;
    this.disconnectCoronadoContent = disconnectCoronadoContent;
    this.disconnectCoronadoProgressbar = disconnectCoronadoProgressbar;
    this.header = header;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDisconnectCoronadoBinding inflate(@NonNull LayoutInflater inflater) {
    // The root is left unattached and gets no parent for layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDisconnectCoronadoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach. A non-null parent only supplies layout params, and
    // the branch below does any attaching.
    View root = inflater.inflate(R.layout.fragment_disconnect_coronado, parent, false);
    if (attachToParent) {
      // This throws NullPointerException if attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDisconnectCoronadoBinding bind(@NonNull View rootView) {
    // Any missing required child breaks out with its id for the error message.
    int id;
    missingId: {
      // The checks run as button, content, progress bar, header. If the button is missing, the
      // break happens here and the other three are never looked up.
      id = R.id.disconnect_coronado_btn;
      Button disconnectCoronadoBtn = ViewBindings.findChildViewById(rootView, id);
      if (disconnectCoronadoBtn == null) {
        break missingId;
      }

      id = R.id.disconnect_coronado_content;
      TextView disconnectCoronadoContent = ViewBindings.findChildViewById(rootView, id);
      if (disconnectCoronadoContent == null) {
        break missingId;
      }

      id = R.id.disconnect_coronado_progressbar;
      ProgressBar disconnectCoronadoProgressbar = ViewBindings.findChildViewById(rootView, id);
      if (disconnectCoronadoProgressbar == null) {
        break missingId;
      }

      id = R.id.header;
      // The include's root is found as a plain View, and its concrete type is left to the nested
      // bind.
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      // The nested binding is built last, only after the three direct children were found.
      HeaderActivityBinding binding_header = HeaderActivityBinding.bind(header);

      // The cast requires a ConstraintLayout root and throws ClassCastException otherwise.
      return new FragmentDisconnectCoronadoBinding((ConstraintLayout) rootView,
          disconnectCoronadoBtn, disconnectCoronadoContent, disconnectCoronadoProgressbar,
          binding_header);
    }
    // id still holds whichever lookup came back null, and it is turned into its full resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
