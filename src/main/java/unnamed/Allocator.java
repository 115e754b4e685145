package unnamed;

/**
 * Provides an allocator for {@link Buffer3}s.
 */
public interface Allocator {
    /**
     * Allocates a new {@link Buffer3}.
     *
     * @param size The size of the buffer to allocate.
     * @return The newly allocated buffer.
     */
    Buffer3 allocate(int size);

}
