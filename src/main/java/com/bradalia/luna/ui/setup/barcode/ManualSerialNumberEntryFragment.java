/*
 * Lets the user type a device serial number and sends it down a setup path based on its prefix and
 * feature flags. Each edit re-checks the text, and the continue button is enabled only when the
 * text matches the barcode pattern. On continue, keypad codes go back to the calling activity or
 * start hub setup. Compatible lock or matrix-module codes are looked up on the server, and the
 * lookup result either resolves a scan flow or navigates to a failure screen. Other compatible
 * codes are published to the shared scan view model. `onCreate` must obtain both view models
 * before `onCreateView` reads the current code from `barcodeScanViewModel`.
 */
package com.bradalia.luna.ui.setup.barcode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.Navigation;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnEditorAction;
import butterknife.OnTextChanged;
import butterknife.Unbinder;

import com.bradalia.luna.R;
import com.bradalia.luna.commons.model.AugDeviceType;
import com.bradalia.luna.constants.QrScanResultType;
import com.bradalia.luna.model.capability.CapabilitiesInput;
import com.bradalia.luna.model.intermediary.AppFeaturesModel;
import com.bradalia.luna.ui.BaseFragment;
import com.bradalia.luna.ui.firstRun.onboarding.newDevicePicker.DevicePickerActivity;
import com.bradalia.luna.ui.setup.NewHubSetupActivity;
import com.bradalia.luna.ui.setup.barcode2.QRCodeScanResultFragmentArgs;
import com.bradalia.luna.ui.setup.issNewDeviceSetup.ISSNewDeviceSetupViewModel;
import com.bradalia.luna.ui.setup.issNewDeviceSetup.ISSNewDeviceSetupViewModelFactory;
import com.bradalia.luna.utils.Result;
import com.bradalia.luna.viewmodel.BarcodeScanViewModel;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.HttpException;

import unnamed.AugustUtils;
import unnamed.BarcodeProcessor;
import unnamed.DeviceType2;
import unnamed.Logger4;
import unnamed.LoggerProvider;
import unnamed.SetupFlow;

/**
 * Fragment for entering a serial number manually
 */
public class ManualSerialNumberEntryFragment extends BaseFragment {

  public static final Logger4 LOG = LoggerProvider.getLogger(ManualSerialNumberEntryFragment.class);

  @BindView(R.id.serial_num_container)
  TextInputLayout serialNumContainer;
  @BindView(R.id.serial_number_input)
  TextInputEditText serialNumberInput;
  @BindView(R.id.generic_instructions_title)
  TextView instructionsTitle;
  @BindView(R.id.generic_negative_btn)
  TextView negativeButton;
  @BindView(R.id.generic_positive_btn)
  TextView positiveButton;

  /**
   * Code that the shared scan view model already held when the view was built; when it is
   * non-null, the negative button returns it to the caller instead of opening the device picker.
   */
  public String pendingSerial;

  public Unbinder binding;
  /**
   * Read from the navigation argument in `onCreate`; when true, the negative button is hidden
   * regardless of scanning state.
   */
  public boolean skipHidden;
  public ISSNewDeviceSetupViewModel issViewModel;

  /**
   * `validateSerialOnServer` sends only serials of exactly this length; any other length makes no
   * request and gives no feedback.
   */
  public final int serialLength = 10;
  /**
   * A single `Matcher` is reset and reused on every validity check rather than compiling the
   * pattern per keystroke.
   */
  public Matcher serialMatcher = Pattern.compile(BarcodeProcessor.barcodePattern).matcher("");
  public BarcodeScanViewModel barcodeScanViewModel;

  /**
   * Hide the keyboard
   */
  public void hideKeyboard() {
    InputMethodManager imm =
        (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    View v = getActivity().getCurrentFocus();
    // With no focused view there is no window token to hide the keyboard from.
    if (v != null) {
      imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
    }
  }

  /**
   * Matrix-module flows hand the serial to the shared view model; smart-lock flows navigate to the
   * result screen as a success, using the input field's current text; any other flow type is only
   * logged.
   */
  public final void handleScanFlow(final String serial, SetupFlow flowType) {
    switch (flowType) {
      case MATRIX_MODULE_FLOW:
        barcodeScanViewModel.postMessage(serial);
        break;
      case SMART_LOCK_FLOW:
        QRCodeScanResultFragmentArgs args = new QRCodeScanResultFragmentArgs.Builder(serialNumberInput.getText().toString(), QrScanResultType.RESULT_SUCCESS).build();
        Navigation.findNavController(getView()).navigate(R.id.action_scanSkippedFragment_to_scanResultFragment, args.toBundle());
        break;
      default:
        LOG.error("Invalid QR scan Flow Type");
    }
  }

  /**
   * Success observes `resolveFlow` and runs `handleScanFlow` for each emitted flow type. Failure
   * navigates to the failed result screen. Any other `Result` subtype does nothing.
   */
  public final void handleLookupResult(final String serial, Result result) {
    if (result instanceof Result.Success) {
      barcodeScanViewModel.resolveFlow(serial).observe(ManualSerialNumberEntryFragment.this, flowType -> {
        handleScanFlow(serial, flowType);
      });
    } else if (result instanceof Result.Failure) {
      // The serial reaches the failure screen only for an HTTP 404; other errors pass null, so
      // that screen shows no serial.
      String finalSerial = null;
      Throwable exception = ((Result.Failure) result).getException();
      if (exception instanceof HttpException) {
        HttpException httpException = (HttpException) exception;
        if (httpException.code() == 404) {
          // This means the serial number is invalid.
          finalSerial = serial;
        }
      }
      ManualSerialNumberEntryFragmentDirections.ActionManualSerialToScanResult action = ManualSerialNumberEntryFragmentDirections.toScanResult(finalSerial, QrScanResultType.RESULT_FAILED);
      Navigation.findNavController(getView()).navigate(action);
    }
  }

  /**
   * Also called directly with an empty string from `onCreateView`, so the continue button starts
   * disabled.
   */
  @OnTextChanged(value = R.id.serial_number_input, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
  public void afterSerialEdited(CharSequence s) {
    if (isValidSerial(s)) {
      positiveButton.setEnabled(true);
      // Hiding the keyboard as soon as the text becomes valid lets the user tap continue without
      // dismissing it first.
      hideKeyboard();
      // Set the focus to the button once the keyboard is hidden from the edit
      // text
      positiveButton.requestFocus();
    } else {
      positiveButton.setEnabled(false);
    }
  }

  /**
   * Checks the serial to see if it is valid
   *
   * @param serial current contents of input field
   * @return true if valid
   */
  public final boolean isValidSerial(CharSequence serial) {
    // The length check runs before the regex, so "AB12" fails immediately; a 10-character string
    // must still match the whole pattern, because `matches()` requires a full match rather than a
    // substring.
    return (serial.length() >= 10 && serialMatcher.reset(serial).matches());
  }

  /**
   * Returns `pendingSerial` to the calling activity under `SERIAL_NUMBER_KEY`, reusing its launch
   * intent, then finishes; callers reach this only after checking `pendingSerial` is non-null.
   */
  public final void finishWithSerial() {
    if (pendingSerial.startsWith(DeviceType2.LOCK.getValue())) {
    } else if (pendingSerial.startsWith(DeviceType2.DOORBELL.getValue())) {
    }
    requireActivity().setResult(Activity.RESULT_OK, requireActivity().getIntent().putExtra("SERIAL_NUMBER_KEY", pendingSerial));
    requireActivity().finish();
  }

  public final void validateSerialOnServer(final String serial) {
    // For example, an 11-character serial skips the lookup entirely.
    if (serial != null && serial.length() == serialLength) {
      // The capabilities query is always sent with the lock device type, including for
      // matrix-module serials routed here from `onContinueClicked`.
      CapabilitiesInput capabilitiesInput = new CapabilitiesInput(AugDeviceType.toServerString(AugDeviceType.LOCK), null, serial, null, null, null, null, null);
      issViewModel
          .fetchCapabilities(capabilitiesInput)
          .observe(ManualSerialNumberEntryFragment.this, result -> {
            handleLookupResult(serial, result);
          });
    }
  }

  /**
   * When the continue button is clicked, process the entered serial
   */
  @OnClick(R.id.generic_positive_btn)
  public void onContinueClicked() {
    String serialNumber = serialNumberInput.getText().toString();

    // Phoenix
    if (BarcodeScanViewModel.isKeypadCode(serialNumber) && AppFeaturesModel.isPhoenixEnabled()) {
      // Key fob serials are returned to the caller; other keypad codes start hub setup without
      // finishing this activity.
      if (serialNumber.startsWith(DeviceType2.KEYFOB.getValue())) {
        Intent intent = requireActivity().getIntent();
        intent.putExtra("SERIAL_NUMBER_KEY", serialNumber);
        requireActivity().setResult(Activity.RESULT_OK, intent);
        requireActivity().finish();
      } else {
        Intent targetIntent = NewHubSetupActivity.newIntent(requireActivity(), serialNumber);
        startActivity(targetIntent);
      }
    }
    else {
      if (barcodeScanViewModel.isCompatible(serialNumber)) {
        // Locks, and matrix modules when external modules are supported, need the server lookup;
        // every other compatible code is published straight to the shared view model.
        if (serialNumber.startsWith(DeviceType2.LOCK.getValue()) || (serialNumber.startsWith(DeviceType2.MATRIX_MODULE.getValue()) && AppFeaturesModel.isSupportsExternalModules())) {
          validateSerialOnServer(serialNumber);
        } else {
          barcodeScanViewModel.publishCode(serialNumber);
        }
      } else {
        // The instruction text is chosen from `pendingSerial`, the previously scanned code, not
        // from the text just typed.
        if (!TextUtils.isEmpty(pendingSerial) && BarcodeScanViewModel.isBridgeType(pendingSerial)) {
          instructionsTitle.setText(getResources().getText(R.string.build_a_bridge_instruction));
        } else if (!TextUtils.isEmpty(pendingSerial) && pendingSerial.startsWith(DeviceType2.DOORBELL.getValue())) {
          instructionsTitle.setText(getResources().getText(R.string.add_doorbell_instruction));
        }
        LOG.error("Error Doing Setup ");
      }
    }
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Scoped to the activity so the same instance is shared with other fragments of that activity,
    // while `issViewModel` is scoped to this fragment.
    barcodeScanViewModel = ViewModelProviders.of(getActivity()).get(BarcodeScanViewModel.class);
    issViewModel = new ViewModelProvider(this, new ISSNewDeviceSetupViewModelFactory()).get(ISSNewDeviceSetupViewModel.class);
    // `fromBundle` needs the navigation arguments, so this fragment must be opened with them.
    ManualSerialNumberEntryFragmentArgs args = ManualSerialNumberEntryFragmentArgs.fromBundle(getArguments());
    skipHidden = args.getHideDeviceTreeManualSerialNumber();
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);

    View view = inflater.inflate(R.layout.fragment_manual_serial, container, false);
    binding = ButterKnife.bind(this, view);

    afterSerialEdited("");
    // Depends on `onCreate` having already created `barcodeScanViewModel`.
    pendingSerial = barcodeScanViewModel.getCurrentCode();
    if (barcodeScanViewModel.isScanning()) {
      // The `skipHidden` check further down sets the button's visibility again, so it decides the
      // final state.
      negativeButton.setVisibility(View.GONE);
    }

    if (pendingSerial != null) {
      negativeButton.setText(getString(R.string.qr_scan_not_private));
    }

    // `AllCaps` is appended rather than replacing existing filters, so filters set by the layout
    // are kept; for example, one existing filter becomes an array of two.
    InputFilter[] current = serialNumberInput.getFilters();
    if (current.length == 0) {
      serialNumberInput.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
    } else {
      InputFilter[] filters = new InputFilter[current.length + 1];
      System.arraycopy(current, 0, filters, 0, current.length);
      filters[current.length] = new InputFilter.AllCaps();
      serialNumberInput.setFilters(filters);
    }

    if (skipHidden) {
      negativeButton.setVisibility(View.GONE);
    } else {
      negativeButton.setVisibility(View.VISIBLE);
    }

    return view;
  }

  @Override
  public void onDestroyView() {
    // The keyboard is hidden while views are still bound, then the bindings are released before
    // the view is destroyed.
    hideKeyboard();
    AugustUtils.unbindQuietly(binding);
    super.onDestroyView();
  }

  @OnEditorAction(R.id.serial_number_input)
  public boolean onDoneClicked(int actionId) {
    // `actionId` is compared both with IME action codes and with enter key codes.
    if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT || actionId == KeyEvent.KEYCODE_ENTER || actionId == KeyEvent.KEYCODE_NUMPAD_ENTER) {
      String serialNumber = serialNumberInput.getText().toString();
      if (isValidSerial(serialNumber)) {
        onContinueClicked();
      } else {
        serialNumberInput.setError(getString(R.string.invalid_serial_number_label));
      }
      // Returning true consumes the action, so a valid serial does not also trigger the default
      // editor behaviour.
      return true;
    }
    return false;
  }

  @OnClick(R.id.generic_negative_btn)
  public void onSkipClicked() {
    if (pendingSerial != null) {
      finishWithSerial();
    } else {
      Intent intent = DevicePickerActivity.createIntent(getContext());
      // Started from the activity with request code 8, so the picker's result goes to the
      // activity's result handler, not to this fragment's.
      requireActivity().startActivityForResult(intent, 8);
    }
  }
}
