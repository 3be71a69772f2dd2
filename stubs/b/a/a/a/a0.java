/* Stand-in for the Play Billing library, which no registry serves under these names: tells an acknowledgement listener that the call timed out. */
package b.a.a.a;

public final class a0 implements Runnable {
    public final b_2 a;

    public a0(b_2 listener) {
        a = listener;
    }

    @Override
    public void run() {
        a.a(r.m);
    }
}
