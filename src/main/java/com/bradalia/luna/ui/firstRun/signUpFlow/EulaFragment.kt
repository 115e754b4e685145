/*
 * Runs the sign-up terms screen. Three legal links from the injected URL builder are shown as
 * tappable HTML. The agree button works only while the privacy checkbox is ticked, and tapping it
 * reports the offers checkbox state to the host activity. Injection in onCreate must come before
 * onViewCreated, because setupViews reads brandedUrlCreator. The binding made in onCreateView is
 * used by every later step.
 */
package com.bradalia.luna.ui.firstRun.signUpFlow

import android.content.Context
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.text.HtmlCompat
import androidx.core.text.HtmlCompat.FROM_HTML_MODE_LEGACY
import com.bradalia.luna.R
import com.bradalia.luna.databinding.FragmentEulaBinding
import com.bradalia.luna.ui.BaseFragment
import java.util.Locale
import javax.inject.Inject
import unnamed.AppComponent
import unnamed.AppLocale
import unnamed.BrandUrlBuilder
import unnamed.EulaType
import unnamed.MarketingConsentListener

/**
 * EULA fragment
 */
class EulaFragment: BaseFragment() {
    // Public API
    @Inject
    lateinit var brandedUrlCreator : BrandUrlBuilder

    /**
     * Assigned in onCreateView; as a lateinit property, reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: FragmentEulaBinding
    private var listener: MarketingConsentListener? = null

    companion object {
        @JvmStatic fun newInstance() = EulaFragment()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The listener is set only when the host activity implements MarketingConsentListener;
        // otherwise it stays null and tapping agree does nothing.
        if (activity is MarketingConsentListener) {
            listener = activity as MarketingConsentListener
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fills brandedUrlCreator here, before onViewCreated calls setupViews; injecting any later
        // would make that lateinit read throw.
        AppComponent.get().inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        // The view the superclass returns is ignored; the binding root built below is what this
        // method returns.
        super.onCreateView(inflater, container, savedInstanceState)

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        binding = FragmentEulaBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    private fun setupViews() {
        // The button starts disabled; only the privacy checkbox listener below turns it on.
        binding.eulaIAgreeButton.isEnabled = false

        // The three URIs fill the format arguments of eula_description as first, second and third:
        // terms of service, end user agreement, privacy policy.
        binding.privacyPolicyTextView.text = HtmlCompat.fromHtml(getString(R.string.eula_description,
                brandedUrlCreator.getEulaUri(EulaType.TERMS_OF_SERVICE),
                brandedUrlCreator.getEulaUri(EulaType.END_USER_AGREEMENT),
                brandedUrlCreator.getEulaUri(EulaType.PRIVACY_POLICY)),
                FROM_HTML_MODE_LEGACY)

        // Locale.US starts the box checked; every other locale, including other English ones,
        // starts it unchecked.
        binding.acceptOffersCheckBox.isChecked = isUsLocale

        binding.privacyPolicyTextView.isClickable = true
        // Without LinkMovementMethod, the anchor spans from fromHtml are drawn but do not respond
        // to taps.
        binding.privacyPolicyTextView.movementMethod = LinkMovementMethod.getInstance()

        // The button follows the box both ways: checking enables it and unchecking disables it
        // again.
        binding.privacyPolicyCheckBox.setOnCheckedChangeListener { _, isChecked ->
            binding.eulaIAgreeButton.isEnabled = isChecked
        }

        binding.eulaIAgreeButton.setOnClickListener {
            notifyEulaAccepted()
        }

        binding.acceptOffersDescription.text =
                HtmlCompat.fromHtml(getString(R.string.android_offer_description,
                        brandedUrlCreator.getEulaUri(EulaType.PRIVACY_POLICY)),
                        FROM_HTML_MODE_LEGACY)
        binding.acceptOffersDescription.isClickable = true
        binding.acceptOffersDescription.movementMethod = LinkMovementMethod.getInstance()
    }

    private fun notifyEulaAccepted() {
        // Sends only the offers choice; the privacy box must already be ticked for this click to
        // happen. With no listener, the call is skipped.
        listener?.onMarketingConsentChanged(binding.acceptOffersCheckBox.isChecked)
    }

    // The accept-offers checkbox starts checked only for the US locale
    private val isUsLocale: Boolean
        get() = AppLocale.current() == Locale.US


}//end of class
