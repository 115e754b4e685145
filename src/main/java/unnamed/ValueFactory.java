package unnamed;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Factory class that can be used to create various {@link DataValue} instances.
 */
@SuppressWarnings("resource")
public class ValueFactory
    implements Serializable
{
    public final static ValueFactory FALSE_FACTORY = new ValueFactory(false);
    public final static ValueFactory TRUE_FACTORY = new ValueFactory(true);

    /**
     * Default factory. It does not retain scale for BigDecimal values; instead,
     * they are converted to a normalized form.
     */
    public final static ValueFactory DEFAULT = FALSE_FACTORY;

    /**
     * Whether this factory should retain scale of BigDecimal values.
     */
    public final boolean preserveScale;

    public ValueFactory(boolean preserveScale) {
        this.preserveScale = preserveScale;
    }

    /**
     * Creates a new {@link ValueBuffer} bound to this factory.
     */
    public ValueBuffer newBuffer() {
        return new ValueBuffer(this);
    }

    /**
     * Method for constructing a binary value.
     */
    public BinaryValue bytes(byte[] data) {
        return BinaryValue.valueOf(data);
    }

    /** 
     * Factory method for constructing a {@link BoolValue}.
     * 
     * @param b Boolean value to use
     *
     * @return Value constructed
     */
    public BoolValue bool(boolean b) {
        return b ? BoolValue.trueValue() : BoolValue.falseValue(); 
    }

    public NullValue nullValue() {
        return NullValue.getInstance();
    }

    public NumericValue doubleValue(double v) {
        return DoubleValue.valueOf(v);
    }

    public NumericValue floatValue(float v) {
        return FloatValue.valueOf(v);
    }

    public NumericValue intValue(int v) {
        return IntValue.valueOf(v);
    }

    public NumericValue longValue(long v) {
        return LongValue.valueOf(v);
    }

    public DataValue decimal(BigDecimal v) {
        if (v == null) {
            return nullValue();
        }
        if (preserveScale) {
            return DecimalValue.valueOf(v);
        }
        if (v.signum() == 0) {
            return DecimalValue.ZERO;
        }
        // otherwise strip trailing zeroes
        try {
            v = v.stripTrailingZeros();
        } catch (ArithmeticException e) {
            ;
        }
        return DecimalValue.valueOf(v);
    }

    public DataValue bigInteger(BigInteger v) {
        if (v == null) {
            return nullValue();
        }
        return BigIntegerValue.valueOf(v);
    }

    /**
     * Factory method for constructing an empty {@link StructValue}.
     */
    public StructValue newStruct() {
        return new StructValue(this);
    }

    /**
     * Factory method for constructing a {@link PojoValue} that contains given
     * POJO value
     * 
     * @param pojo POJO value to use
     *
     * @return POJO value constructed
     */
    public DataValue objectValue(Object pojo) {
        return new PojoValue(pojo);
    }

    public DataValue message(RawContent protobuf) {
        return new PojoValue(protobuf);
    }

    public TextValue string(String str) {
        return TextValue.valueOf(str);
    }
}
