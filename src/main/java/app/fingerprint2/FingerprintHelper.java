package app.fingerprint2;

import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Listens for a fingerprint on behalf of FingerprintDialog and shows the sensor's progress in the
 * dialog's icon and status text. A recognised finger is reported through Callback.onAuthenticated,
 * a hint from the sensor through Callback.onHelp.
 */
public class FingerprintHelper extends FingerprintManager.AuthenticationCallback {

    /** What the dialog hears from the sensor. */
    public interface Callback {
        void onAuthenticated();

        void onHelp();
    }

    private final FingerprintManager fingerprintManager;
    private final ImageView icon;
    private final TextView statusText;
    private final Callback callback;
    private CancellationSignal cancellationSignal;
    /** Set while stopListening cancels, so the resulting cancel error is not shown. */
    private boolean selfCancelled;

    public FingerprintHelper(FingerprintManager fingerprintManager, ImageView icon, TextView statusText, Callback callback) {
        this.fingerprintManager = fingerprintManager;
        this.icon = icon;
        this.statusText = statusText;
        this.callback = callback;
    }

    /** True when the device has a sensor and at least one enrolled finger. */
    public boolean isFingerprintUsable() {
        try {
            return fingerprintManager != null && fingerprintManager.isHardwareDetected()
                    && fingerprintManager.hasEnrolledFingerprints();
        } catch (SecurityException e) {
            return false;
        }
    }

    public void startListening(FingerprintManager.CryptoObject cryptoObject) {
        if (!isFingerprintUsable()) {
            return;
        }
        cancellationSignal = new CancellationSignal();
        selfCancelled = false;
        try {
            fingerprintManager.authenticate(cryptoObject, cancellationSignal, 0, this, null);
        } catch (SecurityException e) {
            showStatus(e.getMessage());
            return;
        }
        if (icon != null) {
            icon.setActivated(true);
        }
    }

    public void stopListening() {
        if (cancellationSignal != null) {
            selfCancelled = true;
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }

    @Override
    public void onAuthenticationError(int errorCode, CharSequence errString) {
        if (!selfCancelled) {
            showStatus(errString);
        }
    }

    @Override
    public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
        showStatus(helpString);
        callback.onHelp();
    }

    @Override
    public void onAuthenticationFailed() {
        showStatus("Fingerprint not recognized. Try again.");
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        showStatus("Fingerprint recognized.");
        cancellationSignal = null;
        callback.onAuthenticated();
    }

    private void showStatus(CharSequence text) {
        if (statusText != null && text != null) {
            statusText.setText(text);
        }
    }
}
