/*
 * Serves binder calls for a named interface: the constructor registers the descriptor, onTransact
 * checks each call's token and routes it, and dispatchTransaction is where a stub handles its own
 * codes.
 */
package binder;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder base of the AIDL-style stubs: checks the interface token, then hands the call to
 * dispatchTransaction.
 */
public class BinderStub extends Binder implements IInterface {

    protected BinderStub(String descriptor) {
        // Lets queryLocalInterface return this object in the same process for this descriptor.
        attachInterface(this, descriptor);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    /**
     * false tells the binder the code was not handled; stubs override this for their transaction
     * codes.
     */
    protected boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        return false;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Codes above LAST_CALL_TRANSACTION are the system ones, which Binder answers itself; any
        // it does not handle still fall through to dispatchTransaction.
        if (code > LAST_CALL_TRANSACTION) {
            if (super.onTransact(code, data, reply, flags)) {
                return true;
            }
        } else {
            // Reads the caller's interface token from data and throws when it is not this stub's
            // descriptor, so the call goes no further.
            data.enforceInterface(getInterfaceDescriptor());
        }
        return dispatchTransaction(code, data, reply, flags);
    }
}
