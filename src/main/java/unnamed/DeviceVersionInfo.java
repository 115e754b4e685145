/*
 * Holds a device's product group, product id, model id and firmware version text, built either
 * from explicit values or from a JSON response. The static helpers turn numeric revisions into
 * dotted version text, and isUnset reports whether the variant is empty or still at its default.
 */
package unnamed;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceVersionInfo {
    public final int productGroup;

    public final int productId;

    public final String modelId;
    public String hostFirmwareVersion;

    public DeviceVersionInfo(int productGroup, int productId, String modelId, String variant) {
        this.productGroup = productGroup;
        this.productId = productId;
        this.modelId = modelId;
        // A null variant defaults to "yale", which isUnset also counts as unset.
        this.variant = variant == null ? "yale" : variant;
        this.hostFirmwareVersion = "unknown";
    }

    @Deprecated
    @NonNull
    public String variant;

    public DeviceVersionInfo(JSONObject httpResponse) throws JSONException {
        // The long is narrowed to its low 32 bits; the upper 16 become productGroup and the lower
        // 16 productId, so 0x00020005 gives group 2 and id 5.
        int productInfoInt = (int) httpResponse.getLong("productInfo");
        productGroup = (productInfoInt >> 16) & 0xFFFF;

        productId = productInfoInt & 0xFFFF;

        modelId = httpResponse.getString("modelID");
        hostFirmwareVersion = formatVersion(httpResponse.getLong("hostFirmwareVersion"));
    }

    public static String formatVersionWithSuffix(long version, long suffix) {
        // Example: version 23 with suffix 5 gives 2.3.5, while both zero gives undefined.
        if (version == 0.0F && suffix == 0.0F) {
            return "undefined";
        }
        return Long.toString(version / 10L) + "." + Long.toString(version % 10L) + "." + Long.toString(suffix);
    }

    public static String formatVersion(long revision) {
        if (revision == 0.0F) {
            return "undefined";
        }
        // The first character is followed by a dot and the rest is laid out by digit count: 12
        // gives 1.2.0, 123 gives 1.2.3, 1234 gives 1.2.34 and 12345 gives 1.23.45.
        char[] arrayOfChar = Long.toString(revision).toCharArray();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(arrayOfChar[0]);
        stringBuilder.append('.');
        switch (arrayOfChar.length) {
            case 2:
                stringBuilder.append(arrayOfChar[1]);
                stringBuilder.append(".0");
                return stringBuilder.toString();
            case 3:
                stringBuilder.append(arrayOfChar[1]);
                stringBuilder.append('.');
                stringBuilder.append(arrayOfChar[2]);
                return stringBuilder.toString();
            case 4:
                stringBuilder.append(arrayOfChar[1]);
                stringBuilder.append('.');
                stringBuilder.append(arrayOfChar[2]);
                stringBuilder.append(arrayOfChar[3]);
                return stringBuilder.toString();
            case 5:
                stringBuilder.append(arrayOfChar[1]);
                stringBuilder.append(arrayOfChar[2]);
                stringBuilder.append('.');
                stringBuilder.append(arrayOfChar[3]);
                stringBuilder.append(arrayOfChar[4]);
                return stringBuilder.toString();
        }
        // Any other digit count, such as the single digit 7, returns only the first character and
        // the dot, here 7.
        return stringBuilder.toString();
    }

    @Deprecated
    public boolean isUnset() {
        return (TextUtils.isEmpty(this.variant) || TextUtils.equals(this.variant, "yale"));
    }
}
