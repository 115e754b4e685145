/*
 * Hosts a Compose screen listing open-source licenses inside MainTheme. The activity finishes when
 * that screen calls its back callback, and callers use createIntent to launch it.
 */
package com.bradalia.luna.ui.licenses

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.bradalia.luna.framework.BaseActivity
import unnamed.MainTheme
import unnamed.OssLicensesScreen

class OssLicensesActivity : BaseActivity() {

    companion object {
        fun createIntent(context: Context): Intent =
            Intent(context, OssLicensesActivity::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setComposeContent {
            MainTheme(false) {
                OssLicensesScreen(onBack = ::finish)
            }
        }
    }
}
