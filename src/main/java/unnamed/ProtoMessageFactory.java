/*
 * Builds an lll for a message class by looking up its kgl and choosing a factory by two tests:
 * zzb() on the info selects ojl.g over hjl.s, and being a t8l subclass selects the b rather than
 * the a variants of the helper singletons. The lookup pairs b8l.c() with one obtained by
 * reflection.
 */
package unnamed;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.Charset;

/**
 * Creates schemas for proto message classes.
 */
public final class ProtoMessageFactory implements sll {

  public static final rgl FALLBACK_LOOKUP = new pel();

  public final rgl lookup;

  public ProtoMessageFactory() throws ClassNotFoundException, IllegalAccessException,
      NoSuchMethodException, InvocationTargetException {
    b8l generatedLookup = b8l.c();
    rgl descriptorLookup;
    // Any failure to find or call the reflective getInstance, including a missing class, falls
    // back to FALLBACK_LOOKUP, so construction goes on without it.
    try {
      Class<?> clazz = Class.forName("com.google.protobuf.DescriptorMessageInfoFactory");
      Method method = clazz.getDeclaredMethod("getInstance");
      descriptorLookup = (rgl) method.invoke(null);
    } catch (Exception e) {
      descriptorLookup = FALLBACK_LOOKUP;
    }
    rgl[] lookups = {generatedLookup, descriptorLookup};
    vel combinedLookup = new vel(lookups);
    // reading ebl.a makes sure that class is initialized
    Charset charset = ebl.a;
    this.lookup = combinedLookup;
  }

  @Override
  public final lll a(Class messageType) {
    zll.e(messageType);
    kgl messageInfo = lookup.a(messageType);
    if (messageInfo.zzb()) {
      if (t8l.class.isAssignableFrom(messageType)) {
        return ojl.g(
            zll.b(),
            f7l.b(),
            messageInfo.zza());
      }
      return ojl.g(
          zll.a(),
          f7l.a(),
          messageInfo.zza());
    }
    // In the hjl.s branches the f7l argument is passed only when isProto2 holds and is null
    // otherwise.
    if (t8l.class.isAssignableFrom(messageType)) {
      if (isProto2(messageInfo)) {
        return hjl.s(
            messageType,
            messageInfo,
            ckl.b(),
            bel.d(),
            zll.b(),
            f7l.b(),
            dgl.b());
      } else {
        return hjl.s(
            messageType,
            messageInfo,
            ckl.b(),
            bel.d(),
            zll.b(),
            null,
            dgl.b());
      }
    } else {
      if (isProto2(messageInfo)) {
        return hjl.s(
            messageType,
            messageInfo,
            ckl.a(),
            bel.c(),
            zll.a(),
            f7l.a(),
            dgl.a());
      } else {
        return hjl.s(
            messageType,
            messageInfo,
            ckl.a(),
            bel.c(),
            zll.a(),
            null,
            dgl.a());
      }
    }
  }

  /**
   * Returns false only when b() is 2; for example b() = 1 gives 0 != 1, which is true.
   */
  public static boolean isProto2(kgl messageInfo) {
    return messageInfo.b() - 1 != 1;
  }
}
