/* Stand-in for the Play Billing library, which no registry serves under these names: the listener of SKU details queries. */
package b.a.a.a;

import com.android.billingclient.api.SkuDetails;

import java.util.List;

public interface i {
    void a(g result, List<SkuDetails> details);
}
