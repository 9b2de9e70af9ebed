package app.location;

import java.util.List;

/** Receives purchases from the billing client: those owned, or those a purchase flow made. */
public interface PurchasesResponseListener {
    void onPurchasesResponse(BillingResult billingResult, List list);
}
