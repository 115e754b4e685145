/*
 * A byte transform with a block size, an in-place form and a returning form.
 */
package unnamed;

public interface ByteTransform {

    int getBlockSize();

    void transformInPlace(byte[] data);

    byte[] transform(byte[] data);
}
