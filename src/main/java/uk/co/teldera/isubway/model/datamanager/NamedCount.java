/*
 * Immutable pair of a text label and an integer count.
 */
package uk.co.teldera.isubway.model.datamanager;

public final class NamedCount {

	public final int count;
	public final String label;

	public NamedCount(String label, int count) {
		this.label = label;
		this.count = count;
	}

}
