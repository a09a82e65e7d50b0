/*
 * A mutable holder for one int; index starts at 0.
 */
package unnamed;

public class ViewTag {
	public int index;
}
