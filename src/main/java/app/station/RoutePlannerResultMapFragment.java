/*
 * Shows a planned route on map pages, with a step-through card for moving through it leg by leg.
 * The activity-scoped RoutePlannerViewModel supplies the RoutePlanResult. onCreateView fills a
 * ViewPager2 with a RouteMapFragment and, when enabled, a ToolbarFragment, then wires the arrow
 * buttons, card swipes and tab indicator and draws the first step. currentStep runs from 0 to the
 * segment count; showPreviousStep and showNextStep change it, push it to the shared StepTracker
 * and call updateStepView to redraw. Whenever the result is missing, navigation goes back to
 * "RoutePlannerResultFragment" with the same arguments.
 */
package app.station;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.widget.ViewPager2;

import app.analytics.Analytics;
import app.map.RouteMapFragment;
import app.route.RouteLegDescriber;
import app.route.RouteLegDescriber;
import app.route.RoutePlanResult;
import app.steps.StepTracker;
import app.transit.ConfigManager;
import uk.co.teldera.isubway.viewmodel.RoutePlannerViewModel;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.melvovio.subscription.library.UpsellPagerAdapter;
import com.teldera.tube.Market.R;

import java.util.List;

import uk.co.teldera.isubway.model.FavouriteManager;
import uk.co.teldera.isubway.model.routeplanner.RoutePlannerResult;
import uk.co.teldera.isubway.model.routeplanner.RouteResultLeg;
import uk.co.teldera.isubway.utils.AppUtils;

public class RoutePlannerResultMapFragment extends BaseNavFragment
{
    public static final int INITIAL_STEP = 0;
    public TextView summaryTitle;
    public TextView stepCounterText;
    public int currentStep = INITIAL_STEP;
    public ImageButton rightButton;
    public ImageButton leftButton;
    public ImageButton favouriteButton;
    public TabLayout pageIndicator;
    public MaterialCardView stepThroughCard;
    public FloatingActionButton geoSwitchButton;
    /**
     * Read once when the fragment is built; it decides whether the second pager page and the geo
     * switch button can appear.
     */
    public final boolean geoSwitchEnabled = ConfigManager.firstRun;
    public RoutePlannerViewModel routeViewModel;
    public View snackBarLayout;

    /**
     * Built once per fragment and reused each time onCreateView wires the buttons.
     */
    public final StepClickListener navigationClickListener = new StepClickListener(this, 2);
    public final StepClickListener leftClickListener = new StepClickListener(this, 3);
    public final StepClickListener rightClickListener = new StepClickListener(this, 4);

    @Override public final void navigateToMap() {
        Analytics.logEvent("route_result_on_back");
        getHomeActivity().switchFragment("RoutePlannerResultFragment", getArguments(), null);
    }

    public final void showPreviousStep(){
        // Clamps at 0: tapping left at step 0 stays at 0 but still logs and redraws.
        if(--currentStep < 0){
            currentStep = 0;
        }

        Analytics.logEvent("street_map_left_button_tap");
        StepTracker.getInstance().setStep(currentStep);

        updateStepView();
    }

    public final void showNextStep(){

        RoutePlanResult result = routeViewModel.routeResult.getValue();
        if(result != null && result.segments != null) {
            // Wraps past the end. With 3 segments the steps run 0, 1, 2, 3, and the next tap
            // returns to 0. Nothing happens when no result or segment list is available.
            if (++currentStep > result.segments.size()) {
                currentStep = 0;
            }

            Analytics.logEvent("street_map_right_button_tap");
            StepTracker.getInstance().setStep(currentStep);

            updateStepView();
        }
    }

    public final void updateStepView(){
        RoutePlanResult result = routeViewModel.routeResult.getValue();

        // Nothing to draw when there is no result, or when it has neither segments nor fares.
        if(result == null || (!result.hasFares && result.segments.size() == 0))
            return;

        FavouriteManager.getInstance().updateFavouriteButton(result, getContext(), favouriteButton);

        // The title is built only once per view; onCreateView sets it to "" so a new view rebuilds
        // it.
        if(summaryTitle.getText().equals("")) {
            summaryTitle.append(AppUtils.formatStationName(result.origin.getDisplayName()));
            summaryTitle.append(" " + getString(R.string.to) + " ");
            summaryTitle.append(AppUtils.formatStationName(result.destination.getDisplayName()));
        }

        stepCounterText.setText(RouteLegDescriber.buildLegText(getActivity(), currentStep, result));
        pageIndicator.setScrollPosition(currentStep - 1, 1.f, true);

        // At the final step the right button shows the refresh icon, because the next tap wraps
        // back to step 0.
        if (currentStep == result.segments.size()) {
            rightButton.setImageResource(R.drawable.refresh);
        } else {
            rightButton.setImageResource(R.drawable.arrow_right);
        }

        if (currentStep == 0) {
            // INVISIBLE rather than GONE keeps the button's space, so the card layout does not
            // shift between steps.
            leftButton.setVisibility(View.INVISIBLE);
        } else {
            leftButton.setVisibility(View.VISIBLE);
        }
    }

    @Override public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Activity scope shares the same route result with the result list fragment.
        routeViewModel = new ViewModelProvider(getActivity()).get(RoutePlannerViewModel.class);
    }

    @Override public final View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_route_planner_result_map, container, false);

        MaterialToolbar materialToolbar = view.findViewById(R.id.route_map_toolbar);
        materialToolbar.setNavigationOnClickListener(new StepClickListener(this, 0));
        geoSwitchButton = view.findViewById(R.id.geoswitch_button);

        final ViewPager2 viewPager = view.findViewById(R.id.viewpager);
        // Swiping between pages is off; the pager is handed only to the geo switch button's click
        // listener.
        viewPager.setUserInputEnabled(false);

        UpsellPagerAdapter pagerAdapter = new UpsellPagerAdapter(this);
        RouteMapFragment mapFragment = new RouteMapFragment();

        RoutePlanResult result = routeViewModel.routeResult.getValue();
        // Without a result it navigates away at once but still finishes building the view, whose
        // later lookups do not depend on the result.
        if(result == null){
            getHomeActivity().switchFragment("RoutePlannerResultFragment", getArguments(), null);
        } else {
            // The map page is added for non-alternative routes that have segments, except when a
            // walkable result consists of a single Walking leg.
            if (result.segments.size() > 0 && result.routeType != RoutePlannerResult.RouteType.ALTERNATIVE) {
                if (!result.walkable || result.segments.size() != 1 || ((RouteLegDescriber) result.segments.get(0)).mode != RouteResultLeg.JourneyPlannerResultLegMode.Walking) {
                    ((List) pagerAdapter.source).add(mapFragment);
                }
            }

            if(geoSwitchEnabled && !result.hasFares ) {
                ToolbarFragment locationSettingsFragment = new ToolbarFragment();
                ((List) pagerAdapter.source).add(locationSettingsFragment);
            }

            viewPager.setAdapter(pagerAdapter);


            // Hidden unless both pages exist and fares are absent; e.g. geo switch enabled plus a
            // single walking leg gives 1 page, so the button is hidden.
            if (!geoSwitchEnabled || result.hasFares || viewPager.getAdapter().getItemCount() < 2) {
                geoSwitchButton.setVisibility(View.GONE);
            }

        }

        stepCounterText = view.findViewById(R.id.street_map_route_layout_text);
        rightButton = view.findViewById(R.id.street_map_route_layout_button_right);
        leftButton = view.findViewById(R.id.street_map_route_layout_button_left);
        pageIndicator = view.findViewById(R.id.page_indicator);
        stepThroughCard = view.findViewById(R.id.step_through_card);

        // Touches on the step card go through this detector, so swipes there are handled by
        // StationInfoGestureListener.
        GestureDetector swipeTouchDetector = new GestureDetector(getContext(), new StationInfoGestureListener(RoutePlannerResultMapFragment.this, 0));
        stepThroughCard.setOnTouchListener(new com.skydoves.balloon.d_2(swipeTouchDetector, 2));

        rightButton.setOnClickListener(rightClickListener);
        leftButton.setOnClickListener(leftClickListener);

        summaryTitle = view.findViewById(R.id.route_map_summary_title);
        favouriteButton = view.findViewById(R.id.favourite_route_icon);
        snackBarLayout = view.findViewById(R.id.snack_bar_layout);

        summaryTitle.setText("");
        favouriteButton.setOnClickListener(new StepClickListener(RoutePlannerResultMapFragment.this, 1));

        // Every new view starts from the first step, whatever step was shown before.
        currentStep = INITIAL_STEP;

        try {
            if (routeViewModel.routeResult.getValue() == null) {
                navigateToMap();
            } else {
                updateStepView();
                // One tab per segment plus one, matching the steps 0 through the segment count.
                for (int i = 0; i < routeViewModel.routeResult.getValue().segments.size() + 1; i++) {
                    pageIndicator.addTab(pageIndicator.newTab().setIcon(R.drawable.tab_pager_selector));
                }
            }
        }
        catch(Exception ex){
            ex.printStackTrace();
            // A failure while drawing the first step is recorded to Crashlytics and the screen is
            // left instead of being shown half-drawn.
            FirebaseCrashlytics.getInstance().recordException(ex);
            navigateToMap();
        }

        pageIndicator.addOnTabSelectedListener(new StepTabListener(RoutePlannerResultMapFragment.this));

        geoSwitchButton.setOnClickListener(new app.callbacks.ClickActionListener(20, this, viewPager));
        return view;
    }

    @Override public final void onResume()
    {
        super.onResume();
        Analytics.logEvent("Route Planner Result Map Screen");
        Analytics.logFragmentScreenView(this, "RoutePlanner - JP - Maps");

        AppUtils.onScreenResumed(getActivity());

        // The button is hidden again on each resume when the geo switch is off or the current
        // result has fares.
        if(!geoSwitchEnabled || (routeViewModel.routeResult.getValue() != null && routeViewModel.routeResult.getValue().hasFares)){
            geoSwitchButton.setVisibility(View.GONE);
        }
    }

    @Override public final void onPause()
    {
        super.onPause();
    }

    @Override public final void onStart()
    {
        super.onStart();

        // Checked on every start because the shared result can be empty when the fragment becomes
        // visible again.
        if(routeViewModel.routeResult.getValue() == null) {
            Analytics.logEvent("route_result_null_return");
            navigateToMap();
        }
    }

    @Override public final boolean handleBack()
    {
        // Returning true marks the back press as consumed, so only this navigation happens.
        navigateToMap();
        return true;
    }
}
