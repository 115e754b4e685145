package unnamed;

public interface Resolver2 {
    HttpResponse resolve(ResolverInput input, boolean flag);
}
