/*
 * Builds a text description by appending values and labels into a builder the caller supplies,
 * then a fixed tail of labelled cluster fields and a closing parenthesis.
 */
package unnamed;

import java.util.List;

public class ClusterStateFormatter {
    /**
     * Each label is appended directly after a value, so pairing is by position here and not by the
     * numbers in the names. For example, value16 is followed by label10, and value1 is followed by
     * the fixed ", generatedCommandList=" text. The returned string is the builder's whole
     * content, so any prefix the caller already wrote is kept. StringBuilder.append(Object) writes
     * null arguments as "null" rather than failing.
     */
    public static String describeState(String clusterRevision, TraitDescriptor2 featureMap, List attributeList, List acceptedCommandList, List generatedCommandList, Object value1, Object value2, Object value3, Object value4, Object value5, Object value6, Object value7, Object value8, Object value9, Object value10, Object value11, Object value12, StringBuilder sb, Object value13, Object value14, Object value15, Object value16, String label1, String label2, String label3, String label4, String label5, String label6, String label7, String label8, String label9, String label10, String label11, String label12, String label13, String label14, String label15) {
        sb.append(value16);
        sb.append(label10);
        sb.append(value15);
        sb.append(label2);
        sb.append(value14);
        sb.append(label4);
        sb.append(value13);
        sb.append(label11);
        sb.append(value12);
        sb.append(label6);
        sb.append(value11);
        sb.append(label7);
        sb.append(value10);
        sb.append(label5);
        sb.append(value9);
        sb.append(label8);
        sb.append(value8);
        sb.append(label3);
        sb.append(value7);
        sb.append(label9);
        sb.append(value6);
        sb.append(label12);
        sb.append(value5);
        sb.append(label1);
        sb.append(value4);
        sb.append(label14);
        sb.append(value3);
        sb.append(label15);
        sb.append(value2);
        sb.append(label13);
        sb.append(value1);
        sb.append(", generatedCommandList=");
        sb.append(generatedCommandList);
        sb.append(", acceptedCommandList=");
        sb.append(acceptedCommandList);
        sb.append(", attributeList=");
        sb.append(attributeList);
        sb.append(", featureMap=");
        sb.append(featureMap);
        sb.append(", clusterRevision=");
        sb.append(clusterRevision);
        sb.append(")");
        return sb.toString();
    }
}
