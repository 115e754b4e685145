package unnamed

/** The intent helpers live in [AugustUtils] (createAppSettingsIntent). */
typealias IntentUtils = AugustUtils
