package app.location;

/** Receives the device location once LocationHelper has a fix. */
public interface LocationCallback {
    void onLocationChanged(Double latitude, Double longitude);
}
