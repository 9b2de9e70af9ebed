package app.station;

import com.google.android.material.tabs.TabLayout;

import app.steps.StepTracker;

/**
 * Route map step tabs: tapping a step's tab shows that step.
 */
public final class StepTabListener implements TabLayout.OnTabSelectedListener {
    public final RoutePlannerResultMapFragment fragment;

    public StepTabListener(RoutePlannerResultMapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onTabSelected(TabLayout.Tab tab) {
        fragment.currentStep = tab.getPosition();
        StepTracker.getInstance().setStep(fragment.currentStep);
        fragment.updateStepView();
    }

    @Override
    public final void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public final void onTabReselected(TabLayout.Tab tab) {
    }
}
