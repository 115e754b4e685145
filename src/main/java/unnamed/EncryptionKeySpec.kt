package unnamed

/**
 * Describes an encryption key: its keystore alias, algorithm, block mode and padding.
 */
sealed interface EncryptionKeySpec {
    /**
     * Schema version of this encryption key
     */
    val securityLevel: SchemaVersion get() = SchemaVersion.V1

    /**
     * The size of the key
     */
    val keySize: Int get() = 128

    /**
     * The spec factory for this encryption key
     */
    val keyProtection: IvSpecFactory

    /**
     * The alias under which this key is stored
     */
    val alias: String

    /**
     * The mode used for block operations using this key
     */
    val blockMode: String

    /**
     * Any padding used in block operations using this key
     */
    val padding: String

    /**
     * The algorithm under which the key was generated
     */
    val algorithm: String

    /**
     * V1 of the Database Encryption key
     */
    data object DatabaseEncryptionV1 : EncryptionKeySpec {
        /**
         * Keys are looked up by alias, so changing it points at another keystore entry and data
         * encrypted earlier would not decrypt.
         */
        private const val ALIAS = "database_encryption_key_v1"
        private const val ALGORITHM = "AES"
        /**
         * These three values together match the JCA transformation AES/GCM/NoPadding; GCM is
         * stream-style, so no padding is needed.
         */
        private const val BLOCK_MODE = "GCM"
        private const val PADDING = "NoPadding"

        /**
         * Must stay matched to BLOCK_MODE, because GCM takes its own parameter spec.
         */
        private val KEY_PROTECTION = IvSpecFactory.GcmSpecFactory

        /**
         * None of these objects override keySize or securityLevel, so all use 128-bit keys and V1.
         */
        override val alias: String get() = ALIAS
        override val algorithm: String get() = ALGORITHM
        override val blockMode: String get() = BLOCK_MODE
        override val padding: String get() = PADDING
        /**
         * The override narrows the type, so callers get GcmSpecFactory without a cast.
         */
        override val keyProtection: IvSpecFactory.GcmSpecFactory
            get() = KEY_PROTECTION
    }

    /**
     * V1 of the Log Encryption Key
     */
    data object LogEncryptionV1 : EncryptionKeySpec {
        private const val ALIAS = "log_encryption_key_v1"
        private const val ALGORITHM = "AES"
        /**
         * CTR makes AES a stream cipher, so NoPadding fits; unlike GCM it adds no authentication
         * tag.
         */
        private const val BLOCK_MODE = "CTR"
        private const val PADDING = "NoPadding"

        /**
         * CTR takes a plain IV parameter; change this together with BLOCK_MODE.
         */
        private val KEY_PROTECTION = IvSpecFactory.IvParamSpecFactory

        override val alias: String get() = ALIAS
        override val algorithm: String get() = ALGORITHM
        override val blockMode: String get() = BLOCK_MODE
        override val padding: String get() = PADDING
        override val keyProtection: IvSpecFactory.IvParamSpecFactory
            get() = KEY_PROTECTION
    }

    /**
     * V1 of the Secure Settings Encryption Key
     */
    data object SecureSettingsV1 : EncryptionKeySpec {
        /**
         * Same mode and factory as DatabaseEncryptionV1, but a separate alias, so each uses its
         * own key.
         */
        private const val ALIAS = "secure_settings_key_v1"
        private const val ALGORITHM = "AES"
        private const val BLOCK_MODE = "GCM"
        private const val PADDING = "NoPadding"

        private val KEY_PROTECTION = IvSpecFactory.GcmSpecFactory

        override val alias: String get() = ALIAS
        override val algorithm: String get() = ALGORITHM
        override val blockMode: String get() = BLOCK_MODE
        override val padding: String get() = PADDING
        override val keyProtection: IvSpecFactory.GcmSpecFactory
            get() = KEY_PROTECTION
    }
}
