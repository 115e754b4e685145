/*
 * Accumulates a float sum and a count from which a caller can form the average as sum divided by
 * count.
 */
package unnamed;

public class RunningAverage {
    public float sum;
    public int count;

    public void add(float x) {
        sum += x;
        if (++count == Integer.MAX_VALUE) {
            // halve to prevent overflow
            sum /= 2;
            // Halving both keeps the sum-to-count ratio: a count of 2147483647 becomes 1073741823.
            count /= 2;
        }
    }
}
