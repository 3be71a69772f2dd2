/* Stand-in for the Play Billing library, which no registry serves under these names: the listener of purchase updates. */
package b.a.a.a;

import com.android.billingclient.api.Purchase;

import java.util.List;

public interface h {
    void a(g result, List<Purchase> purchases);
}
