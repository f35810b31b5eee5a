/*
 * Receives a map camera position and extends Android's binder IInterface.
 */
package maps.camera;

import android.os.IInterface;

import com.google.android.gms.maps.model.CameraPosition;

public interface CameraChangeListener extends IInterface {
    void onCameraChanged(CameraPosition position);
}
