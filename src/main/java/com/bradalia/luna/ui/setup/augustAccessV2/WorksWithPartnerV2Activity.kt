package com.bradalia.luna.ui.setup.augustAccessV2

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.bradalia.luna.databinding.ActivityWorksWithPartnerV2Binding
import com.bradalia.luna.framework.BaseActivity
import com.bradalia.luna.model.augustaccess.AugustAccessPartner
import com.bradalia.luna.ui.setup.augustAccessV2.amazon.KeyByAmazonPartnerActivity
import com.bradalia.luna.ui.setup.augustAccessV2.amazon.SetupResultByAmazon
import com.bradalia.luna.utils.Result
import kotlinx.coroutines.launch
import unnamed.AppComponent
import unnamed.CompatUtils
import unnamed.PartnersRepository

/**
 * Hosts one partner's works-with screen (WorksWithPartnerV2Fragment) under the app bar of
 * activity_works_with_partner_v2; its home button closes it. The fragment's arguments are the
 * partner and the OAuth address fetched for it (null when none was). Opened from an app link with
 * only the partner's id, it looks the partner up among the available partners first. The results of
 * a setup done outside the app (the partner's OAuth page, Amazon's setup) come back to the running
 * screen (onNewIntent).
 */
class WorksWithPartnerV2Activity : BaseActivity() {

    private lateinit var binding: ActivityWorksWithPartnerV2Binding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityWorksWithPartnerV2Binding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.home.setOnClickListener { finish() }

        // A recreated activity gets its fragment back from the fragment manager.
        if (supportFragmentManager.findFragmentById(binding.fragmentContainer.id) == null) {
            val partnerApiKey = intent.getStringExtra(EXTRA_PARTNER_API_KEY)
            when {
                partner() != null -> showPartner(intent.extras)
                partnerApiKey != null -> loadPartner(partnerApiKey)
                // A setup result with no partner screen open has nothing to go back to.
                else -> finish()
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        val partner = partner() ?: return
        // Amazon's setup came back: its outcome shows on the Amazon result screen for this partner.
        CompatUtils.getParcelableIntentExtra(intent, EXTRA_AMAZON_RESULT, SetupResultByAmazon::class.java)?.let {
            startActivity(KeyByAmazonPartnerActivity.createIntent(this, partner, it))
        }
        if (intent.hasExtra(EXTRA_V2_RESULT)) {
            // The partner's OAuth page came back: the screen's view model checks the link and
            // reloads (or closes the sheet when it did not complete).
            ViewModelProvider(this)[WorksWithPartnerViewModel::class.java]
                .cancelOAuthSetup(intent.getBooleanExtra(EXTRA_V2_RESULT, false), EXTRA_V2_RESULT)
        }
    }

    private fun partner(): AugustAccessPartner? =
        CompatUtils.getParcelableIntentExtra(intent, EXTRA_PARTNER, AugustAccessPartner::class.java)

    private fun showPartner(arguments: Bundle?) {
        supportFragmentManager.beginTransaction()
            .replace(binding.fragmentContainer.id, WorksWithPartnerV2Fragment().apply { this.arguments = arguments })
            .commit()
    }

    /** The partner of an app link, by its id among the available partners; an unknown id closes. */
    private fun loadPartner(partnerApiKey: String) {
        lifecycleScope.launch {
            val component = AppComponent.get()
            val partners = PartnersRepository(component.augustAPIClientWrapper(), component.lockRepository())
                .getAvailablePartners(forceAvailableTagFilterOff = true)
            val partner = (partners as? Result.Success)?.value?.firstOrNull { it.id == partnerApiKey }
            if (partner == null) {
                finish()
            } else {
                intent.putExtra(EXTRA_PARTNER, partner)
                showPartner(intent.extras)
            }
        }
    }

    companion object {
        private const val EXTRA_PARTNER = "partner"
        private const val EXTRA_OAUTH_URL = "oauthUrl"
        private const val EXTRA_PARTNER_API_KEY = "partnerApiKey"
        private const val EXTRA_AMAZON_RESULT = "amazonSetupResult"
        private const val EXTRA_V2_RESULT = "v2Result"

        @JvmStatic
        fun createIntent(context: Context, partner: AugustAccessPartner, oauthUrl: String?): Intent =
            Intent(context, WorksWithPartnerV2Activity::class.java)
                .putExtra(EXTRA_PARTNER, partner)
                .putExtra(EXTRA_OAUTH_URL, oauthUrl)

        @JvmStatic
        fun createIntent(context: Context, partnerApiKey: String): Intent =
            Intent(context, WorksWithPartnerV2Activity::class.java)
                .putExtra(EXTRA_PARTNER_API_KEY, partnerApiKey)

        /** Back to the partner screen the Amazon setup was started from, with Amazon's outcome. */
        @JvmStatic
        fun amazonSetupResult(context: Context, result: SetupResultByAmazon): Intent =
            resultIntent(context).putExtra(EXTRA_AMAZON_RESULT, result)

        /** Back to the partner screen the partner's OAuth page was opened from: complete or not. */
        @JvmStatic
        fun v2Result(context: Context, completed: Boolean): Intent =
            resultIntent(context).putExtra(EXTRA_V2_RESULT, completed)

        private fun resultIntent(context: Context) =
            Intent(context, WorksWithPartnerV2Activity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
    }
}
