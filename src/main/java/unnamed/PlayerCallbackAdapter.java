/*
 * Acts only on onData results for ComicLivePlayerView: a ChapterInfo is handed to playChapter.
 * Null values, other types, and the start and progress callbacks are ignored.
 */
package unnamed;

import com.index1386230635044.view.ComicLivePlayerView;

/**
 * ComicLivePlayerView内部播放回调适配器
 */
public final class PlayerCallbackAdapter implements PlayerListener {
    final ComicLivePlayerView view;

    public PlayerCallbackAdapter(ComicLivePlayerView view) {
        this.view = view;
    }

    @Override
    public void onStart(Object data) {
        // 空实现
    }

    @Override
    public void onProgress(Object data, int position) {
        // 空实现
    }

    @Override
    public void onData(Object data) {
        if (data instanceof ChapterInfo) {
            ComicLivePlayerView.playChapter(view, (ChapterInfo) data);
        }
    }
}
