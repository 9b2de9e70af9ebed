/*
 * Shows a station's information and accessibility pages as tabs above a swipeable pager, under a
 * toolbar titled with the station name. onCreateView inflates the layout and checks its three
 * required views. It reads the station ID and status flag from the arguments, then fills a
 * PageFragmentAdapter with a StationFacilitiesFragment and an AccessibilityFragment, each given
 * this fragment's arguments. A TabLayoutMediator links the tab strip to the pager. Back, through
 * handleBack or navigateToMap, switches to StationInfoHoldFragment with the same arguments rather
 * than going to the map.
 */
package app.station;

import android.content.res.Resources;
import android.os.BaseBundle;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.teldera.tube.Market.R;

import java.util.ArrayList;

import viewbinding.FacilitiesBinding;
import uk.co.teldera.isubway.model.datamanager.DataManager;
import uk.co.teldera.isubway.utils.AppUtils;

public final class StationInfoFragment extends BaseNavFragment {
    public static final int DEFAULT_FLAG = 0;
    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    public FacilitiesBinding binding;
    /**
     * Read from the station-id argument and used to look up the toolbar title. It stays 0 when
     * there are no arguments.
     */
    public int stationId;
    public boolean statusResponse;
    public final String statusResponseKey = "station-status-response";

    @Override
    public final void navigateToMap() {
        // Passes the current arguments on as they are, so the hold fragment receives the same
        // station-id and related keys. The third argument is null.
        getHomeActivity().switchFragment("StationInfoHoldFragment", getArguments(), null);
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View direct_to = inflater.inflate(R.layout.fragment_information_accessibility, container, false);
        // direct tracks the ID being looked up, so the exception at the end can name the view that
        // was missing.
        int direct = R.id.info_accessibility_tab_layout;
        TabLayout tabs = (TabLayout) AppUtils.findChildViewById(R.id.info_accessibility_tab_layout, direct_to);
        if (tabs != null) {
            direct = R.id.information_accessibility_tool_bar;
            MaterialToolbar toolbar = (MaterialToolbar) AppUtils.findChildViewById(R.id.information_accessibility_tool_bar, direct_to);
            if (toolbar != null) {
                direct = R.id.view_pager;
                ViewPager2 viewPager2 = (ViewPager2) AppUtils.findChildViewById(R.id.view_pager, direct_to);
                if (viewPager2 != null) {
                    // The layout root must be a LinearLayout for this cast to succeed.
                    LinearLayout root = (LinearLayout) direct_to;
                    // Later code reads the tabs from second, the toolbar from third and the pager
                    // from fourth, matching the argument order here.
                    FacilitiesBinding binding = new FacilitiesBinding((LinearLayout) direct_to, tabs, toolbar, viewPager2, 8);
                    this.binding = binding;
                    final BaseBundle arguments = getArguments();
                    if (arguments != null) {
                        // Missing keys read as 0 for the ID and false for the status flag.
                        this.stationId = arguments.getInt("station-id");
                        final int active_map = arguments.getInt("active-map");
                        boolean z = arguments.getBoolean(this.statusResponseKey);
                        this.statusResponse = z;
                    }
                    FacilitiesBinding binding2 = this.binding;
                    ViewPager2 viewPager21 = (ViewPager2) binding2.fourth;
                    PageFragmentAdapter adapter = new PageFragmentAdapter(this);
                    final Bundle arguments1 = getArguments();
                    // Each page gets this fragment's arguments only when they exist; otherwise it
                    // is created with none.
                    final Fragment stationInformationFragment = new StationFacilitiesFragment();
                    if (arguments1 != null) {
                        stationInformationFragment.setArguments(arguments1);
                    }
                    final String station_information_title = getString(R.string.station_information_title);
                    // fragments and titles are parallel lists, with index 0 for information and
                    // index 1 for accessibility. Every add to one list must be matched by an add
                    // to the other.
                    ArrayList fragments = adapter.fragments;
                    fragments.add(stationInformationFragment);
                    ArrayList titles = adapter.titles;
                    titles.add(station_information_title);
                    final Bundle arguments2 = getArguments();
                    final Fragment accessibilityFragment = new AccessibilityFragment();
                    if (arguments2 != null) {
                        accessibilityFragment.setArguments(arguments2);
                    }
                    final String accessibility_str = getString(R.string.accessibility);
                    fragments.add(accessibilityFragment);
                    titles.add(accessibility_str);
                    // One page hides the tab strip and shows its title as the toolbar
                    // subtitle. Otherwise the subtitle is cleared and tabs are shown.
                    if (adapter.getItemCount() == 1) {
                        FacilitiesBinding binding3 = this.binding;
                        ((MaterialToolbar) binding3.third).setSubtitle(getString(R.string.station_information_title));
                        FacilitiesBinding binding4 = this.binding;
                        ((TabLayout) binding4.second).setVisibility(View.GONE);
                    } else {
                        FacilitiesBinding binding5 = this.binding;
                        ((MaterialToolbar) binding5.third).setSubtitle("");
                        FacilitiesBinding binding6 = this.binding;
                        ((TabLayout) binding6.second).setVisibility(View.VISIBLE);
                    }
                    // The adapter is set only after both pages are added, and before the mediator
                    // is attached below.
                    viewPager21.setAdapter(adapter);
                    FacilitiesBinding binding7 = this.binding;
                    ((TabLayout) binding7.second).setBackgroundColor(androidx.core.content.ContextCompat.getColor(requireContext(), R.color.colorPrimary));
                    FacilitiesBinding binding8 = this.binding;
                    ((TabLayout) binding8.second).setTabTextColors(androidx.core.content.ContextCompat.getColor(requireContext(), R.color.colorPrimaryLight), androidx.core.content.ContextCompat.getColor(requireContext(), R.color.colorOnPrimary));
                    // Replaces the background colour set just above with the drawable.
                    FacilitiesBinding binding9 = this.binding;
                    ((TabLayout) binding9.second).setBackground(androidx.core.content.ContextCompat.getDrawable(requireContext(), R.drawable.line_status_tab_unselected));
                    // This call overrides the text colours set two steps earlier, so selected and
                    // unselected tabs both use colorOnPrimary.
                    FacilitiesBinding binding10 = this.binding;
                    ((TabLayout) binding10.second).setTabTextColors(requireContext().getColor(R.color.colorOnPrimary), requireContext().getColor(R.color.colorOnPrimary));
                    FacilitiesBinding binding11 = this.binding;
                    // Tabs are added here by hand with the tags information and accessibility.
                    // TabLayoutMediator.attach later clears the strip and rebuilds one tab per
                    // adapter page through its configuration strategy.
                    final TabLayout.Tab information = ((TabLayout) binding11.second).newTab();
                    information.setTag("information");
                    information.setText(R.string.station_information_title);
                    FacilitiesBinding binding12 = this.binding;
                    ((TabLayout) binding12.second).addTab(information);
                    FacilitiesBinding binding13 = this.binding;
                    final TabLayout.Tab accessibility = ((TabLayout) binding13.second).newTab();
                    accessibility.setTag("accessibility");
                    accessibility.setText(R.string.accessibility);
                    FacilitiesBinding binding14 = this.binding;
                    ((TabLayout) binding14.second).addTab(accessibility);
                    FacilitiesBinding binding15 = this.binding;
                    TabLayout tabs1 = (TabLayout) binding15.second;
                    FacilitiesBinding binding16 = this.binding;
                    final ViewPager2 viewPager3 = (ViewPager2) binding16.fourth;
                    final com.google.firebase.inappmessaging.a_2 mediator1 = new com.google.firebase.inappmessaging.a_2(this, 6);
                    // attach requires the pager to have an adapter already, which is why
                    // setAdapter comes earlier.
                    final TabLayoutMediator tabMediator = new TabLayoutMediator(tabs1, viewPager3, mediator1);
                    tabMediator.attach();
                    FacilitiesBinding binding17 = this.binding;
                    MaterialToolbar toolBar = (MaterialToolbar) binding17.third;
                    toolBar.setNavigationOnClickListener(new com.applovin.mediation.nativeAds.a_2(this, 17));
                    FacilitiesBinding binding18 = this.binding;
                    final Toolbar actionBar = (MaterialToolbar) binding18.third;
                    // The title is the name the data manager returns for stationId. If the
                    // argument was missing, the lookup is for station 0.
                    final DataManager dataManager = uk.co.teldera.isubway.model.datamanager.DataManagerHolder.get();
                    final FragmentActivity activity = getActivity();
                    actionBar.setTitle(dataManager.getStationName(this.stationId, activity));
                    return root;
                }
            }
        }
        // Reached only when one of the three lookups fails. The message names the resource whose
        // ID is held in direct.
        Resources resources = direct_to.getResources();
        final String concat = "Missing required view with ID: ".concat(resources.getResourceName(direct));
        throw new NullPointerException(concat);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Released so the view tree is not held after destruction; onCreateView builds a new
        // binding.
        this.binding = null;
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Hides the soft keyboard every time the screen returns to the foreground.
        AppUtils.hideKeyboard(getActivity());
    }

    @Override
    public final boolean handleBack() {
        navigateToMap();
        return true;
    }
}
