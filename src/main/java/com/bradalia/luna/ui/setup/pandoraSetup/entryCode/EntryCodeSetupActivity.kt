/*
 * Declares an entry code setup activity that adds nothing to BaseActivity.
 */
package com.bradalia.luna.ui.setup.pandoraSetup.entryCode

import com.bradalia.luna.framework.BaseActivity

class EntryCodeSetupActivity : BaseActivity() {
}
