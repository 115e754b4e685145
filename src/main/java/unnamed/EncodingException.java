/*
 * A final IOException whose only state is the nullable message passed in.
 */
package unnamed;

import androidx.annotation.Nullable;

import java.io.IOException;

public final class EncodingException extends IOException {

    public EncodingException(@Nullable String message) {
        super(message);
    }
}
