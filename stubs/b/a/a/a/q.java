/* Stand-in for the Play Billing library, which no registry serves under these names: the connection to the Play billing service.
 * On connect it wraps the binder in the project's BillingServiceProxy and asks whether billing works. */
package b.a.a.a;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import app.billing.ipc.BillingServiceProxy;

public final class q implements ServiceConnection {
    public final d a;
    public final e c;

    public q(d client, e listener) {
        a = client;
        c = listener;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        b.b.a.a.a.a.a_2.a("BillingClient", "Billing service connected.");
        a.g = new BillingServiceProxy(binder);
        g result;
        try {
            // Only API 3 in-app support is checked. Play Billing also probes newer API levels and
            // subscriptions.
            int code = a.g.isBillingSupported(3, a.f.getPackageName(), "inapp");
            result = code == 0 ? r.k : new g(code, "Billing is not supported.");
        } catch (Exception ex) {
            result = r.l;
        }
        a.a = result.a == 0 ? 2 : 0;
        c.a(result);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        a.g = null;
        a.a = 0;
    }
}
