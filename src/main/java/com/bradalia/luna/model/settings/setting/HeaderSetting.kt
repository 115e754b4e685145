package com.bradalia.luna.model.settings.setting

/**
 * Design an [HeaderSetting] (this Setting host a header design).
 *
 */
class HeaderSetting(key: String) : DeclaredLayoutResourceSetting(key, 2131624436, false, true, "")
