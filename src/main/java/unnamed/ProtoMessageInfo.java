/*
 * Holds a default message, a template string and an object array, and decodes an int of flags from
 * the template's first characters when built; getSyntax and isProto2 read bits of those flags.
 */
package unnamed;

public final class ProtoMessageInfo implements ProtoInfo {
    public final ProtoMessage info;
    public final String template;
    public final Object[] objects;
    public final int flags;

    public ProtoMessageInfo(ProtoMessage messageInfo, String template, Object[] objects) {
        this.info = messageInfo;
        this.template = template;
        this.objects = objects;

        // The template must not be empty, since charAt(0) throws otherwise.
        char first = template.charAt(0);
        if (first < '\ud800') {
            this.flags = (int) first;
        } else {
            // Flags are packed in 13-bit chunks over the leading chars
            int value = (int) (first & 8191);
            int index = 1;
            int shift = 13;
            int next;

            // Example: the chars 0xD805 then 0x0003 give 5 from the first; the loop stops at the
            // second because it is below 0xD800, and flags becomes 5 | 3 << 13 = 24581.
            while ((next = template.charAt(index++)) >= 55296) {
                value |= (next & 8191) << shift;
                shift += 13;
            }

            this.flags = value | next << shift;
        }
    }

    @Override
    public final ProtoMessage getDefaultInstance() {
        return this.info;
    }

    @Override
    public final int getSyntax() {
        // Bit 1 set gives 1, otherwise bit 4 set gives 3, otherwise 2; for example, flags of 4
        // give 3.
        return (this.flags & 1) != 0 ? 1 : (this.flags & 4) == 4 ? 3 : 2;
    }

    @Override
    public final boolean isProto2() {
        return (this.flags & 2) == 2;
    }

    public final String getTemplate() {
        return this.template;
    }

    public final Object[] getObjects() {
        return this.objects;
    }
}
