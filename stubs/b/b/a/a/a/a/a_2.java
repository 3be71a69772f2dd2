/* Stand-in for the billing library's log, which no registry serves under this name. */
package b.b.a.a.a.a;

import android.util.Log;

public final class a_2 {

    public static void a(String tag, String message) {
        Log.v(tag, message);
    }

    public static void b(String tag, String message) {
        Log.w(tag, message);
    }
}
