package device;

/**
 * Receiver type of HoneyWellService.getAccountDevices (the account's devices). No caller passes
 * one, so it declares nothing yet.
 */
public interface DeviceCallback {
}
