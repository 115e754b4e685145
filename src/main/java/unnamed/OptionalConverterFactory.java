/*
 * Lets Retrofit service methods declare Optional results: the factory passes the inner type to
 * retrofit.i and wraps the delegate it gets back, so a null conversion result becomes
 * Optional.empty().
 */
package unnamed;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Optional;

import org.codehaus.mojo.animal_sniffer.IgnoreJRERequirement;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;

@IgnoreJRERequirement
public final class OptionalConverterFactory extends xb4.a {
  static final xb4.a INSTANCE = new OptionalConverterFactory();

  @Override
  public xb4<ResponseBody, ?> d(
      Type type, Annotation[] annotations, Retrofit retrofit) {
    // Declines, by returning null, any type for which xb4.a.b does not give Optional.class.
    if (xb4.a.b(type) != Optional.class) {
      return null;
    }

    // The cast means a raw Optional without a type argument throws ClassCastException; index 0
    // selects the inner type, such as User for Optional<User>.
    Type innerType = xb4.a.a(0, (ParameterizedType) type);
    xb4 delegate =
        retrofit.i(innerType, annotations);
    return new OptionalResponseConverter<>(delegate);
  }

  @IgnoreJRERequirement
  public static final class OptionalResponseConverter<T>
      implements xb4<ResponseBody, Optional<T>> {
    public final xb4<ResponseBody, T> delegate;

    public OptionalResponseConverter(xb4<ResponseBody, T> delegate) {
      this.delegate = delegate;
    }

    @Override
    public Optional<T> convert(ResponseBody value) throws IOException {
      return Optional.ofNullable(delegate.convert(value));
    }
  }
}
