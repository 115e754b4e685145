package com.bradalia.luna.ui.setup.augustAccessV2

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.bradalia.luna.databinding.ActivityWorksWithPartnerV2Binding
import com.bradalia.luna.framework.BaseActivity
import com.bradalia.luna.model.augustaccess.AugustAccessPartner

/**
 * Hosts one partner's works-with screen (WorksWithPartnerV2Fragment) under the app bar of
 * activity_works_with_partner_v2; its home button closes it. The intent's extras are the
 * fragment's arguments: the partner and the OAuth address fetched for it (null when none was).
 */
class WorksWithPartnerV2Activity : BaseActivity() {

    private lateinit var binding: ActivityWorksWithPartnerV2Binding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityWorksWithPartnerV2Binding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.home.setOnClickListener { finish() }

        // A recreated activity gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(binding.fragmentContainer.id, WorksWithPartnerV2Fragment().apply { arguments = intent.extras })
                .commit()
        }
    }

    companion object {
        @JvmStatic
        fun createIntent(context: Context, partner: AugustAccessPartner, oauthUrl: String?): Intent =
            Intent(context, WorksWithPartnerV2Activity::class.java)
                .putExtra("partner", partner)
                .putExtra("oauthUrl", oauthUrl)
    }
}
