package com.bradalia.luna.model.settings.setting

/**
 * A class that defines a [Setting] type of a separator for sections.
 *
 */
class SectionSeparator(key: String) : DeclaredLayoutResourceSetting(key, 2131624441, false, false, "")
