/* Stand-in for the Play Billing library, which no registry serves under these names: the listener told when the client's setup ends. */
package b.a.a.a;

public interface e {
    void a(g result);
}
