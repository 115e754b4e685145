/*
 * Wraps an attributes object and answers each read by calling the same method on it, while also
 * extending MatterTraitBase with the metadata and client. Every accessor, including the generic
 * tag lookup and the descriptor, passes the call straight through with no caching or conversion,
 * so values, nulls and list contents are whatever the wrapped object returns. Equality compares
 * only the metadata and the wrapped object, and toString is the wrapped object's text. Nothing is
 * stored beyond the constructor arguments, so each result reflects the wrapped object at the
 * moment of the call.
 */
package unnamed

import com.google.home.annotation.HomeExperimentalGenericApi

/**
 * Implementation of [j2h.a] that answers every attribute read from [attributes].
 */
internal class ForwardingAttributes(val metadata: SourceConnectivityHolder, client: CommandDevice, private val attributes: j2h.a) : MatterTraitBase(metadata, client), h2h, j2h.a {

    override fun H(): UnsignedShort? = attributes.H()

    override fun K(): UnsignedShort? = attributes.K()

    override fun Z1(): List<j2h.g>? = attributes.Z1()

    override fun b4(): List<j2h.m>? = attributes.b4()

    override fun q1(): List<j2h.j>? = attributes.q1()

    override fun r4(): UnsignedShort? = attributes.r4()

    override fun K1(): UnsignedShort? = attributes.K1()

    override fun E2(): CommandTag? = attributes.E2()

    override fun H2(): CommandTag? = attributes.H2()

    override fun A2(): CommandTag? = attributes.A2()

    override fun h0(): CommandTag? = attributes.h0()

    override fun L0(): CommandTag? = attributes.L0()

    override fun E0(): CommandTag? = attributes.E0()

    override fun G0(): CommandTag? = attributes.G0()

    override fun O0(): UnsignedShort? = attributes.O0()

    override fun U0(): UnsignedShort? = attributes.U0()

    override fun i3(): UnsignedShort? = attributes.i3()

    override fun O3(): CommandTag? = attributes.O3()

    override fun U2(): CommandTag? = attributes.U2()

    override fun W2(): CommandTag? = attributes.W2()

    override fun k1(): CommandTag? = attributes.k1()

    override fun d1(): CommandTag? = attributes.d1()

    override fun v3(): CommandTag? = attributes.v3()

    override fun u4(): UnsignedLong? = attributes.u4()

    override fun R0(): UnsignedLong? = this.attributes.R0()

    override fun z3(): CommandTag? = attributes.z3()

    override fun m3(): CommandTag? = attributes.m3()

    /**
     * Unlike most accessors here, this one returns a non-null Short taken directly from the
     * wrapped object.
     */
    override fun c(): Short = attributes.c()

    override fun c1(): j2h.o? = attributes.c1()

    override fun o3(): CommandTag? = attributes.o3()

    override fun m0(): UnsignedByte? = attributes.m0()

    override fun y4(): CommandTag? = attributes.y4()

    override fun g3(): UnsignedShort? = attributes.g3()

    override fun c3(): UnsignedShort? = attributes.c3()

    override fun r2(): j2h.k? = attributes.r2()

    override fun o2(): j2h.n? = attributes.o2()

    override fun e3(): CommandTag? = attributes.e3()

    override fun f1(): CommandTag? = attributes.f1()

    /**
     * f, d and e are the three list accessors typed non-null, so callers get whatever list the
     * wrapped object gives, which may be empty.
     */
    override fun f(): List<CommandTag> = attributes.f()

    override fun d(): List<CommandTag> = attributes.d()

    /**
     * Non-null like c(), returned directly from the wrapped object.
     */
    override fun i(): j2h.f = attributes.i()

    override fun r1(): CommandTag? = attributes.r1()

    override fun B1(): CommandTag? = attributes.B1()

    override fun C1(): UnsignedLong? = attributes.C1()

    override fun D1(): String? = attributes.D1()

    override fun F3(): CommandTag? = attributes.F3()

    override fun H0(): ByteArray? = attributes.H0()

    override fun O(): CommandTag? = attributes.O()

    override fun O1(): CommandTag? = attributes.O1()

    override fun R(): UnsignedShort? = attributes.R()

    override fun V1(): CommandTag? = attributes.V1()

    override fun W0(): CommandTag? = attributes.W0()

    override fun Z0(): CommandTag? = attributes.Z0()

    /**
     * Generic read by numeric tag id under the experimental opt-in; the id is passed through
     * unchanged and the result is untyped.
     */
    @HomeExperimentalGenericApi
    override fun a(tagId: Int): Any? = attributes.a(tagId)

    override fun b2(): CommandTag? = attributes.b2()

    override fun d4(): CommandTag? = attributes.d4()

    override fun e(): List<CommandTag> = attributes.e()

    override fun f0(): CommandTag? = attributes.f0()

    @HomeExperimentalGenericApi
    override fun getDescriptor(): iqg = attributes.getDescriptor()

    override fun k2(): UnsignedShort? = attributes.k2()

    override fun l2(): CommandTag? = attributes.l2()

    override fun m4(): CommandTag? = attributes.m4()

    override fun n2(): CommandTag? = attributes.n2()

    override fun n3(): CommandTag? = attributes.n3()

    override fun o0(): UnsignedLong? = attributes.o0()

    override fun o1(): UnsignedShort? = attributes.o1()

    override fun p0(): CommandTag? = attributes.p0()

    override fun t4(): UnsignedShort? = attributes.t4()

    override fun u(): UnsignedLong? = attributes.u()

    override fun u0(): UnsignedShort? = attributes.u0()

    override fun w1(): ByteArray? = attributes.w1()

    override fun x2(): CommandTag? = attributes.x2()

    /**
     * Compares metadata and the wrapped attributes only; the client given to the base class is not
     * checked, so two wrappers built with different clients can be equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ForwardingAttributes) return false
        if (metadata != other.metadata) return false
        if (attributes != other.attributes) return false
        return true
    }

    /**
     * Uses the wrapped object's text, so logs show it rather than this wrapper.
     */
    override fun toString(): String = attributes.toString()

}
