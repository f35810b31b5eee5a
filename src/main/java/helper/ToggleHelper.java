package helper;

import android.app.Activity;
import android.view.View;

import voice.VoiceHelper;

/**
 * Settings_Drawer_Activity's name for the keyboard watcher voice.VoiceHelper: show() starts
 * watching, release() stops, and the listener hears true when the keyboard comes up.
 */
public class ToggleHelper extends VoiceHelper {

    public interface ToggleListener {
        void onToggle(boolean isChecked);
    }

    public ToggleHelper(Activity activity, View rootView, final ToggleListener listener) {
        super(activity, rootView, new VoiceStateListener() {
            @Override
            public void onVoiceStateChanged(boolean shown) {
                listener.onToggle(shown);
            }
        });
    }

    public void show() {
        start();
    }

    public void release() {
        stop();
    }
}
