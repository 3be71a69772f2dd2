/* Stand-in for the Play Billing library, which no registry serves under these names: reads the owned items of a type. */
package b.a.a.a;

import android.os.Bundle;

import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class k implements Callable<Purchase.a_2> {
    public final d a;
    public final String b;

    public k(d client, String type) {
        a = client;
        b = type;
    }

    @Override
    public Purchase.a_2 call() throws Exception {
        Bundle reply = a.g.getPurchases(3, a.f.getPackageName(), b, null);
        int code = reply.getInt("RESPONSE_CODE", 6);
        if (code != 0) {
            return new Purchase.a_2(new g(code, ""), null);
        }
        List<Purchase> purchases = new ArrayList<>();
        // Only one page is read, and signatures are not read. Play Billing follows continuation
        // tokens and keeps each purchase's signature.
        for (String data : reply.getStringArrayList("INAPP_PURCHASE_DATA_LIST")) {
            purchases.add(new Purchase(data));
        }
        return new Purchase.a_2(r.k, purchases);
    }
}
