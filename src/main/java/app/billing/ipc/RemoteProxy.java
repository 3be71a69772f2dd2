/*
 * Base for the binder proxies. It keeps the remote IBinder and supplies the two steps every call
 * needs: a request Parcel that starts with the interface token, and a transaction that returns the
 * reply Parcel for the caller to read and recycle.
 */
package app.billing.ipc;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** Proxy class that hides all of the details of IPC/binders/parcels. */
public class RemoteProxy implements IInterface {
    public final IBinder binder;

    public RemoteProxy(IBinder remote) {
        this.binder = remote;
    }

    @Override
    public final IBinder asBinder() {
        return binder;
    }

    /**
     * Creates and writes the interface token to the returned Parcel. Callers
     * should transact the Parcel returned by this method.
     */
    public final Parcel obtainTokenParcel() {
        Parcel request = Parcel.obtain();
        // The remote side checks this descriptor before reading any arguments, so it must match
        // the service exactly.
        request.writeInterfaceToken("com.android.vending.billing.IInAppBillingService");
        return request;
    }

    /**
     * Transacts the request parcel and returns the reply parcel. The request
     * parcel is always recycled; the reply parcel is recycled when a runtime
     * exception is thrown.
     */
    public final Parcel transact(int command, Parcel request)
            throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            // Flag 0 makes a blocking two-way call that returns after the remote side has written
            // its reply.
            binder.transact(command, request, reply, 0);
            // Rethrows an exception the remote side wrote into the reply, before the caller reads
            // any result.
            reply.readException();
        } catch (RuntimeException e) {
            reply.recycle();
            throw e;
        } finally {
            request.recycle();
        }
        return reply;
    }
}
