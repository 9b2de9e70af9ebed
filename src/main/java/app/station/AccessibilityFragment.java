/*
 * Shows a station's platform accessibility details as a list grouped by line. onCreateView builds
 * the FacilitiesBinding by hand, attaches an AccessibilityAdapter and may reveal a travel-guide
 * card driven by the remote "accessible_travel_guide" value. populateAccessibilityList reads the
 * shared StationInfoFragment3.stationMaster and splits each platform's comma-separated "line"
 * field. It builds one StopGroup per distinct line holding every platform that serves it, then
 * swaps those groups into the adapter's items. It runs on every onResume and every onChanged
 * callback, and needs the binding and adapter that onCreateView sets; onDestroyView sets the
 * binding back to null.
 */
package app.station;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics.Analytics;
import viewbinding.FacilitiesBinding;
import config.RemoteConfig;
import app.transit.Service;
import app.transit.StopGroup;
import uk.co.teldera.isubway.viewmodel.BoardCallback;
import com.google.android.material.card.MaterialCardView;
import com.melvovio.advertising.adlogs.AccessibilityAdapter;
import com.teldera.tube.Market.R;

import uk.co.teldera.isubway.utils.AppUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

import kotlin.Pair;

import org.json.JSONObject;

public final class AccessibilityFragment extends BaseNavFragment implements ChangeCallback {
    /**
     * The adapter's items list is cleared and refilled in place by populateAccessibilityList
     * rather than replaced, so this adapter instance must stay attached to the RecyclerView.
     */
    public AccessibilityAdapter adapter;
    /**
     * Root binding: second is the RecyclerView, third is the header binding whose second is the
     * header TextView.
     */
    public FacilitiesBinding binding;

    public static final int DEFAULT_STATE = 0;

    /**
     * Rebuilds the whole list on each call: clear, regroup, notify. Example: platform P1 with line
     * "A,B" and P2 with line "B" give groups A:[P1] and B:[P1,P2]. The header first shows the
     * building's "access_into_station" text and is overwritten by a fallback message only if no
     * groups result.
     */
    public final void populateAccessibilityList() {
        StationMaster accessibilityHeaderViewHolder = StationInfoFragment3.stationMaster;
        int linePlatformCount = 0;
        if (accessibilityHeaderViewHolder != null) {
            // With no station master the count stays 0, so neither platform loop below runs and
            // the null holder is never read.
            linePlatformCount = accessibilityHeaderViewHolder.getLinePlatformCount();
        }

        if (accessibilityHeaderViewHolder != null) {
            ((TextView) ((FacilitiesBinding) binding.third).second).setText(accessibilityHeaderViewHolder.getBuilding().optString("access_into_station"));
        }

        AccessibilityAdapter adapter = this.adapter;
        if(adapter != null) {
            // Clearing first keeps repeated calls, such as each resume, from stacking duplicate
            // groups.
            ArrayList<StopGroup> items = (ArrayList<StopGroup>) adapter.items;
            if(items != null)items.clear();
        }

        ArrayList<String> buildingLines = new ArrayList<>();
        for(int i = 0; i < linePlatformCount; i++) {
            StationMaster.LinePlatform linePlatform = accessibilityHeaderViewHolder.getLinePlatform(i);
            String lineString = ((JSONObject) linePlatform.first).optString("line");

            // Splits on a literal comma with limit 0 and no trimming, so "A, B" yields "A" and "
            // B", and " B" is a different group name from "B".
            kotlin.collections.CollectionsKt.addAll(buildingLines,
                    (String[]) ((Collection) kotlin.text.StringsKt.split(lineString, new String[]{","}, false, 0)).toArray(new String[0]));
        }

        // The set gives each line name exactly one group. HashSet iteration order is not defined,
        // so group order on screen can differ between runs.
        HashSet<String> buildingLinesSet = new HashSet<String>(buildingLines);

        ArrayList<StopGroup> buildingData = new ArrayList<>();

        // Group the station's platforms by line
        for (String lineName : buildingLinesSet) {
            StopGroup buildingDataItem = new StopGroup();
            buildingDataItem.title = lineName;

            // Every platform is re-read for every line and a fresh Service is built each time, so
            // a platform serving two lines appears as two separate objects, one per group.
            for (int i = 0; i < linePlatformCount; i++) {
                StationMaster.LinePlatform linePlatform = null;
                if (accessibilityHeaderViewHolder != null) {
                    linePlatform = accessibilityHeaderViewHolder.getLinePlatform(i);
                }

                JSONObject platformData = (JSONObject) linePlatform.first;
                Service accessibilityItem = new Service();
                accessibilityItem.platform = platformData.optString("platform");
                accessibilityItem.direction = platformData.optString("direction");
                accessibilityItem.lines = platformData.optString("line");
                int foot_rating = platformData.optInt("foot_rating");
                int luggage_rating = platformData.optInt("luggage_rating");
                int buggy_rating = platformData.optInt("buggy_rating");
                accessibilityItem.wheelchairRating = platformData.optInt("wheelchair_rating");
                String les_exception = platformData.optString("les_exception");
                accessibilityItem.stairsInfo = platformData.optString("accessibility_stairs_info");
                accessibilityItem.platformsWithoutEscalators = StationMaster.capitalize(platformData.optString("accessibility_platforms_without_escalators"));
                accessibilityItem.gapUp = platformData.optString("gap_up");
                accessibilityItem.theGap = platformData.optString("the_gap");
                accessibilityItem.groundLevel = StationMaster.capitalize(platformData.optString("ground_level"));
                String accessibility_stairs_count = platformData.optString("accessibility_stairs_count");
                String time_to_platform_string = platformData.optString("time_to_platform");

                // Membership uses the same untrimmed split, and only an exact string match against
                // the group's line name adds the platform.
                String[] itemLines = (String[]) ((Collection) kotlin.text.StringsKt.split(accessibilityItem.lines, new String[]{","}, false, 0)).toArray(new String[0]);
                for(String line : itemLines){
                    if(line.equals(lineName)) {
                        // Items are created lazily; a line name always comes from at least one
                        // platform, so each group ends with a non-null list.
                        if(buildingDataItem.items == null)
                            buildingDataItem.items = new ArrayList<>();
                        buildingDataItem.items.add(accessibilityItem);
                    }
                }
            }

            buildingData.add(buildingDataItem);
        }

        AccessibilityAdapter adapter2 = this.adapter;
        if(adapter2 != null) {
            ArrayList<StopGroup> items = (ArrayList<StopGroup>) adapter2.items;
            if(items != null)items.addAll(buildingData);
        }

        RecyclerView.Adapter adapter3 = this.adapter;
        // The full data set is announced as changed because the whole list was replaced, not
        // edited item by item.
        if(adapter3 != null)adapter3.notifyDataSetChanged();

        boolean isEmpty = false;
        AccessibilityAdapter adapter4 = this.adapter;
        if(adapter4 != null) {
            ArrayList<StopGroup> items = (ArrayList<StopGroup>) adapter4.items;
            // Empty happens when there are no platforms; the header then reads
            // no_accessibility_information if the network is up, otherwise no_connection.
            if(items != null && items.size() == 0) {
                isEmpty = true;
            }
        }

        if(isEmpty) {
            if(AppUtils.isNetworkAvailable(requireContext())){
                ((TextView) ((FacilitiesBinding) binding.third).second).setText(getString(R.string.no_accessibility_information));
            } else {
                ((TextView) ((FacilitiesBinding) binding.third).second).setText(getString(R.string.no_connection));
            }
        }
    }

    @Override
    public final void onChanged() {
        // Station data changed, so regroup from the current station master.
        populateAccessibilityList();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Each lookup below first stores its ID in id, so the single throw at the end names the
        // first view that was missing; e.g. list found but sub-header absent reports
        // accessibility_sub_header.
        View view = inflater.inflate(R.layout.fragment_accessibility, container, false);
        int id = R.id.accessibility_list;
        RecyclerView accessibilityList = (RecyclerView) AppUtils.findChildViewById(R.id.accessibility_list, view);
        if(accessibilityList != null) {
            id = R.id.accessibility_sub_header;
            final View view2 = AppUtils.findChildViewById(R.id.accessibility_sub_header, view);
            if(view2 != null) {
                final TextView textView = (TextView) AppUtils.findChildViewById(R.id.station_information_text, view2);
                if(textView == null) {
                    String message = "Missing required view with ID: "
                            .concat(view2.getResources().getResourceName(R.id.station_information_text));
                    throw new NullPointerException(message);
                }
                // This header binding becomes binding.third, and its TextView is the one
                // populateAccessibilityList writes the access text and fallback messages into.
                FacilitiesBinding accessibilityHeaderViewHolder = new FacilitiesBinding((LinearLayout) view2, textView, null, null, 16);
                id = R.id.accessibility_travel_guide_layout;
                final View view3 = AppUtils.findChildViewById(R.id.accessibility_travel_guide_layout, view);
                if(view3 != null) {
                    View travelGuideBinding = view3;
                    final NestedScrollView rootView = (NestedScrollView) view;
                    binding = new FacilitiesBinding(rootView, accessibilityList, accessibilityHeaderViewHolder, travelGuideBinding, 7);
                    NestedScrollView constraintLayout = (NestedScrollView) binding.root;
                    // Scoped to this fragment; the top inset is applied as top padding only when
                    // the LiveData already holds a value.
                    BoardCallback boardViewModel = (BoardCallback) new ViewModelProvider(this).get(BoardCallback.class);
                    Integer defaultSpacing = boardViewModel.topInset.getValue();
                    if(defaultSpacing != null) {
                        constraintLayout.setPadding(constraintLayout.getPaddingStart(), defaultSpacing, constraintLayout.getPaddingEnd(), constraintLayout.getPaddingBottom());
                    }
                    MaterialCardView cardView = constraintLayout.findViewById(R.id.accessibility_travel_guide_layout);
                    // The card starts hidden and is shown only if the remote value parses as a
                    // JSON object containing "title".
                    cardView.setVisibility(View.GONE);
                    String data = RemoteConfig.getInstance().getString("accessible_travel_guide");
                    // Values of two characters or fewer, such as "{}", are skipped without
                    // parsing.
                    if(data != null && data.length() > 2) {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(data);
                        } catch(Exception ex) {
                            // A parse failure is only logged; jsonObject stays null and the card
                            // stays hidden.
                            ex.printStackTrace();
                        }
                        if(jsonObject != null && jsonObject.has("title")) {
                            cardView.setVisibility(View.VISIBLE);
                            TextView travelGuideText = constraintLayout.findViewById(R.id.travel_guide_text);
                            travelGuideText.setText(getString(R.string.travel_guide_accessibility_introduction, requireContext().getString(R.string.feedback_tube_city), getString(R.string.travel_guide_accessibility)));
                            ImageView travelGuideIcon = constraintLayout.findViewById(R.id.travel_guide_icon);
                            travelGuideIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(requireContext(), R.drawable.icon_stationmeta_access));

                            // The guide label inside the introduction text is passed, paired with
                            // a click handler bound to this fragment, to AppUtils.linkifyText.
                            AppUtils.linkifyText(travelGuideText,
                                    new Pair<String, com.applovin.mediation.nativeAds.a_2>(
                                            getString(R.string.travel_guide_accessibility),
                                            new com.applovin.mediation.nativeAds.a_2(AccessibilityFragment.this, 13)));
                        }
                    }
                    FacilitiesBinding facilitiesBinding = binding;
                    ((RecyclerView)facilitiesBinding.second).setLayoutManager(new LinearLayoutManager(getActivity()));
                    // Created here so the first populateAccessibilityList call from onResume
                    // already has an adapter to fill.
                    adapter = new AccessibilityAdapter(requireContext());
                    FacilitiesBinding binding3 = binding;
                    RecyclerView recyclerView = (RecyclerView) binding3.second;
                    recyclerView.setAdapter(adapter);

                    Bundle arguments = getArguments();
                    if(arguments != null) {
                        arguments.getInt("station-id");
                    }
                    return (View)constraintLayout;
                }
            }
        }
        String name = view.getResources().getResourceName(id);
        String message = "Missing required view with ID: ".concat(name);
        throw new NullPointerException(message);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Dropping the binding releases the destroyed views. populateAccessibilityList reads
        // binding.third, so it must only run while a view exists.
        binding = null;
    }

    @Override
    public final void onResume() {
        resumeWithTag(true);
        Analytics.logFragmentScreenView(this, "Station - Accessibility");
        // Repopulating on every resume makes the list reflect whatever station master is current
        // when the screen returns.
        populateAccessibilityList();
    }
}
