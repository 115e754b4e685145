package unnamed;

/** Creates byte string instances from byte arrays. */
public final class ByteStringFactory {

    public static final e0k fromBytes(l0k exceptionHelper, byte[] bytes) {
        exceptionHelper.f();
        return new d0k(bytes);
    }
}
