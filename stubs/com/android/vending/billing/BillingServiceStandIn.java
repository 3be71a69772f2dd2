/*
 * Stand-in for the Play Store's billing service, which is not rebuilt here: a binder answering the
 * in-app billing calls that app.billing.ipc.BillingServiceProxy sends. It takes no payment and owns
 * nothing unless a test's own call to own() adds an item.
 */
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;

import app.billing.ipc.ParcelHelper;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import org.json.JSONException;
import org.json.JSONObject;

public final class BillingServiceStandIn extends Binder {

    /** Purchase data of the owned items, by product id. */
    public final Map<String, String> owned = new TreeMap<>();

    public void own(String productId, int purchaseState, String purchaseToken) throws JSONException {
        owned.put(productId, new JSONObject().put("productId", productId)
                .put("purchaseState", purchaseState).put("purchaseToken", purchaseToken).toString());
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        data.enforceInterface("com.android.vending.billing.IInAppBillingService");
        data.readInt();
        data.readString();
        Bundle answer = new Bundle();
        int response = 0;
        switch (code) {
            case 1:
                reply.writeNoException();
                reply.writeInt(0);
                return true;
            case 2: {
                String type = data.readString();
                Bundle query = ParcelHelper.readTypedObject(data, Bundle.CREATOR);
                ArrayList<String> details = new ArrayList<>();
                try {
                    for (String id : new TreeSet<>(query.getStringArrayList("ITEM_ID_LIST"))) {
                        // Each entry holds only productId and type, with no price, title or
                        // description, which the Play Store's details carry.
                        details.add(new JSONObject().put("productId", id).put("type", type).toString());
                    }
                } catch (JSONException ex) {
                    throw new IllegalStateException(ex);
                }
                answer.putStringArrayList("DETAILS_LIST", details);
                break;
            }
            case 4:
                // Only the data list is sent, without the item and signature lists that the Play
                // Store sends beside it.
                answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(owned.values()));
                break;
            case 8:
                response = owned.containsKey(data.readString()) ? 7 : 1;
                break;
            default:
                return super.onTransact(code, data, reply, flags);
        }
        answer.putInt("RESPONSE_CODE", response);
        reply.writeNoException();
        reply.writeInt(1);
        answer.writeToParcel(reply, 0);
        return true;
    }
}
