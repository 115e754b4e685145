/*
 * Builds a path string from parallel arrays, reading only the first length entries and starting
 * with '$'. For example, length 2, types {3,1}, names {"a",null} and indexes {0,4} give "$.a[4]".
 */
package unnamed;

public final class NamePathFormatter
{
    // Types 1 and 2 append "[index]", types 3 to 5 append ".name"; other types add nothing.
    public static String buildPathString(int length,
        int[] linkTypes, String[] linkNames, int[] linkIndexes)
    {
        StringBuilder sb = new StringBuilder();
        sb.append('$');
        for (int i = 0; i < length; ++i) {
            switch (linkTypes[i]) {
            case 1:
            case 2:
                sb.append('[');
                sb.append(linkIndexes[i]);
                sb.append(']');
                break;
            case 3:
            case 4:
            case 5:
                sb.append('.');
                String name = linkNames[i];
                // A null name still emits the dot, so type 3 with a null name adds just ".".
                if (name != null) {
                    sb.append(name);
                }
                break;
            }
        }
        return sb.toString();
    }
}
