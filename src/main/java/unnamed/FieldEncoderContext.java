/*
 * Sends one value for the current field to ObjectEncoder2. setField picks the field and inline
 * flag, and then exactly one add may follow: strings go to encodeString, and booleans go to
 * encodeInt as 1 or 0. A second add before the next setField throws EncodingException.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.encoders.EncodingException;

import java.io.IOException;

public final class FieldEncoderContext implements EncoderValueContext {
  public final ObjectEncoder2 objectEncoder;

  public EncodedField field;

  public boolean encoded = false;

  public boolean inline = false;

  public FieldEncoderContext(ObjectEncoder2 objectEncoder) {
    this.objectEncoder = objectEncoder;
  }

  private final void markEncoded() {
    if (encoded) {
      throw new EncodingException("Cannot encode a second value in the ValueEncoderContext");
    }
    encoded = true;
  }

  public final void setField(EncodedField field, boolean inline) {
    // Clearing the flag is what lets the same context take the next field's value.
    this.encoded = false;
    this.field = field;
    this.inline = inline;
  }

  @NonNull
  @Override
  public final EncoderValueContext add(@Nullable String value) throws IOException {
    markEncoded();
    objectEncoder.encodeString(field, value, inline);
    return this;
  }


  @NonNull
  @Override
  public final EncoderValueContext add(boolean value) throws IOException {
    markEncoded();
    objectEncoder.encodeInt(field, value ? 1 : 0, inline);
    return this;
  }
}
