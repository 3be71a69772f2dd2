/* Stand-in for the Play Billing library, which no registry serves under these names: the results the client gives, with Play Billing's public response codes. */
package b.a.a.a;

public final class r {
    public static final g b = new g(-2, "Feature is not supported.");
    public static final g c = new g(3, "Billing service unavailable on device.");
    public static final g d = new g(5, "Client is already connecting.");
    public static final g f = new g(5, "Invalid SKU type.");
    public static final g i = new g(5, "Invalid purchase token.");
    public static final g j = new g(6, "An internal error occurred.");
    public static final g k = new g(0, "");
    public static final g l = new g(-1, "Service connection is disconnected.");
    public static final g m = new g(-3, "Timeout communicating with service.");
}
