/*
 * Handles ComicLivePlayerView's messages on the handler's thread. It shows and hides the controls
 * view, shows toasts, ends playback or opens the chapter popup, finishes a book and returns to the
 * list, displays the mode label, switches the host's content view and applies cover drawables.
 * Every message first checks the host's ignoreEvents flag, and a set flag swallows exactly one
 * message.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.index1386230635044.R;
import com.index1386230635044.view.ComicLivePlayerView;

/**
 * ComicLivePlayerView内部消息处理器
 */
public class PlayerHandler extends Handler {
    final ComicLivePlayerView view;

    public PlayerHandler(ComicLivePlayerView view) {
        this.view = view;
    }

    @Override
    public void handleMessage(Message msg) {
        // For example, if ignoreEvents is true when message 1 arrives, the controls stay as they
        // are, the flag resets, and the next message is handled normally.
        if (view.host.ignoreEvents) {
            view.host.ignoreEvents = false;
            return;
        }

        switch (msg.what) {
            // Message 0 hides the controls and message 1 shows them. The visibility checks skip
            // calls when the view is already in that state.
            case 0:
                if (view.controlsView.getVisibility() == View.VISIBLE) {
                    view.controlsView.setVisibility(View.INVISIBLE);
                }
                break;

            case 1:
                if (view.controlsView.getVisibility() != View.VISIBLE) {
                    view.controlsView.setVisibility(View.VISIBLE);
                }
                break;

            case 11:
                Toast.makeText(view.host, (String) msg.obj, Toast.LENGTH_SHORT).show();
                break;

            // Messages 102 and 103 hide the controls first. Message 102 then runs the
            // playback-ended step, and 103 opens the popup with a null dialog.
            case 102:
                if (view.controlsView.getVisibility() == View.VISIBLE) {
                    view.controlsView.setVisibility(View.INVISIBLE);
                }
                ComicLivePlayerView.onPlaybackEnded(view);
                break;

            case 103:
                if (view.controlsView.getVisibility() == View.VISIBLE) {
                    view.controlsView.setVisibility(View.INVISIBLE);
                }
                ComicLivePlayerView.showPopup(view, (PopupDialog) null);
                break;

            case 104:
                // Message 104 stops playback and deletes "info.xml" from the host. It then shows a
                // toast naming the current book and returns the host to its list view.
                view.stopPlayback();
                SessionUtils.deleteFile(view.host, "info.xml");
                String message = AppConfig.TYPE_DOWNLOAD + "《 " + AppConfig.currentBookName + "》阅读完毕，返回列表页";
                Toast.makeText(view.host, message, Toast.LENGTH_SHORT).show();
                view.host.showList(true);
                break;

            case 1004:
                if (!view.host.ignoreEvents) {
                    String modeText = "";
                    
                    // arg1 picks the label. A value of -1 uses msg.obj as the text, falling back
                    // to the nominal-mode string when that is null or empty. A value of 0 uses the
                    // auto-mode string, and any other value uses the nominal string.
                    if (msg.arg1 == -1) {
                        modeText = (String) msg.obj;
                        if (modeText == null || modeText.length() == 0) {
                            modeText = view.host.getResources().getString(R.string.player_mode_nominal);
                        }
                    } else if (msg.arg1 == 0) {
                        modeText = view.host.getResources().getString(R.string.player_mode_auto);
                    } else {
                        modeText = view.host.getResources().getString(R.string.player_mode_nominal);
                    }
                    
                    if (!view.host.ignoreEvents) {
                        ComicLivePlayerView.showMessage(view, modeText);
                    }
                }
                break;

            case 1006:
                // Message 1006 sets the decoder to loading before swapping the host's content to
                // the player view, then records host state 4.
                view.decoder.setLoading(true);
                view.host.setContentView(view.contentView);
                view.host.state = 4;
                break;

            case 711:
                // msg.obj must be an ImageView, or the cast throws. Its tag is applied only when
                // it holds a Drawable, as CoverImageCallback stores it.
                ImageView imageView = (ImageView) msg.obj;
                Object tag = imageView.getTag();
                if (tag != null && tag instanceof Drawable) {
                    imageView.setImageDrawable((Drawable) tag);
                }
                break;
        }
    }
}
