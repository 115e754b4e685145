/*
 * Emits the structural characters of generated output through a ja9 generator: braces around
 * objects, brackets around arrays, the indenter's characters for the k, h and i hooks, and an
 * optional root separator before top-level values. The counts passed to j and a are ignored, and c
 * and b write nothing.
 */
package unnamed;

import java.io.IOException;
import java.io.Serializable;

public class DefaultPrinter implements gqd, Serializable
{
    public dkf indenter;

    public String rootSeparator;

    /**
     * Uses the text of gqd.m as the root separator.
     */
    public DefaultPrinter() {
        this(gqd.m.toString());
    }

    /**
     * Constructor that specifies separator String to use between root values;
     * if null, no separator is printed.
     */
    public DefaultPrinter(String rootSeparator) {
        this.rootSeparator = rootSeparator;
        // Every instance starts with the shared gqd.l indenter.
        indenter = gqd.l;
    }

    @Override
    public void g(ja9 g) throws IOException {
        String separator = rootSeparator;
        if (separator != null) {
            g.m1(separator);
        }
    }

    @Override
    public void k(ja9 jg) throws IOException {
        jg.j1(indenter.d());
    }

    @Override public void f(ja9 jg) throws IOException { jg.j1('{'); }

    @Override
    public void j(ja9 jg, int nrOfEntries) throws IOException {
        jg.j1('}');
    }

    @Override
    public void h(ja9 jg) throws IOException {
        jg.j1(indenter.b());
    }

    @Override
    public void i(ja9 jg) throws IOException {
        jg.j1(indenter.c());
    }

    @Override
    public void c(ja9 jg) throws IOException {  }

    @Override
    public void e(ja9 jg) throws IOException {
        jg.j1('[');
    }

    @Override
    public void a(ja9 jg, int nrOfValues) throws IOException {
        jg.j1(']');
    }

    @Override
    public void b(ja9 jg) throws IOException {  }
}
