/* Stand-in for the Play Billing library, which no registry serves under these names: tells a details listener that its query timed out. */
package b.a.a.a;

public final class w implements Runnable {
    public final i a;

    public w(i listener) {
        a = listener;
    }

    @Override
    public void run() {
        a.a(r.m, null);
    }
}
