/*
 * Hosts the onboarding flow, laying the window out behind the system bars, adding the privacy page
 * to the container on first creation and tracking the visible page through the pageState LiveData
 * of a BoardCallback view model. Lifecycle callbacks toggle AdPolicy.activityActive and log
 * analytics events. When a dialog reports dismissal, the activity finishes only if the user has a
 * purchase or has seen the upsell, marking onboarding complete with the purchase state; otherwise
 * it stays open. The back button only pops fragments and never closes the activity.
 */
package uk.co.teldera.isubway.onboarding;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import app.analytics.Analytics;

import com.melvovio.subscription.library.BillingHandler;
import com.teldera.tube.Market.R;

import app.transit.AdPolicy;

import onboarding.OnboardingInsetsListener;
import onboarding.OnboardingPrivacyFragment;

import uk.co.teldera.isubway.viewmodel.BoardCallback;

import uk.co.teldera.isubway.utils.AppUtils;

public class OnboardingActivity extends AppCompatActivity
        implements DialogInterface.OnDismissListener {

    public static final int FLAGS_NONE = 0;

    /**
     * Set by the pageState observer to 0 to 3, following the order of PageState.
     */
    public int pageIndex = 0;
    public int previousPageIndex = 0;

    public BoardCallback viewModel;

    /**
     * Sets up the window, the page state observation and the first onboarding page.
     *
     * @param savedInstanceState State instance if activity is being recreated
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding);

        AdPolicy.getInstance();
        getSupportFragmentManager();

        /* create events in model */
        viewModel = new ViewModelProvider(this).get(BoardCallback.class);

        // FLAG_LAYOUT_NO_LIMITS lets the layout extend under the status and navigation bars; the
        // resulting insets go to the listener set on the container below.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        // light navigation bar
        Window window = getWindow();
        int flags = window.getDecorView().getSystemUiVisibility();
        // OR-ing keeps the visibility flags already set on the decor view.
        flags |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        window.getDecorView().setSystemUiVisibility(flags);

        // Phones are held in portrait, following the sensor between normal and reversed portrait,
        // while tablets may rotate.
        if (!AppUtils.isTablet(this)) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }

        /* add page state observation */
        viewModel.pageState.observe(this, state -> {
            // The observed value is a PageState ordinal, and a value outside 0 to 3 throws here.
            switch (PageState.values()[state]) {
                case Privacy:
                    pageIndex = 0;
                    break;
                // The 32-pixel shifts in Terms and Upgrade cancel out only when Terms comes before
                // Upgrade. Each extra Terms moves the container further up.
                case Terms:
                    /* shift container for steps 1 and 2 */
                    findViewById(R.id.container).setY(findViewById(R.id.container).getY() - 32);
                    pageIndex = 1;
                    break;
                case Upgrade:
                    /* shift container back from step 1 */
                    findViewById(R.id.container).setY(findViewById(R.id.container).getY() + 32);
                    pageIndex = 2;
                    break;
                case XMode:
                    pageIndex = 3;
                    break;
            }
        });

        findViewById(R.id.container).setOnApplyWindowInsetsListener(new OnboardingInsetsListener(this));

        // On recreation the fragment manager restores the privacy fragment itself, so adding it
        // again would stack a second copy.
        if (savedInstanceState == null) {
            OnboardingPrivacyFragment fragment = new OnboardingPrivacyFragment();

            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.container, fragment, "h");
            transaction.commit();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        AppUtils.logDebug("q", "activityResumed");
        // Set back to false in onDestroy and onDismiss.
        AdPolicy.activityActive = true;

        /* Analytics event log */
        Analytics.logEvent("Onboarding");
    }

    @Override
    public final void onPause() {
        super.onPause();

        int sessionFlag = Analytics.ANALYTICS_FLAGS;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        AppUtils.logDebug("q", "onboardingDismissed");
        AdPolicy.activityActive = false;
    }

    @Override
    public final void onBackPressed() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        // super is never called, so back never finishes the activity; it only pops one fragment
        // when the back stack has entries.
        int numFragments = getSupportFragmentManager().getBackStackEntryCount();

        if (numFragments > 0) {
            getSupportFragmentManager().popBackStack();
        }

        Analytics.trackEvent("Onboarding Back Pressed");
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {

        AppUtils.logDebug("q", "onboardingDismissed");
        AdPolicy.activityActive = false;

        AppUtils.logDebug(OnboardingActivity.class.getSimpleName(), "onDismiss, check purchase state and close if needed");

        // With a purchase, the user is opted in to analytics and onboarding is marked complete
        // with true before finishing.
        final boolean hasPurchases = BillingHandler.getInstance().hasPurchases();
        if (hasPurchases) {
            AppUtils.logDebug(OnboardingActivity.class.getSimpleName(), "dismissal, user purchased subscription");
            Analytics.optInAnalytics(this);
            AdPolicy.setOnboardingComplete(this, true);
            Analytics.logEventName("Welcome_Privacy_Accepted");
            finish();
        } else {
            AppUtils.logDebug(OnboardingActivity.class.getSimpleName(), "dismissal, but not purchased");
            // Without a purchase, the activity finishes only once the upsell has been seen,
            // marking completion with false. Otherwise it stays on screen.
            if (AdPolicy.upsellSeen) {
                AppUtils.logDebug(OnboardingActivity.class.getSimpleName(), "dismissal, and user has decided to skip free trial");
                AppUtils.logDebug(OnboardingActivity.class.getSimpleName(), "dismissal, xmode permission not required");
                Analytics.optInAnalytics(this);
                AdPolicy.setOnboardingComplete(this, false);
                Analytics.logEventName("Welcome_Privacy_Accepted");
                finish();
            }
            else {
                AppUtils.logDebug(OnboardingActivity.class.getSimpleName(), "dismissal, but not purchased and not selected free with ads");
            }
        }
    }

    /** The onboarding pages, in the order of their pageState values. */
    public enum PageState { Privacy, Terms, Upgrade, XMode }
}
