/*
 * Serializable key that pairs a Class with an optional name. Two keys are equal only when both are
 * exactly NamedType, refer to the same Class object and have equal names. The hash is computed
 * once in the constructor from the class name's hash plus the name's hash.
 */
package unnamed;

import java.io.Serializable;
import java.util.Objects;

public final class NamedType implements Serializable {
    public final int hash;
    public String name;
    public final Class<?> type;

    public NamedType(Class<?> cls) {
        this(cls, null);
    }

    public Class<?> getType() {
        return this.type;
    }

    public boolean hasName() {
        return this.name != null;
    }

    public void setName(String str) {
        // Empty and null names are both stored as null, so hasName is false for either and equals
        // treats them alike.
        if (str == null || str.isEmpty()) {
            str = null;
        }
        this.name = str;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (obj.getClass() != NamedType.class) {
            return false;
        }
        NamedType namedType = (NamedType) obj;
        return this.type == namedType.type && Objects.equals(this.name, namedType.name);
    }

    @Override
    public int hashCode() {
        return this.hash;
    }

    public String getName() {
        return this.name;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("[NamedType, class ");
        builder.append(this.type.getName());
        builder.append(", name: ");
        String str = this.name;
        // A present name is quoted, as in [NamedType, class java.lang.String, name: 'id'], while a
        // missing one prints as unquoted null.
        builder.append(str == null ? "null" : "'" + str + "'");
        builder.append("]");
        return builder.toString();
    }

    public NamedType(Class<?> cls, String str) {
        this.type = cls;
        String name = cls.getName();
        int hashCode = name.hashCode();
        // Integer addition wraps on overflow, which is harmless for a hash. With a null name the
        // hash is just that of the class name.
        this.hash = str == null ? hashCode : hashCode + str.hashCode();
        setName(str);
    }
}
