/* Stand-in for the Play Billing library, which no registry serves under these names: the parameters of an acknowledgement: purchase token a. */
package b.a.a.a;

public final class a_2 {
    public String a;
}
