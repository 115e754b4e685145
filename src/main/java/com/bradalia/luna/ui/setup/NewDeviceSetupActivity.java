/*
 * Hosts the flow for adding a new device. A navigation graph shows the root device picker once
 * pickers load, and barcode scan results start the follow-up setup activities. A scanned serial
 * pair goes to launchIssSetup, which starts ISSNewDeviceSetupActivity for result under request
 * code 7, while a lock serial message starts ModuleCompatibleLockActivity and closes this screen.
 * onActivityResult unpacks results for code 7 through DeviceSetupResultHelper and dispatches on
 * the result subtype, showing a failure bottom sheet when capabilities cannot be fetched. For code
 * 8 it starts the returned intent again under code 7.
 */
package com.bradalia.luna.ui.setup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.NavOptions;
import androidx.navigation.Navigation;

import javax.inject.Inject;

import com.bradalia.luna.R;
import com.bradalia.luna.commons.model.AugDeviceType;
import com.bradalia.luna.constants.QrScanResultType;
import com.bradalia.luna.model.capability.CapabilitiesInput;
import com.bradalia.luna.ui.firstRun.onboarding.newDevicePicker.OnboardNewDeviceViewModel;
import com.bradalia.luna.ui.firstRun.onboarding.newDevicePicker.OnboardNewDeviceViewModelFactory;
import com.bradalia.luna.ui.main.AbstractNavigationActivity;
import com.bradalia.luna.ui.setup.barcode2.moduleCompatibleLocks.ModuleCompatibleLockActivity;
import com.bradalia.luna.ui.setup.issNewDeviceSetup.ISSNewDeviceSetupActivity;
import com.bradalia.luna.utils.viewmodel.OperationResult;
import com.bradalia.luna.viewmodel.BarcodeScanViewModel;
import com.bradalia.luna.viewmodel.BarcodeScanViewModelFactory;

import unnamed.AppComponent;
import unnamed.DeviceSetupResultHelper;
import unnamed.LockRepository;
import unnamed.Logger4;
import unnamed.LoggerProvider;

public class NewDeviceSetupActivity extends AbstractNavigationActivity {

    public static final Logger4 LOG = LoggerProvider.getLogger(NewDeviceSetupActivity.class);

    /**
     * Assigned in onCreate; the picker observer, updateTitle and showCapabilitiesFailure all use
     * it.
     */
    public NavController navController;
    public BarcodeScanViewModel barcodeScanViewModel;

    //*****************************************************************//
    //          Static Methods
    //*****************************************************************//

    public static Intent createIntent(Context context) {
        // Both factories build the same plain intent.
        return new Intent(context, NewDeviceSetupActivity.class);
    }

    public static Intent createIntentAlternate(Context context){
        return new Intent(context, NewDeviceSetupActivity.class);
    }

    /**
     * Passed to each DeviceSetupResultHelper setup handler in onActivityResult.
     */
    @Inject
    public LockRepository resultHandler;

    //*****************************************************************//
    //          Lifecycle Methods
    //*****************************************************************//

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppComponent.get().inject(this);

        // Swaps in a copy of the launch intent with skipToDeviceSetup set to true, so later reads
        // of getIntent() see the flag whatever the caller passed.
        setIntent(new Intent(getIntent()).putExtra("skipToDeviceSetup", true));

        setContentView(R.layout.activity_keychain);
        // Must follow setContentView, because the nav host fragment lives in that layout.
        navController = Navigation.findNavController(this, R.id.nav_host_fragment);

        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        navController.addOnDestinationChangedListener(this::updateTitle);

        // The start destination's picker shows the root picker ("start") once the pickers are loaded.
        OnboardNewDeviceViewModel pickerViewModel = new ViewModelProvider(this, new OnboardNewDeviceViewModelFactory()).get(OnboardNewDeviceViewModel.class);
        // Only a Success navigates. popUpTo on the picker itself, inclusive, makes a repeated
        // emission replace the picker instead of stacking another copy.
        pickerViewModel.getDevicePickerResult().observe(this, result -> {
            if (result instanceof OperationResult.Success) {
                Bundle pickerArgs = new Bundle();
                pickerArgs.putString("DevicePickerFragment::key", "start");
                navController.navigate(R.id.device_picker_fragment, pickerArgs,
                        new NavOptions.Builder().setPopUpTo(R.id.device_picker_fragment, true).build());
            }
        });
        // Starts the load whose result the observer above handles.
        pickerViewModel.loadTextOnlyDevicePicker();

        // Activity-scoped, so the scan view model and its LiveData survive configuration changes.
        barcodeScanViewModel = new ViewModelProvider(this, new BarcodeScanViewModelFactory()).get(BarcodeScanViewModel.class);

        barcodeScanViewModel.getResultLiveData().observe(this, this::handleScannedPair);

        barcodeScanViewModel.getMessages().observe(this, this::handleLockSerial);

        setAvatarPlaceholder(getDrawable(R.drawable.ic_keychain_search));
        setHomeUpIndicator(getDrawable(R.drawable.back_button_blue_selector));

    }

    private void updateTitle(NavController navController, NavDestination navDestination, Bundle bundle) {
        // Exclude certain destinations from showing the title
        if (navDestination.getId() == R.id.qrScanResultBottomSheet) {
            // The label may be null for a destination without one, which clears the title in the
            // same way.
            getSupportActionBar().setTitle(null);
        } else {
            getSupportActionBar().setTitle(navDestination.getLabel());
        }
    }

    public final void handleScannedPair(Pair<String, Boolean> message) {
        // Only the serial in first is used; the Boolean in second is ignored.
        launchIssSetup(message.first);
    }

    public final void handleLockSerial(String message) {
        launchModuleCompatibleLock(message);
    }

    public final void launchModuleCompatibleLock(String serial) {
        // Uses the same request code 7 as the ISS path, with an empty string as the second
        // argument. This activity then closes.
        startActivityForResult(ModuleCompatibleLockActivity.Companion.createIntentWithUniversalId(this, serial ,""),7);

        finish();
    }

    public final void showCapabilitiesFailure(ISSNewDeviceSetupActivity.ISSNewDeviceSetupResultData.GetDeviceCapabilitiesFailure data) {
        // Arguments for the result bottom sheet: the failed serial and a RESULT_FAILED result
        // type.
        Bundle args = new Bundle();
        args.putString("scanned_serial_number", data.getSerialId());
        args.putSerializable("qr_scan_result_type", QrScanResultType.RESULT_FAILED);
        navController.navigate(R.id.qrScanResultBottomSheet, args);
    }

    public final void launchIssSetup(String serial) {
        // Only the device-type query string and the serial, in third position, are filled in;
        // every other field is null.
        CapabilitiesInput capabilitiesInput = new CapabilitiesInput(
                AugDeviceType.DEVICES.toQueryString(), null, serial, null,
                null, null, null, null
        );
        startActivityForResult(ISSNewDeviceSetupActivity.Companion.buildIntent(this, capabilitiesInput), 7);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (7 == requestCode) {
            if (resultCode == RESULT_OK) {
                ISSNewDeviceSetupActivity.ISSNewDeviceSetupResultData resultData = DeviceSetupResultHelper.getResultData(data);

                // A null resultData does nothing, and neither does any non-OK result for code 7.
                if (resultData != null) {
                    if (resultData instanceof ISSNewDeviceSetupActivity.ISSNewDeviceSetupResultData.LockSetupData) {
                        DeviceSetupResultHelper.handleLockSetup(this, (ISSNewDeviceSetupActivity.ISSNewDeviceSetupResultData.LockSetupData) resultData, resultHandler);
                    } else if (resultData instanceof ISSNewDeviceSetupActivity.ISSNewDeviceSetupResultData.BridgeSetupData) {
                        DeviceSetupResultHelper.handleBridgeSetup(this, (ISSNewDeviceSetupActivity.ISSNewDeviceSetupResultData.BridgeSetupData) resultData, resultHandler);
                    } else if (resultData instanceof ISSNewDeviceSetupActivity.ISSNewDeviceSetupResultData.KeypadSetupData) {
                        DeviceSetupResultHelper.handleKeypadSetup(this, (ISSNewDeviceSetupActivity.ISSNewDeviceSetupResultData.KeypadSetupData) resultData, resultHandler);
                    } else if (resultData instanceof ISSNewDeviceSetupActivity.ISSNewDeviceSetupResultData.ExitDeviceSetup) {
                        DeviceSetupResultHelper.exitDeviceSetup(this);
                    } else if (resultData instanceof ISSNewDeviceSetupActivity.ISSNewDeviceSetupResultData.GetDeviceCapabilitiesFailure) {
                        showCapabilitiesFailure((ISSNewDeviceSetupActivity.ISSNewDeviceSetupResultData.GetDeviceCapabilitiesFailure) resultData);
                    } else {
                        LOG.error("Unknown resultData type");
                    }
                }
            }
        } else if ( 8 == requestCode ) {

            // Result code 10 starts the returned intent under code 7 and closes this screen. Code
            // 9 starts it and keeps this screen. Any other code does nothing. Under code 7, a
            // later result goes through the first branch.
            if (10 == resultCode) {
                startActivityForResult(data,7);
                finish();
            }
            if ( 9 == resultCode ) {
                startActivityForResult(data,7);
            }
        }
    }
}
