/*
 * asString uses String.valueOf, so a JSON number 5 becomes 5, and a JSON null becomes the text
 * null.
 */
package unnamed;

public class ResultValue {
	private final Object value;

	public ResultValue(Object value) {
		this.value = value;
	}

	public String asString() {
		return String.valueOf(value);
	}
}
