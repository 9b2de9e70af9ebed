/*
 * Shows the onboarding updates as a swipeable pager, building one page per entry of the shared
 * OnboardingUpdatesManager's screen list: what's-new pages filled from the bundled JSON file and a
 * remove-ads page. The activity keeps an array of the page fragments so it can tell each one when
 * it is shown or hidden, and it saves their tags so the array can be filled again after the
 * activity is recreated. Each page change updates the page indicator and continue button, which
 * stay hidden when the user already has purchases. Back presses are only logged, so the screen is
 * left through the continue button.
 */
package uk.co.teldera.isubway.onboarding.updates;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.teldera.tube.Market.R;

import ui.BaseActivity;

import app.analytics.Analytics;

import app.AppContextHolder;

import org.json.JSONArray;
import org.json.JSONObject;

import com.melvovio.subscription.library.BillingHandler;
import uk.co.teldera.isubway.utils.Utils;

import onboarding.ContinueClickListener;
import onboarding.OnboardingScreenFragment;
import onboarding.RemoveAdsFragment;
import onboarding.SystemUiVisibilityListener;
import onboarding.WhatsNewFragment;

public class OnboardingUpdatesActivity extends BaseActivity {

    public static final int INITIAL_PAGE = 0;
    /**
     * Set when a new page is selected and cleared once the scroll settles, so the previous page is
     * told it was hidden once per page change.
     */
    public boolean pageChanged;

    public Button continueButton;
    public TabLayout pageIndicator;

    public JSONArray screens;

    public int currentPage;
    private int previousPage;
    /**
     * Indexed by page position; filled by createFragment, or from the saved tags when the
     * fragments are restored instead of created again.
     */
    public OnboardingScreenFragment[] fragments;

    @Override
    public void onBackPressed() {
        Analytics.logEvent("Onboarding Updates Back Pressed");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.onboarding_pager_activity_layout);

        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new SystemUiVisibilityListener(this));

        // Sized from the manager's screen list, which must match getItemCount so every page
        // position has a slot.
        fragments = new OnboardingScreenFragment[OnboardingUpdatesManager.getInstance().screenTypes.size()];


        // After recreation the fragment manager brings back the old fragments, which may never
        // pass through createFragment again, so they are found again by the tags stored in
        // onSaveInstanceState.
        if(savedInstanceState != null) {
            String[] tags = savedInstanceState.getStringArray("tags");
            if(tags != null) {
                for(int i = 0; i < tags.length; i++) {
                    Fragment fragment = getSupportFragmentManager().findFragmentByTag(tags[i]);
                    if (fragment != null) {
                        fragments[i] = (OnboardingScreenFragment) fragment;
                    }
                }
            }
        }

        pageIndicator = findViewById(R.id.page_indicator_container);

        final ViewPager2 pager = findViewById(R.id.onboarding_pager);
        new TabLayoutMediator(pageIndicator, pager, (tab, position) -> {
        }).attach();

        getFragmentManager();
        pager.setAdapter(new OnboardingPagerAdapter());

        pager.c.a.add(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updateForPage(position);
                pageChanged = true;

                previousPage = currentPage;
                currentPage = position;
                fragments[position].onScreenShown();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // If the state has now moved to idle, ie the page scroll has been completed
                if (pageChanged && state == ViewPager2.SCROLL_STATE_IDLE) {
                    fragments[previousPage].onScreenHidden();
                    pageChanged = false;
                }
            }
        });

        continueButton = findViewById(R.id.onboarding_updates_continue_button);
        continueButton.setVisibility(View.GONE);
        continueButton.setOnClickListener(ContinueClickListener.INSTANCE);
        updateForPage(INITIAL_PAGE);

        // Run after updateForPage so a purchaser's indicator and button are hidden even on the
        // first page.
        hideUpsellIfPurchased();
    }

    @Override
    public void onPause() {
        super.onPause();
        int state = Analytics.ANALYTICS_FLAGS;
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.logEvent("Onboarding Updates Screen");
        hideSystemUi();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Slots whose fragment was never created leave a null tag, which onCreate skips when
        // looking fragments up again.
        if(fragments != null) {
            String[] tags = new String[fragments.length];
            for (int i = 0; i < fragments.length; i++) {
                if (fragments[i] != null) {
                    tags[i] = fragments[i].getTag();
                }
            }

            outState.putStringArray("tags", tags);
        }

        super.onSaveInstanceState(outState);
    }

    public final void hideUpsellIfPurchased() {
        if(BillingHandler.getInstance().hasPurchases()) {
            pageIndicator.setVisibility(View.GONE);
            continueButton.setVisibility(View.GONE);
        }
    }

    /**
     * Called from onResume, so the full-screen flags are set again each time the screen comes back
     * into view.
     */
    public void hideSystemUi() {
        // Immersive full-screen mode
        View decorView = getWindow().getDecorView();
        int uiOptions = decorView.getSystemUiVisibility();
        int newUiOptions = uiOptions;
        // Flags are ORed onto the current ones, so flags that are already set stay set.
        newUiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        newUiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        newUiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        newUiOptions |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        newUiOptions |= View.SYSTEM_UI_FLAG_FULLSCREEN;
        newUiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        decorView.setSystemUiVisibility(newUiOptions);
    }

    /**
     * The last page swaps the indicator for the continue button, e.g. with three screens position
     * 2 shows the button; hideUpsellIfPurchased then hides both for users with purchases.
     */
    public final void updateForPage(int position) {
        if(position == fragments.length - 1) {
            pageIndicator.setVisibility(View.GONE);
            continueButton.setVisibility(View.VISIBLE);
        } else {
            pageIndicator.setVisibility(View.VISIBLE);
            continueButton.setVisibility(View.GONE);

        }

        hideUpsellIfPurchased();
    }

    public class OnboardingPagerAdapter extends FragmentStateAdapter {
        public OnboardingPagerAdapter() {
            super(OnboardingUpdatesActivity.this.getSupportFragmentManager(), OnboardingUpdatesActivity.this.lifecycleRegistry);
        }

        @Override
        public Fragment createFragment(int position) {
            // Positions line up with the JSON screens array because the manager lists one
            // WHATS_NEW per JSON entry first and adds any REMOVE_ADS page last.
            OnboardingUpdatesManager.OnBoardingUpdatesScreenType screenType = OnboardingUpdatesManager.getInstance().screenTypes.get(position);
            try {
                // The asset file is read again for every page created, and the result is stored in
                // the activity's screens field.
                String jsonString = Utils.readStream(AppContextHolder.get().getAssets().open("onboarding/onboardingUpdates.json"));
                JSONObject jsonObject = new JSONObject(jsonString);
                screens = jsonObject.optJSONArray("screens");
            } catch ( Exception exc ) {
                exc.printStackTrace();
            }
            switch(screenType) {
                case WHATS_NEW: {
                    JSONObject screenConfigs = screens.optJSONObject(position);
                    int state = WhatsNewFragment.state;
                    String screenText = screenConfigs.optString("screenText");
                    String screenImage = screenConfigs.optString("screenImage");
                    Fragment fragment = new WhatsNewFragment();
                    Bundle arguments = new Bundle();
                    arguments.putString("whatsNewScreenText", screenText);
                    arguments.putString("whatsNewScreenImage", screenImage);
                    fragment.setArguments(arguments);
                    // Stored by position so the page-change callbacks can call onScreenShown and
                    // onScreenHidden on it.
                    fragments[position] = (OnboardingScreenFragment) fragment;
                    return fragment;
                }
                case REMOVE_ADS:
                    Fragment removeAdsFragment = new RemoveAdsFragment();
                    fragments[position] = (OnboardingScreenFragment) removeAdsFragment;
                    return removeAdsFragment;
                default:
                    return null;
            }
        }

        @Override
        public int getItemCount() {
            return OnboardingUpdatesManager.getInstance().screenTypes.size();
        }
    }

}
