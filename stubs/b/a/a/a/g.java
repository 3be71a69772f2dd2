/* Stand-in for the Play Billing library, which no registry serves under these names: a result: response code a and a debug message b. */
package b.a.a.a;

public final class g {
    public final int a;
    public final String b;

    public g(int code, String message) {
        a = code;
        b = message;
    }
}
