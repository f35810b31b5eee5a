package voice;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches whether the soft keyboard covers part of a screen: from start() to stop() it reports each
 * change to its listener (true when the keyboard came up, false when it went away).
 */
public class VoiceHelper {

    /** Told when the keyboard appears or disappears. */
    public interface VoiceStateListener {
        void onVoiceStateChanged(boolean shown);
    }

    private final Activity activity;
    private final View rootView;
    private final VoiceStateListener listener;
    private boolean shown;

    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect visible = new Rect();
            rootView.getWindowVisibleDisplayFrame(visible);
            int height = rootView.getRootView().getHeight();
            // A keyboard takes well over a seventh of the screen; smaller changes are bars.
            boolean nowShown = height > 0 && height - visible.bottom > height / 7;
            if (nowShown != shown) {
                shown = nowShown;
                listener.onVoiceStateChanged(shown);
            }
        }
    };

    public VoiceHelper(Activity activity, View rootView, VoiceStateListener listener) {
        this.activity = activity;
        this.rootView = rootView != null ? rootView : activity.getWindow().getDecorView();
        this.listener = listener;
    }

    public void start() {
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    public void stop() {
        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
    }
}
