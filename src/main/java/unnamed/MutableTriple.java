/*
 * Mutable holder of three ints that start at 0. They can be read and written through the accessors
 * or directly through the public fields.
 */
package unnamed;

public class MutableTriple implements IntTriple {
    public int first;
    public int second;
    public int third;

    public int getSecond() {
        return this.second;
    }

    public int getThird() {
        return this.third;
    }

    public int getFirst() {
        return this.first;
    }

    public void setSecond(int second) {
        this.second = second;
    }

    public void setThird(int third) {
        this.third = third;
    }

    public void setFirst(int first) {
        this.first = first;
    }
}
