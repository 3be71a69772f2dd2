/* Stand-in for the Play Billing library, which no registry serves under these names: one SKU of a details query. */
package b.a.a.a;

public final class t {
    public final String a;

    public t(String sku) {
        a = sku;
    }
}
