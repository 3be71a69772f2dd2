/* Stand-in for the Play Billing library, which no registry serves under these names: reads the details of SKUs and hands them to
 * the listener on the main thread. */
package b.a.a.a;

import android.os.Bundle;

import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class m implements Callable<Void> {
    public final d a;
    public final String b;
    public final List<t> c;
    public final i d;

    public m(d client, String type, List<t> skus, i listener) {
        a = client;
        b = type;
        c = skus;
        d = listener;
    }

    @Override
    public Void call() {
        ArrayList<String> ids = new ArrayList<>();
        for (t sku : c) {
            ids.add(sku.a);
        }
        Bundle query = new Bundle();
        query.putStringArrayList("ITEM_ID_LIST", ids);
        g result;
        List<SkuDetails> details = null;
        try {
            // All ids go in one query, whereas Play Billing splits the list into batches of 20.
            Bundle reply = a.g.getSkuDetails(3, a.f.getPackageName(), b, query);
            result = new g(reply.getInt("RESPONSE_CODE", 6), "");
            if (result.a == 0) {
                details = new ArrayList<>();
                for (String json : reply.getStringArrayList("DETAILS_LIST")) {
                    details.add(new SkuDetails(json));
                }
            }
        } catch (Exception ex) {
            result = r.j;
        }
        g answer = result;
        List<SkuDetails> list = details;
        a.j.post(() -> d.a(answer, list));
        return null;
    }
}
