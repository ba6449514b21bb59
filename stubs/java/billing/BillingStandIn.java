package billing;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the store's billing service (Google Play Billing), which can't be had here.
 * It lists one product, "remove_ads", with a price, and answers every purchase UNPAID: nothing
 * can be bought. Only test code switches it to paid (through reflection), to check what follows.
 * Answers come on the main thread, as the billing client's do.
 */
public final class BillingStandIn {

    public static final String REMOVE_ADS = "remove_ads";

    public enum PurchaseState { PURCHASED, UNPAID }

    public static final class Product {
        public final String sku;
        public final String title;
        public final String price;

        Product(String sku, String title, String price) {
            this.sku = sku;
            this.title = title;
            this.price = price;
        }
    }

    public interface Listener<T> {
        void onResult(T result);
    }

    /** Never set here: false unless a test sets it. */
    private static volatile boolean paid = false;

    private BillingStandIn() {
    }

    /** The product's details, or null when the store doesn't list it. */
    public static void queryProduct(final String sku, final Listener<Product> listener) {
        final Product p = REMOVE_ADS.equals(sku) ? new Product(sku, "Remove ads", "$1.99") : null;
        post(new Runnable() {
            @Override public void run() { listener.onResult(p); }
        });
    }

    public static void purchase(Activity activity, String sku, final Listener<PurchaseState> listener) {
        final PurchaseState state = paid && REMOVE_ADS.equals(sku) ? PurchaseState.PURCHASED : PurchaseState.UNPAID;
        post(new Runnable() {
            @Override public void run() { listener.onResult(state); }
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
