/*
 * Turns each BillingService call into a binder transaction through RemoteProxy. Every method
 * follows the same sequence. obtainTokenParcel writes the interface token, the arguments go in the
 * exact order the remote side reads them, and transact sends the request under a fixed command
 * code and recycles it. The reply is then read and recycled before returning. The command code and
 * argument order are the whole contract with the remote service, so changing either breaks the
 * call.
 */
package app.billing.ipc;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Proxy object that knows how to talk to the Google Play billing service.
 */
public final class BillingServiceProxy extends RemoteProxy implements
        BillingService {
	public BillingServiceProxy(IBinder remote) {
		super(remote);
	}

	@Override
	public final int isBillingSupported(int apiVersion, String packageName, String type)
			throws RemoteException {
		Parcel request = obtainTokenParcel();
		request.writeInt(apiVersion);
		request.writeString(packageName);
		request.writeString(type);

		// Command code 1. transact has already consumed the exception status, so the next int in
		// the reply is the result.
		Parcel reply = transact(1, request);
		int result = reply.readInt();
		reply.recycle();
		return result;
	}

	@Override
	public final Bundle getBuyIntent(int apiVersion, String packageName, String sku,
			String type, String developerPayload, Bundle extras)
			throws RemoteException {
		Parcel request = obtainTokenParcel();
		request.writeInt(apiVersion);
		request.writeString(packageName);
		request.writeString(sku);
		request.writeString(type);
		// the developer payload is always sent as null
		request.writeString(null);
		// The 1 before a Bundle marks it as present, the usual way a typed parcelable is written.
		// extras must be non-null or writeToParcel throws.
		request.writeInt(1);
		extras.writeToParcel(request, 0);

		Parcel reply = transact(8, request);
		// The Bundle is read with ParcelHelper.readTypedObject and Bundle.CREATOR. The reply is
		// recycled only after the Bundle has been taken out of it.
		Bundle result = ParcelHelper.readTypedObject(reply, Bundle.CREATOR);
		reply.recycle();
		return result;
	}

	@Override
	public final Bundle getPurchases(int apiVersion, String packageName, String type,
			String continuationToken) throws RemoteException {
		Parcel request = obtainTokenParcel();
		// The version sent is the literal 3 and apiVersion is not written. getSkuDetails and the
		// methods below likewise write fixed versions.
		request.writeInt(3);
		request.writeString(packageName);
		request.writeString(type);
		request.writeString(continuationToken);

		Parcel reply = transact(4, request);
		Bundle result = ParcelHelper.readTypedObject(reply, Bundle.CREATOR);
		reply.recycle();
		return result;
	}

	@Override
	public final Bundle getSkuDetails(int apiVersion, String packageName, String type,
			Bundle querySkus) throws RemoteException {
		Parcel request = obtainTokenParcel();
		request.writeInt(3);
		request.writeString(packageName);
		request.writeString(type);
		request.writeInt(1);
		// querySkus must be non-null, and it follows its presence marker.
		querySkus.writeToParcel(request, 0);

		Parcel reply = transact(2, request);
		Bundle result = ParcelHelper.readTypedObject(reply, Bundle.CREATOR);
		reply.recycle();
		return result;
	}

	@Override
	public final Bundle getBuyIntentBasic(int v, String pkgName, String sku, String type,
			String oldPurch) throws RemoteException
	{
		Bundle result;

		Parcel request = obtainTokenParcel();
		request.writeInt(3);
		request.writeString(pkgName);
		request.writeString(sku);
		request.writeString(type);
		request.writeString(null);

		Parcel reply = transact(3, request);
		result = ParcelHelper.readTypedObject(reply, Bundle.CREATOR);
		reply.recycle();

		return result;
	}

	@Override
	public final Bundle getBuyIntentWithBundle(int v, String pkgName, String sku, Bundle b)
			throws RemoteException
	{
		Bundle result;

		Parcel request = obtainTokenParcel();
		request.writeInt(9);
		request.writeString(pkgName);
		request.writeString(sku);
		request.writeInt(1);
		b.writeToParcel(request, 0);

		Parcel reply = transact(902, request);
		result = ParcelHelper.readTypedObject(reply, Bundle.CREATOR);
		reply.recycle();

		return result;
	}

	@Override
	public final Bundle getBuyIntentToReplaceSkus(int v, String pkgName,
			String oldSkus, Bundle b1, Bundle b2) throws RemoteException {

		Parcel request = obtainTokenParcel();
		request.writeInt(10);
		request.writeString(pkgName);
		request.writeString(oldSkus);
		request.writeInt(1);
		b1.writeToParcel(request, 0);
		// Two Bundles follow, each after its own presence marker, and their order must match the
		// remote side.
		request.writeInt(1);
		b2.writeToParcel(request, 0);

		Parcel reply = transact(901, request);
		Bundle result = ParcelHelper.readTypedObject(reply, Bundle.CREATOR);
		reply.recycle();
		return result;
	}

	@Override
	public final Bundle getPurchaseHistory(int v, String pkgName, String type, String oldCont, Bundle b)
			throws RemoteException
	{
		Bundle result;

		Parcel request = obtainTokenParcel();
		request.writeInt(9);
		request.writeString(pkgName);
		request.writeString(type);
		request.writeString(oldCont);
		request.writeInt(1);
		b.writeToParcel(request, 0);

		Parcel reply = transact(11, request);
		result = ParcelHelper.readTypedObject(reply, Bundle.CREATOR);
		reply.recycle();

		return result;
	}

	@Override
	public final Bundle getSkuDetailsList(int v, String pkgName, List<String> list, String type,
			String sort, String f) throws RemoteException
	{
		Bundle result;

		Parcel request = obtainTokenParcel();
		request.writeInt(5);
		request.writeString(pkgName);
		// The order is the string list, then type, then the fixed "subs" and a null. The sort and
		// f parameters are not sent.
		request.writeStringList(list);
		request.writeString(type);
		request.writeString("subs");
		request.writeString(null);

		Parcel reply = transact(7, request);
		result = ParcelHelper.readTypedObject(reply, Bundle.CREATOR);
		reply.recycle();

		return result;
	}
}
