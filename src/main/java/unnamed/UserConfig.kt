package unnamed

/** The configuration the config API returns for the user (ConfigApi, GlobalConfigController): the app's GlobalConfig. */
typealias UserConfig = com.bradalia.luna.system.globalconfig.GlobalConfig
