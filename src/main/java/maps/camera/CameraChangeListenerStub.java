/*
 * Handles binder transactions under the IOnCameraChangeListener descriptor, turning transaction
 * code 1 into a call to onCameraChanged with the decoded CameraPosition. Any other code returns
 * false and is left unhandled.
 */
package maps.camera;

import android.os.Parcel;

import com.google.android.gms.maps.model.CameraPosition;

import binder.BinderStub;
import binder.ParcelCodec;

/**
 * Binder stub that dispatches camera change transactions to a {@link CameraChangeListener}.
 */
public abstract class CameraChangeListenerStub extends BinderStub implements CameraChangeListener {

	public CameraChangeListenerStub() {
		super("com.google.android.gms.maps.internal.IOnCameraChangeListener");
	}

	@Override
	protected final boolean dispatchTransaction(int i, Parcel parcel, Parcel parcel1, int j) {
		switch (i) {
			case 1: {
                // The position is read and the parcel checked before the listener runs, and the
                // no-exception reply is written only after onCameraChanged returns.
                CameraPosition wCam = (CameraPosition) ParcelCodec.readTyped(parcel, CameraPosition.CREATOR);
				ParcelCodec.ensureFullyRead(parcel);
				onCameraChanged(wCam);
				parcel1.writeNoException();
				return true;
			}
		}
		return false;
	}
}
