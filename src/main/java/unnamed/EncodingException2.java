package unnamed;

import androidx.annotation.Nullable;

import java.io.IOException;

public final class EncodingException2 extends IOException {

    public EncodingException2(@Nullable String message) {
        super(message);
    }
}
