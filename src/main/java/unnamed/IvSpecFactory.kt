/*
 * Maps a raw IV to the parameter spec a cipher mode expects: a plain IV spec, or a GCM spec with a
 * 128-bit authentication tag length.
 */
package unnamed

import java.security.spec.AlgorithmParameterSpec
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.IvParameterSpec

sealed interface IvSpecFactory {
    fun parameterSpec(iv: ByteArray): AlgorithmParameterSpec

    data object IvParamSpecFactory : IvSpecFactory {
        override fun parameterSpec(iv: ByteArray): IvParameterSpec {
            return IvParameterSpec(iv)
        }
    }

    data object GcmSpecFactory : IvSpecFactory {
        override fun parameterSpec(iv: ByteArray): GCMParameterSpec {
            return GCMParameterSpec(128, iv)
        }
    }
}
