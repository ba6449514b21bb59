package com.obtalin.ravenesslibrary.divers;

import android.app.Activity;
import android.util.Log;

import billing.BillingStandIn;

/**
 * The remove-ads purchase. The store's billing service is the stand-in billing.BillingStandIn.
 * skuDetails is set once the store lists the product; hasAdsRemoved fires only on a paid purchase.
 */
public class MyInApp {

    public interface OnEvent {
        void hasAdsRemoved();

        void skuInAvaliable();
    }

    public BillingStandIn.Product skuDetails;

    Activity activity;
    OnEvent onEvent;
    boolean adsRemoved;

    public MyInApp(Activity activity, OnEvent onEvent, boolean adsRemoved) {
        this.activity = activity;
        this.onEvent = onEvent;
        this.adsRemoved = adsRemoved;

        BillingStandIn.queryProduct(BillingStandIn.REMOVE_ADS, new BillingStandIn.Listener<BillingStandIn.Product>() {
            @Override public void onResult(BillingStandIn.Product product) {
                if (product == null) return;
                skuDetails = product;
                MyInApp.this.onEvent.skuInAvaliable();
            }
        });
    }

    public void askRemoveAds() {
        try {
            if (adsRemoved || skuDetails == null) return;
            BillingStandIn.purchase(activity, skuDetails.sku, new BillingStandIn.Listener<BillingStandIn.PurchaseState>() {
                @Override public void onResult(BillingStandIn.PurchaseState state) {
                    Log.i("DEBUG_MY_INAPP", "purchase " + state);
                    if (state == BillingStandIn.PurchaseState.PURCHASED) {
                        adsRemoved = true;
                        onEvent.hasAdsRemoved();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
