/*
 * Converts FeatureFlags to and from JSON objects through Moshi, mapping wire keys such as
 * "staging-beta" or "debugmode" to the class's properties. fromJson reads keys in any order into
 * local holders and records in two bitmasks which non-string properties arrived. It then builds
 * the object through the primary constructor when every one of them was read, or otherwise through
 * Kotlin's synthetic defaults constructor, found by reflection and cached. toJson writes every
 * property back under the same keys, in the same order as the options table. The options list, the
 * when branch numbers, the mask bits and the constructor argument order all share one index per
 * property, so they must change together.
 */
package com.bradalia.core.api.model.switches

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Fetches its four delegate adapters from the given Moshi once, at construction; after that the
 * only mutable state is the cached constructor.
 */
class FeatureFlagsJsonAdapter(moshi: Moshi) : JsonAdapter<FeatureFlags>() {
    /**
     * The position of each name is the index selectName returns, and fromJson's when branches and
     * mask bits are keyed to it: index i maps to bit i of mask0 for 0..31 and to bit i−32 of mask1
     * for 32..47. Inserting or reordering a name shifts every later branch, so the two stay in
     * step only if edited together. Example: "disable-remote-aa" is index 35, which is bit 3 (0x8)
     * of mask1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "fastbridge-helios",
        "subscription-domain",
        "doorbell-asin",
        "smartlock-asin",
        "venus-asin",
        "mercury-asin",
        "doorbell2-asin",
        "doorbell3-asin",
        "smartlock3-europa-asin",
        "smartlock3-galileo-asin",
        "smartlock4-asin",
        "smartlock5-asin",
        "staging-beta",
        "nsScanning",
        "syncToLock",
        "force_video_protocol",
        "group",
        "ujet",
        "storesale",
        "tcpWakeupTimeout",
        "aggressiveWakeup",
        "hydraBatteryLevelRequired",
        "terra",
        "titan",
        "vulcanReconnectAttempts",
        "vulcanReconnectTimeout",
        "orchestra",
        "orchestraVersion",
        "spike",
        "debugmode",
        "securitySettings",
        "qrsetup",
        "qrsetup-august",
        "qrsetup-yale",
        "qrsetup-gateman",
        "disable-remote-aa",
        "remoteFactoryResetForLocks",
        "activityFeedV3",
        "activityFeedV4",
        "use3dots",
        "guestManagementVersion",
        "displayAllPartners",
        "supportDarkTheme",
        "wifiSetupVersion",
        "lockSetupFlowVersion",
        "unityModuleRegistrationVersion",
        "localDBVersion",
        "slpWithBleOperations"
    )

    /**
     * One adapter serves every primitive boolean property. The name passed is only the first
     * property that uses it and serves only to label lookup errors.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType!!, emptySet(), "fastBridgeHeliosEnabled")

    /**
     * Shared by every nullable string property. A JSON null yields a Kotlin null here instead of
     * an error, which is why the string branches in fromJson have no null check.
     */
    private val stringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "premiumBaseDomain")

    /**
     * Only tcpWakeupTimeout uses this adapter; it matches the java.lang.Long.TYPE slot in the
     * reflective constructor lookup.
     */
    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.javaPrimitiveType!!, emptySet(), "tcpWakeupTimeout")

    /**
     * Shared by every Int property, from hydraBatteryLevelRequired through localDBVersion; null
     * handling is the same as for the boolean adapter.
     */
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "hydraBatteryLevelRequired")

    @Volatile
    private var constructorRef: Constructor<FeatureFlags>? = null

    override fun toString(): String {
        // The capacity 34 is the exact length of "GeneratedJsonAdapter(FeatureFlags)": 21
        // characters of prefix, 12 for the class name and 1 for the closing parenthesis.
        return buildString(34) {
            append("GeneratedJsonAdapter(").append("FeatureFlags").append(')')
        }
    }

    /**
     * Expects the reader to be positioned at the start of an object, since beginObject throws
     * otherwise. Each key overwrites its holder, so with a duplicate key the later value wins and
     * the mask bit stays cleared. A JSON null for any non-string property throws. The result is a
     * new FeatureFlags built from whatever keys were present.
     */
    override fun fromJson(reader: JsonReader): FeatureFlags {
        // Every holder starts null so that an absent key can be told apart from a present one. For
        // non-string properties the masks carry that fact to the constructor. A string holder is
        // passed on as it is, so an absent string key and an explicit JSON null give the same
        // result.
        var fastBridgeHeliosEnabledValue: Boolean? = null
        var premiumBaseDomainValue: String? = null
        var marsAmazonIdValue: String? = null
        var jupiterAmazonIdValue: String? = null
        var venusAmazonIdValue: String? = null
        var mercuryAmazonIdValue: String? = null
        var mars2AmazonIdValue: String? = null
        var hydraAmazonIdValue: String? = null
        var europaAmazonIdValue: String? = null
        var galileoAmazonIdValue: String? = null
        var callistoAmazonIdValue: String? = null
        var titanAmazonIdValue: String? = null
        var stagingBetaValue: Boolean? = null
        var nsScanningValue: Boolean? = null
        var syncToLockValue: Boolean? = null
        var forceWebRtcProtocolValue: String? = null
        var groupValue: String? = null
        var isUJetEnabledValue: Boolean? = null
        var storeSaleValue: String? = null
        var tcpWakeupTimeoutValue: Long? = null
        var aggressiveWakeupValue: Boolean? = null
        var hydraBatteryLevelRequiredValue: Int? = null
        var terraValue: Boolean? = null
        var titanValue: Boolean? = null
        var vulcanReconnectAttemptsValue: Int? = null
        var vulcanReconnectTimeoutValue: Int? = null
        var isOrchestraEnabledValue: Boolean? = null
        var orchestraVersionValue: Int? = null
        var spikeValue: Boolean? = null
        var isDebugModeEnabledValue: Boolean? = null
        var securitySettingsValue: Boolean? = null
        var qrSetupValue: Boolean? = null
        var qrSetupAugustValue: Boolean? = null
        var qrSetupYaleValue: Boolean? = null
        var qrSetupGatemanValue: Boolean? = null
        var disableRemoteAAValue: Boolean? = null
        var remoteFactoryResetForLocksValue: Boolean? = null
        var activityFeedV3Value: Boolean? = null
        var activityFeedV4Value: Boolean? = null
        var use3DotsValue: Boolean? = null
        var guestManagementVersionValue: Int? = null
        var displayAllPartnersValue: Boolean? = null
        var supportDarkThemeValue: Boolean? = null
        var wifiSetupVersionValue: Int? = null
        var lockSetupFlowVersionValue: Int? = null
        var unityModuleRegistrationVersionValue: Int? = null
        var localDBVersionValue: Int? = null
        var slpWithBleOperationsValue: Boolean? = null
        // All bits start set, and each non-string branch clears its own bit once its value is
        // read. The synthetic constructor takes a set bit to mean "use this parameter's declared
        // default". Bits at string positions, and bits 16..31 of mask1, are never cleared by any
        // branch.
        var mask0 = -1
        var mask1 = -1

        // Consumes the opening brace. Every key/value pair is then handled inside the loop until
        // hasNext reports the closing brace.
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName compares the next key with the prepared options and returns its index, or
            // -1 when the key is not listed.
            when (reader.selectName(options)) {
                0 -> {
                    // Pattern for every non-string branch: read through the delegate, throw via
                    // Util.unexpectedNull (naming both the Kotlin property and the JSON key) if
                    // the result is null, then clear the property's mask bit.
                    fastBridgeHeliosEnabledValue = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("fastBridgeHeliosEnabled", "fastbridge-helios", reader)
                    // Index 0 maps to bit 0, so 1.inv() clears only the lowest bit of mask0.
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    // String branches, indices 1 to 11, 15, 16 and 18, neither check for null nor
                    // touch a mask.
                    premiumBaseDomainValue = stringAdapter.fromJson(reader)
                }
                2 -> {
                    marsAmazonIdValue = stringAdapter.fromJson(reader)
                }
                3 -> {
                    jupiterAmazonIdValue = stringAdapter.fromJson(reader)
                }
                4 -> {
                    venusAmazonIdValue = stringAdapter.fromJson(reader)
                }
                5 -> {
                    mercuryAmazonIdValue = stringAdapter.fromJson(reader)
                }
                6 -> {
                    mars2AmazonIdValue = stringAdapter.fromJson(reader)
                }
                7 -> {
                    hydraAmazonIdValue = stringAdapter.fromJson(reader)
                }
                8 -> {
                    europaAmazonIdValue = stringAdapter.fromJson(reader)
                }
                9 -> {
                    galileoAmazonIdValue = stringAdapter.fromJson(reader)
                }
                10 -> {
                    callistoAmazonIdValue = stringAdapter.fromJson(reader)
                }
                11 -> {
                    titanAmazonIdValue = stringAdapter.fromJson(reader)
                }
                12 -> {
                    stagingBetaValue = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("stagingBeta", "staging-beta", reader)
                    // 0x1000 is 1 shl 12, matching index 12. Each later branch in mask0 likewise
                    // uses 1 shl its own index, for example 0x80000 for index 19.
                    mask0 = mask0 and 0x1000.inv()
                }
                13 -> {
                    nsScanningValue = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("nsScanning", "nsScanning", reader)
                    mask0 = mask0 and 0x2000.inv()
                }
                14 -> {
                    syncToLockValue = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("syncToLock", "syncToLock", reader)
                    mask0 = mask0 and 0x4000.inv()
                }
                15 -> {
                    forceWebRtcProtocolValue = stringAdapter.fromJson(reader)
                }
                16 -> {
                    groupValue = stringAdapter.fromJson(reader)
                }
                17 -> {
                    isUJetEnabledValue = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("isUJetEnabled", "ujet", reader)
                    mask0 = mask0 and 0x20000.inv()
                }
                18 -> {
                    storeSaleValue = stringAdapter.fromJson(reader)
                }
                19 -> {
                    // Read as a Long to match the property's type. A value outside Long range
                    // makes the delegate throw rather than wrap around.
                    tcpWakeupTimeoutValue = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("tcpWakeupTimeout", "tcpWakeupTimeout", reader)
                    mask0 = mask0 and 0x80000.inv()
                }
                20 -> {
                    aggressiveWakeupValue = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("aggressiveWakeup", "aggressiveWakeup", reader)
                    mask0 = mask0 and 0x100000.inv()
                }
                21 -> {
                    // The Int delegate rejects JSON numbers that do not fit in an Int, so an
                    // over-large value fails the read instead of being truncated.
                    hydraBatteryLevelRequiredValue = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("hydraBatteryLevelRequired", "hydraBatteryLevelRequired", reader)
                    mask0 = mask0 and 0x200000.inv()
                }
                22 -> {
                    terraValue = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("terra", "terra", reader)
                    mask0 = mask0 and 0x400000.inv()
                }
                23 -> {
                    titanValue = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("titan", "titan", reader)
                    mask0 = mask0 and 0x800000.inv()
                }
                24 -> {
                    vulcanReconnectAttemptsValue = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "vulcanReconnectAttempts",
                            "vulcanReconnectAttempts",
                            reader
                        )
                    mask0 = mask0 and 0x1000000.inv()
                }
                25 -> {
                    vulcanReconnectTimeoutValue = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "vulcanReconnectTimeout",
                            "vulcanReconnectTimeout",
                            reader
                        )
                    mask0 = mask0 and 0x2000000.inv()
                }
                26 -> {
                    isOrchestraEnabledValue = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("isOrchestraEnabled", "orchestra", reader)
                    mask0 = mask0 and 0x4000000.inv()
                }
                27 -> {
                    orchestraVersionValue = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("orchestraVersion", "orchestraVersion", reader)
                    mask0 = mask0 and 0x8000000.inv()
                }
                28 -> {
                    spikeValue = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("spike", "spike", reader)
                    mask0 = mask0 and 0x10000000.inv()
                }
                29 -> {
                    isDebugModeEnabledValue = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("isDebugModeEnabled", "debugmode", reader)
                    mask0 = mask0 and 0x20000000.inv()
                }
                30 -> {
                    securitySettingsValue = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("securitySettings", "securitySettings", reader)
                    mask0 = mask0 and 0x40000000.inv()
                }
                31 -> {
                    qrSetupValue = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("qrSetup", "qrsetup", reader)
                    // 0x80000000 exceeds Int.MAX_VALUE, so Kotlin types the literal as Long.
                    // toInt() turns it into Int.MIN_VALUE, which is bit 31, so the mask arithmetic
                    // stays in Int.
                    mask0 = mask0 and 0x80000000.toInt().inv()
                }
                32 -> {
                    qrSetupAugustValue = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("qrSetupAugust", "qrsetup-august", reader)
                    // From index 32 on, bits go into mask1 and restart at bit 0 (index minus 32).
                    // Index 32 therefore clears 0x1.
                    mask1 = mask1 and 0x1.inv()
                }
                33 -> {
                    qrSetupYaleValue = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("qrSetupYale", "qrsetup-yale", reader)
                    mask1 = mask1 and 0x2.inv()
                }
                34 -> {
                    qrSetupGatemanValue = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("qrSetupGateman", "qrsetup-gateman", reader)
                    mask1 = mask1 and 0x4.inv()
                }
                35 -> {
                    disableRemoteAAValue = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("disableRemoteAA", "disable-remote-aa", reader)
                    mask1 = mask1 and 0x8.inv()
                }
                36 -> {
                    remoteFactoryResetForLocksValue = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "remoteFactoryResetForLocks",
                            "remoteFactoryResetForLocks",
                            reader
                        )
                    mask1 = mask1 and 0x10.inv()
                }
                37 -> {
                    activityFeedV3Value = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("activityFeedV3", "activityFeedV3", reader)
                    mask1 = mask1 and 0x20.inv()
                }
                38 -> {
                    activityFeedV4Value = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("activityFeedV4", "activityFeedV4", reader)
                    mask1 = mask1 and 0x40.inv()
                }
                39 -> {
                    use3DotsValue = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("use3Dots", "use3dots", reader)
                    mask1 = mask1 and 0x80.inv()
                }
                40 -> {
                    guestManagementVersionValue = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "guestManagementVersion",
                            "guestManagementVersion",
                            reader
                        )
                    mask1 = mask1 and 0x100.inv()
                }
                41 -> {
                    displayAllPartnersValue = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "displayAllPartners",
                            "displayAllPartners",
                            reader
                        )
                    mask1 = mask1 and 0x200.inv()
                }
                42 -> {
                    supportDarkThemeValue = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("supportDarkTheme", "supportDarkTheme", reader)
                    mask1 = mask1 and 0x400.inv()
                }
                43 -> {
                    wifiSetupVersionValue = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("wifiSetupVersion", "wifiSetupVersion", reader)
                    mask1 = mask1 and 0x800.inv()
                }
                44 -> {
                    lockSetupFlowVersionValue = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "lockSetupFlowVersion",
                            "lockSetupFlowVersion",
                            reader
                        )
                    mask1 = mask1 and 0x1000.inv()
                }
                45 -> {
                    unityModuleRegistrationVersionValue = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "unityModuleRegistrationVersion",
                            "unityModuleRegistrationVersion",
                            reader
                        )
                    mask1 = mask1 and 0x2000.inv()
                }
                46 -> {
                    localDBVersionValue = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("localDBVersion", "localDBVersion", reader)
                    mask1 = mask1 and 0x4000.inv()
                }
                47 -> {
                    slpWithBleOperationsValue = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "slpWithBleOperations",
                            "slpWithBleOperations",
                            reader
                        )
                    // Index 47 clears 0x8000, the last bit in use. Bits 16 to 31 of mask1 stay set
                    // in every case.
                    mask1 = mask1 and 0x8000.inv()
                }
                -1 -> {
                    // After a -1 result the key has not been consumed yet, so skipName then
                    // skipValue discard the key and its whole value, nested objects and arrays
                    // included. Unknown keys are ignored rather than reported.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // Consumes the closing brace so the reader is left just past this object for whatever its
        // caller reads next.
        reader.endObject()

        // All defaulted properties were present: call the primary constructor directly
        if (mask0 == 364542 && mask1 == -0x10000) {
            // This branch runs when mask0 is 364542 (0x58FFE, meaning bits 1 to 11, 15, 16 and 18
            // are set, exactly the string positions no branch clears) and mask1 is -0x10000 (bits
            // 0 to 15 cleared, so all of indices 32 to 47 were read). Here every non-string holder
            // is non-null and the ?: values are never used. Example: an object without "spike"
            // leaves bit 28 set, mask0 then differs, and the reflective branch runs instead.
            return FeatureFlags(
                fastBridgeHeliosEnabledValue ?: false,
                premiumBaseDomainValue,
                marsAmazonIdValue,
                jupiterAmazonIdValue,
                venusAmazonIdValue,
                mercuryAmazonIdValue,
                mars2AmazonIdValue,
                hydraAmazonIdValue,
                europaAmazonIdValue,
                galileoAmazonIdValue,
                callistoAmazonIdValue,
                titanAmazonIdValue,
                stagingBetaValue ?: false,
                nsScanningValue ?: false,
                syncToLockValue ?: false,
                forceWebRtcProtocolValue,
                groupValue,
                isUJetEnabledValue ?: false,
                storeSaleValue,
                tcpWakeupTimeoutValue ?: 0L,
                aggressiveWakeupValue ?: false,
                hydraBatteryLevelRequiredValue?.toInt() ?: 0,
                terraValue ?: false,
                titanValue ?: false,
                vulcanReconnectAttemptsValue?.toInt() ?: 0,
                vulcanReconnectTimeoutValue?.toInt() ?: 0,
                isOrchestraEnabledValue ?: false,
                orchestraVersionValue?.toInt() ?: 0,
                spikeValue ?: false,
                isDebugModeEnabledValue ?: false,
                securitySettingsValue ?: false,
                qrSetupValue ?: false,
                qrSetupAugustValue ?: false,
                qrSetupYaleValue ?: false,
                qrSetupGatemanValue ?: false,
                disableRemoteAAValue ?: false,
                remoteFactoryResetForLocksValue ?: false,
                activityFeedV3Value ?: false,
                activityFeedV4Value ?: false,
                use3DotsValue ?: false,
                guestManagementVersionValue?.toInt() ?: 0,
                displayAllPartnersValue ?: false,
                supportDarkThemeValue ?: false,
                wifiSetupVersionValue?.toInt() ?: 0,
                lockSetupFlowVersionValue ?: 0,
                unityModuleRegistrationVersionValue ?: 0,
                localDBVersionValue ?: 0,
                slpWithBleOperationsValue ?: false
            )
        } else {
            // The parameter list must match FeatureFlags's synthetic constructor exactly: the 48
            // properties in declared order with primitives given as TYPE, then one Int mask per 32
            // parameters, then Moshi's marker class. Any mismatch makes getDeclaredConstructor
            // throw NoSuchMethodException. The lookup runs only while constructorRef is null, and
            // also stores the result there.
            val constructor = constructorRef ?: FeatureFlags::class.java.getDeclaredConstructor(
                java.lang.Boolean.TYPE, // fastBridgeHeliosEnabled
                String::class.java,    // premiumBaseDomain
                String::class.java,    // marsAmazonId
                String::class.java,    // jupiterAmazonId
                String::class.java,    // venusAmazonId
                String::class.java,    // mercuryAmazonId
                String::class.java,    // mars2AmazonId
                String::class.java,    // hydraAmazonId
                String::class.java,    // europaAmazonId
                String::class.java,    // galileoAmazonId
                String::class.java,    // callistoAmazonId
                String::class.java,    // titanAmazonId
                java.lang.Boolean.TYPE, // stagingBeta
                java.lang.Boolean.TYPE, // nsScanning
                java.lang.Boolean.TYPE, // syncToLock
                String::class.java,    // forceWebRtcProtocol
                String::class.java,    // group
                java.lang.Boolean.TYPE, // isUJetEnabled
                String::class.java,    // storeSale
                java.lang.Long.TYPE,   // tcpWakeupTimeout
                java.lang.Boolean.TYPE, // aggressiveWakeup
                Integer.TYPE,          // hydraBatteryLevelRequired
                java.lang.Boolean.TYPE, // terra
                java.lang.Boolean.TYPE, // titan
                Integer.TYPE,          // vulcanReconnectAttempts
                Integer.TYPE,          // vulcanReconnectTimeout
                java.lang.Boolean.TYPE, // isOrchestraEnabled
                Integer.TYPE,          // orchestraVersion
                java.lang.Boolean.TYPE, // spike
                java.lang.Boolean.TYPE, // isDebugModeEnabled
                java.lang.Boolean.TYPE, // securitySettings
                java.lang.Boolean.TYPE, // qrSetup
                java.lang.Boolean.TYPE, // qrSetupAugust
                java.lang.Boolean.TYPE, // qrSetupYale
                java.lang.Boolean.TYPE, // qrSetupGateman
                java.lang.Boolean.TYPE, // disableRemoteAA
                java.lang.Boolean.TYPE, // remoteFactoryResetForLocks
                java.lang.Boolean.TYPE, // activityFeedV3
                java.lang.Boolean.TYPE, // activityFeedV4
                java.lang.Boolean.TYPE, // use3Dots
                Integer.TYPE,          // guestManagementVersion
                java.lang.Boolean.TYPE, // displayAllPartners
                java.lang.Boolean.TYPE, // supportDarkTheme
                Integer.TYPE,          // wifiSetupVersion
                Integer.TYPE,          // lockSetupFlowVersion
                Integer.TYPE,          // unityModuleRegistrationVersion
                Integer.TYPE,          // localDBVersion
                java.lang.Boolean.TYPE, // slpWithBleOperations
                Integer.TYPE,          // mask0
                Integer.TYPE,          // mask1
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorRef = it }

            // For each set mask bit, the synthetic constructor substitutes the property's declared
            // default, so the false and 0 placeholders for absent keys are discarded. Cleared bits
            // keep the value passed in. The trailing null fills the marker slot. Reflection
            // unboxes the arguments for primitive parameters, and an exception thrown inside the
            // constructor arrives wrapped in InvocationTargetException.
            return constructor.newInstance(
                fastBridgeHeliosEnabledValue ?: false,
                premiumBaseDomainValue,
                marsAmazonIdValue,
                jupiterAmazonIdValue,
                venusAmazonIdValue,
                mercuryAmazonIdValue,
                mars2AmazonIdValue,
                hydraAmazonIdValue,
                europaAmazonIdValue,
                galileoAmazonIdValue,
                callistoAmazonIdValue,
                titanAmazonIdValue,
                stagingBetaValue ?: false,
                nsScanningValue ?: false,
                syncToLockValue ?: false,
                forceWebRtcProtocolValue,
                groupValue,
                isUJetEnabledValue ?: false,
                storeSaleValue,
                tcpWakeupTimeoutValue ?: 0L,
                aggressiveWakeupValue ?: false,
                hydraBatteryLevelRequiredValue?.toInt() ?: 0,
                terraValue ?: false,
                titanValue ?: false,
                vulcanReconnectAttemptsValue?.toInt() ?: 0,
                vulcanReconnectTimeoutValue?.toInt() ?: 0,
                isOrchestraEnabledValue ?: false,
                orchestraVersionValue?.toInt() ?: 0,
                spikeValue ?: false,
                isDebugModeEnabledValue ?: false,
                securitySettingsValue ?: false,
                qrSetupValue ?: false,
                qrSetupAugustValue ?: false,
                qrSetupYaleValue ?: false,
                qrSetupGatemanValue ?: false,
                disableRemoteAAValue ?: false,
                remoteFactoryResetForLocksValue ?: false,
                activityFeedV3Value ?: false,
                activityFeedV4Value ?: false,
                use3DotsValue ?: false,
                guestManagementVersionValue?.toInt() ?: 0,
                displayAllPartnersValue ?: false,
                supportDarkThemeValue ?: false,
                wifiSetupVersionValue?.toInt() ?: 0,
                lockSetupFlowVersionValue ?: 0,
                unityModuleRegistrationVersionValue ?: 0,
                localDBVersionValue ?: 0,
                slpWithBleOperationsValue ?: false,
                mask0,
                mask1,
                null
            )
        }
    }

    /**
     * Writes one object that holds all 48 keys in the same order as the options table, each
     * through the same delegate used for reading. Each name call must directly precede its value.
     */
    override fun toJson(writer: JsonWriter, value: FeatureFlags?) {
        if (value == null) {
            // A null FeatureFlags is refused here, so callers that need JSON null must wrap this
            // adapter with nullSafe(), as the message says.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        } else {
            writer.beginObject()
            // These key strings repeat the options table. If only one copy is renamed, fromJson no
            // longer recognises what toJson writes, and that value silently falls back to its
            // default or to null.
            writer.name("fastbridge-helios")
            booleanAdapter.toJson(writer, value.fastBridgeHeliosEnabled)
            writer.name("subscription-domain")
            // A null string is written as a JSON null by the delegate. Whether the key then
            // appears at all depends on the writer's serializeNulls setting.
            stringAdapter.toJson(writer, value.premiumBaseDomain)
            writer.name("doorbell-asin")
            stringAdapter.toJson(writer, value.marsAmazonId)
            writer.name("smartlock-asin")
            stringAdapter.toJson(writer, value.jupiterAmazonId)
            writer.name("venus-asin")
            stringAdapter.toJson(writer, value.venusAmazonId)
            writer.name("mercury-asin")
            stringAdapter.toJson(writer, value.mercuryAmazonId)
            writer.name("doorbell2-asin")
            stringAdapter.toJson(writer, value.mars2AmazonId)
            writer.name("doorbell3-asin")
            stringAdapter.toJson(writer, value.hydraAmazonId)
            writer.name("smartlock3-europa-asin")
            stringAdapter.toJson(writer, value.europaAmazonId)
            writer.name("smartlock3-galileo-asin")
            stringAdapter.toJson(writer, value.galileoAmazonId)
            writer.name("smartlock4-asin")
            stringAdapter.toJson(writer, value.callistoAmazonId)
            writer.name("smartlock5-asin")
            stringAdapter.toJson(writer, value.titanAmazonId)
            writer.name("staging-beta")
            booleanAdapter.toJson(writer, value.stagingBeta)
            writer.name("nsScanning")
            booleanAdapter.toJson(writer, value.nsScanning)
            writer.name("syncToLock")
            booleanAdapter.toJson(writer, value.syncToLock)
            writer.name("force_video_protocol")
            stringAdapter.toJson(writer, value.forceWebRtcProtocol)
            writer.name("group")
            stringAdapter.toJson(writer, value.group)
            writer.name("ujet")
            booleanAdapter.toJson(writer, value.isUJetEnabled)
            writer.name("storesale")
            stringAdapter.toJson(writer, value.storeSale)
            writer.name("tcpWakeupTimeout")
            // Written as a JSON integer from the Long, so the full range round-trips through
            // longAdapter in fromJson.
            longAdapter.toJson(writer, value.tcpWakeupTimeout)
            writer.name("aggressiveWakeup")
            booleanAdapter.toJson(writer, value.aggressiveWakeup)
            writer.name("hydraBatteryLevelRequired")
            intAdapter.toJson(writer, value.hydraBatteryLevelRequired)
            writer.name("terra")
            booleanAdapter.toJson(writer, value.terra)
            writer.name("titan")
            booleanAdapter.toJson(writer, value.titan)
            writer.name("vulcanReconnectAttempts")
            intAdapter.toJson(writer, value.vulcanReconnectAttempts)
            writer.name("vulcanReconnectTimeout")
            intAdapter.toJson(writer, value.vulcanReconnectTimeout)
            writer.name("orchestra")
            booleanAdapter.toJson(writer, value.isOrchestraEnabled)
            writer.name("orchestraVersion")
            intAdapter.toJson(writer, value.orchestraVersion)
            writer.name("spike")
            booleanAdapter.toJson(writer, value.spike)
            writer.name("debugmode")
            booleanAdapter.toJson(writer, value.isDebugModeEnabled)
            writer.name("securitySettings")
            booleanAdapter.toJson(writer, value.securitySettings)
            writer.name("qrsetup")
            booleanAdapter.toJson(writer, value.qrSetup)
            writer.name("qrsetup-august")
            booleanAdapter.toJson(writer, value.qrSetupAugust)
            writer.name("qrsetup-yale")
            booleanAdapter.toJson(writer, value.qrSetupYale)
            writer.name("qrsetup-gateman")
            booleanAdapter.toJson(writer, value.qrSetupGateman)
            writer.name("disable-remote-aa")
            booleanAdapter.toJson(writer, value.disableRemoteAA)
            writer.name("remoteFactoryResetForLocks")
            booleanAdapter.toJson(writer, value.remoteFactoryResetForLocks)
            writer.name("activityFeedV3")
            booleanAdapter.toJson(writer, value.activityFeedV3)
            writer.name("activityFeedV4")
            booleanAdapter.toJson(writer, value.activityFeedV4)
            writer.name("use3dots")
            booleanAdapter.toJson(writer, value.use3Dots)
            writer.name("guestManagementVersion")
            intAdapter.toJson(writer, value.guestManagementVersion)
            writer.name("displayAllPartners")
            booleanAdapter.toJson(writer, value.displayAllPartners)
            writer.name("supportDarkTheme")
            booleanAdapter.toJson(writer, value.supportDarkTheme)
            writer.name("wifiSetupVersion")
            intAdapter.toJson(writer, value.wifiSetupVersion)
            writer.name("lockSetupFlowVersion")
            intAdapter.toJson(writer, value.lockSetupFlowVersion)
            writer.name("unityModuleRegistrationVersion")
            intAdapter.toJson(writer, value.unityModuleRegistrationVersion)
            writer.name("localDBVersion")
            intAdapter.toJson(writer, value.localDBVersion)
            writer.name("slpWithBleOperations")
            booleanAdapter.toJson(writer, value.slpWithBleOperations)
            // Closes the object opened by beginObject above. Skipping it would leave the writer
            // expecting more names.
            writer.endObject()
        }
    }
}
