/*
 * Receives ModalLoader's result: a body URL, empty text, or null.
 */
package app.modal;

public interface ModalCallback {
    void onLoaded(String url);
}
