package com.brivano.indonesie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.obtalin.ravenesslibrary.gestionapp.MyRecyclerView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import billing.BillingStandIn;

/** Job 19: the remove-ads popup, answered by the billing stand-in. */
public class DiversAppTest extends AppTestBase {

    @After
    public void unpaid() {
        BillingStandIn.setPaidForTests(false);
    }

    private static boolean hasAdRow(MainActivity a) {
        for (int i = 0; i < a.myListViewRadio.getItemCount(); i++)
            if (a.myListViewRadio.getItemViewType(i) >= MyRecyclerView.TYPE_ADMOB) return true;
        return false;
    }

    private static MainActivity popupYes() {
        MainActivity a = startMain();
        waitFor(() -> a.myInApp.skuDetails != null && hasAdRow(a));
        a.openPopupRemoveAds();
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.rating_button_yes).performClick();
        return a;
    }

    @Test
    public void unpaidPurchaseRemovesNothing() {
        MainActivity a = popupYes();
        waitFor(() -> true);
        assertFalse(a.myBddParam.isAdsRemoved());
        assertTrue(hasAdRow(a));
        assertEquals(1, a.myBddParam.getNbLaunch());
    }

    @Test
    public void paidPurchaseRemovesAds() {
        BillingStandIn.setPaidForTests(true);
        MainActivity a = popupYes();
        waitFor(() -> a.myBddParam.isAdsRemoved());
        assertEquals(View.GONE, a.pageMenu.ll_remove_ads.getVisibility());
        assertFalse(hasAdRow(a));
    }
}
