/*
 * Pairs an integer index with a label string; only the index has a getter.
 */
package cynelia.com.occasio.actions.label;

public class IndexedLabel {
	private final int index;

	public IndexedLabel(int index, String label) {
		this.index = index;
		this.label = label;
	}
	
	private final String label;

	public int getIndex() {
		return index;
	}
}
