/*
 * Gives encodable objects value equality and byte serialisation based on their h() result. equals
 * and hashCode both delegate to h(), so two objects are equal exactly when their h() values are,
 * and toBytes streams the object through a writer into a byte array.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public abstract class BaseCodable implements g0
{
    @Override
    public abstract s0 h();

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        // Any g0 implementation, not only subclasses of this class, can compare equal.
        if (!(o instanceof g0))
        {
            return false;
        }
        g0 other = (g0)o;
        return this.h().equals(other.h());
    }

    @Override
    public int hashCode()
    {
        return this.h().hashCode();
    }

    public byte[] toBytes()
        throws IOException
    {
        ByteArrayOutputStream bOut = new ByteArrayOutputStream();
        r0 aOut = new r0(bOut);
        aOut.j(this);
        return bOut.toByteArray();
    }

    public byte[] toBytes(String encoding) throws IOException {
        // Picks the writer by encoding name; an unrecognised name falls back to toBytes(), and a
        // null name throws NullPointerException.
        if (encoding.equals(""))
        {
            ByteArrayOutputStream bOut = new ByteArrayOutputStream();
            cp4 aOut = new cp4(bOut);
            aOut.j(this);
            return bOut.toByteArray();
        }
        else if (encoding.equals(""))
        {
            ByteArrayOutputStream bOut = new ByteArrayOutputStream();
            qp4 dOut = new qp4(bOut);
            dOut.j(this);
            return bOut.toByteArray();
        }
        else
        {
            return toBytes();
        }
    }
}
