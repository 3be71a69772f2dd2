/*
 * Declares the remote in-app billing calls that BillingServiceProxy sends over a binder. Every
 * method can throw RemoteException because the call crosses into another process, and most return
 * a Bundle read from the remote reply.
 */
package app.billing.ipc;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

/**
 * Represents a remote billing service.
 */
public interface BillingService extends IInterface {

	/**
	 * The only call returning a plain int, which the proxy reads straight from the reply parcel.
	 */
	public int isBillingSupported(int apiVersion, String packageName, String type)
			throws RemoteException;

	public Bundle getSkuDetails(int apiVersion, String packageName, String type,
			Bundle querySkus) throws RemoteException;

	public Bundle getBuyIntent(int apiVersion, String packageName, String sku,
			String type, String developerPayload, Bundle extras)
			throws RemoteException;

	public Bundle getPurchases(int apiVersion, String packageName, String type,
			String continuationToken) throws RemoteException;

	public Bundle getBuyIntentBasic(int v, String pkgName, String sku, String type,
			String oldPurch) throws RemoteException;

	public Bundle getBuyIntentWithBundle(int v, String pkgName, String sku, Bundle b)
			throws RemoteException;

	public Bundle getBuyIntentToReplaceSkus(int v, String pkgName, String oldSkus,
			Bundle b1, Bundle b2) throws RemoteException;

	public Bundle getPurchaseHistory(int v, String pkgName, String type, String oldCont,
			Bundle b) throws RemoteException;

	public Bundle getSkuDetailsList(int v, String pkgName, List<String> skuList, String type,
			String signature, String f) throws RemoteException;
}
