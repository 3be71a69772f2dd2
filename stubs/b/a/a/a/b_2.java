/* Stand-in for the Play Billing library, which no registry serves under these names: the listener of an acknowledgement's result. */
package b.a.a.a;

public interface b_2 {
    /**
     * This default body does nothing, unlike Play Billing's acknowledge listener, whose callback
     * is abstract.
     */
    default void a(g result) {
    }
}
