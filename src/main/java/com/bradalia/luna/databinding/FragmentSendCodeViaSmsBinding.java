/*
 * Binds the fragment_send_code_via_sms layout to typed fields: a title TextView, phone containers
 * with a country-code part and a divider, an EditText for the phone number, a ProgressBar, and two
 * RippleFrameLayout containers alongside the send and skip TextViews. The inflate overloads create
 * the view tree and pass its root to bind. bind casts the root to ConstraintLayout and looks up
 * twelve children by id in a fixed order. It builds the binding only if all twelve are found; the
 * first null lookup ends the search and triggers a NullPointerException naming that id.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;
import com.bradalia.luna.ui.widgets.RippleFrameLayout;

@SuppressWarnings({"UnusedReturnValue", "unused"})
public final class FragmentSendCodeViaSmsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  // The same ConstraintLayout object as rootView, set from the cast root in bind.
  @NonNull
  public final ConstraintLayout coordinatorLayoutF;

  @NonNull
  public final RelativeLayout createContactCollectPhoneLayout;

  @NonNull
  public final TextView createContactMessageTitle;

  @NonNull
  public final RelativeLayout createContactPhoneContainer;

  @NonNull
  public final RelativeLayout createContactPhoneContainerCountryCodeContainer;

  @NonNull
  public final TextView createContactPhoneContainerCountryCodeText;

  // Typed as plain View, so bind accepts any view class under this id.
  @NonNull
  public final View createContactPhoneContainerDivider;

  // The only EditText in the binding; bind neither reads nor sets its text.
  @NonNull
  public final EditText createContactPhoneContainerPhoneEntry;

  @NonNull
  public final ProgressBar progressView;

  @NonNull
  public final TextView sendCodeButtton;

  // Typed as RippleFrameLayout from the app's widgets package, so a view of another class under
  // this id makes the assignment in bind fail with ClassCastException.
  @NonNull
  public final RippleFrameLayout sendCodeContainer;

  @NonNull
  public final TextView skipSendCodeButton;

  @NonNull
  public final RippleFrameLayout skipSendCodeContainer;

  // Private; the fourteen arguments come from bind, already checked for null, in the same order as
  // the fields.
  private FragmentSendCodeViaSmsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout coordinatorLayoutF,
      @NonNull RelativeLayout createContactCollectPhoneLayout,
      @NonNull TextView createContactMessageTitle,
      @NonNull RelativeLayout createContactPhoneContainer,
      @NonNull RelativeLayout createContactPhoneContainerCountryCodeContainer,
      @NonNull TextView createContactPhoneContainerCountryCodeText,
      @NonNull View createContactPhoneContainerDivider,
      @NonNull EditText createContactPhoneContainerPhoneEntry, @NonNull ProgressBar progressView,
      @NonNull TextView sendCodeButtton, @NonNull RippleFrameLayout sendCodeContainer,
      @NonNull TextView skipSendCodeButton, @NonNull RippleFrameLayout skipSendCodeContainer) {
    this.rootView = rootView;
    this.coordinatorLayoutF = coordinatorLayoutF;
    this.createContactCollectPhoneLayout = createContactCollectPhoneLayout;
    this.createContactMessageTitle = createContactMessageTitle;
    this.createContactPhoneContainer = createContactPhoneContainer;
    this.createContactPhoneContainerCountryCodeContainer = createContactPhoneContainerCountryCodeContainer;
    this.createContactPhoneContainerCountryCodeText = createContactPhoneContainerCountryCodeText;
    this.createContactPhoneContainerDivider = createContactPhoneContainerDivider;
    this.createContactPhoneContainerPhoneEntry = createContactPhoneContainerPhoneEntry;
    this.progressView = progressView;
    this.sendCodeButtton = sendCodeButtton;
    this.sendCodeContainer = sendCodeContainer;
    this.skipSendCodeButton = skipSendCodeButton;
    this.skipSendCodeContainer = skipSendCodeContainer;
  }

  // Returns the same object that coordinatorLayoutF holds.
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  // Inflates with no parent, so the root gets no layout parameters from a container and stays
  // detached.
  @NonNull
  public static FragmentSendCodeViaSmsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  // Inflates with attachToRoot false so parent is used only for layout parameters, then adds the
  // root itself when asked. attachToParent true with a null parent throws NullPointerException at
  // addView.
  @NonNull
  public static FragmentSendCodeViaSmsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_send_code_via_sms, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSendCodeViaSmsBinding bind(@NonNull View rootView) {
    // The cast comes before the labeled block, so a root that is not a ConstraintLayout throws
    // ClassCastException before any id is checked.
    ConstraintLayout coordinatorLayoutF = (ConstraintLayout) rootView;
    int id;
    missingId: {
      // Each step stores its id before the lookup, so when a break leaves the block, id names the
      // failing view. For instance, with a missing divider id holds
      // R.id.create_contact_phone_container_divider, and the later lookups never run.
      id = R.id.create_contact_collect_phone_layout;
      RelativeLayout createContactCollectPhoneLayout = ViewBindings.findChildViewById(rootView, R.id.create_contact_collect_phone_layout);
      if (createContactCollectPhoneLayout == null) {
        break missingId;
      }
      id = R.id.create_contact_message_title;
      TextView createContactMessageTitle = ViewBindings.findChildViewById(rootView, R.id.create_contact_message_title);
      if (createContactMessageTitle == null) {
        break missingId;
      }
      id = R.id.create_contact_phone_container;
      RelativeLayout createContactPhoneContainer = ViewBindings.findChildViewById(rootView, R.id.create_contact_phone_container);
      if (createContactPhoneContainer == null) {
        break missingId;
      }
      id = R.id.create_contact_phone_container_country_code_container;
      RelativeLayout createContactPhoneContainerCountryCodeContainer = ViewBindings.findChildViewById(rootView, R.id.create_contact_phone_container_country_code_container);
      if (createContactPhoneContainerCountryCodeContainer == null) {
        break missingId;
      }
      id = R.id.create_contact_phone_container_country_code_text;
      TextView createContactPhoneContainerCountryCodeText = ViewBindings.findChildViewById(rootView, R.id.create_contact_phone_container_country_code_text);
      if (createContactPhoneContainerCountryCodeText == null) {
        break missingId;
      }
      id = R.id.create_contact_phone_container_divider;
      View createContactPhoneContainerDivider = ViewBindings.findChildViewById(rootView, R.id.create_contact_phone_container_divider);
      if (createContactPhoneContainerDivider == null) {
        break missingId;
      }
      id = R.id.create_contact_phone_container_phone_entry;
      EditText createContactPhoneContainerPhoneEntry = ViewBindings.findChildViewById(rootView, R.id.create_contact_phone_container_phone_entry);
      if (createContactPhoneContainerPhoneEntry == null) {
        break missingId;
      }
      // Lookup order decides which missing view is reported: if both progress_view and
      // send_code_buttton were absent, only progress_view would be named.
      id = R.id.progress_view;
      ProgressBar progressView = ViewBindings.findChildViewById(rootView, R.id.progress_view);
      if (progressView == null) {
        break missingId;
      }
      id = R.id.send_code_buttton;
      TextView sendCodeButtton = ViewBindings.findChildViewById(rootView, R.id.send_code_buttton);
      if (sendCodeButtton == null) {
        break missingId;
      }
      id = R.id.send_code_container;
      RippleFrameLayout sendCodeContainer = ViewBindings.findChildViewById(rootView, R.id.send_code_container);
      if (sendCodeContainer == null) {
        break missingId;
      }
      id = R.id.skip_send_code_button;
      TextView skipSendCodeButton = ViewBindings.findChildViewById(rootView, R.id.skip_send_code_button);
      if (skipSendCodeButton == null) {
        break missingId;
      }
      id = R.id.skip_send_code_container;
      RippleFrameLayout skipSendCodeContainer = ViewBindings.findChildViewById(rootView, R.id.skip_send_code_container);
      if (skipSendCodeContainer == null) {
        break missingId;
      }
      // The cast root is passed twice, once as rootView and once as coordinatorLayoutF.
      return new FragmentSendCodeViaSmsBinding((ConstraintLayout) rootView, coordinatorLayoutF, createContactCollectPhoneLayout, createContactMessageTitle, createContactPhoneContainer, createContactPhoneContainerCountryCodeContainer, createContactPhoneContainerCountryCodeText, createContactPhoneContainerDivider, createContactPhoneContainerPhoneEntry, progressView, sendCodeButtton, sendCodeContainer, skipSendCodeButton, skipSendCodeContainer);
    }
    // getResourceName turns the integer id back into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view surfaces as NullPointerException naming the id, e.g. "Missing required view
    // with ID: com.bradalia.luna:id/progress_view".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
