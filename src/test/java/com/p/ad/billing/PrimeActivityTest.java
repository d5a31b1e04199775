/*
 * Robolectric tests cover the Prime purchase flow. They open PrimeActivity from the launcher's
 * start helper and tap the purchase entries. With no billing store reachable, a tap shows a
 * failure dialog and the user stays unpaid. Purchases that fail BillingManager's signature check
 * are dropped, while purchases given straight to the activity make a Prime user. The upgrade
 * prompt opens the purchase screen and remembers its checkbox in MMKV.
 */
package com.p.ad.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.p.launcher.BaseTest;
import com.p.launcher.Launcher;
import com.p.launcher.util.AppUtil;
import com.tencent.mmkv.MMKV;
import com.welrovan.plauncher.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class PrimeActivityTest extends BaseTest {
    /**
     * Returns the controller before any lifecycle step, so each test chooses create() or the full
     * setup().
     */
    private static ActivityController<PrimeActivity> openPrime() {
        Launcher launcher = Robolectric.buildActivity(Launcher.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().get();
        PrimeActivity.startActivity(launcher);
        return Robolectric.buildActivity(PrimeActivity.class, shadowOf(launcher).getNextStartedActivity());
    }

    private static Purchase purchase(String sku) throws Exception {
        // Builds a purchase with only a product id, purchase state 0 and a token. The second
        // argument is the signature string.
        return new Purchase("{\"productId\":\"" + sku + "\",\"purchaseState\":0,\"purchaseToken\":\"t\"}", "c2ln");
    }

    @Test
    public void buyingWithoutAStoreReportsFailureAndStaysUnpaid() {
        PrimeActivity prime = openPrime().setup().get();
        // No billing store runs under Robolectric, so buying shows a dialog titled prime_fail and
        // the user stays unpaid.
        prime.findViewById(R.id.one_time_buy_container).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(prime.getString(R.string.prime_fail), ((ShadowAlertDialog) shadowOf(dialog)).getTitle().toString());
        assertFalse(AppUtil.isPrimeUser(prime));

        // The "receiver_finish" broadcast closes the screen.
        prime.sendBroadcast(new Intent("receiver_finish"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prime.isFinishing());
    }

    @Test
    public void tapBeforeTheStoreConnectsReportsOneFailure() {
        // Only create() runs, so the tap happens before the screen reaches start and resume, and
        // it must still show exactly one dialog.
        PrimeActivity prime = openPrime().create().get();
        prime.findViewById(R.id.year_sub_container).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void onlyVerifiedPurchasesCountAndASubscriptionMakesAPrimeUser() throws Exception {
        PrimeActivity prime = openPrime().setup().get();
        List<Purchase> bought = new ArrayList<>(Arrays.asList(purchase("p_launcher_subs_per_year"), purchase("oreo_p_prime_key")));
        // the store's signature cannot be checked against the placeholder key: nothing is kept
        new BillingManager(prime, prime).onPurchasesUpdated(
                BillingResult.newBuilder().setResponseCode(0).build(), bought);
        // Neither purchase passes the check, so the user is still not Prime.
        assertFalse(AppUtil.isPrimeUser(prime));

        // Purchases given straight to the activity are accepted. A subscription turns the
        // sidebar's "load_news" off and makes the user Prime.
        prime.onPurchasesUpdated(bought);
        assertFalse(MMKV.mmkvWithID("sidebar_pref").getBoolean("load_news", true));
        assertTrue(AppUtil.isPrimeUser(prime));
    }

    @Test
    public void upgradePromptOpensThePurchaseScreen() {
        UpgradePrimeDialogActivity prompt = Robolectric.buildActivity(UpgradePrimeDialogActivity.class).setup().get();
        ((CheckBox) prompt.findViewById(R.id.no_show_popup_prime)).setChecked(true);
        prompt.findViewById(R.id.upgrade).performClick();
        assertEquals(PrimeActivity.class.getName(), shadowOf(prompt).getNextStartedActivity().getComponent().getClassName());
        assertTrue(MMKV.mmkvWithID("launcher_extra_pre_name").getBoolean("no_show_popup_prime", false));
    }
}
