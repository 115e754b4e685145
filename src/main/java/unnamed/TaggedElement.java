/*
 * x0 subclass that gives its constructed flag and encoded length, and writes itself, for a tagged
 * element whose content is the object reached through s.h().w(). When e is true an empty body is
 * written under tag class 160. Otherwise i decides between two forms. In one the whole inner
 * encoding is wrapped after its own length. In the other the inner tag is replaced by this one and
 * the inner body kept.
 */
package unnamed;

import java.io.IOException;

public class TaggedElement extends x0 {

    /**
     * Empty body written in the e case.
     */
    public static final byte[] EMPTY_BYTES = new byte[0];

    public TaggedElement(
            boolean explicit,
            int tagNo,
            g0 obj) {
        super(explicit, tagNo, obj);
    }

    @Override
    public boolean t() {
        if (e) {
            return true;
        } else {
            if (i) {
                return true;
            }
            // With neither flag set, the constructed flag follows the inner object's, since its
            // body is written as is under the new tag.
            return s.h().w().t();
        }
    }

    @Override
    public int r()
            throws IOException {
        if (!e) {
            int size = s.h().w().r();

            if (i) {
                // Wrapped form: tag bytes from bog.b(d), length bytes from bog.a(size), then the
                // size bytes of the inner encoding.
                return bog.a(size) + size
                        + bog.b(d);
            }
            // Replaced form counts one byte less for the inner tag; for example an inner size of 5
            // and a bog.b(d) of 1 give 5 - 1 + 1 = 5.
            return size - 1 + bog.b(d);
        }

        return bog.b(d) + 1;
    }

    @Override
    public void o(r0 out)
            throws IOException {
        if (!e) {
            final s0 primitive = s.h().w();

            if (i) {
                // 160: constructed, tagged
                out.k(160, d);

                // The length written must equal primitive.r(), the same size r() counts for this
                // form.
                out.i(primitive.r());
                out.j(primitive);
            } else {
                // 128: tagged; 32 marks a constructed value
                int flags = 128;

                if (primitive.t()) {
                    flags |= 32;
                }
                // The flags chosen above are combined with tag number d; a constructed inner value
                // gives 128 | 32 = 160.
                out.k(flags, d);
                out.h(primitive);
            }
        } else {
            out.f(160, d,
                    EMPTY_BYTES);
        }
    }
}
