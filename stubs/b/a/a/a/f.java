/* Stand-in for the Play Billing library, which no registry serves under these names: the parameters of a purchase flow, and their builder a_2. */
package b.a.a.a;

import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;

public final class f {
    public ArrayList<SkuDetails> a;

    public static final class a_2 {
        public ArrayList<SkuDetails> a;

        public f a() {
            f params = new f();
            params.a = a;
            return params;
        }
    }
}
