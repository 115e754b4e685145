/*
 * Cuts a byte array into fixed-size pieces and returns the piece at the given index, or null once
 * the index is past the data.
 */
package unnamed;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class ChunkSplitter implements ChunkProvider {
    @Override
    @Nullable
    public byte[] getChunk(@NonNull byte[] data, @IntRange(from=0L) int chunkIndex, @IntRange(from=20L) int chunkSize) {
        // With 45 bytes and size 20, index 2 starts at 40 and yields 5 bytes; index 3 starts at
        // 60, the length goes negative and null is returned.
        int offset = chunkIndex * chunkSize;
        int length = Math.min(chunkSize, data.length - offset);
        if (length <= 0) {
            return null;
        }
        byte[] chunk = new byte[length];
        System.arraycopy(data, offset, chunk, 0, length);
        return chunk;
    }
}
