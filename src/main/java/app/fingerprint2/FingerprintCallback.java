/*
 * Receives the dialog's two outcomes: cancel and successful authentication.
 */
package app.fingerprint2;

public interface FingerprintCallback
{
   void cancel();

   void onAuthenticated();
}
