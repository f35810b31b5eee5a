package callback;

import android.content.Intent;
import android.util.SparseArray;

/**
 * Routes activity results to the handler registered for their request code. The host passes
 * every onActivityResult here first.
 */
public class ResultCallbackManager {

    public interface ResultCallback {
        boolean onActivityResult(int resultCode, Intent data);
    }

    public static class Factory {
        public static ResultCallbackManager create() {
            return new ResultCallbackManager();
        }
    }

    private final SparseArray<ResultCallback> callbacks = new SparseArray<>();

    public void registerCallback(int requestCode, ResultCallback callback) {
        callbacks.put(requestCode, callback);
    }

    /**
     * Returns whether a registered handler took the result.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        ResultCallback callback = callbacks.get(requestCode);
        return callback != null && callback.onActivityResult(resultCode, data);
    }
}
