/*
 * Binds the auto-unlock report form: a CoordinatorLayout root holding a scroll view, a radio
 * group, five radio buttons, a prompt, an info label and text box, a send button and a toolbar.
 * inflate builds the layout and hands it to bind. bind checks twelve child ids in turn and builds
 * the instance only when all are present; otherwise it throws with the first missing one. The
 * binding only holds these references, so reading the checked button or the typed text is left to
 * the caller.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

/**
 * Every field is final and set once, and bind is the only way to create an instance.
 */
public final class ActivityAutoUnlockReportBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final EditText additionInfoBox;

  @NonNull
  public final TextView additionalInfo;

  /**
   * The same object as rootView; bind assigns the cast root here instead of looking up an id.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final RadioButton didNotUnlock;

  @NonNull
  public final RadioButton modeDetection;

  @NonNull
  public final RadioButton other;

  @NonNull
  public final TextView pleaseSelect;

  /**
   * bind finds the group and each radio button by its own id, and it does not check how they are
   * nested.
   */
  @NonNull
  public final RadioGroup radioGroup;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final Button sendReportBtn;

  @NonNull
  public final RadioButton spuriousUnlock;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final RadioButton unlockedLate;

  /**
   * Private, so every instance comes through bind after all twelve lookups have succeeded.
   */
  private ActivityAutoUnlockReportBinding(@NonNull CoordinatorLayout rootView,
      @NonNull EditText additionInfoBox, @NonNull TextView additionalInfo,
      @NonNull CoordinatorLayout coordinatorLayout, @NonNull RadioButton didNotUnlock,
      @NonNull RadioButton modeDetection, @NonNull RadioButton other,
      @NonNull TextView pleaseSelect, @NonNull RadioGroup radioGroup, @NonNull ScrollView scrollView,
      @NonNull Button sendReportBtn, @NonNull RadioButton spuriousUnlock, @NonNull Toolbar toolbar,
      @NonNull RadioButton unlockedLate) {
    this.rootView = rootView;
    this.additionInfoBox = additionInfoBox;
    this.additionalInfo = additionalInfo;
    this.coordinatorLayout = coordinatorLayout;
    this.didNotUnlock = didNotUnlock;
    this.modeDetection = modeDetection;
    this.other = other;
    this.pleaseSelect = pleaseSelect;
    this.radioGroup = radioGroup;
    this.scrollView = scrollView;
    this.sendReportBtn = sendReportBtn;
    this.spuriousUnlock = spuriousUnlock;
    this.toolbar = toolbar;
    this.unlockedLate = unlockedLate;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAutoUnlockReportBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent and false: the root is not attached and gets no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAutoUnlockReportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns the form's own root instead of parent.
    // Attaching is done by the addView below, which throws if attachToParent is true and parent is
    // null.
    View root = inflater.inflate(R.layout.activity_auto_unlock_report, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws a NullPointerException naming the first missing id, or a ClassCastException if the root
   * is not a CoordinatorLayout.
   */
  @NonNull
  public static ActivityAutoUnlockReportBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // id is set before each lookup, so a null result and break leave it naming the view that
      // failed.
      id = R.id.addition_info_box;
      EditText additionInfoBox = ViewBindings.findChildViewById(rootView, id);
      if (additionInfoBox == null) {
        break missingId;
      }

      id = R.id.additionalInfo;
      TextView additionalInfo = ViewBindings.findChildViewById(rootView, id);
      if (additionalInfo == null) {
        break missingId;
      }

      // The cast runs only after the first two lookups succeed, so a tree missing either of those
      // ids reports that id before its root type is checked.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      id = R.id.did_not_unlock;
      RadioButton didNotUnlock = ViewBindings.findChildViewById(rootView, id);
      if (didNotUnlock == null) {
        break missingId;
      }

      id = R.id.mode_detection;
      RadioButton modeDetection = ViewBindings.findChildViewById(rootView, id);
      if (modeDetection == null) {
        break missingId;
      }

      id = R.id.other;
      RadioButton other = ViewBindings.findChildViewById(rootView, id);
      if (other == null) {
        break missingId;
      }

      id = R.id.please_select;
      TextView pleaseSelect = ViewBindings.findChildViewById(rootView, id);
      if (pleaseSelect == null) {
        break missingId;
      }

      id = R.id.radio_group;
      RadioGroup radioGroup = ViewBindings.findChildViewById(rootView, id);
      if (radioGroup == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.send_report_btn;
      Button sendReportBtn = ViewBindings.findChildViewById(rootView, id);
      if (sendReportBtn == null) {
        break missingId;
      }

      id = R.id.spurious_unlock;
      RadioButton spuriousUnlock = ViewBindings.findChildViewById(rootView, id);
      if (spuriousUnlock == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.unlocked_late;
      RadioButton unlockedLate = ViewBindings.findChildViewById(rootView, id);
      if (unlockedLate == null) {
        break missingId;
      }

      // Reached only when all twelve lookups returned a view; the root is passed both as rootView
      // and as coordinatorLayout.
      return new ActivityAutoUnlockReportBinding((CoordinatorLayout) rootView, additionInfoBox,
          additionalInfo, coordinatorLayout, didNotUnlock, modeDetection, other, pleaseSelect,
          radioGroup, scrollView, sendReportBtn, spuriousUnlock, toolbar, unlockedLate);
    }
    // For example, a missing send button gives a resource name that ends in "id/send_report_btn".
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing id is reported, because the lookups stop at the first null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
