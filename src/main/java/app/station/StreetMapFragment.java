/*
 * Shows one station on an embedded Google map, with a marker at close street zoom, under the
 * station's name. The station id comes from the "station-id" argument and is looked up through the
 * data manager taken in onCreate. The fragment forwards its onCreate, onResume, onPause and
 * onDestroy callbacks to the map view. The card opens walking directions, while both the toolbar
 * navigation and the back button switch to "StationInfoHoldFragment" through navigateToMap.
 */
package app.station;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.appbar.MaterialToolbar;
import com.teldera.tube.Market.R;

import app.analytics.Analytics;
import uk.co.teldera.isubway.model.datamanager.DataManagerHolder;
import uk.co.teldera.isubway.model.datamanager.DataManager;
import uk.co.teldera.isubway.model.datamanager.StopData;
import uk.co.teldera.isubway.utils.AppUtils;

public class StreetMapFragment extends BaseNavFragment implements OnMapReadyCallback {
   public static final int defaultKind = 0;
   public int stationId;
   public StopData station;
   public MapView mapView;
   public GoogleMap map;
   public DataManager dataManager;

   @Override
   public final void navigateToMap() {
      this.getHomeActivity().switchFragment("StationInfoHoldFragment", null, null);
   }

   @Override
   public final void onCreate(final Bundle bundle) {
      super.onCreate(bundle);
      this.dataManager = DataManagerHolder.get();
   }

   @Override
   public final void onCreateOptionsMenu(@NonNull Menu menu, MenuInflater inflater) {
      // Clearing the menu removes items the activity added, so this screen shows none.
      menu.clear();
      super.onCreateOptionsMenu(menu, inflater);
   }

   @Override
   public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
      View view = inflater.inflate(R.layout.street_map_fragment_layout, container, false);
      androidx.cardview.widget.CardView openInMaps = (androidx.cardview.widget.CardView)view.findViewById(R.id.open_in_maps);
      this.mapView = (MapView)view.findViewById(R.id.streetMap);
      // The map view needs the saved bundle before getMapAsync, which later calls onMapReady.
      this.mapView.onCreate(bundle);
      this.mapView.getMapAsync(this);
      // Without arguments, stationId stays 0 and station stays null; onMapReady reads the
      // station's coordinates, so a station must be set before the map is ready.
      if (this.getArguments() != null) {
         this.stationId = this.getArguments().getInt("station-id");
         this.station = this.dataManager.getStation(this.stationId);
      }

      if (this.getActivity() != null) {
         this.getActivity().setTitle(DataManagerHolder.get().getStationName(this.stationId, this.getActivity()));
      }

      openInMaps.setOnClickListener(new DirectionsClickListener(this, 0));
      MaterialToolbar toolbar = (MaterialToolbar)view.findViewById(R.id.street_map_tool_bar);
      toolbar.setTitle(DataManagerHolder.get().getStationName(this.stationId, this.getActivity()));
      toolbar.setNavigationOnClickListener(new DirectionsClickListener(this, 1));
      return view;
   }

   @Override
   public final void onDestroy() {
      super.onDestroy();
      // The data manager is released with the fragment and fetched again in onCreate if the
      // fragment is recreated.
      this.dataManager = null;
      if (this.mapView != null) {
         this.mapView.onDestroy();
      }

   }

   @Override
   public final void onMapReady(GoogleMap googleMap) {
      // A map that becomes ready after the fragment has detached is ignored.
      if (this.getActivity() == null) {
         return;
      }

      this.map = googleMap;
      // 1 is GoogleMap.MAP_TYPE_NORMAL; the built-in pickers, buttons and toolbar are turned off.
      this.map.setMapType(1);
      this.map.getUiSettings().setIndoorLevelPickerEnabled(false);
      this.map.getUiSettings().setMyLocationButtonEnabled(false);
      this.map.getUiSettings().setZoomControlsEnabled(false);
      this.map.getUiSettings().setMapToolbarEnabled(false);
      LatLng position = new LatLng(this.station.latitude, this.station.longitude);
      this.map.addMarker((new MarkerOptions()).position(position));
      // Zoom 18 centres the marker at close street level.
      this.map.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 18.0F));
   }

   @Override
   public final void onPause() {
      super.onPause();
      this.mapView.onPause();
      // The map reference is dropped on pause and reassigned only by onMapReady.
      this.map = null;
   }

   @Override
   public final void onResume() {
      // super records this fragment's tag as the activity's attached tag.
      super.onResume();
      AppUtils.onScreenResumed(this.getActivity());
      this.mapView.onResume();
      Analytics.logFragmentScreenView(this, "Station - Street Map");
   }

   @Override
   public final boolean handleBack() {
      // Always consumes the back press after switching screens.
      this.navigateToMap();
      return true;
   }
}
