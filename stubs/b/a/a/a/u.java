/* Stand-in for the Play Billing library, which no registry serves under these names: hands the PURCHASES_UPDATED broadcast to the purchases listener. */
package b.a.a.a;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class u extends BroadcastReceiver {
    public final h a;
    public boolean b_3;
    public final v c;

    public u(v owner, h listener) {
        c = owner;
        a = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The purchases are always null here; Play Billing reads them from the intent.
        a.a(new g(intent.getIntExtra("RESPONSE_CODE", 6), ""), null);
    }
}
