/*
 * Shows a lock's keypad settings: a one-touch lock switch, an operating-mode entry and a security
 * button, each hidden when the lock's capabilities don't support it. It shares the activity's
 * UnitySettingsViewModel; onStart observes the selected target and requests the one-touch and
 * operating-mode parameters, and each update redraws through updateUi. Toggling one-touch changes
 * settings and sends it with setSelection, while the two buttons navigate via onNavigationClick,
 * with the operating-mode route carrying the lockId read from the fragment arguments in onCreate.
 */
package com.bradalia.luna.ui.settings.lock.unity;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.NavController;
import androidx.navigation.NavDirections;
import androidx.navigation.Navigation;

import com.bradalia.luna.R;
import com.bradalia.luna.databinding.FragmentUnityKeypadSettingsBinding;
import com.bradalia.luna.model.capability.LockCapabilities;
import com.bradalia.luna.ui.BaseFragment;
import com.bradalia.luna.viewmodel.UnitySettingsViewModel;

import java.util.EnumSet;

import unnamed.AppLogger;
import unnamed.AppLoggerFactory;
import unnamed.DeviceParameter;
import unnamed.UnitySettings;
import unnamed.Snackbar;
import unnamed.UiText;

public class UnityKeypadSettingsFragment extends BaseFragment {

    public static final AppLogger LOG = AppLoggerFactory.getLogger(UnityKeypadSettingsFragment.class);

    public FragmentUnityKeypadSettingsBinding binding;
    public UnitySettingsViewModel viewModel;
    public String lockId;
    /**
     * True only while updateUi sets the switch, so setOneTouchLock updates the model without
     * saving.
     */
    public boolean suppressListener = false;
    public UnitySettings settings = new UnitySettings();

    public LockCapabilities capabilities;

    /**
     * A null mode yields a resource-backed error text; otherwise the text is the mode's toString.
     */
    public static UiText toOperatingModeText(UnitySettings.OperatingMode mode) {
        if (mode != null)
            return new UiText(mode.toString());
        else
            return new UiText(R.string.errorOperatingModeTextNull);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Inflated without a container; the binding root becomes the fragment's view.
        binding = FragmentUnityKeypadSettingsBinding.inflate(inflater);

        // Shown only when the lock supports both the wrong-code and the shutdown-time
        // capabilities.
        binding.unityKeypadSecurityButtonInner.setVisibility(
            capabilities.getWrongCode() && capabilities.getShutdownTime() ? VISIBLE : GONE
        );

        binding.unityKeypadOneTouchSwitch.setVisibility(capabilities.getOneTouch() ? VISIBLE : GONE);

        binding.unityOperatingMode.setVisibility(!capabilities.getOperatingModes().isEmpty() ? VISIBLE : GONE);


        binding.unityOperatingMode.setOnClickListener(this::onOperatingModeClicked);
        binding.unityKeypadSecurityButton.setOnClickListener(this::onSecurityButtonClicked);
        binding.unityKeypadOneTouchSwitch.setOnCheckedChangeListener(this::onOneTouchChanged);

        return binding.getRoot();
    }

    private void onOperatingModeClicked(View view) {
        onNavigationClick(view);
    }

    private void onSecurityButtonClicked(View view) {
        onNavigationClick(view);
    }

    /**
     * Replaces the settings reference with the received object, so later toggles change and send
     * that same instance.
     */
    public void updateUi(UnitySettings deviceSettings) {

        settings = deviceSettings;

        suppressListener = true;
        binding.unityKeypadOneTouchSwitch.setChecked(deviceSettings.isOneTouch());
        suppressListener = false;
        UiText opermodeText = toOperatingModeText(deviceSettings.getOperatingMode());
        // requireContext throws if the fragment is no longer attached.
        binding.unityOperatingMode.setValue(opermodeText.resolve(requireContext()));
    }

    public final void onOneTouchChanged(CompoundButton compoundButton, boolean b) {
        setOneTouchLock(b);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = ViewModelProviders.of(requireActivity()).get(UnitySettingsViewModel.class);
        capabilities = (LockCapabilities) viewModel.getCapabilities().getValue();
        // requireArguments throws when the fragment was opened without arguments.
        lockId = UnityKeypadSettingsFragmentArgs.fromBundle(requireArguments()).getLockId();

    }

    @Override
    public void onStart() {
        super.onStart();
        viewModel.getSelectedTarget().removeObservers(this);
        viewModel.getSelectedTarget().observe(this, this::onSettingsUpdated);

        viewModel.pushDevices(EnumSet.of(DeviceParameter.ONE_TOUCH_LOCK, DeviceParameter.OPERATING_MODE));
    }

    public final void onSettingsUpdated(UnitySettings deviceSettings) {
        if (deviceSettings == null) {
            return;
        }
        updateUi(deviceSettings);
    }

    public void setOneTouchLock(boolean b) {

        settings.setOneTouch(b);
        // The one-touch value is still stored while suppressed so the model matches the switch.
        if (suppressListener) {
            return;
        }
        viewModel.setSelection(DeviceParameter.ONE_TOUCH_LOCK, settings);

        Snackbar.make(binding.coordinatorLayoutF)
            .setTextRes(R.string.saving_one_touch_message)
            .setDuration(-1)
            .show();
    }

    /**
     * Picks the navigation action from the clicked view's id; any other id is logged and ignored.
     */
    public void onNavigationClick(View view) {
        NavDirections action;
        switch (view.getId()) {
            case R.id.unity_keypad_security_button:
                action = UnityKeypadSettingsFragmentDirections.actionToKeypadOther();
                break;

            case R.id.unity_operating_mode:
                action = UnityKeypadSettingsFragmentDirections.actionKeypadToOperatingMode(lockId);
                break;

            default:
                LOG.debug("I have no idea what {} is", view.getId());
                return;

        }
        NavController nav = Navigation.findNavController(view);
        nav.navigate(action);
    }
}
