/*
 * Lists saved journeys in a RecyclerView, each row showing a bold "from … to" title, an optional
 * name and the best route result known so far. loadRouteResult first fills cachedFrom with an
 * offline plan and rebinds that row. When ConfigManager.firstRun is set, it then either reuses an
 * online result under 60 seconds old from the shared RouteCacheKeys cache, placing it in cachedTo,
 * or starts a RouteRequest. onRouteUpdated finds a route's row by identity and rebinds it.
 * onBindViewHolder prefers cachedTo, falls back to cachedFrom, and otherwise shows a preview
 * image. removeMode and removeRoute drive deletion, after which the host fragment refreshes its
 * empty state.
 */
package app.board;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.teldera.tube.Market.R;

import databinding.DepartureRowBinding;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import app.route.OfflineRouteFinder;
import app.route.RouteLegDescriber;
import app.route.RoutePlanResult;
import app.route.RouteRequest;

import uk.co.teldera.isubway.model.FavouriteManager;
import uk.co.teldera.isubway.model.SearchableLocation;
import uk.co.teldera.isubway.model.datamanager.DataManager;
import uk.co.teldera.isubway.model.favourites.FavouriteRoute;
import uk.co.teldera.isubway.ui.FavouriteRoutesFragment;
import uk.co.teldera.isubway.ui.view.HorizontalRouteSchematicView;
import uk.co.teldera.isubway.utils.AppUtils;
import uk.co.teldera.isubway.utils.RouteJsonParser;
import uk.co.teldera.isubway.utils.TimedValue;

/**
 * The raw routes list holds FavouriteRoute objects, cast on every read, and its index is the
 * adapter position.
 */
public final class FavouriteRoutesAdapter extends RecyclerView.Adapter {
    /**
     * Set to 0 in the static block; getItemViewType is not overridden, so the adapter reports type
     * 0 for every row.
     */
    public static final int DEFAULT_VIEW_TYPE;
    /**
     * removeRoute casts this host to FavouriteRoutesFragment, so any other implementation fails
     * with ClassCastException there.
     */
    public final FavouritesFragmentHost fragment;
    /**
     * Lookups in this list compare by reference, so callers must pass the same FavouriteRoute
     * instances that were added here.
     */
    public final ArrayList routes = new ArrayList();
    public final Context context;
    /**
     * When true, bound rows show the remove control and hide the route time. A change only appears
     * on rows that are bound again afterwards.
     */
    public boolean removeMode;

    static {
        DEFAULT_VIEW_TYPE = 0;
    }

    public FavouriteRoutesAdapter(FavouritesFragmentHost favouritesFragmentHost, Context context) {
        this.removeMode = false;
        this.fragment = favouritesFragmentHost;
        this.context = context;
    }

    /**
     * Finds the row by reference (==), not equals. A route no longer in the list, for example one
     * removed while its request was running, leaves the loop through the return and nothing is
     * redrawn.
     */
    public final void onRouteUpdated(FavouriteRoute favouriteRoute) {
        int i3 = 0;
        while (true) {
            ArrayList arrayList = this.routes;
            if (i3 < arrayList.size()) {
                if (arrayList.get(i3) == favouriteRoute) {
                    break;
                } else {
                    i3++;
                }
            } else {
                return;
            }
        }
        uk.co.teldera.isubway.utils.AppUtils.log("l", "onlineRequest result notify changed");
        // Rebinds only this position, so onBindViewHolder picks up whichever of cachedTo or
        // cachedFrom is now set.
        notifyItemChanged(i3);
    }

    /**
     * Requires favouriteRoute.from and .to to be non-null; both are passed to the offline finder,
     * the cache key and the online request. Without ConfigManager.firstRun only the offline step
     * runs.
     */
    public final void loadRouteResult(Context context, DataManager dataManager, int zone, FavouriteRoute favouriteRoute) {
        RoutePlanResult routePlanResultFindRoute = favouriteRoute.cachedFrom;
        SearchableLocation searchableLocation = favouriteRoute.to;
        SearchableLocation searchableLocation2 = favouriteRoute.from;
        // The offline search runs only once per route object. Once cachedFrom is set, later calls
        // go straight to the online step.
        if (routePlanResultFindRoute == null) {
            RoutePlanResult routePlanResultFindRoute2 = OfflineRouteFinder.findRoute(context, dataManager, zone, favouriteRoute.from, favouriteRoute.to, dataManager.defaultZoneId, true);
            favouriteRoute.cachedFrom = routePlanResultFindRoute2;
            // A null offline result is still stored, so the next call repeats the offline search.
            // The two station lookups here discard their return values.
            if (routePlanResultFindRoute2 == null) {
                RouteJsonParser.getStationId(searchableLocation2, dataManager, zone);
                RouteJsonParser.getStationId(searchableLocation, dataManager, zone);
            }
            // The row is rebound even when cachedFrom is still null, which makes it show the
            // no-result placeholder until an online result arrives.
            int i = 0;
            while (true) {
                ArrayList arrayList = this.routes;
                if (i >= arrayList.size()) {
                    break;
                }
                if (arrayList.get(i) == favouriteRoute) {
                    uk.co.teldera.isubway.utils.AppUtils.log("l", "offline result notify changed [" + favouriteRoute.cachedFrom + "]");
                    notifyItemChanged(i);
                    break;
                }
                i++;
            }
        }
        // The key is built from both endpoints and the data manager, and it indexes the
        // process-wide RouteCacheKeys.cache shared by all rows.
        String strBuildCacheKey = uk.co.teldera.isubway.utils.RouteCacheKeys.buildCacheKey(searchableLocation2, searchableLocation, dataManager);
        // Online lookups are gated on this flag. When it is false, rows never get a cachedTo from
        // this method and stay on the offline result.
        if (app.transit.ConfigManager.firstRun) {
            TimedValue timedValue = (TimedValue) uk.co.teldera.isubway.utils.RouteCacheKeys.cache.get(strBuildCacheKey);
            // An entry is reused only while under 60000 ms old. Stored at t=0, a call at t=59,999
            // ms reuses it; at t=60,000 ms it is removed and a new request starts.
            if (timedValue == null || System.currentTimeMillis() - timedValue.timestamp >= 60000) {
                // A stale entry is dropped before refetching, so nothing reads an expired value
                // while the new request is in flight.
                uk.co.teldera.isubway.utils.RouteCacheKeys.cache.remove(strBuildCacheKey);
                System.currentTimeMillis();
                // The callback object is given this adapter, mode 5, the route and the data
                // manager; the request result is delivered through it, not returned here.
                RouteRequest routeRequest = new RouteRequest(new androidx.transition.i_2(this, 5, favouriteRoute, dataManager));
                uk.co.teldera.isubway.utils.AppUtils.log("l", "onlineRequest request [" + searchableLocation2 + "][" + searchableLocation + "]");
                // The method returns at once; cachedTo is not set on this path until the callback
                // runs.
                routeRequest.requestRoute(this.context, dataManager, favouriteRoute.from, favouriteRoute.to, true);
                return;
            }
            uk.co.teldera.isubway.utils.AppUtils.log("l", "Returned cached result for [" + strBuildCacheKey + "]");
            // A fresh cached result becomes the online result, and onRouteUpdated rebinds the row
            // so it switches to the live layout.
            favouriteRoute.cachedTo = (RoutePlanResult) timedValue.value;
            onRouteUpdated(favouriteRoute);
        }
    }

    /**
     * Positions outside 0..size-1 are ignored, which covers RecyclerView's NO_POSITION (-1) from a
     * holder that is already detached.
     */
    public final void removeRoute(int i, Context context) {
        ArrayList arrayList = this.routes;
        if (i < 0 || i >= arrayList.size()) {
            return;
        }
        FavouriteRoute favouriteRoute = (FavouriteRoute) arrayList.get(i);
        // Stored favourites are removed by endpoints before the list entry is dropped, while the
        // route object is still read from the list.
        FavouriteManager.removeFavourite(favouriteRoute.from, favouriteRoute.to, context);
        arrayList.remove(i);
        // The notify follows the list removal so the adapter count already matches. The fragment
        // then recomputes its empty state from the shortened list.
        notifyItemRemoved(i);
        ((FavouriteRoutesFragment) this.fragment).updateEmptyState();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final int getItemCount() {
        return this.routes.size();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i2) {
        // Negative, out-of-range or foreign-holder positions return without touching the row,
        // leaving whatever it last showed.
        if (i2 >= 0) {
            ArrayList arrayList = this.routes;
            if (i2 >= arrayList.size() || !(viewHolder instanceof DepartureBoardViewHolder)) {
                return;
            }
            DepartureBoardViewHolder departureBoardViewHolder = (DepartureBoardViewHolder) viewHolder;
            FavouriteRoute favouriteRoute = (FavouriteRoute) arrayList.get(i2);
            if (favouriteRoute == null) {
                return;
            }
            String displayName = favouriteRoute.from.getDisplayName();
            String displayName2 = favouriteRoute.to.getDisplayName();
            // Joins the two display names with the favourite_route_text string between them, using
            // single spaces. Both names must be non-null because their lengths are used below.
            String strFormat = String.format(Locale.getDefault(), "%s %s %s", displayName, departureBoardViewHolder.binding.favouriteTitle.getContext().getString(R.string.favourite_route_text), displayName2);
            SpannableString spannableString = new SpannableString(strFormat);
            // StyleSpan(1) is bold. Each span starts at indexOf, the first occurrence in the
            // title; for from "Bank" and to "Bank" both spans cover the first "Bank".
            spannableString.setSpan(new StyleSpan(1), strFormat.indexOf(displayName), strFormat.indexOf(displayName) + displayName.length(), 0);
            spannableString.setSpan(new StyleSpan(1), strFormat.indexOf(displayName2), strFormat.indexOf(displayName2) + displayName2.length(), 0);
            DepartureRowBinding departureRowBinding = departureBoardViewHolder.binding;
            departureRowBinding.favouriteTitle.setText(spannableString);
            String str = favouriteRoute.name;
            // The name must not be null. Empty hides the description.
            if (str.equals("")) {
                departureRowBinding.descriptionText.setVisibility(View.GONE);
            } else {
                TextView textView = (TextView) departureRowBinding.descriptionText;
                textView.setVisibility(View.VISIBLE);
                textView.setText(str);
            }
            // The row click carries the route, while the remove control carries the holder rather
            // than a fixed position. Both use ClickActionListener with action codes 7 and 8.
            departureBoardViewHolder.itemView.setOnClickListener(new app.callbacks.ClickActionListener(7, this, favouriteRoute));
            departureRowBinding.removeLayout.setOnClickListener(new app.callbacks.ClickActionListener(8, this, departureBoardViewHolder));
            // Three display states follow. cachedTo (online) wins even when cachedFrom is also
            // set, then cachedFrom (offline), then neither.
            if (favouriteRoute.cachedTo != null) {
                uk.co.teldera.isubway.utils.AppUtils.log("l", "onBind with online result");
                departureRowBinding.routeTimeLayout.setVisibility(View.VISIBLE);
                // routeTimeText shows the plan's selectedIndex as a plain number, for example 23
                // becomes "23".
                int i3 = favouriteRoute.cachedTo.selectedIndex;
                ((TextView) departureRowBinding.routeTimeText).setText("" + i3);
                TextView textView2 = (TextView) departureRowBinding.liveStatusText;
                textView2.setVisibility(View.VISIBLE);
                ImageView imageView = (ImageView) departureRowBinding.liveStatusImage;
                imageView.setVisibility(View.VISIBLE);
                textView2.setText(this.context.getString(R.string.live));
                imageView.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(imageView.getContext(), R.drawable.icon_route_live));
                imageView.setImageTintList(ColorStateList.valueOf(androidx.core.content.ContextCompat.getColor(imageView.getContext(), R.color.live_icon_colour)));
                departureRowBinding.routePreviewImage.setVisibility(View.GONE);
                HorizontalRouteSchematicView horizontalRouteSchematicView = (HorizontalRouteSchematicView) departureRowBinding.routeSchematic;
                horizontalRouteSchematicView.setVisibility(View.VISIBLE);
                uk.co.teldera.isubway.utils.AppUtils.log("HorizontalRouteSchematicView", "setRoute");
                horizontalRouteSchematicView.route = favouriteRoute.cachedTo;
                // hasRoute is reset before refresh so the schematic view redraws from the newly
                // assigned route.
                horizontalRouteSchematicView.hasRoute = Boolean.FALSE;
                horizontalRouteSchematicView.refresh();
                departureRowBinding.schematicTimesLayout.setVisibility(View.VISIBLE);
                // Assumes the plan has at least one segment. The start time comes from the first
                // segment's departure and the end time from the last segment's arrival, and an
                // empty list throws here.
                Date date = ((RouteLegDescriber) favouriteRoute.cachedTo.segments.get(0)).departureTime;
                Date date2 = ((RouteLegDescriber) kotlin.collections.CollectionsKt.last(favouriteRoute.cachedTo.segments)).arrivalTime;
                // 24-hour HH:mm in UK locale, so a 17:05 departure shows "17:05" whatever the
                // device locale.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm", Locale.UK);
                String strFormat2 = simpleDateFormat.format(date);
                String strFormat3 = simpleDateFormat.format(date2);
                ((TextView) departureRowBinding.startTimeText).setText(strFormat2);
                ((TextView) departureRowBinding.endTimeText).setText(strFormat3);
            } else if (favouriteRoute.cachedFrom != null) {
                // Offline rows show the offline icon and schematic but no times. liveStatusText is
                // hidden twice in this branch.
                uk.co.teldera.isubway.utils.AppUtils.log("l", "onBind with offline result");
                departureRowBinding.liveStatusText.setVisibility(View.GONE);
                departureRowBinding.routeTimeLayout.setVisibility(View.VISIBLE);
                int i4 = favouriteRoute.cachedFrom.selectedIndex;
                ((TextView) departureRowBinding.routeTimeText).setText("" + i4);
                departureRowBinding.liveStatusText.setVisibility(View.GONE);
                ImageView imageView2 = (ImageView) departureRowBinding.liveStatusImage;
                imageView2.setVisibility(View.VISIBLE);
                imageView2.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(imageView2.getContext(), R.drawable.icon_route_offline));
                imageView2.setImageTintList(ColorStateList.valueOf(androidx.core.content.ContextCompat.getColor(imageView2.getContext(), R.color.offline_icon_colour)));
                departureRowBinding.routePreviewImage.setVisibility(View.GONE);
                HorizontalRouteSchematicView horizontalRouteSchematicView2 = (HorizontalRouteSchematicView) departureRowBinding.routeSchematic;
                horizontalRouteSchematicView2.setVisibility(View.VISIBLE);
                uk.co.teldera.isubway.utils.AppUtils.log("HorizontalRouteSchematicView", "setRoute");
                horizontalRouteSchematicView2.route = favouriteRoute.cachedFrom;
                horizontalRouteSchematicView2.hasRoute = Boolean.FALSE;
                horizontalRouteSchematicView2.refresh();
                // INVISIBLE rather than GONE keeps the row height the same as an online row.
                departureRowBinding.schematicTimesLayout.setVisibility(View.INVISIBLE);
                // The whole live-status block is hidden only when online lookups are off. With the
                // flag on, the offline icon stays as a placeholder until a live result arrives.
                if (!app.transit.ConfigManager.firstRun) {
                    departureRowBinding.liveStatusLayout.setVisibility(View.GONE);
                }
            } else {
                // Neither result exists yet: the schematic and times give way to the static
                // preview image.
                uk.co.teldera.isubway.utils.AppUtils.log("l", "onBind with no journey result");
                departureRowBinding.routeTimeLayout.setVisibility(View.GONE);
                departureRowBinding.liveStatusText.setVisibility(View.INVISIBLE);
                departureRowBinding.liveStatusImage.setVisibility(View.INVISIBLE);
                departureRowBinding.routePreviewImage.setVisibility(View.VISIBLE);
                departureRowBinding.routeSchematic.setVisibility(View.GONE);
                departureRowBinding.schematicTimesLayout.setVisibility(View.INVISIBLE);
            }
            // removeMode is applied last so it overrides the routeTimeLayout visibility chosen by
            // the branches above.
            if (!this.removeMode) {
                departureRowBinding.removeLayout.setVisibility(View.GONE);
                return;
            }
            departureRowBinding.removeLayout.setVisibility(View.VISIBLE);
            departureRowBinding.routeTimeLayout.setVisibility(View.GONE);
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View viewInflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.favourites_route_layout, viewGroup, false);
        // i2 always holds the id of the lookup about to run, so a failed lookup leaves it naming
        // the missing view for the exception.
        int i2 = R.id.favourite_description;
        TextView textView = (TextView) AppUtils.findChildViewById(R.id.favourite_description, viewInflate);
        if (textView != null) {
            i2 = R.id.favourite_remove_image;
            ImageView imageView = (ImageView) AppUtils.findChildViewById(R.id.favourite_remove_image, viewInflate);
            if (imageView != null) {
                i2 = R.id.favourite_remove_layout;
                LinearLayout linearLayout = (LinearLayout) AppUtils.findChildViewById(R.id.favourite_remove_layout, viewInflate);
                if (linearLayout != null) {
                    i2 = R.id.favourite_remove_text;
                    TextView textView2 = (TextView) AppUtils.findChildViewById(R.id.favourite_remove_text, viewInflate);
                    if (textView2 != null) {
                        i2 = R.id.favourite_route_time_text;
                        TextView textView3 = (TextView) AppUtils.findChildViewById(R.id.favourite_route_time_text, viewInflate);
                        if (textView3 != null) {
                            i2 = R.id.favourite_route_time_text_layout;
                            LinearLayout linearLayout2 = (LinearLayout) AppUtils.findChildViewById(R.id.favourite_route_time_text_layout, viewInflate);
                            if (linearLayout2 != null) {
                                i2 = R.id.favourite_row_end_time;
                                TextView textView4 = (TextView) AppUtils.findChildViewById(R.id.favourite_row_end_time, viewInflate);
                                if (textView4 != null) {
                                    i2 = R.id.favourite_row_live_status_image;
                                    ImageView imageView2 = (ImageView) AppUtils.findChildViewById(R.id.favourite_row_live_status_image, viewInflate);
                                    if (imageView2 != null) {
                                        i2 = R.id.favourite_row_live_status_layout;
                                        LinearLayout linearLayout3 = (LinearLayout) AppUtils.findChildViewById(R.id.favourite_row_live_status_layout, viewInflate);
                                        if (linearLayout3 != null) {
                                            i2 = R.id.favourite_row_live_status_text;
                                            TextView textView5 = (TextView) AppUtils.findChildViewById(R.id.favourite_row_live_status_text, viewInflate);
                                            if (textView5 != null) {
                                                i2 = R.id.favourite_row_start_time;
                                                TextView textView6 = (TextView) AppUtils.findChildViewById(R.id.favourite_row_start_time, viewInflate);
                                                if (textView6 != null) {
                                                    i2 = R.id.favourite_title;
                                                    TextView textView7 = (TextView) AppUtils.findChildViewById(R.id.favourite_title, viewInflate);
                                                    if (textView7 != null) {
                                                        i2 = R.id.horizontal_route_preview;
                                                        ImageView imageView3 = (ImageView) AppUtils.findChildViewById(R.id.horizontal_route_preview, viewInflate);
                                                        if (imageView3 != null) {
                                                            i2 = R.id.horizontal_route_schematic;
                                                            HorizontalRouteSchematicView horizontalRouteSchematicView = (HorizontalRouteSchematicView) AppUtils.findChildViewById(R.id.horizontal_route_schematic, viewInflate);
                                                            if (horizontalRouteSchematicView != null) {
                                                                i2 = R.id.horizontal_route_schematic_times_layout;
                                                                RelativeLayout relativeLayout = (RelativeLayout) AppUtils.findChildViewById(R.id.horizontal_route_schematic_times_layout, viewInflate);
                                                                if (relativeLayout != null) {
                                                                    // The inflated root is cast to RelativeLayout, so
                                                                    // the layout's root element must be one. The binding
                                                                    // receives the children in constructor order.
                                                                    return new DepartureBoardViewHolder(new DepartureRowBinding((RelativeLayout) viewInflate, textView, imageView, linearLayout, textView2, textView3, linearLayout2, textView4, imageView2, linearLayout3, textView5, textView6, textView7, imageView3, horizontalRouteSchematicView, relativeLayout));
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null, and the message names that view's resource.
        throw new NullPointerException("Missing required view with ID: ".concat(viewInflate.getResources().getResourceName(i2)));
    }
}
