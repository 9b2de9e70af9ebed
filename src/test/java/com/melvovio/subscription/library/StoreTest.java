package com.melvovio.subscription.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProxyBillingActivity;
import com.teldera.tube.Market.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import uk.co.teldera.isubway.onboarding.OnboardingActivity;
import uk.co.teldera.isubway.ui.HomeActivity;

/** The store from the side menu, on the billing stand-in (which sells nothing). */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        BillingClient.resetForTest();
        BillingHandler.instance = null;
        String[][] plans = {{"standard_monthly", "monthly", "P1M", "£1.49"}, {"standard_quarterly", "quarterly", "P3M", "£3.49"},
                {"standard_annually", "annually", "P1Y", "£9.99"}, {"v2_annual", "annually", "P1Y", "£7.99"}};
        for (String[] p : plans) {
            BillingClient.addProductForTest("{\"productId\":\"" + p[0] + "\",\"type\":\"subs\",\"title\":\"" + p[0] + "\","
                    + "\"subscriptionOfferDetails\":[{\"basePlanId\":\"" + p[1] + "\",\"offerIdToken\":\"tok-" + p[0] + "\",\"pricingPhases\":["
                    + "{\"formattedPrice\":\"" + p[3] + "\",\"priceAmountMicros\":1000000,\"priceCurrencyCode\":\"GBP\",\"billingPeriod\":\"" + p[2] + "\",\"recurrenceMode\":1}]}]}");
        }
        start(new Intent(Intent.ACTION_MAIN));
    }

    private void start(Intent intent) throws InterruptedException {
        home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        idle();
    }

    @After
    public void tearDown() {
        BillingClient.resetForTest();
        BillingHandler.instance = null;
    }

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        }
    }

    private DialogFragment openStore() throws InterruptedException {
        home.findViewById(R.id.drawer_in_app_billing).performClick();
        idle();
        return (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("x");
    }

    private static String price(View tier) {
        return ((TextView) tier.findViewById(R.id.tier_title_text)).getText().toString();
    }

    @Test
    public void storeListsTheTiersAPurchaseEndsUnpaidAndCloseDismissesIt() throws Exception {
        View store = openStore().getView();
        assertEquals("£1.49", price(store.findViewById(R.id.button_left)));
        assertEquals("£3.49", price(store.findViewById(R.id.button_center)));
        assertEquals("£9.99", price(store.findViewById(R.id.button_right)));

        store.findViewById(R.id.sub_upgrade_button).performClick();
        idle();
        Intent purchaseScreen = shadowOf(home).getNextStartedActivity();
        assertEquals(ProxyBillingActivity.class.getName(), purchaseScreen.getComponent().getClassName());
        Robolectric.buildActivity(ProxyBillingActivity.class, purchaseScreen).setup();
        idle();
        assertFalse(BillingHandler.getInstance().hasPurchases());

        store.findViewById(R.id.sub_close_button).performClick();
        idle();
        assertNull(home.getSupportFragmentManager().findFragmentByTag("x"));
    }

    @Test
    public void termsOpenFromTheStoreAndTheirBackArrowClosesThem() throws Exception {
        openStore().getView().findViewById(R.id.subscription_terms_text).performClick();
        Intent terms = shadowOf(home).getNextStartedActivity();
        assertEquals(SubscriptionTermsActivity.class.getName(), terms.getComponent().getClassName());
        SubscriptionTermsActivity screen = Robolectric.buildActivity(SubscriptionTermsActivity.class, terms).setup().get();
        Toolbar toolbar = screen.findViewById(R.id.sub_terms_toolbar);
        ArrayList<View> arrow = new ArrayList<>();
        toolbar.findViewsWithText(arrow, screen.getString(R.string.close), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        arrow.get(0).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void manageSubscriptionOpensTheStoresSubscriptionsPage() {
        home.findViewById(R.id.drawer_manage_subscription).performClick();
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://play.google.com/store/account/subscriptions", page.getDataString());
    }

    @Test
    public void subIntentOpensTheStore() throws Exception {
        start(new Intent("sub"));
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("x") instanceof SubscriptionExperimentDialog);
    }

    @Test
    public void onboardingPremiumShowsTheThreeTierChoiceWhichCloses() throws Exception {
        OnboardingActivity onboarding = Robolectric.buildActivity(OnboardingActivity.class).setup().get();
        onboarding.findViewById(R.id.privacy_vip_button).performClick();
        idle();
        DialogFragment choice = (DialogFragment) onboarding.getSupportFragmentManager().findFragmentByTag("v");
        assertTrue(choice instanceof UpsellScreenFragment);
        choice.getView().findViewById(R.id.sub_close_button).performClick();
        idle();
        assertNull(onboarding.getSupportFragmentManager().findFragmentByTag("v"));
    }
}
