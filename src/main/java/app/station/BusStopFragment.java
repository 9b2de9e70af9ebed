/*
 * Shows the bus services around one station, fetching nearby stops over HTTP and drawing each
 * route as a coloured label beside a map centred on the station. onCreate reads the station id and
 * coordinates, and onCreateView binds the views, starts the map and calls loadBusServices. The
 * request answers through onDataReceived or onRequestFailed, and the parsed stops are stored in
 * the shared stops list before the map is asked for a second callback. onPause cancels any request
 * still in flight and records whether loading was unfinished, so that onResume can start it again.
 */
package app.station;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import app.analytics.Analytics;
import app.transit.BusStop;
import app.transit.RouteLabel;
import databinding.BusStopFragmentBinding;
import uk.co.teldera.isubway.model.datamanager.DataManagerHolder;
import network.http.HttpRequester;
import network.http.RequestCallback;
import uk.co.teldera.isubway.model.datamanager.DataManager;
import uk.co.teldera.isubway.model.datamanager.StopData;
import uk.co.teldera.isubway.utils.AppUtils;

import androidx.core.content.ContextCompat;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.color.utilities.h_2;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.firebase.inappmessaging.a_2;
import com.teldera.tube.Market.R;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BusStopFragment extends BaseNavFragment implements OnMapReadyCallback, RequestCallback {

	/**
	 * Stops from the latest successful response, replaced as a whole in onDataReceived. The
	 * copy-on-write list lets map callbacks read it while a new result is being swapped in.
	 */
	public final CopyOnWriteArrayList<BusStop> stops = new CopyOnWriteArrayList<>();
	public static final int DEFAULT_ID = 0;
	public final a_2 markerClickListener = new a_2(BusStopFragment.this, 3);
	public HashMap routeCache;
	public HashMap stopCache;
	public BusStopFragmentBinding binding;
	public DataManager dataManager;
	/**
	 * Set from the station in onCreate and used only to build the bus query string.
	 */
	public Double lat;
	public Double lng;
	public GoogleMap map;
	public HttpRequester fetcher;
	public int stationId;
	public StopData station;
	/**
	 * True when the fragment paused while the progress indicator was still visible, meaning no
	 * result or message had yet been shown.
	 */
	private boolean reloadOnResume;

	@Override
	public boolean handleBack() {
		// Back always leads to the station fragment, and returning true reports the press as
		// handled.
		navigateToMap();
		return true;
	}

	@Override
	public void navigateToMap() {
		getHomeActivity().switchFragment("StationInfoHoldFragment", null, null);
	}

	/**
	 * Builds a query such as lat=51.5&long=-0.12 from the station coordinates and hands it to the
	 * requester, whose answer arrives in one of the two callbacks. When offline it shows the
	 * message at once and sends nothing.
	 */
	public void loadBusServices() {

		boolean isConnected = AppUtils.isNetworkAvailable(getContext());
		if (!isConnected) {
			showMessage(getString(R.string.no_internet_connection));
			return;
		}

		String params = "lat=" + lat + "&long=" + lng;
		String query = AppUtils.getUrl(getContext(), "bus", params);
		fetcher.startRequestDefault(query);
		// The refresh button stays hidden while a request is running and only comes back through
		// showMessage.
		binding.refreshBusButton.setVisibility(View.GONE);
	}

	/**
	 * Replaces the loading indicator with the message and shows the refresh button. Its click
	 * listener is set again on each call.
	 */
	public void showMessage(String message) {
		binding.busRouteIdText.setText(message);
		binding.busserviceLoadingProgress.setVisibility(View.GONE);
		binding.busRouteIdText.setVisibility(View.VISIBLE);
		binding.refreshBusButton.setVisibility(View.VISIBLE);
		binding.refreshBusButton.setOnClickListener(new RouteClickListener(this, 4));
	}

	@Override
	public void onRequestFailed(HttpRequester requester, Exception e) {
		// getString needs an attached context, because the callback can arrive after the fragment
		// is detached; a request cancelled with the view reports here after the binding is cleared.
		if (getContext() != null && binding != null) {
			showMessage(getString(R.string.bus_request_error));
		}
		AppUtils.logError("BusStopFragment", e.getLocalizedMessage());
		e.printStackTrace();
	}

	@Override
	public void onDataReceived(HttpRequester requester, String response) {

		ArrayList<BusStop> stops = new ArrayList<>();
		ArrayList<String> routes = new ArrayList<>();
		try {

			// Any missing key, bad JSON or unparsable route number throws and lands in the catch
			// at the end, which shows the error message and offers a retry.
			JSONObject object = new JSONObject(response);
			JSONObject result = object.getJSONObject("server_response");
			JSONArray services = result.getJSONArray("stops");

			for (int i = 0; i < services.length(); i++) {
				JSONObject json = services.getJSONObject(i);
				getContext();
				stops.add(new BusStop(json));
			}

			// Each stop lists its routes as one space-separated string, and all of them are
			// gathered into a single list, possibly with duplicates.
			if (stops.size() > 0) {
				for (int i = 0; i < stops.size(); i++) {
					routes.addAll(Arrays.asList(stops.get(i).services.split(" ")));
				}
			}

			//get distinct items
			AbstractCollection<String> distinctRoutes = new LinkedHashSet<>(routes);

			ArrayList<RouteLabel> routeLabels = new ArrayList<>();
			Iterator<String> routeIterator = distinctRoutes.iterator();

			while (routeIterator.hasNext()) {

				String route = routeIterator.next();

				// Empty tokens come from double spaces or an empty services string, and they are
				// skipped.
				if (!route.equals("")) {

					// Collects every non-digit character. For "N15" the letters are "N", so the
					// label is a night route and the number is 15. For "X26" the letters "X" are
					// stripped, leaving 26.
					StringBuilder letters = new StringBuilder();

					for (int b = 0; b < route.length(); b++) {
						if (!TextUtils.isDigitsOnly(String.valueOf(route.charAt(b)))) {
							letters.append(String.valueOf(route.charAt(b)));
						}
					}

					boolean isNightRoute = route.contains("N");
					String routeNumber = route.replace("N", "");

					if (!letters.toString().equals("")) {
						routeNumber = routeNumber.replace(letters.toString(), "");
					}

					// A token with no digits leaves an empty string here, so parseInt throws and
					// the whole response is reported as an error.
					int number = Integer.parseInt(routeNumber);
					String servingArea = letters.toString();

					RouteLabel label = new RouteLabel(number, servingArea, isNightRoute);
					routeLabels.add(label);
				}
			}

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// Margins and paddings below are in pixels, giving each label 16 px of space on its
			// right and 12 px above and below.
			layoutParams.setMargins(0, 12, 16, 12);

			ArrayList<TextView> views = new ArrayList<>();
			ArrayList<TextView> nightViews = new ArrayList<>();

			//sort the route labels
			routeLabels.sort(Comparator.comparing(new h_2(7)));
			routeLabels.sort(Comparator.comparing(new h_2(8)));

			//create the view objects
			for (RouteLabel label : routeLabels) {

				// The letters, including "N", are shown in front of the number, so "N15" is
				// displayed as N15.
				String area = "";
				if (!label.letters.equals("")) {
					area = label.letters;
				}

				TextView text = new TextView(getContext());
				text.setLayoutParams(layoutParams);
				text.setPadding(14, 28, 14, 28);
				text.setTextAppearance(R.style.route_text_style);
				text.setText(area + label.number);
				text.setMaxLines(1);
				text.setMinWidth(210);
				// Lets the text shrink from 18 down to 12 sp in 1 sp steps (unit 2 is sp), so long
				// labels stay on one line.
				text.setAutoSizeTextTypeUniformWithConfiguration(12, 18, 1, 2);
				text.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

				if (label.isNightRoute) {
					text.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.route_background_night));
					nightViews.add(text);
				} else {
					text.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.route_background_red));
					views.add(text);
				}

			}

			// All day routes come first and night routes after them, each group keeping its sorted
			// order.
			views.addAll(nightViews);
			for (int v = 0; v < views.size(); v++) {
				binding.busStopServices.addView(views.get(v));
			}

			// Once there are more than ten labels, the scroll view is fixed at 350 px high so the
			// list scrolls instead of pushing the map down.
			if (binding.busStopServices.getFlexItemCount() > 10) {
				ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, 350);
				binding.busServicesScroll.setLayoutParams((LinearLayout.LayoutParams) params);
			}

			if (binding.busStopServices.getFlexItemCount() == 0) {
				binding.busRouteIdText.setPadding(0, 50, 0, 50);
				binding.busRouteIdText.setText(R.string.no_bus_services);
			} else {

				binding.busStopServices.setPadding(0, 50, 0, 0);
				String parsedText = getString(R.string.bus_route_id_text) + " " + dataManager.getStationName(stationId, getContext()) + " " + getString(R.string.station_text);
				SpannableString spannableText = new SpannableString(parsedText);
				// The bold span starts where the prefix ends and stops where the suffix begins, so
				// only the station name and the spaces around it are bold.
				spannableText.setSpan(new StyleSpan(Typeface.BOLD), getString(R.string.bus_route_id_text).length(), spannableText.length() - getString(R.string.station_text).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				binding.busRouteIdText.setText(spannableText);
			}

			binding.busserviceLoadingProgress.setVisibility(View.GONE);
			binding.busRouteIdText.setVisibility(View.VISIBLE);

			// The field is filled only after the views are built, so a failure anywhere above
			// leaves the previous stops unchanged.
			synchronized (this.stops) {
				this.stops.clear();
				this.stops.addAll(stops);
			}

			// A second map callback is requested so markers can be placed from the stops just
			// stored.
			if (binding.busStopMap != null) {
				binding.busStopMap.getMapAsync(new MarkerMapCallback(this));
			}

		} catch (Exception e) {

			if (getContext() != null) {
				showMessage(getString(R.string.bus_request_error));
			}

			AppUtils.logError("BusStopFragment", e.getLocalizedMessage());
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate(Bundle state) {
		super.onCreate(state);

		// Without arguments the station, coordinates and data manager stay unset. onMapReady and
		// loadBusServices then read them as they are.
		if (getArguments() != null) {
			stationId = getArguments().getInt("station-id");
			dataManager = DataManagerHolder.get();
			station = dataManager.getStation(stationId);

			lng = station.longitude;
			lat = station.latitude;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.bus_stop_fragment, container, false);

		// bind every required child view, remembering the id of the one being looked up
		int missingId = R.id.bus_route_id_text;
		TextView busRouteIdText = (TextView) AppUtils.findChildViewById(R.id.bus_route_id_text, view);
		if (busRouteIdText != null) {
			missingId = R.id.bus_route_numbers;
			MaterialCardView busRouteNumbers = (MaterialCardView) AppUtils.findChildViewById(R.id.bus_route_numbers, view);
			if (busRouteNumbers != null) {
				missingId = R.id.bus_services_scroll;
				NestedScrollView busServicesScroll = (NestedScrollView) AppUtils.findChildViewById(R.id.bus_services_scroll, view);
				if (busServicesScroll != null) {
					missingId = R.id.busStopMap;
					MapView busStopMap = (MapView) AppUtils.findChildViewById(R.id.busStopMap, view);
					if (busStopMap != null) {
						missingId = R.id.busStopMapHolder;
						if (AppUtils.findChildViewById(R.id.busStopMapHolder, view) != null) {
							missingId = R.id.bus_stop_services;
							FlexboxLayout busStopServices = (FlexboxLayout) AppUtils.findChildViewById(R.id.bus_stop_services, view);
							if (busStopServices != null) {
								missingId = R.id.bus_stop_tool_bar;
								MaterialToolbar busStopToolBar = (MaterialToolbar) AppUtils.findChildViewById(R.id.bus_stop_tool_bar, view);
								if (busStopToolBar != null) {
									missingId = R.id.busservice_loading_progress;
									CircularProgressIndicator busserviceLoadingProgress = (CircularProgressIndicator) AppUtils.findChildViewById(R.id.busservice_loading_progress, view);
									if (busserviceLoadingProgress != null) {
										missingId = R.id.get_live_bus_departures;
										MaterialCardView getLiveBusDepartures = (MaterialCardView) AppUtils.findChildViewById(R.id.get_live_bus_departures, view);
										if (getLiveBusDepartures != null) {
											missingId = R.id.live_bus_text;
											if (AppUtils.findChildViewById(R.id.live_bus_text, view) != null) {
												missingId = R.id.refresh_bus_button;
												MaterialButton refreshBusButton = (MaterialButton) AppUtils.findChildViewById(R.id.refresh_bus_button, view);
												if (refreshBusButton != null) {
													missingId = R.id.streetMapRowImage;
													if (AppUtils.findChildViewById(R.id.streetMapRowImage, view) != null) {

														LinearLayout root = (LinearLayout) view;
														binding = new BusStopFragmentBinding(root, busRouteIdText, busRouteNumbers, busServicesScroll, busStopMap, busStopServices, busStopToolBar, busserviceLoadingProgress, getLiveBusDepartures, refreshBusButton);

														// The MapView needs the fragment's lifecycle passed
														// on by hand: onCreate here, then onResume, onPause
														// and onDestroy in the matching callbacks.
														busStopMap.onCreate(savedInstanceState);
														binding.busStopMap.getMapAsync(this);

														if (getActivity() != null) getActivity().setTitle(DataManagerHolder.get().getStationName(stationId, getActivity()));

														binding.busStopToolBar.setNavigationOnClickListener(new RouteClickListener(this, 0));
														binding.busStopToolBar.setTitle(DataManagerHolder.get().getStationName(stationId, getActivity()));

														binding.getLiveBusDepartures.setOnClickListener(new RouteClickListener(this, 1));

														binding.busRouteNumbers.setOnClickListener(new RouteClickListener(this, 2));

														binding.busStopServices.setOnClickListener(new RouteClickListener(this, 3));

														// The requester calls back into this fragment, so it
														// has to exist before loadBusServices runs just
														// below.
														fetcher = new HttpRequester(BusStopFragment.this);
														dataManager = DataManagerHolder.get();
														reloadOnResume = false;

														loadBusServices();

														return root;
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
		// Reached only when a required child view is missing from the inflated layout.
		throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Requests are cancelled before the binding is cleared. A cancelled request that still
		// reports a failure finds a null binding, and onRequestFailed checks for that.
		if (fetcher != null) fetcher.cancelRequests();
		dataManager = null;
		binding.busStopMap.onDestroy();
		binding = null;
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {

		// A callback that arrives after the fragment has left its activity is ignored.
		if (getActivity() == null) return;

		map = googleMap;
		map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		map.getUiSettings().setIndoorLevelPickerEnabled(false);
		map.getUiSettings().setMyLocationButtonEnabled(false);
		map.getUiSettings().setZoomControlsEnabled(false);
		map.setOnMarkerClickListener(markerClickListener);
		// Zoom level 16 frames the station and the streets close around it.
		LatLng latLng = new LatLng(station.latitude, station.longitude);
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
	}

	@Override
	public void onPause() {
		super.onPause();
		// This must be read before cancelling: a visible indicator means the running request will
		// be dropped and has to be repeated in onResume.
		reloadOnResume = binding.busserviceLoadingProgress.getVisibility() == View.VISIBLE;
		if (fetcher != null) fetcher.cancelRequests();
		binding.busStopMap.onPause();

		// The map reference is dropped while paused and is set again only when a later map
		// callback arrives.
		map = null;
	}

	@Override
	public void onResume() {
		super.onResume();
		AppUtils.onScreenResumed(getActivity());
		binding.busStopMap.onResume();
		// The flag is reset before reloading so a second resume does not send the request again.
		if (reloadOnResume) {
			reloadOnResume = false;
			loadBusServices();
		}
		Analytics.logFragmentScreenView(this, "Station - Bus Stop");
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Clears any items left by other screens before the base class adds its own.
		menu.clear();
		super.onCreateOptionsMenu(menu, inflater);
	}

}
