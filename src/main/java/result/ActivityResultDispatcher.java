package result;

import android.content.Intent;

/**
 * Receives the results an activity gets back from the screens it started.
 */
public interface ActivityResultDispatcher {
    void dispatch(int requestCode, int resultCode, Intent data);
}
