/*
 * Robolectric tests for in-app billing against the BillingServiceStandIn bound by Launch.host. An
 * item owned with state 0 unlocks pro at start, while state 4 leaves it locked. The buy dialog
 * opened from the silent-mode row thanks the user only when the unlock item is owned and its
 * details are known, and the thanks button restarts MainActivity. start waits through
 * Launch.skuCount so that each test sees the details query already delivered.
 */
package com.quadarel.batteryalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.android.vending.billing.BillingServiceStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {

    BillingServiceStandIn store;
    MainActivity activity;

    @Before
    public void setUp() {
        store = Launch.host(50);
    }

    MainActivity start() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Without this wait, skuDetails could still be null when a test inspects it or taps a buy
        // link.
        Launch.skuCount(activity);
        return activity;
    }

    boolean pro() {
        return ApplicationMain.preferences.getBoolean("proAllowed", false);
    }

    /** Opens the buy dialog from the silent-mode row and taps one of its links. */
    AlertDialog buy(int link) {
        // When pro is off, the silent-mode row opens the buy dialog instead of changing the
        // setting.
        MainScreenTest.click(activity.ignoreSilentLayout);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        MainScreenTest.click(dialog.findViewById(link));
        assertFalse(dialog.isShowing());
        // Whichever dialog is newest after the tap is returned: a fresh buy dialog, or the thanks
        // dialog.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void ownedItemUnlocksAtStart() throws Exception {
        store.own("com.quadarel.batteryalarm.tip", 0, "token");
        // The details query returns two items, and the owned tip item alone is enough to unlock
        // pro.
        assertEquals(2, start().skuDetails.size());
        assertTrue(pro());
    }

    @Test
    public void pendingPurchaseStaysLocked() throws Exception {
        store.own("com.quadarel.batteryalarm.unlock", 4, "token");
        start();
        assertFalse(pro());
    }

    @Test
    public void buyDialogThanksForOwnedItemOnly() throws Exception {
        start();
        // With nothing owned, tapping the unlock link just brings the buy dialog back.
        assertTrue(buy(R.id.txtUnlock).findViewById(R.id.txtUnlock) != null);
        store.own("com.quadarel.batteryalarm.unlock", 0, "token");
        // Owning the unlock item but tapping the tip link still brings the buy dialog back and
        // leaves pro off.
        assertTrue(buy(R.id.txtTip).findViewById(R.id.txtUnlock) != null);
        assertFalse(pro());
        AlertDialog thanks = buy(R.id.txtUnlock);
        assertEquals("Thank you for the purchase", shadowOf(thanks).getTitle().toString());
        assertTrue(pro());
        MainScreenTest.click(thanks.getButton(DialogInterface.BUTTON_POSITIVE));
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
    }

    @Test
    public void unlockWithoutDetailsOnlyCloses() throws Exception {
        // With skuDetails cleared, even an owned unlock item only closes the dialog and reopens
        // the buy dialog.
        start().skuDetails = null;
        store.own("com.quadarel.batteryalarm.unlock", 0, "token");
        assertTrue(buy(R.id.txtUnlock).findViewById(R.id.txtUnlock) != null);
        assertFalse(pro());
    }
}
