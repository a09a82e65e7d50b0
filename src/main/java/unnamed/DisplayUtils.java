/*
 * Adds 0.5 before truncating, so 2 dp at density 1.5 gives 3.5, then 3.
 */
package unnamed;

public final class DisplayUtils {
	public static int dpToPx(float dp, float density) {
		return (int) (dp * density + 0.5F);
	}
}
