/*
 * Guides the user through registering a Unity module to a lock by reacting to states that
 * UnityModuleRegInstructionsViewModel posts. The view model first posts SerialLookup. That makes
 * the fragment fetch device resources for the serial, then either store the guide URL or hide the
 * instructions button. Tapping restart switches the layout to its waiting step and asks for
 * RegisterLock, which arms the registered button to navigate to the registration check. Tapping
 * the instructions button posts InstallWebview, which opens the installation web view activity.
 */
package com.bradalia.luna.ui.setup.lock.unity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.Navigation
import com.bradalia.luna.R
import com.bradalia.luna.databinding.FragmentUnityModuleRegInstructionsBinding
import com.bradalia.luna.model.deviceResourceModel.DeviceResourceViewModel
import com.bradalia.luna.model.deviceResourceModel.DeviceResourceViewModelFactory
import com.bradalia.luna.model.deviceResourceModel.DeviceResourcesResponse
import com.bradalia.luna.model.deviceResourceModel.DeviceWebURLModel
import com.bradalia.luna.ui.setup.DeviceInstallationWebviewActivity
import com.bradalia.luna.utils.InstallInstructionsType
import com.bradalia.luna.utils.viewmodel.OperationResult
import javax.inject.Inject
import unnamed.AppComponent
import unnamed.BrandUrlBuilder

/**
 * Instructional screen to inform users on how to register their unity module
 * to the base lock.
 */
class UnityModuleRegInstructionsFragment : Fragment() {
    /**
     * Built in onCreate from the navigation arguments and scoped to this fragment, so it outlives
     * view recreation; its stateLiveData drives the serial lookup, the web view launch and the
     * registered-button wiring.
     */
    lateinit var unityModuleRegInstructionsViewModel: UnityModuleRegInstructionsViewModel

    /**
     * Filled by the AppComponent inject call at the start of onCreateView, so it is unset before
     * that point.
     */
    @Inject
    lateinit var componentDependency: BrandUrlBuilder
    /**
     * These view fields are assigned from the binding in onCreateView; being lateinit, reading
     * them before then throws.
     */
    lateinit var imageIcon: ImageView
    lateinit var subtitleTextView: TextView
    lateinit var instructionsTextView: TextView
    lateinit var restartedButton: Button
    lateinit var registrationInstructionButton: Button
    lateinit var registeredButton: Button

    /**
     * The viewModels delegate creates this lazily on first access, which happens in
     * loadResourceBySerial.
     */
    private val deviceResourceViewModel: DeviceResourceViewModel by viewModels { createViewModelFactory() }

    /**
     * Create the [ViewModelProvider.Factory] that can be passed to create a
     * [DeviceResourceViewModel] scoped to this [Fragment].
     */
    private fun createViewModelFactory(): ViewModelProvider.Factory {
        return DeviceResourceViewModelFactory(
                null,
                null,
                null)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reads the lock id and clear-entry-codes flag through
        // UnityModuleRegCheckRegistrationFragmentArgs; requireArguments throws if the fragment was
        // started without arguments.
        val args = UnityModuleRegCheckRegistrationFragmentArgs.fromBundle(requireArguments())
        val factory: UnityModuleRegInstructionsFactory = UnityModuleRegInstructionsFactory(args.lockId, args.clearExistingEntryCodes)
        unityModuleRegInstructionsViewModel = ViewModelProvider(this, factory)[UnityModuleRegInstructionsViewModel::class.java]
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        AppComponent.get().inject(this)
        val binding = FragmentUnityModuleRegInstructionsBinding.inflate(inflater)
        imageIcon = binding.unityModuleRegistrationRemoveBatteryImage
        subtitleTextView = binding.unityModuleRegistrationSubtitleMessage
        instructionsTextView = binding.unityModuleRegistrationInstructionsText
        restartedButton = binding.restartButton
        registeredButton = binding.registeredButton
        registrationInstructionButton = binding.registrationInstructionButton
        // Only the restart and instructions buttons get listeners here; the registered button has
        // none until a RegisterLock state arrives.
        restartedButton.setOnClickListener { showRestartState() }
        registrationInstructionButton.setOnClickListener { onRegistrationInstructionClicked() }
        val stringInstructions = resources.getStringArray(R.array.unity_module_registration_instructions)
        // Each item becomes its own bullet line, so two items A and B give "• A" and "• B", each
        // ending in a newline.
        instructionsTextView.text = buildBulletList(stringInstructions)
        // Observe the view state for us to know when to navigate elsewhere
        observeViewState()
        return binding.root
    }

    private fun observeViewState() {
        // The observer is tied to the view lifecycle, so it is removed with the view; a recreated
        // view receives the latest posted state again and handles it as if new.
        unityModuleRegInstructionsViewModel.stateLiveData.observe(viewLifecycleOwner) { viewState: OperationResult<ViewState> -> onViewStateChanged(viewState) }
    }

    private fun onRegistrationInstructionClicked() {
        unityModuleRegInstructionsViewModel.openInstructionsWebview()
    }

    private fun onViewStateChanged(viewState: OperationResult<ViewState>) {
        // Progress and Failure results are ignored, so when the lock has no serial the screen
        // keeps its initial layout and no resource lookup runs.
        if (viewState is OperationResult.Success<ViewState>) {
            handleViewState(viewState)
        }
    }

    fun handleViewState(viewState: OperationResult.Success<ViewState>) {
        when (val state: ViewState = viewState.value) {
            is ViewState.SerialLookup -> {
                loadResourceBySerial(state.serial)
            }
            is ViewState.InstallWebview -> {
                // Opens the installation web view for the serial carried by the state, asking for
                // the Unity module registration instructions type.
                startActivity(DeviceInstallationWebviewActivity.createIntentForDevice(requireContext(), null, state.serial,
                        null, 230, InstallInstructionsType.UnityModuleRegistrationInstructions))
            }
            is ViewState.RegisterLock -> {
                // Only arms the listener; navigation waits until the user taps the registered
                // button, which showRestartState has already made visible.
                registeredButton.setOnClickListener { view: View? -> navigateToRegistrationCheck(viewState, view) }
            }
        }
    }

    /**
     * Looks the device up by serial alone and observes the returned LiveData until the view is
     * destroyed; each result goes to handleResourceResult.
     */
    fun loadResourceBySerial(serial: String) {
        deviceResourceViewModel
                .getResourceByUDIDorSerialNumberorHHID(
                        null,
                        serial,
                        null
                )
                .observe(viewLifecycleOwner) { result: OperationResult<DeviceResourcesResponse> -> handleResourceResult(result) }
    }

    /**
     * Moves the screen from the battery step to the waiting step, then requests RegisterLock from
     * the view model.
     */
    fun showRestartState() {
        // Dropping the listener keeps a second tap from re-running this transition and re-posting
        // RegisterLock.
        restartedButton.setOnClickListener(null)
        imageIcon.setImageDrawable(AppCompatResources.getDrawable(requireContext(), R.drawable.icon_battery_seated))
        // INVISIBLE keeps the restart button's space in the layout, while GONE removes the
        // instructions text from it entirely.
        restartedButton.visibility = View.INVISIBLE
        instructionsTextView.visibility = View.GONE
        registrationInstructionButton.visibility = View.VISIBLE
        subtitleTextView.text = getString(R.string.unity_module_registration_waiting_message)
        registeredButton.visibility = View.VISIBLE
        // Called last, so the registered button is already visible when the resulting RegisterLock
        // state attaches its listener.
        unityModuleRegInstructionsViewModel.startRegistrationCheck()
    }

    private fun buildBulletList(array: Array<String>): CharSequence {
        val list = StringBuilder()
        for (value in array) {
            list.append("\u2022 ").append(value).append("\n")
        }
        return list.toString()
    }

    private fun navigateToRegistrationCheck(viewState: OperationResult.Success<ViewState>, view: View?) {
        // The view is the tapped registered button, used to find the NavController hosting this
        // fragment.
        val navController = Navigation.findNavController(view!!)
        // The cast holds because this method is only wired up from the RegisterLock branch of
        // handleViewState.
        val registerState: ViewState.RegisterLock = viewState.value as ViewState.RegisterLock
        // Forwards the lock id and clear flag to the check screen and asks it to show an error on
        // retry.
        val checkRegistrationDirections: UnityModuleRegInstructionsFragmentDirections.ActionInstructionsToCheckRegistration =
                UnityModuleRegInstructionsFragmentDirections.actionInstructionsToCheckRegistration()
                        .setLockId(registerState.lockId)
                        .setClearExistingEntryCodes(registerState.clearExistingEntryCodes)
                        .setRetryShouldShowError(true)
        navController.navigate(checkRegistrationDirections)
    }

    /**
     * On a successful lookup with a guide URL, the URL is stored in the view model and the button
     * is left alone; every other case hides the instructions button.
     */
    private fun handleResourceResult(resourceResults: OperationResult<DeviceResourcesResponse>?) {
        if (resourceResults is OperationResult.Success) {
            val deviceResources: DeviceResourcesResponse = resourceResults.value
            val webUrls: DeviceWebURLModel? = deviceResources.webUrlsModel
            // The safe call makes a null webUrlsModel count as a missing URL, just like a null or
            // empty one.
            if (webUrls?.lockModuleRegistrationGuideUrl.isNullOrEmpty()) {
                registrationInstructionButton.visibility = View.GONE
            } else {
                unityModuleRegInstructionsViewModel.setGuideUrl(deviceResources.webUrlsModel?.lockModuleRegistrationGuideUrl)
            }
        } else {
            // Any result other than Success, including null, ends up here.
            registrationInstructionButton.visibility = View.GONE
        }
    }

    /**
     * States the view model posts inside OperationResult.Success; each carries only the data its
     * branch in handleViewState needs.
     */
    sealed class ViewState {
        class InstallWebview(val serial: String) : ViewState()
        class RegisterLock(val lockId: String, val clearExistingEntryCodes: Boolean) : ViewState()
        class SerialLookup(val serial: String) : ViewState()
    }
}
