package constants;

/**
 * Texts the request engine hands to ApiCallback.onMessage; screens compare the message with
 * NETWORK_ERROR to show their network-error dialog.
 */
public final class ApiConstants {

    public static final String NETWORK_ERROR = "No internet connection. Please check your network and try again.";

    public static final String GENERIC_ERROR_MESSAGE = "Something went wrong. Please try again later.";

    private ApiConstants() {
    }
}
