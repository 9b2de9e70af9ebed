/*
 * Shows an action sheet for one tagged place or favourite route and either applies the chosen
 * action itself or hands it back to the caller through an activity result. onCreate reads the
 * location, route, mode and home/work flags from the launching intent into the public fields, then
 * shows, hides and labels the rows for one of three modes: 2 for a saved route, 0 for an existing
 * home or work place, and 1 for a station that can be made home or work. Each click handler reads
 * those fields, saves favourites, geofences or the "tagged_places" preferences, or sets a result
 * code with extras, and every handler ends by finishing the activity.
 */
package uk.co.teldera.isubway.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.callbacks.AppDispatchRunnable;
import app.station.FavouriteNicknameDialogListener;

import com.teldera.tube.Market.R;

import java.util.Locale;

import f9.GeofenceManager;

import app.analytics.Analytics;

import uk.co.teldera.isubway.model.FavouriteLocationManager;
import uk.co.teldera.isubway.model.FavouriteManager;
import uk.co.teldera.isubway.model.SearchableLocation;
import uk.co.teldera.isubway.model.favourites.FavouriteRoute;
import uk.co.teldera.isubway.utils.AppUtils;
import uk.co.teldera.isubway.utils.Utils;

import z.NotificationChecker;

public class TaggedPlacesActivity extends Activity {

    /**
     * Place the sheet acts on, read from the "stationSearchResult" extra; it stays null when that
     * extra is absent, so the add-home, add-work, departures and alerts paths depend on the caller
     * supplying it.
     */
    public SearchableLocation searchableLocation;
    public static final int DEFAULT_FRAGMENT = 0;
    /**
     * Chooses the layout mode in onCreate and the extra analytics in cancelButtonClicked; with no
     * extras it stays 0, the home/work mode.
     */
    public int requestFragment = DEFAULT_FRAGMENT;
    /**
     * Non-null only when opened for a saved route, and that alone switches the remove, change and
     * route handlers from home/work behaviour to route behaviour.
     */
    public FavouriteRoute favouriteRoute;
    public boolean isHome;
    public boolean isWork;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.tagged_places_layout);

        // With no extras every field keeps its default: requestFragment 0 with isHome false, so
        // the sheet shows the work labels.
        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            searchableLocation = extras.getParcelable("stationSearchResult");
            requestFragment = extras.getInt("requestFragment");
            isHome = extras.getBoolean(FavouriteManager.HOME_KEY);
            isWork = extras.getBoolean(FavouriteManager.WORK_KEY);
            favouriteRoute = extras.getParcelable("favouriteRoute");

        }

        LinearLayout planRoute = findViewById(R.id.plan_route_layout);
        ImageView planRouteImage = findViewById(R.id.tagged_place_plan_route);
        TextView route_text = findViewById(R.id.route_text);

        LinearLayout departures = findViewById(R.id.departures_layout);
        ImageView departures_image = findViewById(R.id.departures_image);
        TextView departures_desc = findViewById(R.id.departures_text);

        // Departures starts hidden and only mode 0 shows it again, so the other modes never offer
        // it.
        departures.setVisibility(View.GONE);

        LinearLayout change = findViewById(R.id.change_layout);
        ImageView change_image = findViewById(R.id.change_image);
        TextView change_desc = findViewById(R.id.change_text);

        LinearLayout remove_home_work = findViewById(R.id.remove_home_work_layout);
        ImageView remove_home_work_image = findViewById(R.id.remove_home_work_image);
        TextView remove_home_work_text = findViewById(R.id.remove_home_work_text);

        LinearLayout mapCenterLayout = findViewById(R.id.map_center_layout);
        ImageView mapCenterImage = findViewById(R.id.map_center_image);
        TextView mapCenterText = findViewById(R.id.map_center_text);

        LinearLayout addHomeLayout = findViewById(R.id.home_layout);
        TextView addHomeText = findViewById(R.id.home_text);

        LinearLayout addWorkLayout = findViewById(R.id.work_layout);
        TextView addWorkText = findViewById(R.id.work_text);

        LinearLayout alertsLayout = findViewById(R.id.alerts_layout);
        TextView alertsText = findViewById(R.id.alerts_text);

        // Mode 2 is a saved route: only plan-route and rename stay visible, and the remove row is
        // labelled in delete red even though it is hidden here.
        if (requestFragment == 2) {

            planRoute.setVisibility(View.VISIBLE);
            change.setVisibility(View.VISIBLE);
            remove_home_work.setVisibility(View.GONE);
            addHomeLayout.setVisibility(View.GONE);
            addWorkLayout.setVisibility(View.GONE);
            mapCenterLayout.setVisibility(View.GONE);

            route_text.setText(R.string.route);
            planRouteImage.setImageDrawable(Utils.tintDrawable(R.drawable.route_network, R.color.inverse_base_colour));

            change_desc.setText(getString(R.string.change_route_name));
            change_image.setImageDrawable(Utils.tintDrawable(R.drawable.edit, R.color.inverse_base_colour));

            remove_home_work_text.setText(getString(R.string.menu_remove_favourite));
            remove_home_work_text.setTextColor(ContextCompat.getColor(TaggedPlacesActivity.this, R.color.delete_red));
            remove_home_work_image.setImageDrawable(Utils.tintDrawable(R.drawable.ic_action_delete, R.color.delete_red));

        } else if (requestFragment == DEFAULT_FRAGMENT) {

            route_text.setVisibility(View.VISIBLE);

            change.setVisibility(View.VISIBLE);
            remove_home_work.setVisibility(View.VISIBLE);
            addHomeLayout.setVisibility(View.GONE);
            addWorkLayout.setVisibility(View.GONE);

            departures.setVisibility(View.VISIBLE);
            departures_desc.setText(R.string.status_departures);

            if (isHome) {

                route_text.setText(R.string.home_get_me);

                change_image.setImageDrawable(getDrawable(R.drawable.home));
                change_desc.setText(R.string.home_change);

                remove_home_work_text.setText(R.string.home_remove);
                remove_home_work_text.setTextColor(ContextCompat.getColor(TaggedPlacesActivity.this, R.color.delete_red));
                remove_home_work_image.setImageDrawable(getDrawable(R.drawable.home));

                // Map centring is offered only for home; its label reflects the stored
                // "is_centered_on_home" flag that mapCenterButtonClicked toggles, so a stored true
                // shows "stop centering".
                mapCenterLayout.setVisibility(View.VISIBLE);

                if (getSharedPreferences("tagged_places", Context.MODE_PRIVATE).getBoolean("is_centered_on_home", false)) {
                    mapCenterText.setText(R.string.stop_centering_map);
                } else {
                    mapCenterText.setText(R.string.set_as_map_center);
                }

            } else {

                route_text.setText(R.string.work_get_me);

                change_image.setImageDrawable(getDrawable(R.drawable.work));
                change_desc.setText(R.string.work_change);

                remove_home_work_text.setText(R.string.work_remove);
                remove_home_work_text.setTextColor(ContextCompat.getColor(TaggedPlacesActivity.this, R.color.delete_red));
                remove_home_work_image.setImageDrawable(getDrawable(R.drawable.work));

                mapCenterLayout.setVisibility(View.GONE);
            }

        } else if (requestFragment == 1) {

            planRoute.setVisibility(View.GONE);
            change.setVisibility(View.GONE);
            remove_home_work.setVisibility(View.GONE);
            addHomeLayout.setVisibility(View.VISIBLE);
            addWorkLayout.setVisibility(View.VISIBLE);
            mapCenterLayout.setVisibility(View.GONE);

            route_text.setText(R.string.route);

            if (isHome) {
                addHomeText.setText(R.string.home_remove);
                addHomeText.setTextColor(ContextCompat.getColor(TaggedPlacesActivity.this, R.color.delete_red));
            } else {
                addHomeText.setText(R.string.home_add_as);
                addHomeText.setTextColor(ContextCompat.getColor(TaggedPlacesActivity.this, R.color.text_on_background_colour));
            }

            if (isWork) {
                addWorkText.setText(R.string.work_remove);
                addWorkText.setTextColor(ContextCompat.getColor(TaggedPlacesActivity.this, R.color.delete_red));
            } else {
                addWorkText.setText(R.string.work_add_as);
                addWorkText.setTextColor(ContextCompat.getColor(TaggedPlacesActivity.this, R.color.text_on_background_colour));
            }
        }

        // The alerts row is hidden in every mode.
        alertsLayout.setVisibility(View.GONE);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.logEvent("TaggedPlacesActivity");
        AppUtils.log("TaggedPlacesActivity", "onResume");

    }

    /**
     * The orientation is read from the activity's resources after the super call; any orientation
     * other than portrait closes the sheet.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int orientation = getResources().getConfiguration().orientation;
        boolean isOrientedVertically = orientation == Configuration.ORIENTATION_PORTRAIT;

        if (!isOrientedVertically) {
            finish();
        }
    }

    /**
     * A route is removed by its from and to ends; otherwise the place is treated as home when
     * isHome is set and as work in every other case.
     */
    public void removeButtonClicked(View view) {

        if (favouriteRoute != null) {
            FavouriteManager.removeFavourite(favouriteRoute.from, favouriteRoute.to, this);
            finish();

        } else {

            if (isHome) {
                FavouriteLocationManager.removeFavourite(this, FavouriteManager.HOME_KEY);
                Context context = view.getContext();
                if (context != null) {
                    // Removing home also resets the map-centre flag to false, so the map is not
                    // left centred on a home that no longer exists; 0 here is MODE_PRIVATE.
                    context.getSharedPreferences("tagged_places", 0).edit().putBoolean("is_centered_on_home", false).apply();
                }
                Analytics.logEvent("Favourites_HomeStop_Removed");
            } else {
                FavouriteLocationManager.removeFavourite(this, FavouriteManager.WORK_KEY);
                Analytics.logEvent("Favourites_WorkStop_Removed");
            }
            finish();
        }
    }

    /**
     * For a route this opens a rename dialog over the route; for a place it returns the home/work
     * flags so the caller knows which place to replace.
     */
    public void changeButtonClicked(View view) {

        if (favouriteRoute != null) {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            final EditText input = new EditText(this);
            input.setHint(getString(R.string.custom_route_name));
            int maxLength = 100;
            // Caps the custom name at 100 characters as it is typed or pasted.
            input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
            input.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {

                    // strip the last newline so the name stays on one line
                    for (int i = s.length() - 1; i >= 0; i--) {
                        if (s.charAt(i) == '\n') {
                            s.delete(i, i + 1);
                            break;
                        }
                    }
                }
            });

            // An empty stored name leaves the field blank so the hint shows instead.
            if (!favouriteRoute.name.equals("")) {
                input.setText(favouriteRoute.name);
            }

            builder.setView(input);

            // The dialog message names both ends around the route label text, for example "<from>
            // <label> <to>", formatted with the device locale.
            String titleText = String.format(Locale.getDefault(), "%s %s %s",
                    favouriteRoute.from.getDisplayName(), getString(R.string.favourite_route_text),
                    favouriteRoute.to.getDisplayName());
            builder.setMessage(titleText);
            builder.setTitle(getString(R.string.change_route_name));
            // The OK and cancel buttons share one listener type over the same EditText, told apart
            // only by the 0 and 1 arguments.
            builder.setPositiveButton(android.R.string.ok, new FavouriteNicknameDialogListener(TaggedPlacesActivity.this, input, 0));
            builder.setNegativeButton(getString(R.string.cancel), new FavouriteNicknameDialogListener(TaggedPlacesActivity.this, input, 1));
            builder.show();

            // Posted on the input view with a 300 ms delay, so it runs after show() has returned
            // and the dialog holding the field is on screen.
            Runnable runnable = new AppDispatchRunnable(29, TaggedPlacesActivity.this, input);
            input.postDelayed(runnable, 300);

        } else {
            Intent intent = new Intent();
            intent.putExtra(FavouriteManager.HOME_KEY, isHome);
            intent.putExtra(FavouriteManager.WORK_KEY, isWork);
            // The result code comes from an integer resource, so the caller must compare against
            // the same resource rather than a literal.
            setResult(getResources().getInteger(R.integer.ACTIVITY_RESULT_CHANGE_HOME_WORK_STOP), intent);
            finish();
        }
    }

    public void routeButtonClicked(View view) {

        // A route is handed back whole under FAVOURITE_ROUTE_KEY; a place is handed back for the
        // route planner under "SEARCH_RESULT_PARCELABLE".
        if (favouriteRoute != null) {

            Intent intent = new Intent();
            intent.putExtra(FavouriteManager.FAVOURITE_ROUTE_KEY, favouriteRoute);
            setResult(getResources().getInteger(R.integer.ACTIVITY_RESULT_FAVOURITE_ROUTES), intent);
            finish();

        } else {
            Intent intent = new Intent();
            // The cast selects the Parcelable overload of putExtra.
            intent.putExtra("SEARCH_RESULT_PARCELABLE", (Parcelable) searchableLocation);
            setResult(getResources().getInteger(R.integer.ACTIVITY_RESULT_ROUTE_PLANNER), intent);
            finish();
        }
    }

    public void departuresButtonClicked(View view) {

        Intent intent = new Intent();
        // The place goes back under "location" with the departures result code, so the caller
        // opens departures; it may be null if the intent carried no place.
        intent.putExtra("location", (Parcelable) searchableLocation);
        setResult(getResources().getInteger(R.integer.ACTIVITY_RESULT_DEPARTURES), intent);
        finish();
    }

    /**
     * Toggles home: if the place is already home it is removed, otherwise it is tagged and saved
     * as home.
     */
    public void homeButtonClicked(View view) {

        Bundle bundle = new Bundle();

        if (isHome) {
            FavouriteLocationManager.removeFavourite(this, FavouriteManager.HOME_KEY);
            Analytics.logEvent("Favourites_HomeStop_Removed");
            Analytics.logEvent("MapView_StationInfo_More_RemoveHome");

        } else {

            // The tag must be set before addFavourite so the place is saved as home rather than
            // with any earlier tag.
            searchableLocation.setLocationTag(FavouriteManager.HOME_KEY);
            Analytics.logEvent("MapView_StationInfo_More_AddHome");
            // Checked before addFavourite, because afterwards a home would always exist and every
            // save would be logged as a change instead of a first set-up.
            boolean hadHome = FavouriteLocationManager.getHomeLocation(this) != null;
            FavouriteLocationManager.addFavourite(searchableLocation, this);

            if (hadHome) {
                Analytics.logEvent("Favourites_HomeStop_Changed");
            } else {
                Analytics.logEvent("Favourites_HomeStop_SetUp");
            }
        }
        // logging params
        bundle.putString("place", FavouriteManager.HOME_KEY);
        bundle.putString("source", "stationpopup");
        Analytics.logBundleEvent(bundle, "Favourite_place_edited");
        finish();
    }

    /**
     * Mirrors homeButtonClicked for the work place, with WORK_KEY and the work event names.
     */
    public void workButtonClicked(View view) {

        Bundle bundle = new Bundle();

        if (isWork) {
            FavouriteLocationManager.removeFavourite(this, FavouriteManager.WORK_KEY);
            Analytics.logEvent("Favourites_WorkStop_Removed");
            Analytics.logEvent("MapView_StationInfo_More_RemoveWork");
        } else {

            searchableLocation.setLocationTag(FavouriteManager.WORK_KEY);
            Analytics.logEvent("MapView_StationInfo_More_AddWork");

            // Read before saving so the log tells replacing a work place apart from setting up the
            // first one.
            boolean hadWork = FavouriteLocationManager.getWorkLocation(this) != null;
            FavouriteLocationManager.addFavourite(searchableLocation, this);

            if (hadWork) {
                Analytics.logEvent("Favourites_WorkStop_Changed");
            } else {
                Analytics.logEvent("Favourites_WorkStop_SetUp");
            }
        }
        // logging params
        bundle.putString("place", FavouriteManager.WORK_KEY);
        bundle.putString("source", "stationpopup");
        Analytics.logBundleEvent(bundle, "Favourite_place_edited");
        finish();
    }

    /**
     * Only home can be a map centre, so for any other place this just closes the sheet without
     * touching preferences.
     */
    public void mapCenterButtonClicked(View view) {
        if (isHome) {
            Context context = view.getContext();
            if (context != null) {
                // toggle whether the map is centered on home
                SharedPreferences sharedPreferences = context.getSharedPreferences("tagged_places", Context.MODE_PRIVATE);
                boolean isCentered = sharedPreferences.getBoolean("is_centered_on_home", false);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // Flips the stored flag (false becomes true, true becomes false); onCreate reads
                // it back to choose the row's label next time.
                editor.putBoolean("is_centered_on_home", !isCentered);
                editor.apply();
            }
        }
        finish();
    }

    /**
     * Checks location first, then notifications; the first one found off ends the handler with
     * RESULT_OK and a "ShowAlertDialog" extra naming it ("location" or "notifications"), so the
     * caller can prompt the user before any geofence is touched.
     */
    public void nearbyAlertsButtonClicked(View view) {

        if (!GeofenceManager.isLocationEnabled(this)) {
            Intent intent = new Intent();
            intent.putExtra("ShowAlertDialog", "location");
            setResult(Activity.RESULT_OK, intent);
            finish();
            return;
        }

        NotificationChecker notificationHandler = new NotificationChecker(this);

        if (!notificationHandler.isEnabled()) {
            Intent intent = new Intent();
            intent.putExtra("ShowAlertDialog", "notifications");
            setResult(Activity.RESULT_OK, intent);
            finish();
            return;
        }

        // A key that is already geofenced gets the home or work tag added to it; otherwise a new
        // geofence is created from the whole location, again tagged home unless isHome is false,
        // in which case work.
        if (GeofenceManager.isGeofenced(this, searchableLocation.getKey())) {

            if (isHome) {
                GeofenceManager.addGeofence(this, searchableLocation.getKey(), FavouriteManager.HOME_KEY);
            } else {
                GeofenceManager.addGeofence(this, searchableLocation.getKey(), FavouriteManager.WORK_KEY);
            }
        } else {
            if (isHome) {
                GeofenceManager.createGeofence(this, searchableLocation, FavouriteManager.HOME_KEY);
            } else {
                GeofenceManager.createGeofence(this, searchableLocation, FavouriteManager.WORK_KEY);
            }
        }
        finish();
    }

    /**
     * Closes without a result; the extra event is logged only in mode 1, the station mode.
     */
    public void cancelButtonClicked(View view) {
        Analytics.logEvent("cancel pressed.");
        if (requestFragment == 1) {
            Analytics.logEvent("MapView_StationInfo_More_Cancel");
        }
        finish();
    }
}
