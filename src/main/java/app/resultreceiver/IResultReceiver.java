/*
 * Defines a one-method binder interface that delivers an int result code and an optional Bundle
 * across processes. The stub unpacks incoming transactions into onReceiveResult, and its private
 * proxy packs calls for a remote binder. asInterface chooses between the local object and a proxy.
 * Both sides must use the same order: interface token, result code, a presence flag, then the
 * bundle only when the flag is 1.
 */
package app.resultreceiver;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IResultReceiver extends IInterface {
    void onReceiveResult(int resultCode, Bundle resultData);

    public static abstract class IResultReceiverStub extends Binder implements IResultReceiver {
        private static final String DESCRIPTOR = "android.support.v4.os.IResultReceiver";
        static final int TRANSACTION_onReceiveResult = 1;

        private static class IResultReceiverProxy implements IResultReceiver {
            private IBinder binder;

            IResultReceiverProxy(IBinder remote) {
                this.binder = remote;
            }

            public IBinder asBinder() {
                return this.binder;
            }

            public void onReceiveResult(int resultCode, Bundle resultData) {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(resultCode);
                    // A leading flag tells the receiving side whether a bundle follows
                    if (resultData != null) {
                        data.writeInt(1);
                        resultData.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // FLAG_ONEWAY returns without waiting for the receiver, which is why no reply
                    // parcel is passed.
                    this.binder.transact(TRANSACTION_onReceiveResult, data, null, IBinder.FLAG_ONEWAY);
                } catch (RemoteException e) {
                    // One-way delivery: a result for a dead remote process is dropped
                } finally {
                    data.recycle();
                }
            }
        }

        public IResultReceiverStub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * In the same process queryLocalInterface yields the stub itself, so calls go straight
         * through. Otherwise a proxy marshals each call, and a null binder gives null.
         */
        public static IResultReceiver asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin == null || !(iin instanceof IResultReceiver)) {
                return new IResultReceiverProxy(obj);
            }
            return (IResultReceiver) iin;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_onReceiveResult /*1*/:
                    data.enforceInterface(DESCRIPTOR);
                    // The flag decides what is delivered: 0 delivers a null bundle, and any other
                    // value reads a Bundle from the parcel.
                    onReceiveResult(data.readInt(), data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null);
                    return true;
                // This other fixed code makes the stub write its descriptor string into the reply.
                case 1598968902:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
