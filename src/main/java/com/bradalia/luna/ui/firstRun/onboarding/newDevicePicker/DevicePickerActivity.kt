/*
 * Hosts the device picker flow and places the first picker level in its fragment container. On
 * creation it builds the layout and toolbar, then gets the activity-scoped
 * OnboardNewDeviceViewModel. It binds the view model's title and subtitle to the toolbar and the
 * header text. Next it observes the picker-load result and only then asks the view model to load
 * the text-only picker. When that result carries a non-null value, a DevicePickerFragment keyed
 * "start" replaces the container's content. That fragment reads the same view model instance, so
 * its title and subtitle loads show up here.
 */
package com.bradalia.luna.ui.firstRun.onboarding.newDevicePicker

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import com.bradalia.luna.R
import com.bradalia.luna.databinding.ActionbarLightBinding
import com.bradalia.luna.databinding.ActivityDevicePickerBinding
import com.bradalia.luna.framework.BaseActivity
import com.bradalia.luna.utils.viewmodel.OperationResult
import unnamed.Logger2
import unnamed.LoggerFactory4

class DevicePickerActivity: BaseActivity() {

    companion object {
        private val LOG: Logger2 = LoggerFactory4.getLogger(DevicePickerActivity::class.java)

        //Helper to create a proper Intent for this activity
        @JvmStatic
        fun createIntent(context: Context): Intent {
            return Intent(context, DevicePickerActivity::class.java)
        }
    }

    /**
     * Assigned in onCreate before anything reads it; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var onboardNewDeviceViewModel: OnboardNewDeviceViewModel;

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityDevicePickerBinding.inflate(layoutInflater)
        val actionBarBinding: ActionbarLightBinding = binding.headerActionBar;
        val devicePickerChooseDeviceTitle = binding.devicePickerChooseDeviceTitle
        setSupportActionBar(actionBarBinding.headerToolbar)
        actionBarBinding.headerToolbar.setNavigationOnClickListener { view: View ->
            onBackClicked(view)
        }
        // The binding's views already exist before this call, so the toolbar and its listener can
        // be set up first.
        setContentView(binding.root)
        val factory = OnboardNewDeviceViewModelFactory()
        // The view model is scoped to this activity, and DevicePickerFragment asks with
        // requireActivity(), so both get the same instance and share its LiveData.
        onboardNewDeviceViewModel = ViewModelProviders.of(this, factory)
            .get(OnboardNewDeviceViewModel::class.java)
        onboardNewDeviceViewModel.title.observe(this) { title: kotlin.String-> setHeaderTitle(actionBarBinding, title) }
        onboardNewDeviceViewModel.subtitle.observe(this) { subtitle ->
            setChooseDeviceText(devicePickerChooseDeviceTitle, subtitle)
        }
        onboardNewDeviceViewModel.getDevicePickerResult().observe(this) { OperationResult -> onPickerStateChanged(OperationResult) }
        fetchDevices(); //Fetch the required devices after ui components are set up

    }

    private fun showDevicePicker() {
        // The first level uses the key "start". It is added with replace and without a back stack
        // entry, so back from it leaves the activity.
        val fragment = DevicePickerFragment.newInstance("start");
        if (fragment != null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragmentContainer, fragment)
                .commit()
        }
    }

    private fun fetchDevices(){
        onboardNewDeviceViewModel.loadTextOnlyDevicePicker()
    }

    private fun onBackClicked(view: View){
        onBackPressed()
    }

    private fun setHeaderTitle(binding: ActionbarLightBinding, title: kotlin.String){
        binding.headerToolbar.title = title
    }

    private fun setChooseDeviceText(textView: TextView, text: kotlin.String){
        textView.text = text
    }

    /**
     * Success and Progress both yield their value, while Failure logs and yields null. Only a
     * non-null result shows the picker. For example, Progress with a null value shows nothing, and
     * each later Success with a value replaces the container with a fresh picker.
     */
    private fun onPickerStateChanged(state: OperationResult<*>) {
        val x = when (state) {
            is OperationResult.Success -> {
                state.value
            }
            is OperationResult.Progress -> {
                state.value
            }
            is OperationResult.Failure -> {
                //TODO - show error screen
                LOG.e("Error Fetching Device Picker V2 due to ${state.error.localizedMessage}")
                null
            }
        }
        if(x!=null){
            showDevicePicker()
        }
    }
}
