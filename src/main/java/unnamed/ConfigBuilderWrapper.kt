/*
 * Wraps a FeatureConfigBuilder and forwards each setter call straight to it. The setters return
 * nothing, so calls cannot be chained; set the fields first, then call build.
 */
package unnamed

class ConfigBuilderWrapper(
    private val builder: FeatureConfigBuilder,
) {
    /**
     * The cast throws ClassCastException if the builder returns any type other than FeatureConfig.
     */
    fun build(): FeatureConfig = builder.build() as FeatureConfig

    fun setName(value: kotlin.String) { builder.setName(value) }

    fun setVersion(value: kotlin.String) { builder.setVersion(value) }

    fun setPlatform(value: Platform) { builder.setPlatform(value) }

    fun setArchitecture(value: Architecture) { builder.setArchitecture(value) }

    fun setOperatingSystem(value: OperatingSystem) { builder.setOperatingSystem(value) }

    fun setDevice(value: Device) { builder.setDevice(value) }

    fun setLocale(value: StringEntry) { builder.setLocale(value) }

    fun setTimezone(value: StringEntry) { builder.setTimezone(value) }

    fun setNetwork(value: Network) { builder.setNetwork(value) }

    fun setCarrier(value: StringEntry) { builder.setCarrier(value) }

    fun setSession(value: InfoEntry) { builder.setSession(value) }

    fun setUserInfo(value: InfoEntry) { builder.setUserInfo(value) }

    fun setAppInfo(value: AppInfo) { builder.setAppInfo(value) }
}
