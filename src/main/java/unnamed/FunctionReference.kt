/*
 * A serializable function reference identified by arity, receiver, owner class, name and
 * signature, with a packed bits value split into a top-level marker and flags. Equality, hashing
 * and owner lookup all use these decoded fields.
 */
package unnamed

import java.io.Serializable
import kotlin.jvm.internal.CallableReference
import kotlin.jvm.internal.FunctionBase
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

open class FunctionReference(
    override val arity: Int,
    protected val receiver: Any?,
    private val owner: Class<*>?, // Value of the 'owner' constructor parameter or null.
    private val name: String, // Value of the 'name' constructor parameter.
    private val signature: String, // Value of the 'signature' constructor parameter.
    bits: Int
) : FunctionBase<Any?>, Serializable {

    private val isTopLevel: Boolean
    private val flags: Int

    /**
     * Builds a reference with no bound receiver by passing the CallableReference.NO_RECEIVER
     * sentinel.
     */
    constructor(
        arity: Int, owner: Class<*>?, name: String, signature: String,
        bits: Int
    ) : this(arity, CallableReference.NO_RECEIVER, owner, name, signature, bits) {
    }

    init {
        // The lowest bit marks a top-level owner, the remaining bits are flags.
        this.isTopLevel = bits and 1 == 1
        // Example: bits = 5 gives isTopLevel true (5 and 1 = 1) and flags 2 (5 shr 1).
        this.flags = bits shr 1
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is FunctionReference) {
            return false
        }
        // All seven identifying fields must match; the receiver, owner, name and signature are
        // compared by equals.
        return this.isTopLevel == other.isTopLevel &&
                this.arity == other.arity &&
                this.flags == other.flags &&
                this.receiver == other.receiver &&
                this.owner == other.owner &&
                this.name == other.name &&
                this.signature == other.signature
    }

    override fun hashCode(): Int {
        // Combines the same seven fields as equals with multiplier 31, so equal references hash
        // alike; a null receiver or owner adds 0, and the top-level marker adds 1231 or 1237, as
        // Boolean.hashCode does.
        return (((((
                (if (receiver == null) 0 else receiver.hashCode()) * 31 +
                    (if (owner == null) 0 else owner.hashCode())) * 31 +
                    name.hashCode()) * 31 +
                signature.hashCode()) * 31 +
                    (if (isTopLevel) 1231 else 1237)) * 31 +
                arity) * 31 +
                    flags
    }

    override fun toString(): String {
        return Reflection.renderLambdaToString(this)
    }

    /**
     * A top-level owner maps to a Kotlin package container, any other to a Kotlin class; no owner
     * gives null.
     */
    fun getOwner(): KDeclarationContainer? {
        if (owner == null) return null
        return if (isTopLevel) Reflection.getOrCreateKotlinPackage(owner) else Reflection.getOrCreateKotlinClass(owner)
    }
}
