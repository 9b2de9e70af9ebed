/*
 * Shows the details of one planned journey, read from a RoutePlannerViewModel shared with the home
 * activity: a title, price and status header, a carbon comparison panel, a list of route rows and,
 * when available, exit advice for the final station. onCreateView reads the result and calls
 * buildSegments, which turns each leg into ordered rows through createSegment and can attach exit
 * lists from a local exits database. Those rows go to a RouteAdapter, and the exit lists are
 * copied back onto the legs. onStart refreshes dataManager and leaves through navigateToMap when
 * the view model holds no result; the back key takes the same path. A billing listener that
 * onCreateView may register is removed again in onDestroy.
 */
package fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.melvovio.subscription.library.BillingHandler;
import com.melvovio.subscription.library.BillingHandler;
import com.teldera.tube.Market.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import app.analytics.Analytics;
import app.transit.ConfigManager;
import database.DatabaseHelper;
import exits.Exit;
import exits.ExitList;
import exits.ExitRows;
import app.board.ClickDispatcher;
import app.station.BaseNavFragment;
import app.station.ControllerHolder;
import app.station.PurchaseUpdateListener;
import app.station.RoutePlannerClickListener;
import app.station.RoutePlannerSelectFragment;
import app.route.Fare;
import app.route.RouteAdapter;
import app.route.RouteLegDescriber;
import app.route.RouteParser;
import app.route.RoutePlanResult;
import app.route.RouteSegment;
import app.route.RouteTimes;
import uk.co.teldera.isubway.viewmodel.RoutePlannerViewModel;
import uk.co.teldera.isubway.model.FavouriteManager;
import uk.co.teldera.isubway.model.PointOfInterest;
import uk.co.teldera.isubway.model.SearchableLocation;
import uk.co.teldera.isubway.model.datamanager.DataManager;
import uk.co.teldera.isubway.model.datamanager.Line;
import uk.co.teldera.isubway.model.datamanager.StopData;
import uk.co.teldera.isubway.model.routeplanner.RouteResultLeg;
import uk.co.teldera.isubway.model.routeplanner.RouteSegment.Type;
import uk.co.teldera.isubway.ui.HomeActivity;
import uk.co.teldera.isubway.ui.PlannerFragment;
import uk.co.teldera.isubway.utils.AppUtils;

public class RoutePlannerResultFragment extends BaseNavFragment {

    public static final int INITIAL_INDEX = 0;

    /**
     * Set in onCreateView when initialIndex has a value and again in every onStart. It is passed
     * to the adapter, and createSegment reads it when a row has no mode.
     */
    public DataManager dataManager;
    public RoutePlannerViewModel viewModel;
    /**
     * Row list produced by buildSegments and shared with the adapter. onCreateView also reads it
     * to copy each CARRIAGE_EXITS row's exit list back onto its leg.
     */
    public ArrayList segments;
    public View snackBarLayout;
    public ImageButton favouriteButton;
    /**
     * Stays null unless the billing handler was ready when the view was built; onDestroy passes it
     * to removeListener either way.
     */
    public PurchaseUpdateListener billingListener;
    public final RoutePlannerClickListener navigationListener = new RoutePlannerClickListener(this, 3);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Scoping the provider to the home activity returns the same RoutePlannerViewModel
        // instance that other fragments of that activity hold, which is how the chosen result
        // reaches this screen.
        ViewModelProvider provider = new ViewModelProvider(getHomeActivity());
        viewModel = provider.get(RoutePlannerViewModel.class);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.planner_result_activity_layout, container, false);
        ((MaterialToolbar) rootView.findViewById(R.id.route_planner_result_toolbar)).setNavigationOnClickListener(new RoutePlannerClickListener(this, 0));

        snackBarLayout = rootView.findViewById(R.id.snack_bar_layout);

        if (getContext() != null) {

            // Counts how often the journey details are built, in a private preferences file, and
            // only when the fragment is attached. The count is read, raised by one and written
            // back, so a stored 4 becomes 5; apply saves asynchronously.
            SharedPreferences prefs = getContext().getSharedPreferences("RouteSummaryAnalytics", Context.MODE_PRIVATE);
            int currentcount = prefs.getInt("RouteSummaryNumberOfJourneyDetailsViewed", 0);

            prefs.edit().putInt("RouteSummaryNumberOfJourneyDetailsViewed", currentcount + 1).apply();
        }

        //get the data manager
        if (viewModel.initialIndex.getValue() != null) {
            ((Integer) viewModel.initialIndex.getValue()).intValue();
            // dataManager is taken from the holder only when initialIndex is set; onStart fetches
            // it again regardless.
            dataManager = uk.co.teldera.isubway.model.datamanager.DataManagerHolder.get();
        }
        //grab any arguments we need
        RoutePlanResult routeResult = (RoutePlanResult) viewModel.routeResult.getValue();
        // With no result the bare layout is returned, and onStart then navigates back to the map.
        if (viewModel.routeResult.getValue() == null) {
            return rootView;
        }

        TextView title = rootView.findViewById(R.id.route_summary_title);

        // The title is appended to whatever text the layout gives it, building "origin to
        // destination", for example "A to B", from formatted display names.
        String formattedOriginName = AppUtils.formatStationName(routeResult.origin.getDisplayName());
        title.append(formattedOriginName);

        title.append(" " + getString(R.string.to) + " ");
        String formattedDestinationName = AppUtils.formatStationName(routeResult.destination.getDisplayName());
        title.append(formattedDestinationName);

        //assign the favourite button
        favouriteButton = rootView.findViewById(R.id.favourite_route_icon);
        // FavouriteManager sets the button's initial look for this result before the click
        // listener is attached.
        FavouriteManager.getInstance().updateFavouriteButton(routeResult, this.getContext(), favouriteButton);

        //add the on click listener for the favourite button
        favouriteButton.setOnClickListener(new app.callbacks.ClickActionListener(19, this, routeResult));

        // Rows are built before the adapter is created because the adapter is handed this same
        // list.
        segments = buildSegments();
        RecyclerView recyclerView = rootView.findViewById(R.id.routeList);

        TextView priceLabel = rootView.findViewById(R.id.route_summary_minutes);
        // The journey's minutes. The formatted price goes into the separate tag, and only once
        // the result is loaded.
        priceLabel.setText(routeResult.selectedIndex + "");
        TextView priceTag = rootView.findViewById(R.id.route_summary_price_label);

        //if the result has not been loaded, hide the price label
        if (!routeResult.loaded) {
            // An unloaded result has no price to show, so the tag is removed from the layout
            // rather than left empty.
            priceTag.setVisibility(View.GONE);
        } else {
            //format the price tag
            priceTag.setText(routeResult.formatPrice());
        }

        TextView onlineStatus = (TextView) rootView.findViewById(R.id.route_online_status_label);

        ImageView onlineStatusIcon = rootView.findViewById(R.id.icon_online_status);
        // The status follows hasFares alone: a result without fares shows the live label with a
        // tinted live icon, and one with fares shows the offline label with a grey icon.
        if (!routeResult.hasFares) {
            onlineStatus.setText(R.string.live);
            onlineStatusIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getContext(), R.drawable.icon_route_live));
            onlineStatusIcon.getDrawable().setTint(getContext().getColor(R.color.live_icon_colour));
        } else {
            onlineStatusIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getContext(), R.drawable.icon_route_offline));
            onlineStatusIcon.getDrawable().setTint(getContext().getColor(R.color.medium_grey));
            onlineStatus.setText(getString(R.string.offline));
        }

        NestedScrollView mScrollView = rootView.findViewById(R.id.route_scroll_view);
        LinearLayout carbonInfo = rootView.findViewById(R.id.carbon_info_button);
        TextView carbonInfoText = rootView.findViewById(R.id.carbon_emission_text);
        LinearLayout carbonDetailsLayout = rootView.findViewById(R.id.carbon_details_layout);
        // The carbon section only applies to results without fares; results with fares hide both
        // the button and the details in the else branch.
        if (!routeResult.hasFares) {
            if (routeResult.carbonEmission != null) {
                carbonInfoText.setText(getString(R.string.carbon_route_card_string, routeResult.carbonEmission.carbonValue.toString()));
                carbonInfo.setVisibility(View.VISIBLE);
            } else {
                // No emission data hides the summary button and the detailed breakdown together.
                carbonInfo.setVisibility(View.GONE);
                carbonDetailsLayout.setVisibility(View.GONE);
            }

            // A journey made of a single walking leg hides the details, although the summary
            // button can still show.
            if (routeResult.segments.size() == 1 && ((RouteLegDescriber) routeResult.segments.get(0)).mode == RouteResultLeg.JourneyPlannerResultLegMode.Walking) {
                //hide the carbon stuff here
                carbonDetailsLayout.setVisibility(View.GONE);
            } else {
                RelativeLayout showCalculations = carbonDetailsLayout.findViewById(R.id.show_calculations_row);
                LinearLayout calculationLayout = carbonDetailsLayout.findViewById(R.id.emission_calculation_layout);
                ImageView arrow = carbonDetailsLayout.findViewById(R.id.carbon_arrow);
                TextView carTextView = carbonDetailsLayout.findViewById(R.id.car_carbon_text);
                TextView trainTextView = carbonDetailsLayout.findViewById(R.id.train_carbon_text);
                TextView comparisonTextView = carbonDetailsLayout.findViewById(R.id.route_comparison_text);

                // Tapping the row toggles the calculation layout and its arrow, both handed to the
                // dispatcher here.
                showCalculations.setOnClickListener(new ClickDispatcher(this, 4, calculationLayout, arrow));

                if (routeResult.carbonEmission != null) {
                    // Rounds to three decimals by scaling by 1000, rounding and dividing back. The
                    // double cast applies to the rounded long before the division, so 1.23456
                    // gives 1234.56, then 1235, then 1.235 rather than an integer.
                    trainTextView.setText(getString(R.string.carbon_route_card_string, String.valueOf((double) Math.round(routeResult.carbonEmission.carbonValue * (int) (Math.pow(10, 3))) / (int) (Math.pow(10, 3)))));
                    double co2Amount = 0;

                    // The car emission factor comes from the parser's carbon parameters whose
                    // currency is "CAR", divided by 1000. An amount of 170 gives 0.17. When
                    // several entries match, the last one wins; with none, the factor stays 0.
                    if (RouteParser.carbonParams != null) {
                        for (int i = 0; i < RouteParser.carbonParams.size(); i++) {
                            if (((Fare) RouteParser.carbonParams.get(i)).currency.equals("CAR")) {
                                co2Amount = ((Fare) RouteParser.carbonParams.get(i)).amount / 1000.0;
                            }
                        }
                    }

                    // The car figure is the result's cost multiplied by the factor: a cost of 10
                    // at 0.17 gives 1.7, shown rounded like the train figure.
                    double co2emissionByCar = (routeResult.carbonEmission.cost * (co2Amount / 1));
                    carTextView.setText(getString(R.string.carbon_route_card_string, String.valueOf((double) Math.round(co2emissionByCar * (int) (Math.pow(10, 3))) / (int) (Math.pow(10, 3)))));

                    // The saving is (car − route) / car as a whole percent. With car 1.7 and route
                    // 0.425, the difference is 0.75, so "75%" is shown. A route figure above the
                    // car figure gives a negative percent. A zero car figure hides the text
                    // instead of dividing by zero.
                    if (co2emissionByCar != 0) {
                        double diff = ((co2emissionByCar - routeResult.carbonEmission.carbonValue) / co2emissionByCar);
                        double percentage1 = diff * 100;
                        DecimalFormat df = new DecimalFormat("#");
                        String percentage = df.format(percentage1).toString();
                        comparisonTextView.setText(getString(R.string.route_taken_comparison, percentage + "%"));
                    } else {
                        comparisonTextView.setVisibility(View.GONE);
                    }
                } else {
                    // Without emission data for the whole route there is nothing to compare, so
                    // the graphic and the comparison text are both hidden.
                    LinearLayout graphicLayout = carbonDetailsLayout.findViewById(R.id.carbon_info_graphic_layout);
                    graphicLayout.setVisibility(View.GONE);
                    comparisonTextView.setVisibility(View.GONE);
                }

                // One LayoutParams object is shared by every row added below; setMargins takes
                // pixels, so 24 is not scaled for screen density.
                LinearLayout.LayoutParams rowTextLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                rowTextLayout.setMargins(0, 24, 0, 24);
                boolean drawEmissionLabel = false;
                DecimalFormat df = new DecimalFormat("#.###");
                // Adds one text row per leg that carries emission data, numbered from 1. The leg's
                // e value is divided by 1000 before formatting, so 2500 shows as 2.5.
                for (int i = 0; i < routeResult.segments.size(); i++) {
                    if (((RouteLegDescriber) routeResult.segments.get(i)).icon != null) {
                        //one row per leg with emission data
                        TextView newEmission = new TextView(getContext());
                        newEmission.setTextColor(getContext().getColor(R.color.furthr_colour_foreground));
                        String formattedData = getString(R.string.carbon_on_leg, String.valueOf(i + 1),
                                ((RouteLegDescriber) routeResult.segments.get(i)).line.name,
                                String.valueOf(((Double) ((RouteLegDescriber) routeResult.segments.get(i)).icon.e).doubleValue() / 1000.0),
                                ((Double) ((RouteLegDescriber) routeResult.segments.get(i)).icon.c).toString(),
                                ((Double) ((RouteLegDescriber) routeResult.segments.get(i)).icon.g).toString()).toString();
                        newEmission.setText(formattedData);
                        newEmission.setLayoutParams(rowTextLayout);
                        calculationLayout.addView(newEmission);
                        // Records that at least one row was added; the check after the loop uses
                        // it.
                        drawEmissionLabel = true;
                    }
                }

                if (!drawEmissionLabel) {
                    // With no per-leg data the calculations row would open an empty layout, so it
                    // is removed.
                    showCalculations.setVisibility(View.GONE);
                }
            }
        } else {
            carbonInfo.setVisibility(View.GONE);
            carbonDetailsLayout.setVisibility(View.GONE);
        }

        // The button is looked up inside the details layout and wired even when that layout is
        // hidden.
        ExtendedFloatingActionButton furthrFab = carbonDetailsLayout.findViewById(R.id.open_furthr_page);

        furthrFab.setOnClickListener(new RoutePlannerClickListener(this, 1));

        carbonInfo.setOnClickListener(new com.applovin.mediation.nativeAds.a_2(mScrollView, 21));

        TextView updateTimePeriod = rootView.findViewById(R.id.route_time_period_text);
        // The time-period text is hidden on every build.
        updateTimePeriod.setVisibility(View.GONE);

        // The adapter receives the same result object and the same row list that the code below
        // reads.
        RouteAdapter adapter = new RouteAdapter(getContext(), dataManager, (RoutePlanResult) viewModel.routeResult.getValue(), segments);

        //Assign the adapter the recycler view
        recyclerView.setAdapter(adapter);

        recyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());

        // Both route holders are built around this fragment.
        adapter.primaryRoute = new ControllerHolder(this);
        adapter.secondaryRoute = new ControllerHolder(this);

        //find the last segment
        RouteSegment lastStation = null;
        // With no rows, lastStation stays null and the exits footer below is skipped.
        if (this.segments.size() > 0)
            lastStation = (RouteSegment) kotlin.collections.CollectionsKt.last(segments);

        // Each CARRIAGE_EXITS row stores its loop pass in distance, and the pass minus one is the
        // leg index. With two legs, the rows made in passes 1 and 2 map to legs 0 and 1, so each
        // leg's style receives that row's exit list.
        for (int i = 0; i < this.segments.size(); i++) {
            if (((RouteSegment) this.segments.get(i)).type == Type.CARRIAGE_EXITS) {
                ArrayList list = ((RoutePlanResult) viewModel.routeResult.getValue()).segments;
                int index = ((RouteSegment) this.segments.get(i)).distance - 1;

                ((RouteLegDescriber) list.get(index)).style = ((RouteSegment) this.segments.get(i)).from;
            }
        }

        //if show exits is false, we'll never actually show the exits
        if (AppUtils.isExitsEnabled() && !AppUtils.isRestricted() && lastStation != null) {
            // The footer is only built when the last row has a destination whose exit list is not
            // empty.
            if (lastStation.to != null && lastStation.to.exits.size() > 0) {
                //there are exits here
                View stationExitsLayout = inflater.inflate(R.layout.route_results_station_exit_layout, null, false);

                LinearLayout stationExitsHolder = stationExitsLayout.findViewById(R.id.exit_layout);

                ImageView originStationPadding = stationExitsLayout.findViewById(R.id.segmentImage);

                // Sorts the shared exit list in place, in ascending order of the mapper's int key,
                // so the rows keep this order afterwards.
                Collections.sort(lastStation.to.exits, Comparator.comparingInt(new app.station.StopStatusMapper()));

                for (Iterator exitIterator = lastStation.to.exits.iterator(); exitIterator.hasNext(); ) {
                    Exit currentExit = (Exit) exitIterator.next();
                    // Exits without any items add no carriage layout.
                    if (currentExit.exitItems.size() > 0) {
                        ArrayList selectedExits = currentExit.exitItems;

                        selectedExits.sort(new androidx.coordinatorlayout.widget.i_2());

                        //create a parent for the carriage number
                        LinearLayout carriageLayout = (LinearLayout) inflater.inflate(R.layout.route_carriage_item, null, false);

                        TextView carriageNumber = carriageLayout.findViewById(R.id.carriageNumber);
                        TextView carriageExitTitle = carriageLayout.findViewById(R.id.exitTitle);
                        // The carriage label is the "carriage" string followed by the exit's
                        // carriage number.
                        carriageNumber.setText(getString(R.string.carriage) + " " + currentExit.carriageNumber);

                        LinearLayout linearLayout = carriageLayout.findViewById(R.id.station_exit_linear_layout);

                        Iterator itr = selectedExits.iterator();
                        if (!itr.hasNext()) {
                            stationExitsHolder.addView(carriageLayout);
                            continue;
                        }
                        // Only the first item of the sorted list is shown for each carriage, with
                        // its number view hidden.
                        Exit exitItem = (Exit) itr.next();

                        View stationExitsItem = inflater.inflate(R.layout.station_exit_layout, null, false);
                        TextView exitNumber = stationExitsItem.findViewById(R.id.exit_number);
                        TextView exitName = stationExitsItem.findViewById(R.id.exit_name);
                        exitNumber.setVisibility(View.GONE);
                        exitName.setText(exitItem.name);
                        linearLayout.addView(stationExitsItem);
                        // The carriage layout is added after its item has been placed in it, so
                        // each carriage appears in sorted order.
                        stationExitsHolder.addView(carriageLayout);
                    }
                }

                //remove the large spacer
                View separator = stationExitsLayout.findViewById(R.id.segment_spacer);
                // Results with fares drop the large spacer at the top of the exits layout.
                if (routeResult.hasFares) {
                    separator.setVisibility(View.GONE);
                }

                //we remove all the views and add this view
                LinearLayout detailsHolder = rootView.findViewById(R.id.route_footer);
                // The footer's existing views are replaced by the exits layout.
                detailsHolder.removeAllViews();
                detailsHolder.addView(stationExitsLayout);

                //repeat the segment image vertically
                Drawable background = originStationPadding.getBackground();
                if (background != null) {
                    // Only a bitmap background can tile; other drawable types are left as they
                    // are.
                    if (background instanceof BitmapDrawable) {
                        BitmapDrawable bitmapDrawable = (BitmapDrawable) background;
                        bitmapDrawable.mutate(); // make sure that we aren't sharing state anymore
                        bitmapDrawable.setTileModeY(Shader.TileMode.REPEAT);
                    }
                }
            }
        }

        //retrieve the number of times the user has viewed the route planner
        SharedPreferences pref = getContext().getSharedPreferences("ConsumerFlowPreferences", Context.MODE_PRIVATE);
        int counter = pref.getInt("HasUserViewedRoutePlannerCounter", 0);
        counter += 1;
        //save the shared preferences key
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("HasUserViewedRoutePlannerCounter", counter);
        editor.apply();

        Button openMapButton = rootView.findViewById(R.id.open_route_map_button);

        // The map button gets its own listener instance, separate from the navigationListener
        // field.
        openMapButton.setOnClickListener(new RoutePlannerClickListener(this, 2));

        // The listener is only added when billing is ready at build time, and it is given the
        // adapter.
        if (BillingHandler.getInstance().initialisationState == BillingHandler.InitialisationState.STATE_READY) {
            billingListener = new PurchaseUpdateListener(this, adapter);
            BillingHandler.getInstance().addListener(billingListener);
        }

        return rootView;
    }

    @Override
    public final void onDestroy() {
        // Pairs with the registration in onCreateView.
        BillingHandler.getInstance().removeListener(billingListener);
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        int state = Analytics.ANALYTICS_FLAGS;
        super.onPause();
    }

    /*
     * Add all the start, end, stops and changes in the route.
     */
    public final ArrayList<RouteSegment> buildSegments() {
        RoutePlanResult result = (RoutePlanResult) viewModel.routeResult.getValue();
        ArrayList<RouteSegment> segments = new ArrayList<>();

        // A missing result yields an empty list, which onCreateView treats as having no last
        // station.
        if (result == null)
            return segments;

        ArrayList legs = result.segments;

        String df;

        // The result needs at least one leg: with none, the single pass still calls get(0).
        for (int i = 0; i < legs.size() + 1; i++) {
            int index = i - 1;
            //the start uses the first leg as well
            RouteLegDescriber leg = (RouteLegDescriber) legs.get(Math.max(index, 0));

            // A leg without an origin, destination or line adds no rows in that pass; if the first
            // leg lacks one, there is no START row.
            if (leg.origin == null) continue;
            if (leg.destination == null) continue;
            if (leg.line == null) continue;

            if (getContext() != null) {
                Context context = getContext();
                ArrayList<String> stopList = new ArrayList<>();

                int originStopId = leg.origin.getKey();
                int destinationStopId = leg.destination.getKey();

                //collect the stops from each match of the origin up to the following match of the destination
                if (result.alternatives != null) {
                    boolean foundOriginStopId = false;
                    for (Object item : result.alternatives) {
                        String alternative = (String) item;
                        if (alternative != null) {
                            // Because && binds tighter than ||, a display-name match counts even
                            // when the key is negative; only the key lookup depends on a
                            // non-negative key.
                            if (originStopId >= 0 && alternative.equals(uk.co.teldera.isubway.model.datamanager.DataManagerHolder.get().getStationName(originStopId, context)) || alternative.equals(leg.origin.getDisplayName())) {
                                //stop has been found
                                foundOriginStopId = true;
                            }
                            if (foundOriginStopId) {
                                stopList.add(alternative);
                            }
                            if (destinationStopId >= 0 && alternative.equals(uk.co.teldera.isubway.model.datamanager.DataManagerHolder.get().getStationName(destinationStopId, context)) || alternative.equals(leg.destination.getDisplayName())) {
                                //the destination ends this run of stops
                                foundOriginStopId = false;
                            }
                        }
                    }
                }

                // Each pass replaces the leg's stops, including with an empty list when
                // alternatives is null.
                leg.stops = stopList;
            }


            //if this is the first item, we add a start
            if (i == 0) {

                df = RouteTimes.formatTime(leg.departureTime);
                String originStationName = leg.origin.getDisplayName();

                String prefix = null;
                if (result.hasFares && result.origin.getType() != SearchableLocation.Type.STATION) {
                    prefix = getString(R.string.route_planner_nearest_station) + " " + result.origin.getDisplayName();
                }
                if (result.origin.getType() == SearchableLocation.Type.POI) {
                    if (leg.mode != RouteResultLeg.JourneyPlannerResultLegMode.Walking) {
                        originStationName = leg.origin.getDisplayName();
                        prefix = getContext().getString(R.string.route_planner_nearest_station) + " " + result.origin.getDisplayName();
                    } else {
                        originStationName = result.origin.getDisplayName();
                        prefix = leg.origin.getDisplayName();
                    }
                }
                if (leg.origin instanceof PointOfInterest) {
                    prefix = ((PointOfInterest) leg.origin).getStreet();
                }
                segments.add(createSegment(Type.START, leg.origin.getKey(), originStationName, leg.line.index, "", df, prefix, leg.line.mode, i));
            } else if (i == legs.size()) {

                String arrivalTime = RouteTimes.formatTime(leg.arrivalTime);
                String stationName = leg.destination.getDisplayName();

                String destinationName = null;
                if (result.hasFares && result.destination.getType() != SearchableLocation.Type.STATION) {
                    destinationName = getString(R.string.route_planner_nearest_station) + " " + result.destination.getDisplayName();
                }
                if (result.destination.getType() == SearchableLocation.Type.POI) {
                    if (leg.mode != RouteResultLeg.JourneyPlannerResultLegMode.Walking) {
                        stationName = leg.destination.getDisplayName();
                        destinationName = getContext().getString(R.string.route_planner_nearest_station) + " " + result.destination.getDisplayName();
                    } else {
                        stationName = result.destination.getDisplayName();
                        destinationName = leg.destination.getDisplayName();
                    }
                }
                if (leg.destination instanceof PointOfInterest) {
                    destinationName = ((PointOfInterest) leg.destination).getStreet();
                }

                RouteSegment segment = createSegment(Type.LINE, leg.destination.getKey(), stationName, leg.line.index, leg.describe(getContext()), arrivalTime, destinationName, leg.line.mode, i);

                segments.add(segment);

                ArrayList intermediateStopList = leg.stops;
                // Stop rows are only offered when the leg has more than two stops, so at least one
                // lies between its ends, and its line mode is not "walking". They are nested in
                // the button row's stops rather than in the main list, so B, C, D yields one
                // intermediate row, C.
                if (leg.stops.size() > 2 && !"walking".equals(leg.line.mode)) {
                    RouteSegment showHideButton = createSegment(Type.SHOW_HIDE_BUTTON, leg.destination.getKey(), stationName, leg.line.index, leg.describe(getContext()), arrivalTime, null, leg.line.mode, i);
                    segments.add(showHideButton);

                    //only add the stops, not including origin and destination
                    for (int s = 1; s < intermediateStopList.size() - 1; s++) {
                        String intermediateStop = (String) intermediateStopList.get(s);
                        AppUtils.logInfo("RoutePlannerResultFragment", "add intermediate stop " + intermediateStop);
                        RouteSegment intermediateSegment = createSegment(Type.INTERMEDIATE, -1, intermediateStop, leg.line.index, intermediateStop, arrivalTime, intermediateStop, leg.line.mode, i);
                        showHideButton.stops.add(intermediateSegment);
                    }
                }

                //add the view exits row
                segments.add(createSegment(Type.CARRIAGE_EXITS, leg.destination.getKey(), stationName, leg.line.index, "", arrivalTime, null, leg.line.mode, i));

                // STOP is always the last row added, which onCreateView relies on when it looks
                // for the final station.
                segments.add(createSegment(Type.STOP, leg.destination.getKey(), stationName, leg.line.index, "", arrivalTime, destinationName, leg.line.mode, i));

            } else {
                // Middle passes show the departure time of the following leg, legs.get(i), because
                // the CHANGE row marks where the next leg leaves; the rows themselves describe leg
                // i − 1.
                String departureTime = RouteTimes.formatTime(((RouteLegDescriber) legs.get(i)).departureTime);
                if (legs.size() > 1) {
                    legs.size();
                }

                String stationName = leg.destination.getDisplayName();

                RouteSegment segment = createSegment(Type.LINE, leg.destination.getKey(), stationName, leg.line.index, leg.describe(getContext()), departureTime, null, leg.line.mode, i);

                segments.add(segment);

                ArrayList intermediateStopList = leg.stops;
                if (leg.stops.size() > 2 && !"walking".equals(leg.line.mode)) {
                    RouteSegment showHideButton = createSegment(Type.SHOW_HIDE_BUTTON, leg.destination.getKey(), stationName, leg.line.index, leg.describe(getContext()), departureTime, null, leg.line.mode, i);
                    segments.add(showHideButton);
                    //only add the stops, not including origin and destination
                    for (int s = 1; s < intermediateStopList.size() - 1; s++) {
                        String intermediateStop = (String) intermediateStopList.get(s);
                        AppUtils.logInfo("RoutePlannerResultFragment", "add intermediate stop " + intermediateStop);
                        RouteSegment intermediateSegment = createSegment(Type.INTERMEDIATE, -1, intermediateStop, leg.line.index, intermediateStop, departureTime, intermediateStop, leg.line.mode, i);
                        showHideButton.stops.add(intermediateSegment);
                    }
                }
                //at this point we add the view exits row
                segments.add(createSegment(Type.CARRIAGE_EXITS, -1, stationName, leg.line.index, leg.describe(getContext()), departureTime, null, leg.line.mode, i));

                //and finally we insert the change in this segment
                segments.add(createSegment(Type.CHANGE, leg.destination.getKey(), stationName, leg.line.index, "", departureTime, null, leg.line.mode, i));
            }
        }

        int alternativeLegCount = result.alternatives != null ? result.alternatives.size() : 0;

        for (Object item : result.segments) {
            RouteLegDescriber d = (RouteLegDescriber) item;
            if (d != null) {
                RouteResultLeg.JourneyPlannerResultLegMode mode = d.mode;
            }
        }

        if (result.segments.size() == 1) {
            RouteLegDescriber describer = (RouteLegDescriber) result.segments.get(0);
            RouteResultLeg.JourneyPlannerResultLegMode mode = describer.mode;
        }

        //get all the exits for the segment
        if (AppUtils.isExitsEnabled() && !AppUtils.isRestricted() && ConfigManager.getInstance().store != null) {
            Context context = getContext();
            ArrayList routeSegments = result.routeSegments;

            SQLiteDatabase db = null;
            try {
                DatabaseHelper helper = new DatabaseHelper(context);
                helper.currentName = helper.defaultName;
                db = helper.openDatabase();

                for (int i = 0; i < segments.size(); i++) {
                    RouteSegment segment = segments.get(i);
                    //check to see if this is a valid segment
                    if (segment.type == Type.CARRIAGE_EXITS) {
                        //pick the next segment
                        RouteSegment exitsPreview = segments.get(i + 1);
                        boolean shouldShowAdjacent = false;

                        if (exitsPreview.type == Type.STOP) {
                            shouldShowAdjacent = true;
                        }

                        // The next row's duration is its station key, as createSegment stores it
                        // for CHANGE and STOP rows.
                        int currentTrain = exitsPreview.duration;
                        int includedExit = 0;

                        // Finds the route stop whose code equals that key and takes the index
                        // before it; the last match wins. With codes 10, 11, 12 and key 12, the
                        // previous stop is 11. No match leaves index 0, and a match at index 0
                        // gives −1, which leaves previousStop at −1.
                        for (int previousIndex = 0; previousIndex < routeSegments.size(); previousIndex++) {
                            StopData stopData = (StopData) routeSegments.get(previousIndex);
                            if (currentTrain == stopData.code) {
                                //grab the previous stop
                                includedExit = previousIndex - 1;
                            }
                        }

                        int previousStop = -1;

                        if (includedExit != -1) {
                            StopData previous = (StopData) routeSegments.get(includedExit);
                            previousStop = previous.code;
                        }

                        // For CARRIAGE_EXITS rows, duration holds the line index, and it is mapped
                        // to a carriage index.
                        int segmentStop = segment.duration;
                        int mappedStop = ExitRows.getCarriageIndexByNumber(segmentStop);

                        // All three ids are raised by one before they reach the queries and
                        // matchers, so previous stop 11 is queried as 12, and −1 becomes 0.
                        int currentStop = currentTrain + 1;
                        previousStop += 1;
                        segmentStop += 1;

                        //find the last change or start before this segment
                        int lastTrain = 0;
                        int nextTrain = -1;

                        int index = segments.indexOf(segment);

                        // Walks back to the nearest CHANGE or START and takes its station key.
                        // Reaching index 0 ends the scan before that row is read, so for the first
                        // leg lastTrain stays 0.
                        do {
                            index--;
                            if (index <= 0) {
                                break;
                            }
                            RouteSegment nextSegment = segments.get(index);
                            if (nextSegment.type == Type.CHANGE || nextSegment.type == Type.START) {
                                lastTrain = (int) nextSegment.duration;
                                break;
                            }
                        } while (true);

                        //take the segment that follows the next change
                        boolean lastHasChanged = false;
                        // Finds the first CHANGE at or after this row and takes the lineIndex
                        // of the row right after it, which is the next leg's LINE row.
                        // With no later CHANGE, nextTrain stays -1 and becomes 0 after the
                        // increment.
                        for (int s = i; s < segments.size(); s++) {
                            RouteSegment stop = segments.get(s);
                            if (lastHasChanged) {
                                nextTrain = stop.lineIndex;
                                break;
                            }
                            if (stop.type == Type.CHANGE) {
                                lastHasChanged = true;
                            }
                        }

                        // Raised by one like the other ids.
                        nextTrain += 1;

                        ExitList exitList = null;
                        boolean foundDirectExit = false;
                        // Non-final legs first try a single direct match among rows of type 1;
                        // selectionArgs binds the values into the placeholders.
                        if (!shouldShowAdjacent) {
                            String[] selectionArgs = {Integer.toString(previousStop), Integer.toString(currentStop), Integer.toString(1)};
                            Cursor cursor = db.rawQuery("SELECT * FROM TubeExits WHERE FromID=? AND ToID=? AND TypeID=?", selectionArgs);

                            Exit stop;
                            try {
                                stop = ExitRows.findMatchingStop(cursor, segmentStop, mappedStop, previousStop, currentStop, nextTrain);
                            } finally {
                                // The cursor is closed even when the matcher throws.
                                cursor.close();
                            }
                            if (stop != null) {
                                exitList = new ExitList();
                                exitList.exits.add(stop);

                                //update the from field in the new segment
                                segment.from = exitList;
                                foundDirectExit = true;
                            }
                        }

                        // When no direct match is found, and always on the final leg, the list is
                        // built from rows of type 0 and assigned even if it is null.
                        if (!foundDirectExit) {
                            String[] selectionArgs = {Integer.toString(previousStop), Integer.toString(currentStop), Integer.toString(0)};
                            Cursor cursor = db.rawQuery("SELECT * FROM TubeExits WHERE FromID=? AND ToID=? AND TypeID=?", selectionArgs);

                            try {
                                exitList = ExitRows.buildExitList(cursor, segmentStop, mappedStop, lastTrain, currentTrain);
                            } finally {
                                cursor.close();
                            }

                            //update the from field in the new segment
                            segment.from = exitList;
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure, including failing to open the database, is printed, and rows
                // already processed keep their exit lists.
                e.printStackTrace();
            } finally {
                if (db != null) {
                    // The database opened above is closed on every path through the try.
                    db.close();
                }
            }

            ArrayList<ExitList> exitListStructureArray = new ArrayList<>();

            if (exitListStructureArray.size() > 0) {
                int index = 0;
                //assign the exit lists to the view exits and walking segments in order
                for (RouteSegment r : segments) {
                    if ((r.type == Type.CARRIAGE_EXITS || r.type == Type.WALK) && index < exitListStructureArray.size()) {
                        r.from = exitListStructureArray.get(index);
                        index++;
                    }
                }

                ExitList last = (ExitList) kotlin.collections.CollectionsKt.last(exitListStructureArray);
                if (last == null) {
                    return segments;
                }

                //check whether the last list has any exit items
                boolean includesExits = false;
                for (Object item : last.exits) {
                    Exit exit = (Exit) item;
                    if (exit.exitItems != null) {
                        if (exit.exitItems.size() > 0) {
                            includesExits = true;
                        }
                    }
                }

                if (includesExits) {
                    RouteSegment stop = (RouteSegment) kotlin.collections.CollectionsKt.last(segments);
                    stop.to = last;
                }
            }

        }


        return segments;
    }

    /**
     * Create a segment of the given type for the route list.
     */
    public final RouteSegment createSegment(Type type, int stopId, String originName, int lineIndex, String title, String time, String destination, String mode, int seqNumber) {
        // Fields are reused. lineName holds the station or stop name, startStation the time,
        // endStation the extra label, lineIndex the line, and distance the step number.
        // duration holds the station key for START, CHANGE, STOP and SHOW_HIDE_BUTTON rows, the
        // line index for LINE and CARRIAGE_EXITS rows, and -1 for INTERMEDIATE rows.
        RouteSegment segment = new RouteSegment();

        segment.lineName = originName;
        segment.endStation = destination;
        segment.startStation = time;

        segment.lineIndex = lineIndex;

        // Without a mode the line's own mode is used, which needs dataManager to be set already.
        if (mode == null) {
            Line line = dataManager.getLine(lineIndex);
            mode = line.mode;
        }

        switch (type) {
            case START:
                AppUtils.logInfo("RoutePlannerResultFragment", "segment add start " + stopId);
                segment.duration = stopId;
                segment.type = Type.START;
                segment.destination = originName;
                segment.origin = getString(R.string.segment_images) + "Route-Planner-Top_" + mode + "@2x.png";
                break;
            case LINE:
                if (originName == null) {
                    //find the line, then get its name
                    String name = dataManager.lines[lineIndex].name;
                }

                segment.duration = lineIndex;
                segment.type = Type.LINE;
                segment.destination = title;
                segment.origin = getString(R.string.segment_images) + "Route-Planner-Half_" + mode + "@2x.png";
                String lineIcon = getString(R.string.line_icons) + "Line-Icon_" + mode + "@2x.png";

                //if we're walking
                if (mode.equals("walking")) {
                    // A walking leg's row becomes WALK, so later checks for LINE rows do not match
                    // it.
                    segment.type = Type.WALK;
                }

                break;
            case CHANGE:
                AppUtils.logInfo("RoutePlannerResultFragment", "segment add change " + stopId);
                segment.duration = stopId;
                segment.type = Type.CHANGE;
                segment.destination = originName;
                // Change rows use one station image regardless of mode.
                segment.origin = getString(R.string.segment_images) + "Route-Planner-Station@2x.png";
                break;
            case STOP:
                AppUtils.logInfo("RoutePlannerResultFragment", "segment add end " + stopId);
                segment.duration = stopId;
                segment.type = Type.STOP;
                segment.destination = originName;
                segment.origin = getString(R.string.segment_images) + "Route-Planner-Bottom_" + mode + "@2x.png";
                break;
            case INTERMEDIATE:
                segment.duration = -1;
                segment.type = Type.INTERMEDIATE;
                segment.destination = originName;
                segment.origin = getString(R.string.segment_images) + "Route-Planner-Half_" + mode + "@2x.png";
                break;
            case SHOW_HIDE_BUTTON:
                segment.duration = stopId;
                segment.type = Type.SHOW_HIDE_BUTTON;
                segment.destination = originName;
                segment.origin = getString(R.string.segment_images) + "Route-Planner-Half_" + mode + "@2x.png";
                break;
            case CARRIAGE_EXITS:

                if (originName == null) {
                    //find the line, then get its name
                    String name = dataManager.lines[lineIndex].name;
                }

                segment.duration = lineIndex;
                segment.type = Type.CARRIAGE_EXITS;
                segment.destination = title;
                segment.origin = getString(R.string.segment_images) + "Route-Planner-Half_" + mode + "@2x.png";

                String exitsLineIcon = getString(R.string.line_icons) + "Line-Icon_" + mode + "@2x.png";
                break;
        }

        // The pass number stored here is what onCreateView uses, minus one, to find the leg a
        // CARRIAGE_EXITS row belongs to.
        segment.distance = seqNumber;
        return segment;
    }

    @Override
    public final void onResume() {
        // Logs the screen view events each time the fragment resumes.
        resumeWithTag(false);
        Analytics.logEvent("Route Planner Result Screen");
        Analytics.logFragmentScreenView(this, "Menu - JP - Summary");
        AppUtils.onScreenResumed(getActivity());
    }

    @Override
    public final void onStart() {
        super.onStart();
        ((Integer) viewModel.initialIndex.getValue()).intValue();
        dataManager = uk.co.teldera.isubway.model.datamanager.DataManagerHolder.get();
        RoutePlanResult routeResult = (RoutePlanResult) viewModel.routeResult.getValue();
        // A result cleared while the screen was away sends the user back instead of showing an
        // empty screen; the event is logged first.
        if (routeResult == null) {
            Analytics.logEvent("route_result_null_return");
            navigateToMap();
        }
    }

    @Override
    public final boolean handleBack() {
        navigateToMap();
        // Returning true marks the back press as handled here.
        return true;
    }

    @Override
    public final void navigateToMap() {
        Analytics.logEvent("route_result_on_back");
        RoutePlanResult routeResult = (RoutePlanResult) viewModel.routeResult.getValue();
        if (routeResult != null) {
            if (getActivity() != null) {
                FragmentManager mngr = getActivity().getSupportFragmentManager();
                androidx.fragment.app.FragmentTransaction transaction = mngr.beginTransaction();

                // Detaching keeps this fragment in the manager but tears down its view; the select
                // screen is then added over it with the same origin, destination and time zone,
                // and the transaction runs asynchronously after commit.
                transaction.detach(this);
                RoutePlannerSelectFragment fragment = RoutePlannerSelectFragment.newInstance(routeResult.origin, routeResult.destination, (Integer) viewModel.timeZoneId.getValue(), true, 3);
                transaction.add(R.id.home_fragment_holder, fragment, "RoutePlannerSelectFragment");
                transaction.commit();
            }
        } else {
            // Without a result there is nothing to rebuild the select screen from, so the activity
            // switches fragments instead.
            HomeActivity activity = getHomeActivity();
            int i = PlannerFragment.DEFAULT_VALUE;
            activity.switchFragment("d", null, null);
        }
    }
}
