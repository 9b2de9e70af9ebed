// Stand-in for Play Billing (not served here): the product-type and response-code names the app compares against, and the store's records: the products it offers (its catalogue, products.json beside this file, read when a client connects) and the purchases owned (none, unless a test adds one).
package com.android.billingclient.api;

import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class BillingClient {
    public interface SkuType {
        String SUBS = "subs";
    }

    public interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
    }

    /** The store's products, by id, as their ProductDetails JSON records. */
    private static final Map<String, String> products = new LinkedHashMap<>();
    /** Purchases owned, with the product type each was bought as. */
    private static final Map<Purchase, String> owned = new LinkedHashMap<>();

    /** A client connects: the store offers its catalogue's products, beside any a test added. */
    public static synchronized void connect() {
        try (InputStream in = BillingClient.class.getResourceAsStream("products.json")) {
            JSONArray catalogue = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            for (int i = 0; i < catalogue.length(); i++) {
                products.putIfAbsent(catalogue.getJSONObject(i).getString("productId"), catalogue.getJSONObject(i).toString());
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("the store's catalogue can't be read", e);
        }
    }

    public static synchronized String productRecord(String productId) {
        return products.get(productId);
    }

    public static synchronized List<Purchase> ownedPurchases(String productType) {
        List<Purchase> list = new ArrayList<>();
        for (Map.Entry<Purchase, String> entry : owned.entrySet()) {
            if (entry.getValue().equals(productType)) {
                list.add(entry.getKey());
            }
        }
        return list;
    }

    /** Removes an owned purchase by its token; false when there is none. */
    public static synchronized boolean consume(String purchaseToken) {
        for (Purchase purchase : owned.keySet()) {
            if (purchase.a().equals(purchaseToken)) {
                owned.remove(purchase);
                return true;
            }
        }
        return false;
    }

    /** The purchases a purchase screen reported (none: the stand-in screen sells nothing). */
    public static List<Purchase> purchasesFrom(Bundle resultData) {
        return new ArrayList<>();
    }

    /** Test only: offers a product (its ProductDetails JSON record: productId, type, offers). */
    public static synchronized void addProductForTest(String productDetailsJson) throws org.json.JSONException {
        products.put(new org.json.JSONObject(productDetailsJson).getString("productId"), productDetailsJson);
    }

    /** Test only: records a purchase as owned, as if the user had bought it elsewhere. */
    public static synchronized void addPurchaseForTest(Purchase purchase, String productType) {
        owned.put(purchase, productType);
    }

    /** Test only: empties the store. */
    public static synchronized void resetForTest() {
        products.clear();
        owned.clear();
    }
}
