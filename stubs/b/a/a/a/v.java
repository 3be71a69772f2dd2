/* Stand-in for the Play Billing library, which no registry serves under these names: holds the context and the receiver of purchase updates. */
package b.a.a.a;

import android.content.Context;

public final class v {
    public final Context a;
    public final u b;

    public v(Context context, h listener) {
        a = context;
        b = new u(this, listener);
    }
}
