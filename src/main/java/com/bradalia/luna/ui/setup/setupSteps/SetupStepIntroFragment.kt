/*
 * Shows one intro screen built from an argument bundle: createInstance fills the bundle, onCreate
 * copies it into fields, and onCreateView writes those fields into the layout. The continue and
 * skip buttons forward to the host's ConnectionLifecycle2. The host is captured in onAttach, which
 * runs before any click can happen.
 */
package com.bradalia.luna.ui.setup.setupSteps

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bradalia.luna.databinding.ActivitySetupStepBinding
import com.bradalia.luna.ui.BaseFragment
import unnamed.ConnectionLifecycle2

/**
 * Shows a single intro step. Continue and skip are reported to the host through
 * ConnectionLifecycle2 rather than handled here.
 */
class SetupStepIntroFragment : BaseFragment() {
    companion object {
        /**
         * These keys only need to match between createInstance and onCreate. They are separate
         * from the activity's intent keys.
         */
        private const val SETUP_STEP_TITLE_TEXT = "SetupStepDoorbellFragment:Title_Text"
        private const val SETUP_STEP_CONTENT_TEXT = "SetupStepDoorbellFragment:Content_Text"
        private const val SETUP_STEP_CAN_SKIP = "SetupStepDoorbellFragment:Can_Skip"
        private const val SETUP_STEP_POSITIVE_BTN_TEXT = "SetupStepDoorbellFragment:Positive_Button_Text"
        private const val SETUP_STEP_MAX_COUNT = "SetupStepDoorbellFragment:Setup_Step_Count"
        private const val SETUP_STEP_IS_LAST_STEP = "SetupStepDoorbellFragment:Is_Final_Step"

        fun createInstance(
            titleText: String?,
            contentText: String?,
            positiveButtonText: String?,
            canSkip: Boolean,
            isLastStep: Boolean,
            setupStepCount: Int,
        ): SetupStepIntroFragment {
            val fragment = SetupStepIntroFragment()

            // The capacity of 4 is only an initial size hint. The bundle grows to hold all six
            // entries.
            val arguments = Bundle(4).apply {
                putString(SETUP_STEP_TITLE_TEXT, titleText)
                putString(SETUP_STEP_CONTENT_TEXT, contentText)
                putString(SETUP_STEP_POSITIVE_BTN_TEXT, positiveButtonText)
                putBoolean(SETUP_STEP_CAN_SKIP, canSkip)
                putBoolean(SETUP_STEP_IS_LAST_STEP, isLastStep)
                putInt(SETUP_STEP_MAX_COUNT, setupStepCount)
            }

            fragment.arguments = arguments
            return fragment
        }
    }

    /**
     * This is assigned in onAttach. Reading it before attach throws
     * UninitializedPropertyAccessException.
     */
    lateinit var setupStepButtonAction: ConnectionLifecycle2

    private var titleText: String? = null
    private var contentText: String? = null
    private var positiveButtonText: String? = null
    /**
     * The value -1 remains only when there are no arguments. Otherwise getInt overwrites it, and
     * returns 0 if the key is missing.
     */
    private var setupStepCount = -1
    private var canSkip: Boolean = false
    private var isFinalStep: Boolean = false

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The host must implement ConnectionLifecycle2. Otherwise the cast throws
        // ClassCastException on attach.
        setupStepButtonAction = context as ConnectionLifecycle2
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            this.titleText = it.getString(SETUP_STEP_TITLE_TEXT)
            this.contentText = it.getString(SETUP_STEP_CONTENT_TEXT)
            this.positiveButtonText = it.getString(SETUP_STEP_POSITIVE_BTN_TEXT)
            this.setupStepCount = it.getInt(SETUP_STEP_MAX_COUNT)
            this.canSkip = it.getBoolean(SETUP_STEP_CAN_SKIP)
            this.isFinalStep = it.getBoolean(SETUP_STEP_IS_LAST_STEP)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // The layout is inflated without the container. Layout params from the parent are not
        // applied to the returned root.
        val binding = ActivitySetupStepBinding.inflate(layoutInflater)

        with(binding) {
            // The binding also has a view named setupStepCount, so the qualifier selects the Int
            // field. For example, a count of 3 is shown as "3".
            setupStepCount.text = this@SetupStepIntroFragment.setupStepCount.toString()
            setupTitle.text = titleText
            setupText.text = contentText

            setupButtonContinue.text = positiveButtonText

            // On the final step only the title and the continue button remain visible.
            if (isFinalStep) {
                setupStepCount.visibility = View.GONE
                setupText.visibility = View.GONE
            }
        }
        // The skip view is hidden, but its click listener below is still attached. A view that is
        // GONE receives no clicks, so the listener never fires.
        if (canSkip.not()) binding.setupButtonSkipRoot.visibility = View.GONE

        binding.setupButtonContinue.setOnClickListener { view ->
            onContinueClicked(view)
        }
        binding.setupButtonSkipRoot.setOnClickListener { view ->
            onSkipClicked(view)
        }

        return binding.root
    }

    private fun onContinueClicked(view: View) {
        // Continue goes to onReady, and the host finishes with RESULT_OK. Skip goes to onPaused,
        // and the host finishes with -2.
        setupStepButtonAction.onReady()
    }

    private fun onSkipClicked(view: View) {
        setupStepButtonAction.onPaused()
    }
}
