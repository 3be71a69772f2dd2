/* Stand-in for the Play Billing library, which no registry serves under these names: acknowledges a purchase. The service's API 3 has no acknowledge call,
 * so the listener is told that the feature is not supported (the client never calls it: d.m is false). */
package b.a.a.a;

import java.util.concurrent.Callable;

public final class z implements Callable<Void> {
    public final b_2 a;

    public z(d client, a_2 params, b_2 listener) {
        a = listener;
    }

    @Override
    public Void call() {
        a.a(r.b);
        return null;
    }
}
