/*
 * A value tagged with an int kind that can link to a following value, forming a singly linked
 * chain. Equality walks the whole chain while the hash uses only the head's kind and value, and
 * toString prints each node joined by " -> ".
 */
package unnamed;

public class ChainedValue {
    public final int kind;
    public final Object value;
    public ChainedValue next;

    public ChainedValue(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    public String describeChain() {
        if (next != null) {
            return " -> " + next;
        }
        return "";
    }

    public void setNext(ChainedValue next) {
        this.next = next;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ChainedValue)) {
            return false;
        }
        // Comparison recurses through next, so two chains are equal only if every node matches in
        // kind and value and both end at the same depth; the chain must end in null for this to
        // finish.
        ChainedValue chainedValue = (ChainedValue)obj;
        if (this.kind != chainedValue.kind) {
            return false;
        }
        Object ownValue = this.value;
        if (ownValue != null) {
            if (!ownValue.equals(chainedValue.value)) {
                return false;
            }
        } else if (chainedValue.value != null) {
            return false;
        }

        ChainedValue ownNext = this.next;
        ChainedValue otherNext = chainedValue.next;
        if (ownNext != null) {
            if (!ownNext.equals(otherNext)) {
                return false;
            }
        } else if (otherNext != null) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Example: kind 2 with a null value gives 62. Leaving next out keeps the hash consistent
        // with equals, since equal chains share their head.
        int result = this.kind * 31;
        Object ownValue = this.value;
        result += ownValue != null ? ownValue.hashCode() : 0;
        return result;
    }

    @Override
    public String toString() {
        // Kind 0 prints as LITERAL(value); any other kind uses Object's default text.
        String text = this.kind != 0 ? super.toString() : "LITERAL(" + this.value + ")";
        return text + this.describeChain();
    }
}
