/*
 * Shows the intro screen of a bridge setup flow, keeping its title, message, images and next
 * button hidden behind a loading indicator until the activity-scoped view model delivers an image
 * resource. The host activity must implement Navigator. It is stored on attach and cleared on
 * detach, and it receives a BridgeSetupIntro step carrying the bridge type from the navigation
 * arguments when the positive button is tapped. Images come from remote URLs through Glide, from a
 * local drawable, or from a fixed drawable with its own title for the Venus variant.
 */
package com.bradalia.luna.ui.setup.bridgeV2.view

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.navArgs
import com.bradalia.luna.R
import com.bradalia.luna.databinding.FragmentBridgeSetupIntroBinding
import com.bradalia.luna.ui.BaseFragment
import com.bradalia.luna.ui.setup.bridgeV2.model.BridgeSetupStep
import com.bradalia.luna.ui.setup.bridgeV2.viewmodel.BridgeSetupActivityViewModel
import com.bradalia.luna.ui.setup.bridgeV2.viewmodel.BridgeSetupActivityViewModel.ImageResource
import com.bradalia.luna.utils.viewmodel.OperationResult
import com.bumptech.glide.Glide
import unnamed.LoggerProvider

class BridgeSetupIntroFragment : BaseFragment() {

    private lateinit var mViewBinding: FragmentBridgeSetupIntroBinding

    private var navigator: Navigator? = null

    private val args by navArgs<BridgeSetupIntroFragmentArgs>()

    /**
     * Scoped to the host activity, so the image resource it loads is shared with that activity
     * rather than created per fragment.
     */
    private val viewModel by activityViewModels<BridgeSetupActivityViewModel>()

    /**
     * Activity that contains the fragment must implement this interface.
     */
    interface Navigator {
        fun onNavigateTo(currentStep: BridgeSetupStep)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws IllegalStateException at attach time when the host lacks Navigator, so a wrong
        // host fails early instead of silently ignoring clicks.
        check(context is Navigator) { "Context $context does not implement interface ${Navigator::class.qualifiedName}" }
        navigator = context
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        val view = FragmentBridgeSetupIntroBinding.inflate(inflater, container, false).root
        // Rebinding the inflated root gives a binding over the same views that this method
        // returns.
        mViewBinding = FragmentBridgeSetupIntroBinding.bind(view)
        mViewBinding.bridgeSetupIntroPositive.setOnClickListener { onNextClicked() }
        return view
    }

    private fun onNextClicked() {
        // The safe call makes a tap after onDetach do nothing; the bridge type is read from the
        // arguments only at click time.
        navigator?.onNavigateTo(BridgeSetupStep.BridgeSetupIntro(args.setupBridgeType))
    }

    override fun onDetach() {
        super.onDetach()
        navigator = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tied to viewLifecycleOwner, so updates stop once the view is destroyed and resume for a
        // recreated view.
        viewModel.observeImageResource().observe(viewLifecycleOwner) {
            when (it) {
                is OperationResult.Success -> {
                    mViewBinding.bridgeSetupIntroLoadingProgress.visibility = View.GONE
                    mViewBinding.bridgeSetupIntroProductImageFrame.visibility = View.VISIBLE
                    mViewBinding.bridgeSetupIntroTitle.visibility = View.VISIBLE
                    mViewBinding.bridgeSetupIntroMessage.visibility = View.VISIBLE
                    mViewBinding.bridgeSetupIntroPositive.visibility = View.VISIBLE
                    // Runs after the visibility changes so that the Venus branch can hide the
                    // message again; the cast throws if the success value is not an ImageResource.
                    renderDeviceResource(it.value as ImageResource)
                }
                is OperationResult.Failure ->
                    logger.error("wifi set up intro get image resource fail: ${it.error.message}")
                is OperationResult.Progress -> Unit
            }
        }
    }

    private fun loadProductImages(backgroundImage: String, productImage: String) {
        // Each request is bound to its target view, so the load is cancelled or cleared along with
        // that view.
        Glide.with(mViewBinding.bridgeSetupIntroBackgroundImage).asDrawable().load(backgroundImage)
            .into((mViewBinding.bridgeSetupIntroBackgroundImage))
        Glide.with(mViewBinding.bridgeSetupIntroProductImage).asDrawable().load(productImage)
            .into((mViewBinding.bridgeSetupIntroProductImage))
    }


    private fun renderDeviceResource(deviceResource: ImageResource) {
        // The local branch sets only the background, and the product image keeps whatever the
        // layout gives it.
        when (deviceResource) {
            is ImageResource.RemoteResource -> loadProductImages(
                deviceResource.backgroundImage,
                deviceResource.productImage
            )
            is ImageResource.LocalResource -> mViewBinding.bridgeSetupIntroBackgroundImage.setImageResource(
                deviceResource.backgroundImage
            )
            is ImageResource.VenusResource -> {
                mViewBinding.bridgeSetupIntroBackgroundImage.setImageResource(R.drawable.bridge_v3)
                mViewBinding.bridgeSetupIntroTitle.text = getString(R.string.bridge_setup_intro_venus_title)
                mViewBinding.bridgeSetupIntroMessage.visibility = View.GONE
            }
        }
    }

    companion object {
        /**
         * One logger shared by all instances, tagged with the class's simple name.
         */
        private val logger = LoggerProvider.getLogger(BridgeSetupIntroFragment::class.java.simpleName)
    }
}
