/*
 * Every method is a no-op by default, so an implementer overrides only what its screen uses, and
 * BookGridDialog's listeners can call any of them.
 */
package unnamed;

/**
 * Actions of the bookshelf's and the player's menus and of BookGridDialog; each implementer
 * writes the ones it serves.
 */
public interface PlayerCallback {
	default void onShare() {}
	default void onRefresh() {}
	default void onLogout() {}
	default void onResume() {}
	default void onStop() {}
	default void onUnlock() {}
	default void openShare() {}
	default void saveAndExit() {}
	default void returnToShelf() {}
	default void resumePlayback() {}
	default void buyChapter() {}
	default void buyPackage() {}
}
