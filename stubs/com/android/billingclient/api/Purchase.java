/* Stand-in for the Play Billing library, which no registry serves under these names: a purchase, its data in c. */
package com.android.billingclient.api;

import b.a.a.a.g;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public final class Purchase {
    public final JSONObject c;

    /**
     * This takes no signature, unlike Play Billing's Purchase, which is built from the data and a
     * signature.
     */
    public Purchase(String json) throws JSONException {
        c = new JSONObject(json);
    }

    /** The result of a purchases query: result b, purchases a. */
    public static final class a_2 {
        public final List<Purchase> a;
        public final g b;

        public a_2(g result, List<Purchase> purchases) {
            b = result;
            a = purchases;
        }
    }
}
