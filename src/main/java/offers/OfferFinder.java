package offers;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/** Looks up a product among queried product details, and a product's offers by base plan and offer id. */
public final class OfferFinder {
    private OfferFinder() {
    }

    /** The product with that id, or null. */
    public static c3.j_2 findProduct(String productId, List productDetails) {
        for (Object details : productDetails) {
            if (((c3.j_2) details).c.equals(productId)) {
                return (c3.j_2) details;
            }
        }
        return null;
    }

    /**
     * The product's offers on base plan basePlanId with offer id offerId (null: the base plan
     * itself). Never empty: with no match the one entry is null.
     */
    public static ArrayList findOffers(c3.j_2 product, String basePlanId, String offerId) {
        ArrayList found = new ArrayList();
        for (c3.i_2 offer : product.j) {
            if (offer.a.equals(basePlanId) && Objects.equals(offer.b, offerId)) {
                found.add(offer);
            }
        }
        if (found.isEmpty()) {
            found.add(null);
        }
        return found;
    }

    /** Scroll offset in pixels past which a subscription screen shows its header shade. */
    public static int getScrollThreshold() {
        return 0;
    }
}
