package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class ActionbarThemeLunaBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton exit;

  /**
   * Guidelines are looked up like any other view, so a layout that drops one makes bind throw even
   * though a Guideline only serves as a positioning aid.
   */
  @NonNull
  public final Guideline guidelineActionbar;

  @NonNull
  public final Guideline guidelineActionbarLeft;

  @NonNull
  public final Guideline guidelineActionbarRight;

  @NonNull
  public final ImageButton home;

  @NonNull
  public final ConstraintLayout lunaActionBar;

  @NonNull
  public final TextView title;

  private ActionbarThemeLunaBinding(@NonNull ConstraintLayout rootView, @NonNull ImageButton exit,
      @NonNull Guideline guidelineActionbar, @NonNull Guideline guidelineActionbarLeft,
      @NonNull Guideline guidelineActionbarRight, @NonNull ImageButton home,
      @NonNull ConstraintLayout lunaActionBar, @NonNull TextView title) {
    this.rootView = rootView;
    this.exit = exit;
    this.guidelineActionbar = guidelineActionbar;
    this.guidelineActionbarLeft = guidelineActionbarLeft;
    this.guidelineActionbarRight = guidelineActionbarRight;
    this.home = home;
    this.lunaActionBar = lunaActionBar;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActionbarThemeLunaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActionbarThemeLunaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.actionbar_theme_luna, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActionbarThemeLunaBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // The first statement of the block assigns id, which keeps id definitely assigned at every
      // break. A lookup added ahead of it must also set id before its break, or the read after the
      // block will not compile.
      id = R.id.exit;
      ImageButton exit = ViewBindings.findChildViewById(rootView, id);
      if (exit == null) {
        break missingId;
      }

      id = R.id.guideline_actionbar;
      Guideline guidelineActionbar = ViewBindings.findChildViewById(rootView, id);
      if (guidelineActionbar == null) {
        break missingId;
      }

      id = R.id.guideline_actionbar_left;
      Guideline guidelineActionbarLeft = ViewBindings.findChildViewById(rootView, id);
      if (guidelineActionbarLeft == null) {
        break missingId;
      }

      id = R.id.guideline_actionbar_right;
      Guideline guidelineActionbarRight = ViewBindings.findChildViewById(rootView, id);
      if (guidelineActionbarRight == null) {
        break missingId;
      }

      id = R.id.home;
      ImageButton home = ViewBindings.findChildViewById(rootView, id);
      if (home == null) {
        break missingId;
      }

      // Not a lookup: the root is cast to ConstraintLayout here. A root of another type therefore
      // throws ClassCastException only after the five earlier ids were found, and lunaActionBar is
      // the same object as getRoot().
      ConstraintLayout lunaActionBar = (ConstraintLayout) rootView;

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new ActionbarThemeLunaBinding((ConstraintLayout) rootView, exit,
          guidelineActionbar, guidelineActionbarLeft, guidelineActionbarRight, home,
          lunaActionBar, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
