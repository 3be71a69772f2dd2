/*
 * Runs after a billing setup callback. When the result's a field is 0, it first clears proAllowed
 * and fetches the owned in-app purchases, waiting at most 5 seconds. Each purchase of the tip or
 * unlock product sets proAllowed and is handed to MainActivity.handlePurchase. It then asks for
 * details of those two products through a SkuDetailsListener, which stores them on the activity.
 * Both queries go through activity.billingClient.
 */
package app.alarm.ui;

import android.text.TextUtils;

import b.a.a.a.d;
import b.a.a.a.e;
import b.a.a.a.g;
import b.a.a.a.k;
import b.a.a.a.m;
import b.a.a.a.r;
import b.a.a.a.t;
import b.a.a.a.w;

import com.android.billingclient.api.Purchase;
import com.quadarel.batteryalarm.ApplicationMain;
import com.quadarel.batteryalarm.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class PurchaseChecker implements e {

	public final MainActivity activity;

	public PurchaseChecker(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void a(g billingResult) {
		// Any nonzero value skips all the work below and leaves proAllowed as it was.
		if (billingResult.a == 0) {
			// Cleared first, so the flag ends true only when this query finds a matching purchase.
			// A failed or empty query leaves it false.
			ApplicationMain.preferences.edit().putBoolean("proAllowed", false).commit();

			// query the owned in-app purchases
			d client = (d) activity.billingClient;
			Purchase.a_2 purchaseResult;
			// When client.b() is false no query is made and the result carries a null list, so no
			// purchase is examined.
			if (!client.b()) {
				purchaseResult = new Purchase.a_2(r.l, null);
			} else if (TextUtils.isEmpty("inapp")) {
				b.b.a.a.a.a.a_2.b("BillingClient", "Please provide a valid SKU type.");
				purchaseResult = new Purchase.a_2(r.f, null);
			} else {
				// The query runs through client.f with a 5000 ms limit, and get blocks this thread
				// for up to 5000 ms. A timeout or cancellation gives the r.m result and any other
				// exception gives the r.j one, both with a null list.
				Future futurePurchaseResult = client.f(new k(client, "inapp"), 5000L, null);
				try {
					purchaseResult = (Purchase.a_2) futurePurchaseResult.get(5000L, TimeUnit.MILLISECONDS);
				} catch (TimeoutException | CancellationException ex) {
					purchaseResult = new Purchase.a_2(r.m, null);
				} catch (Exception ex) {
					purchaseResult = new Purchase.a_2(r.j, null);
				}
			}
			List<Purchase> purchases = purchaseResult.a;
			if (purchases != null) {
				for (Purchase purchase : purchases) {
					// Either product id grants the flag, and each matching purchase is passed to
					// handlePurchase.
					if (purchase.c.optString("productId").equals("com.quadarel.batteryalarm.tip") ||
							purchase.c.optString("productId").equals("com.quadarel.batteryalarm.unlock")) {

						ApplicationMain.preferences.edit().putBoolean("proAllowed", true).commit();
						activity.handlePurchase(purchase);
					}
				}
			}

			// query the details of the in-app products
			ArrayList<String> skuList = new ArrayList<>();
			skuList.add("com.quadarel.batteryalarm.unlock");
			skuList.add("com.quadarel.batteryalarm.tip");
			ArrayList<String> skus = new ArrayList<>(skuList);
			SkuDetailsListener listener = new SkuDetailsListener(activity);
			d detailsClient = (d) activity.billingClient;
			g result;
			if (!detailsClient.b()) {
				result = r.l;
			} else if (TextUtils.isEmpty("inapp")) {
				b.b.a.a.a.a.a_2.b("BillingClient", "Please fix the input params. SKU type can't be empty.");
				result = r.f;
			} else {
				ArrayList<t> skuParams = new ArrayList<>();
				for (String sku : skus) {
					if (TextUtils.isEmpty(sku)) {
						throw new IllegalArgumentException("SKU must be set.");
					}
					skuParams.add(new t(sku));
				}
				// A non-null return from f means the query was started and will call the listener
				// itself, so the method ends here. A null return falls back to the result of c().
				if (detailsClient.f(new m(detailsClient, "inapp", skuParams, listener), 30000L,
						new w(listener)) != null) {
					return;
				}
				result = detailsClient.c();
			}
			// The list passed here is null, so SkuDetailsListener leaves activity.skuDetails
			// unchanged.
			listener.a(result, null);
		}
	}

}
