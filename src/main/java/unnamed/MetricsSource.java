/*
 * Declares access to MetricItem values, as an sxg or a single item.
 */
package unnamed;

public interface MetricsSource
{
	public sxg<MetricItem> getItems();

	public MetricItem getItem();
}
