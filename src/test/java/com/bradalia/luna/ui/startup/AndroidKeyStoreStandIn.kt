/*
 * Registers a JCA provider named "AndroidKeyStore" whose KeyStore and AES KeyGenerator share the
 * alias-to-key map in AndroidKeyStoreStandIn. After install(), an AES generator from that provider
 * that was initialised with a KeyGenParameterSpec stores each key it makes under the spec's alias.
 * The provider's KeyStore then returns that key by the same alias. Nothing here clears the map, so
 * keys outlive a single test.
 */
package com.bradalia.luna.ui.startup

import android.security.keystore.KeyGenParameterSpec
import java.io.InputStream
import java.io.OutputStream
import java.security.Key
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.SecureRandom
import java.security.Security
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.util.Collections
import java.util.Date
import java.util.Enumeration
import java.util.concurrent.ConcurrentHashMap
import javax.crypto.KeyGenerator
import javax.crypto.KeyGeneratorSpi
import javax.crypto.SecretKey

/**
 * Stand-in for the device's Android Keystore (a secure hardware service that Robolectric does not
 * have): the "AndroidKeyStore" provider's KeyStore and AES KeyGenerator, keeping generated keys in
 * memory under their KeyGenParameterSpec alias. Plain JCA ciphers then use the keys.
 */
object AndroidKeyStoreStandIn {
    /**
     * Shared by all generator and keystore instances; a later key under an alias replaces the
     * earlier one.
     */
    internal val keys = ConcurrentHashMap<String, SecretKey>()

    fun install() {
        // Keeps repeated calls from adding a second provider of that name.
        if (Security.getProvider("AndroidKeyStore") != null) return
        // Added last in preference order, so it serves only lookups that name it, or algorithms
        // that no earlier provider offers.
        Security.addProvider(object : Provider("AndroidKeyStore", "1.0", "Android Keystore stand-in") {
            init {
                // JCA builds these classes by reflection from the names, so each needs a public
                // no-argument constructor.
                put("KeyStore.AndroidKeyStore", StandInKeyStore::class.java.name)
                put("KeyGenerator.AES", StandInKeyGenerator::class.java.name)
            }
        })
    }
}

class StandInKeyGenerator : KeyGeneratorSpi() {
    private var spec: KeyGenParameterSpec? = null

    override fun engineInit(random: SecureRandom?) = throw UnsupportedOperationException("needs a KeyGenParameterSpec")
    /**
     * Null or any other spec type throws here; generateKey before any init fails its checkNotNull.
     */
    override fun engineInit(params: AlgorithmParameterSpec?, random: SecureRandom?) { spec = params as KeyGenParameterSpec }
    override fun engineInit(keysize: Int, random: SecureRandom?) = throw UnsupportedOperationException("needs a KeyGenParameterSpec")

    override fun engineGenerateKey(): SecretKey {
        val spec = checkNotNull(spec)
        // Only the spec's key size is taken; SunJCE makes the key itself.
        val key = KeyGenerator.getInstance("AES", "SunJCE").apply { init(spec.keySize) }.generateKey()
        AndroidKeyStoreStandIn.keys[spec.keystoreAlias] = key
        return key
    }
}

/**
 * KeyStore refuses calls until load() has run; engineLoad does nothing, so load(null) is enough,
 * and engineStore writes nothing.
 */
class StandInKeyStore : KeyStoreSpi() {
    private val keys get() = AndroidKeyStoreStandIn.keys

    override fun engineGetKey(alias: String, password: CharArray?): Key? = keys[alias]
    override fun engineGetCertificateChain(alias: String): Array<Certificate>? = null
    override fun engineGetCertificate(alias: String): Certificate? = null
    /**
     * Gives the time of the query, not the time the key was made.
     */
    override fun engineGetCreationDate(alias: String): Date? = if (keys.containsKey(alias)) Date() else null
    override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<out Certificate>?) { keys[alias] = key as SecretKey }
    override fun engineSetKeyEntry(alias: String, key: ByteArray, chain: Array<out Certificate>?) = throw UnsupportedOperationException()
    override fun engineSetCertificateEntry(alias: String, cert: Certificate) = throw UnsupportedOperationException()
    override fun engineDeleteEntry(alias: String) { keys.remove(alias) }
    /**
     * Copies the aliases first, so later changes to the map don't reach the enumeration.
     */
    override fun engineAliases(): Enumeration<String> = Collections.enumeration(keys.keys.toList())
    override fun engineContainsAlias(alias: String) = keys.containsKey(alias)
    override fun engineSize() = keys.size
    override fun engineIsKeyEntry(alias: String) = keys.containsKey(alias)
    override fun engineIsCertificateEntry(alias: String) = false
    override fun engineGetCertificateAlias(cert: Certificate): String? = null
    override fun engineStore(stream: OutputStream?, password: CharArray?) {}
    override fun engineLoad(stream: InputStream?, password: CharArray?) {}
}
