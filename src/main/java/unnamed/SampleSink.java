/*
 * Receives sample data, read from a SampleReader or copied from a SampleBuffer, together with the
 * sample format, and marks samples through commitSample. The two default methods forward with
 * offset 0 to the abstract offset variants, so implementers write only those. CryptoData holds a
 * sample's encryption parameters and compares by value.
 */
package unnamed;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.Format;

import java.io.IOException;
import java.util.Arrays;

/** Receives sample data and the {@link Format format} of the samples. */
public interface SampleSink {
    default int sampleFromInput(SampleReader input, int length, boolean allowEndOfInput) throws IOException {
        // Uses offset 0; the return value is whatever readFromInput reports.
        return readFromInput(input, length, allowEndOfInput, 0);
    }

    int readFromInput(SampleReader input, int length, boolean allowEndOfInput, int offset) throws IOException;

    default void appendData(SampleBuffer data, int length) {
        // Uses offset 0; appendDataWithOffset does the actual work.
        appendDataWithOffset(data, length, 0);
    }

    void appendDataWithOffset(SampleBuffer data, int length, int offset);

    void setFormat(Format format);

    void commitSample(long timeUs, int flags, int size, int offset, @Nullable CryptoData cryptoData);

    /**
     * Encryption settings of a sample: mode, key bytes and block pattern.
     */
    final class CryptoData {
        public final int clearBlocks;

        public final int encryptedBlocks;
        public final byte[] iv;
        public final int mode;
        public CryptoData(int mode, byte[] iv, int encryptedBlocks, int clearBlocks) {
            this.mode = mode;
            this.iv = iv;
            this.encryptedBlocks = encryptedBlocks;
            this.clearBlocks = clearBlocks;
        }

        @Override
        public boolean equals(@Nullable Object obj) {
            if (this == obj) {
                return true;
            }
            // An exact class comparison, so only another CryptoData can be equal.
            if (obj == null || CryptoData.class != obj.getClass()) {
                return false;
            }
            CryptoData cryptoData = (CryptoData) obj;
            // iv is compared by content, so separate arrays holding the same bytes are equal. The
            // constructor stores the array without copying, so changing it later changes equality
            // and the hash.
            return this.mode == cryptoData.mode && this.encryptedBlocks == cryptoData.encryptedBlocks && this.clearBlocks == cryptoData.clearBlocks && Arrays.equals(this.iv, cryptoData.iv);
        }

        @Override
        public int hashCode() {
            // Hash in the same 31-multiplier style as equals' fields: mode 1, a null iv (hash 0),
            // encryptedBlocks 1 and clearBlocks 9 give ((1*31+0)*31+1)*31+9 = 29831.
            return (((((this.mode * 31) + Arrays.hashCode(this.iv)) * 31) + this.encryptedBlocks) * 31) + this.clearBlocks;
        }
    }
}
