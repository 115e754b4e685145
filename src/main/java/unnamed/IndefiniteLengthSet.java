/*
 * Writes a SET using indefinite-length encoding, with its elements between the opening marker and
 * the end-of-contents octets. encodedLength adds the elements' lengths to the fixed framing bytes
 * that encode writes.
 */
package unnamed;

import java.io.IOException;
import java.util.Enumeration;

public class IndefiniteLengthSet extends AbstractSequence {
    public IndefiniteLengthSet() {
    }

    public IndefiniteLengthSet(ASN1Input elements) {
        super(elements, false);
    }

    // SET tag, indefinite length marker, the elements, then two end-of-contents octets.
    @Override
    public void encode(ASN1OutputStream out) throws IOException {
        out.write(49);
        out.write(128);
        Enumeration objects = this.getObjects();
        while (objects.hasMoreElements()) {
            // Each element is written through the stream in enumeration order, with no sorting of
            // the elements.
            out.writeObject(((Encodable) objects.nextElement()));
        }

        out.write(0);
        out.write(0);
    }

    @Override
    public int encodedLength() throws IOException {
        Enumeration objects = this.getObjects();
        int length = 0;
        while (objects.hasMoreElements()) {
            length += ((Encodable) objects.nextElement()).toPrimitive().encodedLength();
        }

        // The 4 covers the tag byte, the length marker and the two end-of-contents octets; two
        // elements of 3 bytes each give 3 + 3 + 4 = 10.
        return (length + 4);
    }
}
