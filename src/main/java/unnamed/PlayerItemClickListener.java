/*
 * Handles a click on a chapter in the player's popup list. It clears the dialog-showing flag,
 * dismisses the dialog if one exists, stops and releases the current player, then plays the chosen
 * ChapterInfo with argument 3. It also passes whether the chapter's bookId equals
 * AppConfig.currentBookId, so item.bookId must be non-null.
 */
package unnamed;

import android.view.View;

import com.index1386230635044.view.ComicLivePlayerView;

/**
 * ComicLivePlayerView Popup对话框中列表项点击监听器
 */
public final class PlayerItemClickListener implements View.OnClickListener {
    final ComicLivePlayerView view;
    final ChapterInfo item;

    public PlayerItemClickListener(ComicLivePlayerView view, ChapterInfo item) {
        this.view = view;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        ComicLivePlayerView.setDialogShowing(view, false);
        if (ComicLivePlayerView.getDialog(view) != null) {
            ComicLivePlayerView.getDialog(view).dismiss();
        }
        view.stopPlayback();

        boolean isCurrentBook = item.bookId.equals(AppConfig.currentBookId);
        view.releasePlayer();
        view.player.play(item, 3, isCurrentBook);
    }
}
