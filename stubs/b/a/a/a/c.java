/* Stand-in for the Play Billing library, which no registry serves under these names: the billing client. */
package b.a.a.a;

import android.app.Activity;

public abstract class c {
    /** Launches the purchase flow of the item in params. */
    public abstract g a(Activity activity, f params);
}
