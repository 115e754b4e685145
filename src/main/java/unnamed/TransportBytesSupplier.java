/*
 * Supplier that on each get asks the pch factory for a transport with the given name string,
 * carrying byte arrays, using json encoding and aom.a as the transformer.
 */
package unnamed;

public final class TransportBytesSupplier implements txd {
    public final pch transportFactory;

    public TransportBytesSupplier(pch transportFactory) {
        this.transportFactory = transportFactory;
    }

    @Override
    public final Object get() {

        pch transport = this.transportFactory;
        ij6 encoding = ij6.b("json");
        aom transformer = aom.a;
        return transport.b("FIREBASE_ML_SDK", byte[].class, encoding, transformer);
    }
}
