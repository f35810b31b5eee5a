/*
 * Parcelable callback that turns itself into a binder when written to a parcel, so another process
 * can send it a result code and a Bundle. The receiving side rebuilds it from the parcel with a
 * proxy as its remote and no handler. On the owning side, incoming results reach onReceiveResult.
 * They are posted to the handler when one is set and called directly on the calling thread
 * otherwise.
 */
package app.resultreceiver;

import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;

public class ResultReceiver implements Parcelable {
    public static final Creator<ResultReceiver> CREATOR;
    final Handler handler;
    final boolean oneWay;
    IResultReceiver remote;

    static class ResultReceiverCreator implements Creator<ResultReceiver> {
        ResultReceiverCreator() {
        }

        public ResultReceiver createFromParcel(Parcel in) {
            return new ResultReceiver(in);
        }

        public ResultReceiver[] newArray(int size) {
            return new ResultReceiver[size];
        }
    }

    class ResultReceiverBinder extends IResultReceiver.IResultReceiverStub {
        ResultReceiverBinder() {
        }

        public void onReceiveResult(int resultCode, Bundle resultData) {
            if (ResultReceiver.this.handler != null) {
                ResultReceiver.this.handler.post(ResultReceiver.this.new ReceiveResultTask(resultCode, resultData));
            } else {
                ResultReceiver.this.onReceiveResult(resultCode, resultData);
            }
        }
    }

    class ReceiveResultTask implements Runnable {
        final int resultCode;
        final Bundle resultData;

        ReceiveResultTask(int resultCode, Bundle resultData) {
            this.resultCode = resultCode;
            this.resultData = resultData;
        }

        public void run() {
            ResultReceiver.this.onReceiveResult(this.resultCode, this.resultData);
        }
    }

    static {
        CREATOR = new ResultReceiverCreator();
    }

    /**
     * Does nothing by default; subclasses override it to act on delivered results.
     */
    protected void onReceiveResult(int resultCode, Bundle resultData) {
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        // Creating the stub under the lock means concurrent writes share one stub, so every parcel
        // carries the same binder.
        synchronized (this) {
            if (this.remote == null) {
                this.remote = new ResultReceiverBinder();
            }
            out.writeStrongBinder(this.remote.asBinder());
        }
    }

    ResultReceiver(Parcel in) {
        this.oneWay = false;
        this.handler = null;
        this.remote = IResultReceiver.IResultReceiverStub.asInterface(in.readStrongBinder());
    }
}
