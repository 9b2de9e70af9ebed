/*
 * Binder-side receiver for IResultReceiver calls. It unpacks each send transaction and hands the
 * code and optional Bundle to the wrapped ResultReceiver. The constructor attaches this object
 * under the descriptor, and onTransact routes every call through handleTransaction.
 */
package app.receiver;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.support.v4.os.ResultReceiver;

public final class ResultReceiverStub extends Binder implements IResultReceiver {
    public static final int STUB_FLAGS;
    public final ResultReceiver resultReceiver;

    public final boolean handleTransaction(
            int code,
            Parcel data,
            Parcel reply,
            int flags)
            throws RemoteException {
        String descriptor = IResultReceiver.DESCRIPTOR;
        // User call codes must carry the matching interface token, or enforceInterface throws.
        // INTERFACE_TRANSACTION lies outside this range and just replies with the descriptor.
        if (code >= Binder.FIRST_CALL_TRANSACTION && code <= Binder.LAST_CALL_TRANSACTION) {
            data.enforceInterface(descriptor);
        }
        switch (code) {
            case INTERFACE_TRANSACTION: {
                reply.writeString(descriptor);
                return true;
            }
            case 1: {
                int resultCode = data.readInt();
                // A leading int of 0 means no Bundle was written, giving null; any other value
                // means a Bundle follows.
                Bundle resultData = data.readInt() != 0 ? (Bundle) Bundle.CREATOR.createFromParcel(data) : null;
                resultReceiver.c(resultCode, resultData);
                return true;
            }
            default: {
                return super.onTransact(code, data, reply, flags);
            }
        }
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    public ResultReceiverStub(ResultReceiver resultReceiver) {
        super();
        this.resultReceiver = resultReceiver;
        this.attachInterface(this, IResultReceiver.DESCRIPTOR);
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        return handleTransaction(code, data, reply, flags);
    }

    static {
        STUB_FLAGS = 0;
    }
}
