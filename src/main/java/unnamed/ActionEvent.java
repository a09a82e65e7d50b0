/*
 * Wraps a fixed int code, set once and read through getCode.
 */
package unnamed;

public class ActionEvent {
	private final int code;

	public ActionEvent(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
