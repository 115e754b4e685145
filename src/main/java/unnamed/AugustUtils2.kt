package unnamed

/** CredentialsFragment's name for AppUtils (the same isNetworkConnected / showErrorDialog). */
typealias AugustUtils2 = AppUtils
