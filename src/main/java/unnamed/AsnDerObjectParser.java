/*
 * Adapts a w0 parser: what its d method returns is wrapped in a new so4 and returned as s0, with
 * argument errors mapped to the ASN.1 exception types.
 */
package unnamed;

import java.io.IOException;

import org.spongycastle.asn1.ASN1Exception;
import org.spongycastle.asn1.ASN1ParsingException;

public class AsnDerObjectParser
        implements g0, jo8 {
    public w0 parser;

    public AsnDerObjectParser(w0 parser) {
        this.parser = parser;
    }

    @Override
    public s0 h() {
        // Unchecked variant of e: both IOException and IllegalArgumentException come out as
        // ASN1ParsingException with the cause kept.
        try {
            return e();
        } catch (IOException e) {
            throw new ASN1ParsingException("unable to get DER object", e);
        } catch (IllegalArgumentException e) {
            throw new ASN1ParsingException("unable to get DER object", e);
        }
    }

    @Override
    public s0 e() throws IOException {
        try {
            // An IllegalArgumentException from reading or wrapping becomes the checked
            // ASN1Exception, keeping message and cause.
            return new so4(parser.d());
        } catch (IllegalArgumentException e) {
            throw new ASN1Exception(e.getMessage(), e);
        }
    }
}
