/*
 * Callback for product details. It stores the list on activity.skuDetails only when the result's a
 * field is 0 and the list is non-empty; otherwise the activity keeps its previous list.
 */
package app.alarm.ui;

import b.a.a.a.g;
import b.a.a.a.i;

import com.android.billingclient.api.SkuDetails;
import com.quadarel.batteryalarm.MainActivity;

import java.util.List;

public class SkuDetailsListener implements i {

	public final MainActivity activity;

	public SkuDetailsListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void a(g billingResult, List<SkuDetails> skuDetailsList) {
		if (billingResult.a == 0 && skuDetailsList != null &&
				!skuDetailsList.isEmpty()) {

			activity.skuDetails = skuDetailsList;
		}
	}

}
