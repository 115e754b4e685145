/*
 * Represents a JSON boolean as a scalar node in a tree model. Serializing writes the value through
 * the generator, and getToken maps it to VALUE_TRUE or VALUE_FALSE. TRUE and FALSE are shared
 * instances, but equality compares the boolean value rather than identity, so a new
 * BooleanNode(true) equals TRUE. hashCode returns 3 or 1 to stay consistent with that equality.
 */
package unnamed;

import java.io.IOException;

public class BooleanNode extends ScalarNode {
    public static final BooleanNode TRUE = new BooleanNode(true);
    public static final BooleanNode FALSE = new BooleanNode(false);
    public final boolean value;

    public BooleanNode(boolean value) {
        this.value = value;
    }

    public static BooleanNode getFalse() {
        return FALSE;
    }

    public static BooleanNode getTrue() {
        return TRUE;
    }

    @Override
    public final void serialize(Generator generator, SerializerContext serializerContext) throws IOException {
        generator.writeBoolean(value);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o == null) {
            return false;
        }
        if (!(o instanceof BooleanNode)) {
            return false;
        }
        return value == ((BooleanNode) o).value;
    }

    @Override
    public int hashCode() {
        return value ? 3 : 1;
    }

    @Override
    public NodeType getType() {
        return NodeType.BOOLEAN;
    }

    @Override
    public TokenType getToken() {
        return value ? TokenType.VALUE_TRUE : TokenType.VALUE_FALSE;
    }
}
