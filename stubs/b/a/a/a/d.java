/* Stand-in for the Play Billing library, which no registry serves under these names: the billing client. It talks to the Play
 * billing service through the project's own BillingService, whose API 3 has no acknowledge call. */
package b.a.a.a;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import app.billing.ipc.BillingService;

import com.android.billingclient.api.SkuDetails;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public final class d extends c {
    /** 0 idle, 1 connecting, 2 connected, 3 closed. */
    public int a;
    public final String b_3;
    public final v d;
    public final Context f;
    public BillingService g;
    public q h;
    public final Handler j = new Handler(Looper.getMainLooper());
    public ExecutorService l;
    /** Whether acknowledging purchases is supported. */
    public boolean m;

    public d(String version, Context context, h listener) {
        b_3 = version;
        f = context.getApplicationContext();
        d = new v(f, listener);
    }

    /** Whether the client is connected to the service. */
    public boolean b() {
        return a == 2 && g != null && h != null;
    }

    /** The result to give when a call could not be started. */
    public g c() {
        return a == 0 || a == 3 ? r.l : r.j;
    }

    /** Runs task in the background; onTimeout runs on the main thread if it has not ended in time. */
    public <T> Future<T> f(Callable<T> task, long timeout, Runnable onTimeout) {
        if (l == null) {
            l = Executors.newCachedThreadPool();
        }
        try {
            Future<T> future = l.submit(task);
            j.postDelayed(() -> {
                if (!future.isDone() && !future.isCancelled()) {
                    future.cancel(true);
                    if (onTimeout != null) {
                        onTimeout.run();
                    }
                }
            }, timeout);
            return future;
        } catch (Exception ex) {
            b.b.a.a.a.a.a_2.b("BillingClient", "Async task throws exception " + ex);
            return null;
        }
    }

    @Override
    public g a(Activity activity, f params) {
        g result = r.l;
        if (b()) {
            SkuDetails details = params.a.get(0);
            try {
                // The buy intent in reply is never started, so no purchase screen appears and
                // nothing is bought. Play Billing's purchase flow starts it in an activity.
                Bundle reply = g.getBuyIntent(3, f.getPackageName(), details.b.optString("productId"),
                        details.b.optString("type"), null, new Bundle());
                result = new g(reply.getInt("RESPONSE_CODE", 6), "");
            } catch (Exception ex) {
                b.b.a.a.a.a.a_2.b("BillingClient", "Purchase flow failed: " + ex);
            }
        }
        f.sendBroadcast(new Intent("com.android.vending.billing.PURCHASES_UPDATED")
                .setPackage(f.getPackageName()).putExtra("RESPONSE_CODE", result.a));
        return result;
    }
}
